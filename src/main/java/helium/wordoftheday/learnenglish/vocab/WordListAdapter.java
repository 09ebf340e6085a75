/*
 * Shows word-of-the-day cards in a RecyclerView, mixed with retry rows, a remove-ads price row,
 * in-house banner ads and loading spinners. getItemViewType maps each item's class to a numeric
 * type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it
 * from the item at the holder's position. A card shows the title, the description rendered from
 * HTML (decoded from Base64 first when base64Encoded is set), the source and a relative date, and
 * a tap opens WordDetailActivity with all of the word's fields. applyDiscount fills the price
 * strings and setItems swaps the list, and both refresh every row.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import helium.wordoftheday.learnenglish.vocab.api.model.EmptyHolder;
import helium.wordoftheday.learnenglish.vocab.api.model.EmptyModel;
import helium.wordoftheday.learnenglish.vocab.api.model.WordOfTheDay;
import helium.wordoftheday.learnenglish.vocab.fragments.WordListFragment;
import helium.wordoftheday.learnenglish.vocab.inhouseadviews.BannerAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds WordOfTheDay objects and markers: null is a loading row, EmptyHolder a retry row,
     * EmptyModel the price row and a BannerAd object a banner row.
     */
    private ArrayList<Object> items;
    private Activity activity;
    private Context context;
    private LayoutInflater inflater;
    private Fragment fragment;
    /**
     * When true, each description is Base64 of UTF-8 HTML, decoded both for the card and for the
     * detail screen.
     */
    private boolean base64Encoded;
    /**
     * Empty until applyDiscount runs; while they are empty the price row leaves its layout text in
     * place.
     */
    String salePrice = "", fullPrice = "", percentageOff = "";


    public WordListAdapter(Context context, Activity activity, Fragment fragment, ArrayList<Object> items, boolean base64Encoded) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        this.base64Encoded = base64Encoded;

    }

    /**
     * Works back from a discounted price to the price before the discount. For example, "$2.99" at
     * "50" gives plainPrice "2.99", 100 * 2.99 / 50 = 5.98, and fullPrice "$5.98". A non-numeric
     * percentage throws NumberFormatException.
     */
    public void applyDiscount(String salePrice, String percentage) {
        this.salePrice = salePrice;
        // Keeps only digits and dots, e.g. "$2.99" becomes "2.99", so the number can be parsed.
        String plainPrice = salePrice.replaceAll("[^\\d.]", "");
        float discount = Float.valueOf(percentage);
        // Divides by the share still paid: "$3.00" at 25 gives 100 * 3.00 / 75 = 4.00.
        float finalBeforeDiscount = (100 * Float.parseFloat(plainPrice)) / (100 - discount);
        String formattedFullPrice = String.format("%.2f", finalBeforeDiscount);
        // Swaps only the numeric part, so any currency prefix or suffix in salePrice is kept.
        fullPrice = salePrice.replace(plainPrice, formattedFullPrice);
        // For example, percentage "25" gives "(25% off)".
        percentageOff = "(" + percentage + "% off)";
        // Redraws every row so the price row picks up the new strings.
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<Object> data) {
        // Keeps the caller's list itself rather than a copy, then redraws all rows.
        items = data;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type codes come from getItemViewType: 1 card, 3 retry, 4 price, 5 banner; 2 (a null
        // item) and any other code get the loading row.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.layout_wordcard2, parent, false);
            return new WordCardHolder(view);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.template_retry, parent, false);
            return new RetryHolder(view);
        } else if (viewType == 4) {
            view = inflater.inflate(R.layout.layout_remove_ads_holder, parent, false);
            return new PriceHolder(view);
        } else if (viewType == 5) {
            view = inflater.inflate(R.layout.inhouse_ad_holder, parent, false);
            return new BannerAdHolder(view);
        }
        view = inflater.inflate(R.layout.item_loading, parent, false);
        return new LoadingHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WordCardHolder) {
            final WordCardHolder wordCardHolder = (WordCardHolder) holder;
            // Five backgrounds repeat by position, e.g. position 12 gives 12 % 5 + 1 = 3; the
            // number is also passed to the detail screen as gradientValue.
            final int gradientIndex = ((holder.getAdapterPosition() % 5) + 1);
            switch (gradientIndex) {
                case 1:
                    wordCardHolder.backgroundLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_gradient_1));
                    break;
                case 2:
                    wordCardHolder.backgroundLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_gradient_2));
                    break;
                case 3:
                    wordCardHolder.backgroundLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_gradient_3));
                    break;
                case 4:
                    wordCardHolder.backgroundLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_gradient_4));
                    break;
                case 5:
                    wordCardHolder.backgroundLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_gradient_5));
                    break;
            }
            wordCardHolder.title.setText(((WordOfTheDay) items.get(holder.getAdapterPosition())).title);
            // Errors inside the try below are swallowed, leaving the content view's earlier text
            // in place on a reused card.
            if (base64Encoded) {
                byte[] data = Base64.decode(((WordOfTheDay) items.get(holder.getAdapterPosition())).description, Base64.DEFAULT);
                try {
                    String boldTaggedString = new String(data, "UTF-8");
                    wordCardHolder.content.setText(toSpanned(boldTaggedString));
                } catch (Exception e) {
                }
            } else {
                wordCardHolder.content.setText(toSpanned(((WordOfTheDay) items.get(holder.getAdapterPosition())).description));
            }
            wordCardHolder.source.setText(((WordOfTheDay) items.get(holder.getAdapterPosition())).source);
            // formatDate throws when the date does not parse as yyyy-MM-dd, and the stored string
            // is then shown as it is.
            try {
                wordCardHolder.date.setText(formatDate(((WordOfTheDay) items.get(holder.getAdapterPosition())).date));
            } catch (Exception e) {
                wordCardHolder.date.setText(((WordOfTheDay) items.get(holder.getAdapterPosition())).date);
            }
            wordCardHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Failures while building or starting the intent are caught and dropped, so
                    // the tap then does nothing.
                    try {
                        Intent intent = new Intent(context, WordDetailActivity.class);
                        intent.putExtra("gradientValue", gradientIndex);
                        intent.putExtra("title", ((WordOfTheDay) items.get(holder.getAdapterPosition())).title);
                        // Unlike the card, the detail screen gets the HTML string itself, decoded
                        // but not turned into a Spanned.
                        if (base64Encoded) {
                            byte[] data = Base64.decode(((WordOfTheDay) items.get(holder.getAdapterPosition())).description, Base64.DEFAULT);
                            String boldTaggedString = new String(data, "UTF-8");
                            intent.putExtra("description", boldTaggedString);
                        } else {
                            intent.putExtra("description", ((WordOfTheDay) items.get(holder.getAdapterPosition())).description);
                        }
                        intent.putExtra("link", ((WordOfTheDay) items.get(holder.getAdapterPosition())).furtherLink);
                        intent.putExtra("date", ((WordOfTheDay) items.get(holder.getAdapterPosition())).date);
                        intent.putExtra("source", ((WordOfTheDay) items.get(holder.getAdapterPosition())).source);
                        intent.putExtra("audioLink", ((WordOfTheDay) items.get(holder.getAdapterPosition())).audioLink);
                        intent.putExtra("id", ((WordOfTheDay) items.get(holder.getAdapterPosition())).wordId);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            // This listener only changes the icon, and a reused card starts with an empty star.
            wordCardHolder.bookmarkButton.setImageResource(R.drawable.star_empty);
            wordCardHolder.bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wordCardHolder.bookmarkButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.star_full));
                }
            });
        } else if (holder instanceof PriceHolder) {
            ((PriceHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity passed to the constructor must be a NewMainActivity, or this
                    // cast throws on tap.
                    NewMainActivity act = (NewMainActivity) activity;
                    act.launchRemoveAdsPurchase();
                }
            });
            // The struck-through view gets the computed pre-discount price, and only when the
            // percentage text exists too.
            if (fullPrice.length() > 0 && percentageOff.length() > 0) {
                ((PriceHolder) holder).originalPrice.setText(fullPrice);
                ((PriceHolder) holder).percentageOff.setText(percentageOff);
            }
            // The plain finalPrice view shows the sale price as it was passed to applyDiscount.
            if (salePrice.length() > 0) {
                ((PriceHolder) holder).finalPrice.setText(salePrice);
            }
        } else if (holder instanceof BannerAdHolder) {
            // A recycled card may still hold the ad it showed before, so it is emptied, and the
            // current ad leaves any card it is still in, before it is attached.
            BannerAd ad = (BannerAd) items.get(holder.getAdapterPosition());
            ((BannerAdHolder) holder).adCard.removeAllViews();
            if (ad.getParent() != null) ((ViewGroup) ad.getParent()).removeView(ad);
            ((BannerAdHolder) holder).adCard.addView(ad);
        } else if (holder instanceof RetryHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment must be a WordListFragment, or this cast throws.
                    ((WordListFragment) fragment).loadMoreWords(true);

                }
            });
        } else {
            ((LoadingHolder) holder).progressBar
                    .setIndeterminate(true);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checked in this order; a null item gives 2 and any other object 1, which is later cast
        // to WordOfTheDay.
        if (items.get(position) instanceof EmptyHolder)
            return 3;
        else if (items.get(position) instanceof EmptyModel)
            return 4;
        else if (items.get(position) instanceof BannerAd)
            return 5;
        else
            return (items.get(position) != null) ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Parses HTML the same way on every API level: from Android N the legacy mode is given
     * explicitly, and the one-argument form used before that behaves as legacy mode.
     */
    static Spanned toSpanned(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Turns a yyyy-MM-dd string into "Today", "Yesterday" or a day, short month and year; a string
     * that does not parse throws ParseException.
     */
    private static String formatDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = sdf.parse(date);
        Calendar messageDate = Calendar.getInstance();
        messageDate.setTime(date2);

        Calendar rightNow = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Moving back one day also moves the year when needed, so on the first day of a year the
        // last day of the previous year still counts as Yesterday.
        yesterday.add(Calendar.DATE, -1);

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");

        // Comparing year and day of year ignores the time of day, since the parsed date sits at
        // midnight while rightNow carries the current time.
        if (messageDate.get(Calendar.YEAR) == rightNow.get(Calendar.YEAR)
                && messageDate.get(Calendar.DAY_OF_YEAR) == rightNow.get(Calendar.DAY_OF_YEAR)) {
            return "Today";
        }
        if (messageDate.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && messageDate.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday";
        }
        return sdf2.format(date2);
    }

    /**
     * Unlike the idiom adapter's card holder, this one leaves the source and date views visible.
     */
    private class WordCardHolder extends RecyclerView.ViewHolder {

        TextView title, content, source, date;
        LinearLayout backgroundLayout;
        ImageView bookmarkButton;

        private WordCardHolder(View itemView) {
            super(itemView);
            backgroundLayout = (LinearLayout) itemView.findViewById(R.id.backgroundLinear);
            title = (TextView) itemView.findViewById(R.id.titleTextView);
            content = (TextView) itemView.findViewById(R.id.contentTextView);
            date = (TextView) itemView.findViewById(R.id.date);
            source = (TextView) itemView.findViewById(R.id.source);
            bookmarkButton = (ImageView) itemView.findViewById(R.id.bookmarkButton);
        }
    }

    private class PriceHolder extends RecyclerView.ViewHolder {

        TextView originalPrice, finalPrice, percentageOff;

        PriceHolder(View v) {
            super(v);
            originalPrice = (TextView) itemView.findViewById(R.id.originalPrice);
            finalPrice = (TextView) itemView.findViewById(R.id.finalPrice);
            percentageOff = (TextView) itemView.findViewById(R.id.percentageOff);
            // Draws the pre-discount price with a line through it.
            originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Holds an empty card; binding adds the BannerAd item itself as the card's child.
     */
    private class BannerAdHolder extends RecyclerView.ViewHolder {

        CardView adCard;

        BannerAdHolder(View v) {
            super(v);
            adCard = (CardView) itemView.findViewById(R.id.cardView);
        }
    }

    /**
     * Loading rows stand for null items; binding only makes the bar indeterminate.
     */
    private class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        LoadingHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    private class RetryHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        RetryHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

}
