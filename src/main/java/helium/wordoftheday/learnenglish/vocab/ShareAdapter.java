/*
 * Fills a RecyclerView with share targets, where each entry in packageNames is either an installed
 * app's package name or the copy-to-clipboard string resource. getItemViewType marks the
 * copy-to-clipboard entry as type 2, and onBindViewHolder gives it a fixed icon and text. Every
 * other row gets the label and icon read from PackageManager. Tapping any row calls share, which
 * builds a plain-text ACTION_SEND intent with a message chosen by build flavour and opens a
 * chooser. It also logs a "Share Started" event with a channel attribute to Answers, when Fabric
 * is initialised, and always to the Facebook app events logger.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import io.fabric.sdk.android.Fabric;


import java.util.ArrayList;

public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Entries are in display order, and the list is read both at bind time and again at click
     * time; a null list counts as zero rows in getItemCount.
     */
    private ArrayList<String> packageNames;

    public ShareAdapter(Context context, Activity activity, ArrayList<String> packageNames) {
        this.context = context;
        this.activity = activity;
        this.packageNames = packageNames;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.layout_share_widget_item, parent, false);
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
        // The type 2 row returns early, so the copy-to-clipboard string is never passed to the
        // package lookup below.
        if (holder.getItemViewType() == 2) {
            shareViewHolder.iconView.setImageResource(R.drawable.widget_share);
            shareViewHolder.nameView.setText(R.string.copytoclipboard_text);
            shareViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With fromDialog false no package is set, so the chooser offers every app
                    // that accepts plain text.
                    share(false, null);
                    // Answers logging is skipped when Fabric isn't initialised, but the Facebook
                    // event below is always sent, with channel "others" for this row.
                    if (Fabric.isInitialized()) {
                        Answers.getInstance().logCustom(new CustomEvent("Share Started").putCustomAttribute("channel", "others"));
                    }
                    Bundle params = new Bundle();
                    params.putString("channel", "others");
                    AppEventsLogger.newLogger(context).logEvent("Share Started",params);
                }
            });
            return;
        }
        // loadAppInfo returns null when the package can't be resolved, and in that case nothing is
        // bound for this row.
        final AppInfo appInfo = loadAppInfo(packageNames.get(holder.getAdapterPosition()));

        if (appInfo != null) {
            shareViewHolder.iconView.setImageDrawable(appInfo.getIcon());
            shareViewHolder.nameView.setText(appInfo.getLabel());
            shareViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The package is read again at click time through getAdapterPosition, so the
                    // click follows the holder's current position rather than the one it had at
                    // bind time.
                    share(true, packageNames.get(holder.getAdapterPosition()));
                    if (Fabric.isInitialized()) {
                        // The channel attribute is the app's display label, not its package name.
                        Answers.getInstance().logCustom(new CustomEvent("Share Started").putCustomAttribute("channel", appInfo.getLabel().toString()));
                    }
                    Bundle params = new Bundle();
                    params.putString("channel", appInfo.getLabel().toString());
                    AppEventsLogger.newLogger(context).logEvent("Share Started",params);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the copy-to-clipboard entry, type 1 an installed app
        if (packageNames.get(position).equals(context.getResources().getString(R.string.copy_to_clipboard))) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return packageNames == null ? 0 : packageNames.size();
    }

    /**
     * Reads the label and icon through PackageManager; any exception, such as an uninstalled
     * package, turns into a null return.
     */
    private AppInfo loadAppInfo(String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            Drawable icon = info.loadIcon(context.getPackageManager());
            // This one package gets a bundled drawable in place of the icon the system reports.
            if (packageName.equals("com.facebook.orca")) {
                icon = ContextCompat.getDrawable(context, R.drawable.messenger_icon);
            }
            return new AppInfo(icon, label);
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Pairs an icon with a label for a single row; loadAppInfo builds one per bind.
     */
    class AppInfo {

        Drawable icon;
        CharSequence label;

        AppInfo(Drawable icon, CharSequence label) {
            this.icon = icon;
            this.label = label;
        }

        CharSequence getLabel() {
            return label;
        }

        Drawable getIcon() {
            return icon;
        }
    }

    /**
     * When fromDialog is true, setPackage sends the intent only to packageName, and the chooser is
     * still shown. Subject and title carry the same headline, and the text carries the longer
     * message.
     */
    public void share(boolean fromDialog, String packageName){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if(fromDialog) {
            intent.setPackage(packageName);
        }
        String message;
        // Links depend on the store flavour the app was built for
        if(BuildConfig.FLAVOR.equals("amazon")){
            message = "Learn new English words every day and sound smarter. Get the best app to enhance your vocabulary : http://www.amazon.com/gp/mas/dl/android?p=helium.wordoftheday.learnenglish.vocab";
            intent.putExtra(Intent.EXTRA_SUBJECT, "The best vocabulary builder app : http://www.amazon.com/gp/mas/dl/android?p=helium.wordoftheday.learnenglish.vocab");
            intent.putExtra(Intent.EXTRA_TITLE, "The best vocabulary builder app : http://www.amazon.com/gp/mas/dl/android?p=helium.wordoftheday.learnenglish.vocab");
        }else if(BuildConfig.FLAVOR.equals("googlespanish")){
            message = "Learn new English words every day and sound smarter. Get the best app to enhance your vocabulary : https://share-link.example/spanishvocabapp";
            intent.putExtra(Intent.EXTRA_SUBJECT, "The best Spanish vocabulary builder app : https://share-link.example/spanishvocabapp");
            intent.putExtra(Intent.EXTRA_TITLE, "The best Spanish vocabulary builder app : https://share-link.example/spanishvocabapp");
        }else if(BuildConfig.FLAVOR.equals("idioms")){
            message = "Learn new English words every day and sound smarter. Get the best app to enhance your vocabulary : https://share-link.example/idioms";
            intent.putExtra(Intent.EXTRA_SUBJECT, "The best Idioms & Phrases app : https://share-link.example/idioms");
            intent.putExtra(Intent.EXTRA_TITLE, "The best Idioms & Phrases app : https://share-link.example/idioms");
        }else{
            message = "Learn new English words every day and sound smarter. Get the best app to enhance your vocabulary : https://share-link.example/vocabapp";
            intent.putExtra(Intent.EXTRA_SUBJECT, "The best vocabulary builder app : https://share-link.example/vocabapp");
            intent.putExtra(Intent.EXTRA_TITLE, "The best vocabulary builder app : https://share-link.example/vocabapp");
        }
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // The intent is wrapped in a chooser titled "Share Via" and started from the adapter's
        // context.
        context.startActivity(Intent.createChooser(intent,"Share Via"));
    }

    /**
     * Holds the name and icon views found in layout_share_widget_item, so binding doesn't search
     * the layout again.
     */
    private class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        private ShareViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
