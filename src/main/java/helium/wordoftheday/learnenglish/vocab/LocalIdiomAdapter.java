/*
 * Shows a mixed list of idioms, retry rows, a price row and loading spinners in a RecyclerView,
 * and lets a fast scroller jump by first letter. getItemViewType turns each item's class into a
 * numeric type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills it. Tapping an idiom card opens WordDetailActivity with the idiom's title, a description
 * built from its meaning and example, its id and the card's gradient number. getSections records
 * where each first letter starts and getPositionForSection reads that record, so getSections has
 * to run first. The three price strings start empty and this class never assigns them again, so
 * the price row keeps its layout text until other code sets them.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import helium.wordoftheday.learnenglish.vocab.api.model.EmptyHolder;
import helium.wordoftheday.learnenglish.vocab.api.model.EmptyModel;
import helium.wordoftheday.learnenglish.vocab.api.model.Idiom;
import helium.wordoftheday.learnenglish.vocab.fragments.WordListFragment;

import java.util.ArrayList;
import java.util.List;

public class LocalIdiomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    /**
     * Holds Idiom objects plus marker entries: null becomes a loading row, EmptyHolder a retry row
     * and EmptyModel the price row, and any other object is cast to Idiom when bound.
     */
    private ArrayList<Object> items;
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private Fragment fragment;
    /**
     * First list position of each section, in the same order as the array getSections returns; it
     * is replaced on every getSections call.
     */
    private ArrayList<Integer> sectionPositions;
    /**
     * When true, each idiom's meaning and example are Base64 text holding UTF-8, decoded only when
     * a card is tapped.
     */
    private boolean base64Encoded;
    String originalPrice = "", finalPrice = "", percentageOff = "";

    public LocalIdiomAdapter(Context context, Activity activity, Fragment fragment, ArrayList<Object> items, boolean base64Encoded) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        this.base64Encoded = base64Encoded;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type codes come from getItemViewType: 1 card, 3 retry, 4 price; 2 (a null item) and any
        // other code fall through to the loading row.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.layout_wordcard2, parent, false);
            return new WordCardHolder(view);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.template_retry, parent, false);
            return new RetryHolder(view);
        } else if (viewType == 4) {
            view = inflater.inflate(R.layout.layout_remove_ads_holder, parent, false);
            return new PriceHolder(view);
        }
        view = inflater.inflate(R.layout.item_loading, parent, false);
        return new LoadingHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WordCardHolder) {
            final WordCardHolder wordCardHolder = (WordCardHolder) holder;
            // Cycles through five backgrounds by position, e.g. position 7 gives 7 % 5 + 1 = 3 and
            // background_gradient_3; the same number is passed to the detail screen as
            // gradientValue.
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
            wordCardHolder.title.setText(((Idiom) items.get(holder.getAdapterPosition())).title);
            wordCardHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure while decoding or starting the activity is caught and dropped,
                    // so the tap then does nothing.
                    try {
                        Intent intent = new Intent(context, WordDetailActivity.class);
                        intent.putExtra("gradientValue", gradientIndex);
                        intent.putExtra("isLocalIdiom", true);
                        // The position is read again at click time, so the extras come from
                        // whichever idiom the holder is bound to when tapped.
                        intent.putExtra("title", ((Idiom) items.get(holder.getAdapterPosition())).title);
                        if (base64Encoded) {
                            // Both fields are decoded and joined as HTML, e.g. meaning "A" and
                            // example "B" give "Definition : A<br>Usage : B"; the plain branch
                            // below has no "Definition : " prefix.
                            byte[] data = Base64.decode(((Idiom) items.get(holder.getAdapterPosition())).meaning, Base64.DEFAULT);
                            String boldTaggedString = new String(data, "UTF-8");
                            byte[] data2 = Base64.decode(((Idiom) items.get(holder.getAdapterPosition())).example, Base64.DEFAULT);
                            String boldTaggedString2 = new String(data2, "UTF-8");
                            intent.putExtra("description", "Definition : " + boldTaggedString + "<br>Usage : " + boldTaggedString2);
                        } else {
                            intent.putExtra("description", ((Idiom) items.get(holder.getAdapterPosition())).meaning + "<br>Usage : " + ((Idiom) items.get(holder.getAdapterPosition())).example);
                        }
                        intent.putExtra("id", ((Idiom) items.get(holder.getAdapterPosition())).wordId);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            // A reused card starts with an empty star; the click listener only swaps the icon and
            // stores nothing.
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
            // The struck-through original price and the percentage are set only together, while
            // the final price is set on its own.
            if (originalPrice.length() > 0 && percentageOff.length() > 0) {
                ((PriceHolder) holder).originalPrice.setText(originalPrice);
                ((PriceHolder) holder).percentageOff.setText(percentageOff);
            }
            if (finalPrice.length() > 0) {
                ((PriceHolder) holder).finalPrice.setText(finalPrice);
            }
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
        // Checked in this order; a null item gives 2, which onCreateViewHolder turns into a
        // loading row, and any other object gives 1.
        if (items.get(position) instanceof EmptyHolder)
            return 3;
        else if (items.get(position) instanceof EmptyModel)
            return 4;
        else
            return (items.get(position) != null) ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object[] getSections() {
        // Sections are rebuilt from scratch on each call, in list order rather than sorted.
        List<String> sections = new ArrayList<>(26);
        sectionPositions = new ArrayList<>(26);
        int size = items.size();

        for (int i = 0; i < size; i++) {
            try {
                // Takes the uppercased first letter, so titles "apple", "Avid", "bark" give
                // sections A and B at positions 0 and 2; entries that are not Idioms, or whose
                // title is null or empty, throw and are skipped.
                String section = String.valueOf(((Idiom) items.get(i)).title.charAt(0)).toUpperCase();
                if (!sections.contains(section)) {
                    sections.add(section);
                    sectionPositions.add(i);
                }
            } catch (Exception e) {
            }
        }
        return sections.toArray(new String[0]);
    }

    /**
     * sectionIndex must be an index into the array last returned by getSections.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Idiom cards reuse the word card layout but hide its source and date views.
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
            source.setVisibility(View.GONE);
            date.setVisibility(View.GONE);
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

    /**
     * Binding a retry row only sets a click on the whole row; the progressBar1 lookup is not read
     * elsewhere in this class.
     */
    private class RetryHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        RetryHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    private class PriceHolder extends RecyclerView.ViewHolder {

        TextView originalPrice, finalPrice, percentageOff;

        PriceHolder(View v) {
            super(v);
            originalPrice = (TextView) itemView.findViewById(R.id.originalPrice);
            finalPrice = (TextView) itemView.findViewById(R.id.finalPrice);
            percentageOff = (TextView) itemView.findViewById(R.id.percentageOff);
            // Draws the original price with a line through it.
            originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

}
