/*
 * Shows one in-house banner ad. After loadAd, it asks the ad service for ads by unit id and
 * country code, picks one at random, loads its image with Picasso and makes the layout open the
 * ad's link when tapped. The outcome goes into the adLoaded and adFailed flags and to the optional
 * Listener. The view is hidden whenever loading fails.
 */
package helium.wordoftheday.learnenglish.vocab.inhouseadviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import helium.wordoftheday.learnenglish.vocab.R;
import helium.wordoftheday.learnenglish.vocab.RequestSigner;
import helium.wordoftheday.learnenglish.vocab.api.ApiClient;
import helium.wordoftheday.learnenglish.vocab.api.WordApi;
import helium.wordoftheday.learnenglish.vocab.api.model.AdItem;
import helium.wordoftheday.learnenglish.vocab.api.model.AdList;

import java.util.ArrayList;
import java.util.Random;

import okhttp3.ResponseBody;

public class BannerAd extends LinearLayout {

    private Context context;
    private ImageView bannerImage;
    private LinearLayout container;


    /**
     * Read when the callback runs, so a listener set before the response arrives still gets the
     * result; if it is null, the result is only in the flags.
     */
    Listener listener;
    /**
     * Both flags are only ever set to true in this class; nothing here clears them on a later
     * loadAd.
     */
    public boolean adLoaded = false;
    public boolean adFailed = false;

    private String unitId = "";

    public BannerAd(Context context) {
        super(context, null);
        init(context);
    }

    public BannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The lookups must follow inflate, because parentLinear and banner exist only once the layout
     * is attached to this view.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.inhouse_ad_banner, this);
        container = (LinearLayout) findViewById(R.id.parentLinear);
        bannerImage = (ImageView) findViewById(R.id.banner);
    }

    public void loadAd(String unitId) {
        this.unitId = unitId;
        requestAd();
    }

    private void requestAd() {
        String countryCode = "";
        try {
            countryCode = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        } catch (Exception e) {
            // Country code stays empty when it cannot be read
        }
        // A code that is null, not two letters long or could not be read is sent as empty; any
        // other code is lowercased, so US becomes us.
        if (countryCode == null || countryCode.length() != 2) {
            countryCode = "";
        }
        countryCode = countryCode.toLowerCase();

        // One timestamp feeds both the t query and the signature, so the two match.
        int time = RequestSigner.currentTimeSeconds();
        ApiClient.getAdRetrofit().create(WordApi.class)
                .fetchAds(unitId, countryCode, time, RequestSigner.signWithFixedSalt(context, time))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A non-success response has a null body, and empty JSON or a missing
                            // ads key also yields null. Each of these throws and ends in the catch
                            // block's failure path.
                            String json = response.body().string();
                            Gson gson = new Gson();
                            final ArrayList<AdItem> ads = gson.fromJson(json, AdList.class).ads;
                            if (ads.size() == 0) {
                                setVisibility(GONE);
                                adFailed = true;
                                if (listener != null) listener.onAdFailed();
                                return;
                            }
                            // nextInt(size) returns an index from 0 to size minus 1, so with three
                            // ads, 0, 1 or 2 can be picked.
                            final AdItem item = ads.get(new Random().nextInt(ads.size()));
                            Picasso.get().load(item.image).into(bannerImage);
                            container.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String link = item.link;
                                    // Open Play Store links in the store app
                                    if (link.contains("://play.google.com")) {
                                        link = link.replace("http://play.google.com/store/apps/", "market://");
                                        link = link.replace("http://play.google.com/store/search", "market://search");
                                        link = link.replace("http://play.google.com/store/apps/collection/", "market://apps/collection/");
                                    }
                                    // The event records the ad's original link, not the rewritten
                                    // one.
                                    Answers.getInstance().logCustom(new CustomEvent("Banner Ad Clicked")
                                            .putCustomAttribute("url", item.link)
                                            .putCustomAttribute("name", item.name));
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(link));
                                    context.startActivity(intent);
                                }

                            });
                            // The view is shown and marked loaded before Picasso finishes, because
                            // the image loads asynchronously.
                            setVisibility(VISIBLE);
                            adLoaded = true;
                            if (listener != null) listener.onAdLoaded();
                        } catch (Exception e) {
                            setVisibility(GONE);
                            if (listener != null) listener.onAdFailed();
                            adFailed = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Retrofit calls this when no response was received, for example on a
                        // network error.
                        adFailed = true;
                        if (listener != null) listener.onAdFailed();
                        setVisibility(GONE);
                    }
                });
    }

    public interface Listener {
        void onAdLoaded();
        void onAdFailed();
    }
}
