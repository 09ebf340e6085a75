/*
 * Builds a settings screen with a region-dependent consent card, a privacy notice with a tappable
 * terms link, a star-rating prompt, per-service consent switches and a grid of share targets.
 * onAttach and onResume decide card visibility from ConsentInformation and record it in
 * gdprVisible, which onCreateView applies once the card view exists. The consent switches are read
 * from AdGate when the view is built. They are written back, together with the matching SDK calls,
 * only when Save is tapped. The share grid lists up to three installed apps from a resource array
 * plus a clipboard entry.
 */
package helium.wordoftheday.learnenglish.vocab.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import com.facebook.appevents.AppEventsLogger;
import com.google.ads.consent.ConsentInformation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;

import helium.wordoftheday.learnenglish.vocab.AdGate;
import helium.wordoftheday.learnenglish.vocab.BuildConfig;
import helium.wordoftheday.learnenglish.vocab.R;
import helium.wordoftheday.learnenglish.vocab.ShareAdapter;
import io.fabric.sdk.android.Fabric;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;

public class MoreFragment extends Fragment {
    /**
     * Holds the card state decided before the view exists; onCreateView reads it to set the card's
     * first visibility.
     */
    boolean gdprVisible = true; // For GDPR Restoration
    TextView privacyText;
    LinearLayout shareLayout;
    CardView gdprCard;
    Button rateButton;
    RecyclerView shareRecyclerView;
    ArrayList<String> shareApps;
    Context context;
    Activity activity;
    /**
     * Created lazily in onCreateView and used both to set the switches and by the Save handler.
     */
    AdGate preferences;

    public static MoreFragment newInstance(Context context, Activity activity) {
        MoreFragment fragment = new MoreFragment();
        fragment.bindContext(context, activity);
        return fragment;
    }

    private void bindContext(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fills context and activity only when newInstance did not; the cast assumes the host is
        // an Activity.
        if(this.context==null){
            this.context = context;
        }
        if(this.activity==null){
            this.activity = (Activity) context;
        }

        // gdprCard is still null before onCreateView, so on attach this only records the flag. The
        // same check repeats in onResume().
        if (ConsentInformation.getInstance(this.context).isRequestLocationInEeaOrUnknown()) {
            showGdprCard();
        } else {
            hideGdprCard();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (context == null) {
            context = getActivity();
        }


        // Re-evaluated on every resume; by now onCreateView has found gdprCard, so the visibility
        // change reaches the view directly.
        if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
            showGdprCard();
        } else {
            hideGdprCard();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_more, container, false);

        // Kept when the view is re-created, since the fragment's fields outlive its view.
        if(preferences==null){
            preferences = new AdGate(context);
        }

        gdprCard = view.findViewById(R.id.cardViewEeaGdpr);

        if(gdprVisible){
            gdprCard.setVisibility(View.VISIBLE);
        } else {
            gdprCard.setVisibility(View.GONE);
        }

        privacyText = view.findViewById(R.id.privacyPolicyText);

        // app_name is spliced into the message, so the search for "here" in linkify also runs over
        // that text.
        String privacymessage = "Our app uses & may share information as required with Firebase (by Google), Fabric (by Google), OneSignal, & Facebook. By using "+context.getResources().getString(R.string.app_name)+
                ", you agree to the terms & conditions listed here.";

        privacyText.setText(privacymessage);

        // Only the span covering "here" responds to taps; the rest of the message stays plain
        // text.
        linkify(privacyText, privacymessage, "here", new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Terms page depends on the build flavor
                String url = "https://terms.example/tncweb/wotd";
                // Any flavor not matched here gets the default terms page.
                if (BuildConfig.FLAVOR.equals("googlespanish")) {
                    url = "https://terms.example/tncweb/spanishwotd";
                } else if (BuildConfig.FLAVOR.equals("idioms")) {
                    url  = "https://terms.example/tncweb/idioms";
                }

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the link with the accent colour and removes the underline that
                // ClickableSpan draws by default.
                ds.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent));
                ds.setUnderlineText(false);
            }
        });

        shareLayout = view.findViewById(R.id.shareWidget);
        shareRecyclerView = view.findViewById(R.id.shareView);

        {
            ProperRatingBar ratingBar = view.findViewById(R.id.layout_add_review_rating_bar1);
            rateButton = view.findViewById(R.id.rateNowButton);

            // ratingBar is captured by the listener and read at tap time, so the stars chosen just
            // before tapping are used.
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Answers event is sent only once Fabric has been initialized, which the
                    // Save handler does when crash-reporting consent is on; the app-events log
                    // below is sent regardless.
                    if(Fabric.isInitialized()){
                        Answers.getInstance().logCustom(new CustomEvent("Rating submitted")
                                .putCustomAttribute("stars", ratingBar.getRating())
                                .putCustomAttribute("source", "morefrag"));
                    }

                    Bundle params = new Bundle();
                    params.putString("stars", String.valueOf(ratingBar.getRating()));
                    params.putString("source", "morefrag");
                    AppEventsLogger.newLogger(context).logEvent("Rating submitted", params);

                    // A rating of 4 or 5 opens a store listing, 1 to 3 only shows a thank-you
                    // toast, and 0 means no star was chosen.
                    if (ratingBar.getRating() == 5 || ratingBar.getRating() == 4) {
                        // The amazon flavor opens its own store page and returns, so the Play
                        // Store branch below is skipped.
                        if (BuildConfig.FLAVOR.equals("amazon")) {

                            Uri uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+"helium.wordoftheday.learnenglish.vocab");

                            Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);

                            Toast.makeText(context, "Redirecting to App Store. . .", Toast.LENGTH_LONG).show();


                            try {
                                startActivity(storeIntent);
                            } catch (ActivityNotFoundException e1) {
                                startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+"helium.wordoftheday.learnenglish.vocab")));

                            }

                            return;
                        }

                        {
                            Toast.makeText(context, "Redirecting to Playstore. . .", Toast.LENGTH_LONG).show();

                            // A market: URI needs a store app to handle it; when none is
                            // installed, startActivity throws ActivityNotFoundException and the
                            // web listing is opened instead.
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());

                            Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);


                            try {
                                startActivity(storeIntent);
                            } catch (ActivityNotFoundException e1) {
                                startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                            }
                        }
                    } else if (ratingBar.getRating() > 0) {


                        Toast.makeText(context, "Rating submitted successfully!", Toast.LENGTH_LONG).show();


                    } else {

                        Toast.makeText(context, "Rating not selected", Toast.LENGTH_SHORT).show();


                    }
                }
            });
        }

        TextView saveButton = view.findViewById(R.id.saveButton);
        Switch fabricSwitch = view.findViewById(R.id.fabricSwitch);
        Switch firebaseSwitch = view.findViewById(R.id.firebaseSwitch);
        Switch onesignalSwitch = view.findViewById(R.id.onesignalSwitch);
        Switch adswitch = view.findViewById(R.id.adsSwitch);

        // Switches start from the stored consent flags; nothing is written until Save is tapped,
        // so toggling alone changes nothing.
        if(preferences.isFabricConsentGiven()){
            fabricSwitch.setChecked(true);
        } else {
            fabricSwitch.setChecked(false);
        }

        if(preferences.isFirebaseEnabled()){
            firebaseSwitch.setChecked(true);
        } else {
            firebaseSwitch.setChecked(false);
        }

        if(preferences.isAdsEnabled()){
            adswitch.setChecked(true);
        } else {
            adswitch.setChecked(false);
        }

        if(preferences.isOneSignalEnabled()){
            onesignalSwitch.setChecked(true);
        } else {
            onesignalSwitch.setChecked(false);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the box initializes Crashlytics at once; unchecking only stores the
                // refusal, with no call here to stop Fabric.
                if(fabricSwitch.isChecked()){
                    Fabric.with(context, new Crashlytics());
                    preferences.enableFabricConsent();
                } else {
                    preferences.disableFabricConsent();
                }

                // Enabling turns on analytics collection and messaging auto-init immediately;
                // disabling only updates the two stored flags.
                if(firebaseSwitch.isChecked()){
                    FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
                    FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                    preferences.enableFirebaseAnalyticsConsent();
                    preferences.enableFirebaseMessagingConsent();
                } else {
                    preferences.disableFirebaseMessagingConsent();
                    preferences.disableFirebaseAnalyticsConsent();
                }

                // Ads consent is only stored; no ad SDK call is made in this handler.
                if(adswitch.isChecked()){
                    preferences.enableAdsConsent();
                } else {
                    preferences.disableAdsConsent();
                }

                // OneSignal is the only one of the four services whose SDK is told about both
                // choices, through provideUserConsent.
                if(onesignalSwitch.isChecked()){
                    preferences.enableOneSignalConsent();
                    OneSignal.provideUserConsent(true);
                } else {
                    preferences.disableOneSignalConsent();
                    OneSignal.provideUserConsent(false);
                }

                Toast.makeText(context, "Preferences Saved!", Toast.LENGTH_LONG).show();
            }
        });

        setupShareWidget();


        return view;
    }

    /**
     * The span runs from the first occurrence of link to the end of its last, so a single
     * occurrence covers exactly that word; if link is absent, indexOf returns -1 and setSpan
     * throws. LinkMovementMethod is what routes taps on the text to the span's onClick.
     */
    public static TextView linkify(TextView textView, String html, String link, final ClickableSpan clickableSpan) {
        SpannableString spannable = new SpannableString(html);
        spannable.setSpan(clickableSpan, html.indexOf(link), html.lastIndexOf(link) + link.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    /**
     * The null check is needed because onAttach calls this before onCreateView has found the card;
     * the flag is recorded either way.
     */
    public void hideGdprCard(){
        if(gdprCard!=null){
            gdprCard.setVisibility(View.GONE);
        }
        gdprVisible = false;
    }

    public void showGdprCard(){
        if(gdprCard!=null){
            gdprCard.setVisibility(View.VISIBLE);
        }
        gdprVisible=true;
    }

    private void setupShareWidget() {
        shareApps = new ArrayList<>();
        loadShareApps();
        if (shareApps.size() == 0) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
        }
        // Share targets are laid out four per row.
        GridLayoutManager shareLayoutManager = new GridLayoutManager(context, 4);
        shareRecyclerView.setLayoutManager(shareLayoutManager);
        ShareAdapter sharingAdapter = new ShareAdapter(context, activity, shareApps);
        shareRecyclerView.setAdapter(sharingAdapter);
        // Lets the pool for view type 1 hold as many views as there are share items, instead of
        // RecyclerView's default of five.
        shareRecyclerView.getRecycledViewPool().setMaxRecycledViews(1, shareApps.size());
    }

    // Only the first three configured packages are considered, plus the clipboard entry
    private void loadShareApps() {
        // count rises for every configured name, installed or not, so positions 4 onward are never
        // checked. With [a, b, c, d] and b not installed, the list becomes [a, c, clipboard
        // entry].
        String[] packageNames = getResources().getStringArray(R.array.shareAppsPackages);
        int count = 0;
        for (String packageName : packageNames) {
            count++;
            if(count <= 3 && isPackageInstalled(context, packageName)) {
                shareApps.add(packageName);
            }
        }
        // The clipboard entry is appended unconditionally, after the app packages.
        shareApps.add(getResources().getString(R.string.copy_to_clipboard));
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; any
     * exception is treated as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
