/*
 * Runs the app's main screen. It builds a tabbed pager of word, favorites and more pages, plus an
 * idioms page in the idioms flavor. It also picks a banner or native ad from remote config, runs a
 * GDPR consent dialog that switches on crash reporting, analytics and push services, and handles
 * the remove-ads in-app purchase. A rating prompt appears on the second onCreate. The fragment
 * fields, adsManager and remoteConfig are shared by onCreate, the lifecycle callbacks, the consent
 * code and the billing callbacks. onCreate must fill the fragment fields, adsManager and
 * coordinatorLayout before checkConsent runs and before the billing listeners are registered,
 * because those paths call them directly.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.onesignal.OneSignal;

import helium.wordoftheday.learnenglish.vocab.fragments.FavoritesFragment;
import helium.wordoftheday.learnenglish.vocab.fragments.IdiomsFragment;
import helium.wordoftheday.learnenglish.vocab.fragments.MoreFragment;
import helium.wordoftheday.learnenglish.vocab.fragments.WordListFragment;
import io.fabric.sdk.android.Fabric;
import io.techery.properratingbar.ProperRatingBar;

import org.a.a.a.ag;
import org.a.a.a.h;
import org.a.a.a.n;
import org.a.a.a.s;
import org.a.a.a.x;

/**
 * Activity that owns the pager, ads, consent flow and purchase handling. The fragment fields here
 * are the same objects the pager shows, so methods can call into pages directly.
 */
public class NewMainActivity extends AppCompatActivity {
    /**
     * Built when the activity object is constructed, before onCreate, from the application's
     * billing object. This one instance is used by onCreate, launchRemoveAdsPurchase,
     * onActivityResult and onDestroy.
     */
    private final org.a.a.a.a_2 billingProcessor = n.a(this, MainApplication.getInstance().getBilling());
    /**
     * Set only when loadBannerAd takes the non-AdMob branch, so it stays null otherwise; onDestroy
     * checks for that.
     */
    private AdView fbBannerAd;
    FirebaseAnalytics firebaseAnalytics;
    Snackbar snackbar;
    Context appContext;
    Activity activity;
    /**
     * Holds at most one native ad view. It is hidden by applyAdFree, on a native load failure, or
     * when a native ad arrives after the user became ad-free.
     */
    FrameLayout nativeAdContainer;
    com.google.android.gms.ads.AdView adMobBannerView;
    FavoritesFragment favoritesFragment;
    MoreFragment moreFragment;
    IdiomsFragment idiomsFragment;
    WordListFragment wotdFragment;
    CoordinatorLayout coordinatorLayout;
    AppEventsLogger facebookAnalytics;
    LinearLayout fbBannerContainer;
    /**
     * Each method that uses this creates it first if it is null, so no particular call order is
     * needed to avoid a null here.
     */
    AdGate adsManager;
    /**
     * Only getString reads after activation see fetched values; until then they return the
     * defaults from remote_config_defaults.
     */
    FirebaseRemoteConfig remoteConfig;

    /**
     * Turns off ads for the current screen and stores the ad-free state through AdGate so later
     * launches skip ad loading. It is called with true after a new or already-owned purchase, and
     * with false when a stored purchase is found at startup. Relies on wotdFragment,
     * adMobBannerView and nativeAdContainer having been set in onCreate.
     */
    private void applyAdFree(boolean shouldShowMessage) {
        if (shouldShowMessage) {
            showSnackbar("Congrats! Word of the Day is now ad-free.", Snackbar.LENGTH_LONG, false, null, null);
        }
        // Guards against a null adsManager, since this is reached from billing callbacks.
        if (adsManager == null) adsManager = new AdGate(this);
        adsManager.setAdFree();
        wotdFragment.removeAds();
        adMobBannerView.setVisibility(View.GONE);
        nativeAdContainer.setVisibility(View.GONE);
    }

    /**
     * Called on billingProcessor before super.onDestroy, while the activity is still intact.
     */
    @Override
    protected void onDestroy() {
        billingProcessor.d();
        // Null unless the Audience Network banner branch ran in loadBannerAd.
        if (fbBannerAd != null) fbBannerAd.destroy();
        super.onDestroy();
    }

    /**
     * Runs on every return to the foreground, so a purchase made or a consent region change since
     * the last resume is reflected on the pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adsManager == null) adsManager = new AdGate(this);
        // AdGate holds the ad-free state, so the word list drops its ads even if the purchase was
        // seen in another session.
        if (adsManager.isAdFree()) wotdFragment.removeAds();

        // Keeps the GDPR card in the more page in step with the consent library's region answer;
        // moreFragment is always set because onCreate runs first.
        if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
            moreFragment.showGdprCard();
        } else moreFragment.hideGdprCard();
    }

    /**
     * Starts the purchase of the inapp item remove_ads_499, the same id that onCreate queries and
     * that PurchaseListener checks for.
     */
    public void launchRemoveAdsPurchase() {
        billingProcessor.b(new n.a_2() {
            @Override
            public void a(h activity) {
                activity.a("inapp", "remove_ads_499", null, billingProcessor.e());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to billingProcessor after super, so the purchase flow
        // started in launchRemoveAdsPurchase can receive its outcome.
        billingProcessor.a(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);

        // Kept in a field because the ad click listeners log clicked_ad through it and recreate it
        // if it is null.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The fetch runs asynchronously with a cache expiration of one second, and values are
        // activated only if it succeeds. The getString calls later in this onCreate therefore read
        // the defaults or values activated in an earlier run, not the values from this fetch.
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
            // Any exception from starting the fetch is swallowed so the screen still builds with
            // default config values.
            try {
                remoteConfig.fetch(1L).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) remoteConfig.activateFetched();
                    }
                });
            } catch (Exception e) {

            }
        }

        // Both fields point at this activity and are passed to every fragment factory and to the
        // pager adapter.
        activity = this;
        appContext = this;
        nativeAdContainer = (FrameLayout) findViewById(R.id.nativeAdArea);
        fbBannerContainer = (LinearLayout) findViewById(R.id.fb_banner);

        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
            try {
                remoteConfig.fetch(1L).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) remoteConfig.activateFetched();
                    }
                });
            } catch (Exception e) {

            }
        }

        // The fragments are created before the pager exists, because onResume, checkConsent and
        // the billing callbacks use these fields. SectionsPagerAdapter returns these same
        // instances rather than making new ones. After a recreation the pager restores its earlier
        // pages, and the fields take those.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            if (page instanceof MoreFragment) moreFragment = (MoreFragment) page;
            else if (page instanceof WordListFragment) wotdFragment = (WordListFragment) page;
            else if (page instanceof IdiomsFragment) idiomsFragment = (IdiomsFragment) page;
            else if (page instanceof FavoritesFragment) favoritesFragment = (FavoritesFragment) page;
        }
        if (moreFragment == null)
            moreFragment = MoreFragment.newInstance(appContext, activity);

        if (wotdFragment == null) wotdFragment = WordListFragment.newInstance(appContext, activity);
        // Only the idioms flavor has an idioms page; in other flavors this field stays null and
        // the adapter never asks for it.
        if (BuildConfig.FLAVOR.equals("idioms") && idiomsFragment == null)
            idiomsFragment = IdiomsFragment.newInstance(appContext, activity);

        // Assigned before billing setup so that a purchase callback calling showSnackbar already
        // has a parent view.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        // Used by the rating dialog and by PurchaseResultHandler to log events.
        facebookAnalytics = AppEventsLogger.newLogger(this);

        if (adsManager == null) adsManager = new AdGate(this);

        billingProcessor.b();
        billingProcessor.a(new PurchaseResultHandler());
        // Registers PurchaseListener for the inapp item remove_ads_499. The listener turns a
        // purchased state into applyAdFree(false) and passes the item's value to the word list as
        // a discount.
        billingProcessor.c().a(x.d.b().c().a("inapp", "remove_ads_499"), new PurchaseListener());

        // OneSignal is started with consent required before checkConsent runs, so push stays held
        // until checkConsent or the dialog calls provideUserConsent.
        setupOneSignal();
        // Needs moreFragment and adsManager, which are both set above; it may open the consent
        // dialog over the screen being built.
        checkConsent();

        // AdMob is initialized before either ad loader below can issue a request.
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        adMobBannerView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);

        // Ads are loaded only for users who are not ad-free. The key that chooses the format
        // depends on the flavor: googlespanish reads spanish_banner_native_mix, idioms reads
        // idioms_banner_native_mix, and every other flavor reads banner_native_mix.
        if (!adsManager.isAdFree()) {
            String bannerNativeMix = remoteConfig.getString("banner_native_mix");
            if (BuildConfig.FLAVOR.equals("googlespanish"))
                bannerNativeMix = remoteConfig.getString("spanish_banner_native_mix");
            else if (BuildConfig.FLAVOR.equals("idioms"))
                bannerNativeMix = remoteConfig.getString("idioms_banner_native_mix");
            // The value b loads a banner, n loads a native ad, and m picks one at random. Any
            // other value loads no ad at all.
            switch (bannerNativeMix) {
                case "b": {
                    Log.e("loadingads", "1");
                    loadBannerAd();
                    break;
                }
                case "n": {
                    Log.e("loadingads", "2");
                    loadNativeAd();
                    break;
                }
                case "m": {
                    Log.e("loadingads", "3");
                    // Picks by the parity of the clock in milliseconds: 1000 is even and loads the
                    // native ad, 1001 is odd and loads the banner.
                    if (System.currentTimeMillis() % 2 == 0) loadNativeAd();
                    else loadBannerAd();
                    break;
                }
            }
        } else wotdFragment.removeAds();

        // The adapter hands out the fragment fields filled above instead of making new pages.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 keeps every page alive, since there are at most four. This matters because
        // the activity calls its fragment fields directly (removeAds, showGdprCard,
        // applyDiscount), and those calls must reach live pages.
        mViewPager.setOffscreenPageLimit(3);

        // Every getTabAt index used below must exist in this TabLayout, or setCustomView would be
        // called on null.
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        LinearLayout tabOne, tabTwo, tabThree, tabFour;
        TextView tabOneContent, tabTwoContent, tabThreeContent, tabFourContent;
        ImageView tabTwoImage, tabThreeImage, tabFourImage;

        // The idioms flavor adds a fourth tab. The number of tab views must match the page count
        // returned by SectionsPagerAdapter.getCount().
        if (BuildConfig.FLAVOR.equals("idioms")) {
            // All tabs use the same item layout, so each custom view has the tabContent and
            // tabIcon children that the selection listener looks up.
            tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mainpage_tab_individual, null);
            tabOneContent = (TextView) tabOne.findViewById(R.id.tabContent);
            tabOneContent.setText("IOTD");
            // The first tab gets text but no icon drawable; its icon view keeps whatever the item
            // layout provides.
            tabLayout.getTabAt(0).setCustomView(tabOne);

            tabTwo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mainpage_tab_individual, null);
            tabTwoContent = (TextView) tabTwo.findViewById(R.id.tabContent);
            tabTwoImage = (ImageView) tabTwo.findViewById(R.id.tabIcon);
            tabTwoImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.all_idioms_icon));
            tabTwoContent.setText("IDIOMS BANK");
            tabLayout.getTabAt(1).setCustomView(tabTwo);

            tabThree = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mainpage_tab_individual, null);
            tabThreeContent = (TextView) tabThree.findViewById(R.id.tabContent);
            tabThreeImage = (ImageView) tabThree.findViewById(R.id.tabIcon);
            tabThreeImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.favorites_icon));
            tabThreeContent.setText("FAVORITES");
            tabLayout.getTabAt(2).setCustomView(tabThree);

            tabFour = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mainpage_tab_individual, null);
            tabFourContent = (TextView) tabFour.findViewById(R.id.tabContent);
            tabFourImage = (ImageView) tabFour.findViewById(R.id.tabIcon);
            tabFourImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.more_icon));
            tabFourContent.setText("MORE");
            tabLayout.getTabAt(3).setCustomView(tabFour);

        } else {
            tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mainpage_tab_individual, null);
            tabOneContent = (TextView) tabOne.findViewById(R.id.tabContent);
            tabOneContent.setText("WOTD");
            tabLayout.getTabAt(0).setCustomView(tabOne);

            tabTwo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mainpage_tab_individual, null);
            tabTwoContent = (TextView) tabTwo.findViewById(R.id.tabContent);
            tabTwoImage = (ImageView) tabTwo.findViewById(R.id.tabIcon);
            tabTwoImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.favorites_icon));
            tabTwoContent.setText("FAVORITES");
            tabLayout.getTabAt(1).setCustomView(tabTwo);

            tabThree = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mainpage_tab_individual, null);
            tabThreeContent = (TextView) tabThree.findViewById(R.id.tabContent);
            tabThreeImage = (ImageView) tabThree.findViewById(R.id.tabIcon);
            tabThreeImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.more_icon));
            tabThreeContent.setText("MORE");
            tabLayout.getTabAt(2).setCustomView(tabThree);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Resets the tab being left to the plain tab colour on both its label and its icon
                // tint.
                View unselectedTabContainer = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                TextView unselectedTabTextView = (TextView) unselectedTabContainer.findViewById(R.id.tabContent);
                unselectedTabTextView.setTextColor(getResources().getColor(R.color.tabTextColor));
                ImageView unselectedTabImageView = (ImageView) unselectedTabContainer.findViewById(R.id.tabIcon);
                unselectedTabImageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.tabTextColor)));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Paints the newly chosen tab's label and icon in the accent colour.
                View selectedTabContainer = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                TextView selectedTabTextView = (TextView) selectedTabContainer.findViewById(R.id.tabContent);
                selectedTabTextView.setTextColor(getResources().getColor(R.color.colorAccent));
                ImageView selectedTabImageView = (ImageView) selectedTabContainer.findViewById(R.id.tabIcon);
                selectedTabImageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            }
        });

        // These two listeners link swipes and taps both ways: a page swipe selects the matching
        // tab, and a tab tap moves the pager. The tabs already defined in the layout are kept.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // The counter is stored in preferences and grows on every onCreate, including recreations.
        // The dialog shows only when the count is exactly 2: first create gives 1 and nothing,
        // second gives 2 and the dialog, third gives 3 and nothing.
        incrementSessionCount();
        if (getSessionCount() == 2) showRatingDialog();

        // This gives the tab selected at startup the same accent colour that the listener's onTabSelected
        // applies.
        View defaultTabContainer = tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView();
        TextView defaultTabTextView = (TextView) defaultTabContainer.findViewById(R.id.tabContent);
        defaultTabTextView.setTextColor(getResources().getColor(R.color.colorAccent));
        ImageView defaultTabImageView = (ImageView) defaultTabContainer.findViewById(R.id.tabIcon);
        defaultTabImageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
    }

    /**
     * Shows a banner from the provider named in remote config. The key depends on the flavor, as
     * in onCreate: ad_provider, spanish_ad_provider or idioms_ad_provider. The value a uses the
     * AdMob view from the layout, and any other value builds an Audience Network banner in
     * fbBannerContainer.
     */
    private void loadBannerAd() {
        String adProvider = remoteConfig.getString("ad_provider");
        if (BuildConfig.FLAVOR.equals("googlespanish"))
            adProvider = remoteConfig.getString("spanish_ad_provider");
        else if (BuildConfig.FLAVOR.equals("idioms"))
            adProvider = remoteConfig.getString("idioms_ad_provider");
        if (adProvider.equals("a")) {
            adMobBannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    // Ad-free is checked again on load, because a purchase can finish while the
                    // request is in flight.
                    if (!adsManager.isAdFree()) {
                        adMobBannerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    Log.e("bannerad", "failedtoload" + errorCode);
                    // A failed request collapses the view so no empty space is left.
                    adMobBannerView.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked() {
                    // Recreated if null so the click event can always be logged.
                    if (firebaseAnalytics == null)
                        firebaseAnalytics = FirebaseAnalytics.getInstance(NewMainActivity.this);

                    Bundle clickBundle = new Bundle();
                    clickBundle.putString("type", "banner");
                    clickBundle.putString("ad_unit_name", "MainPageBanner");

                    firebaseAnalytics.logEvent("clicked_ad", clickBundle);
                }
            });
            // The listed devices receive test ads. The extras from a fresh AdGate are attached as
            // network extras for the AdMob adapter.
            adMobBannerView.loadAd(new AdRequest.Builder().addTestDevice("01BE9DF6431470AE74B3A2E74033732B")
                    .addTestDevice("AE15CFE8CE5FEE10AA2FE944129A3A1C").addTestDevice("3463AB63F87E1EA17932C010484A4775")
                    .addTestDevice("839DFC5BF17A6051C4586C762C32DA45")
                    .addNetworkExtrasBundle(AdMobAdapter.class, new AdGate(appContext).getAdRequestExtras()).build());
        } else {
            // A new banner of height 90 is made on each call and added to the container; onDestroy
            // destroys the last one made.
            fbBannerAd = new AdView(NewMainActivity.this, getString(R.string.fb_main_screen_banner_ad_unit_id), AdSize.BANNER_HEIGHT_90);
            fbBannerContainer.addView(fbBannerAd);
            fbBannerAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Any load error hides the whole container.
                    fbBannerContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (!adsManager.isAdFree()) {
                        fbBannerContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (firebaseAnalytics == null)
                        firebaseAnalytics = FirebaseAnalytics.getInstance(NewMainActivity.this);

                    Bundle clickBundle = new Bundle();
                    clickBundle.putString("type", "banner");
                    clickBundle.putString("ad_unit_name", "MainPageBanner");

                    firebaseAnalytics.logEvent("clicked_ad", clickBundle);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            // Request an ad
            fbBannerAd.loadAd();
        }
    }

    /**
     * Requests one unified native ad for the home page. When it arrives it is shown in
     * nativeAdContainer unless the user became ad-free meanwhile, and clicks are logged as
     * clicked_ad with type native.
     */
    private void loadNativeAd() {
        new AdLoader.Builder(this, getString(R.string.homepage_native_banner_ad_unit_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Ad-free is checked again because the ad can arrive after a purchase.
                        if (!adsManager.isAdFree()) {
                            Log.e("nativead", "loaded");
                            nativeAdContainer.setVisibility(View.VISIBLE);
                            // A fresh ad view is inflated for each loaded ad and filled before it
                            // is attached.
                            UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.layout_homepage_nativead, null);
                            populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
                            // Clearing first keeps at most one ad view in the container.
                            nativeAdContainer.removeAllViews();
                            nativeAdContainer.addView(unifiedNativeAdView);
                        } else
                            nativeAdContainer.setVisibility(View.GONE);
                    }
                }).withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("nativead", "failedtoload" + errorCode);
                // A failed request hides the container so no empty area stays on screen.
                nativeAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked() {
                if (firebaseAnalytics == null)
                    firebaseAnalytics = FirebaseAnalytics.getInstance(NewMainActivity.this);

                Bundle clickBundle = new Bundle();
                clickBundle.putString("type", "native");
                clickBundle.putString("ad_unit_name", "MainPage_Native_Banner");

                firebaseAnalytics.logEvent("clicked_ad", clickBundle);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build()
                .loadAd(new AdRequest.Builder()
                        .addTestDevice("839DFC5BF17A6051C4586C762C32DA45")
                        .addTestDevice("01BE9DF6431470AE74B3A2E74033732B")
                        .addTestDevice("DB366B9E494CDE3489CF66E734CF5685")
                        .addTestDevice("AE15CFE8CE5FEE10AA2FE944129A3A1C")
                        .addNetworkExtrasBundle(AdMobAdapter.class, new AdGate(appContext).getAdRequestExtras()).build());
    }

    /**
     * Registers each asset view on the ad view and fills it from the ad. Optional assets that are
     * missing are hidden, and setNativeAd comes last, after every asset view has been registered.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        ImageView appIconImageView;
        appIconImageView = (ImageView) adView.findViewById(R.id.ad_icon);
        Log.e("nativead", "ad body : " + nativeAd.getBody());

        NativeAd.Image icon = nativeAd.getIcon();

        adView.setIconView(appIconImageView);

        // No icon means the icon view is removed from the layout (GONE).
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setStarRatingView((RatingBar) adView.findViewById(R.id.ad_stars));
        // A missing rating uses INVISIBLE rather than GONE, so the row keeps its space.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Headline, body and call to action are set without null checks, so the ad is expected to
        // carry all three.
        adView.setHeadlineView((TextView) adView.findViewById(R.id.ad_headline));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.setBodyView((TextView) adView.findViewById(R.id.ad_body));
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        adView.setCallToActionView((Button) adView.findViewById(R.id.ad_call_to_action));
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        adView.setPriceView((TextView) adView.findViewById(R.id.ad_price));
        // A missing price removes the price view entirely.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView())
                    .setText(nativeAd.getPrice());
        }

        ImageView playAttributionView = (ImageView) adView.findViewById(R.id.playAttribution);
        // Shown only when both price and star rating exist. For example, a price of Free with a
        // rating of 4.5 shows it, while a missing price hides it.
        if (nativeAd.getPrice() == null || nativeAd.getStarRating() == null) playAttributionView.setVisibility(View.GONE);
        else playAttributionView.setVisibility(View.VISIBLE);

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds and shows the rating prompt. Ratings of 4 or 5 go to the store, lower ratings above
     * zero just get a thanks message, and zero keeps the dialog open. The Facebook logger records
     * every submission and the showing itself, while Answers receives them only while Fabric is
     * running.
     */
    private void showRatingDialog() {
        final Dialog ratingDialog = new Dialog(NewMainActivity.this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_add_review);

        // The current window attributes are copied and widened to full width here, then applied
        // after show at the end of this method.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(ratingDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final ProperRatingBar ratingBar = (ProperRatingBar) ratingDialog.findViewById(R.id.layout_add_review_rating_bar1);
        Button rateNowButton = (Button) ratingDialog.findViewById(R.id.rateNowButton);
        Button laterButton = (Button) ratingDialog.findViewById(R.id.laterButton);
        TextView rateDialogHeading = (TextView) ratingDialog.findViewById(R.id.rateDialogHeading);
        TextView rateDialogQuery = (TextView) ratingDialog.findViewById(R.id.rateDialogQuery);

        rateDialogHeading.setText("Enjoying Word of the Day app?");
        rateDialogQuery.setText("How would you rate it?");

        rateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crashlytics events are sent only when this check passes. enableFabric, which
                // calls Fabric.with, runs only after consent or outside the EEA.
                if (Fabric.isInitialized())
                    Answers.getInstance().logCustom(new CustomEvent("Rating submitted").putCustomAttribute("stars", ratingBar.getRating()).putCustomAttribute("source", "dialog"));

                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("stars", String.valueOf(ratingBar.getRating()));
                analyticsBundle.putString("source", "dialog");
                facebookAnalytics.logEvent("Rating submitted", analyticsBundle);

                // For example, 5 dismisses the dialog and opens the store, 3 dismisses it with a
                // thanks toast, and 0 leaves it open with a Rating not selected toast.
                if (ratingBar.getRating() == 5 || ratingBar.getRating() == 4) {
                    ratingDialog.dismiss();
                    // The amazon flavor opens the Amazon app store listing; every other flavor
                    // opens the Play Store listing for this package.
                    if (BuildConfig.FLAVOR.equals("amazon")) {

                        Uri uri = Uri.parse("amzn://apps/android?p=helium.wordoftheday.learnenglish.vocab");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        Toast.makeText(NewMainActivity.this, "Redirecting to App Store. . .", Toast.LENGTH_LONG).show();
                        ratingDialog.dismiss();
                        try {
                            // If no app handles the store scheme, the catch opens the same listing
                            // as a web page instead.
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=helium.wordoftheday.learnenglish.vocab")));
                        }
                    } else {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        Toast.makeText(NewMainActivity.this, "Redirecting to Playstore. . .", Toast.LENGTH_LONG).show();
                        ratingDialog.dismiss();
                        try {
                            // Without a Play Store app an ActivityNotFoundException is thrown, and
                            // the web listing is opened in its place.
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                } else if (ratingBar.getRating() > 0) {
                    ratingDialog.dismiss();
                    Toast.makeText(NewMainActivity.this, "Rating submitted successfully!", Toast.LENGTH_LONG).show();
                } else Toast.makeText(NewMainActivity.this, "Rating not selected", Toast.LENGTH_SHORT).show();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        ratingDialog.show();

        // Answers is used only when Fabric has been started by a consent path.
        if (Fabric.isInitialized()) Answers.getInstance().logCustom(new CustomEvent("Rating Dialog Shown"));
        facebookAnalytics.logEvent("Rating Dialog Shown");

        // Applied after show so the full-width layout takes effect on the window that was created.
        ratingDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Reads the launch counter from the private wotd preferences file; it is 0 before the first
     * increment.
     */
    public int getSessionCount() {
        SharedPreferences prefs = getAppPrefs();

        return prefs.getInt("mainAppSessionCount", 0);
    }

    /**
     * Read-then-write on the same key, so one call raises the count by exactly one.
     */
    public void incrementSessionCount() {
        SharedPreferences.Editor editor = getAppPrefsEditor();

        editor.putInt("mainAppSessionCount", getSessionCount() + 1);
        // commit writes synchronously, so the getSessionCount call that follows in onCreate sees
        // the new value.
        editor.commit();
    }

    /**
     * Every preference in this activity lives in the wotd file, shared by the session counter and
     * the GDPR flag.
     */
    private SharedPreferences getAppPrefs() {
        return getSharedPreferences("wotd", Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getAppPrefsEditor() {
        return getAppPrefs().edit();
    }

    private void setupOneSignal() {
        // Consent must be required before init, so OneSignal holds back until provideUserConsent
        // is called from the consent code.
        OneSignal.setRequiresUserPrivacyConsent(true);
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).init();
    }

    // GDPR Related Stuff
    public boolean isGdprDialogChecked() {
        // False until the consent dialog's save button is pressed. After that, checkConsent stops
        // showing the dialog and reuses the stored choices.
        SharedPreferences prefs = getAppPrefs();

        return prefs.getBoolean("gdprDialogChecked", false);
    }

    /**
     * Set only from the dialog's save handler; apply writes in the background, which is enough
     * because the flag is read on a later launch.
     */
    public void setGdprDialogChecked() {
        SharedPreferences.Editor editor = getAppPrefsEditor();

        editor.putBoolean("gdprDialogChecked", true);
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action; other items go to the default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses any snackbar already shown first, so the field tracks only the newest one.
     * actionText and actionClickListener are used only when shouldShowAction is true.
     */
    public void showSnackbar(CharSequence text, int duration, boolean shouldShowAction, CharSequence actionText, View.OnClickListener actionClickListener) {
        dismissSnackbar();
        // coordinatorLayout must already be set, which onCreate does before billing callbacks can
        // call this.
        snackbar = Snackbar.make(coordinatorLayout,
                text, duration);
        if (shouldShowAction) {
            snackbar.setAction(actionText,
                    actionClickListener);
        }
        snackbar.show();
    }

    public void dismissSnackbar() {
        // Null before the first snackbar and ignored once it has been hidden.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Decides which tracking and messaging services to enable from the consent library's region
     * answer. Inside the EEA, or when the region is unknown, it asks once through a full-screen
     * dialog and on later launches replays the stored choices. Outside the EEA it enables
     * everything.
     */
    private void checkConsent() {
        if (adsManager == null) adsManager = new AdGate(this);

        ConsentInformation consentInformation = ConsentInformation.getInstance(NewMainActivity.this);
        String[] publisherIds = {"pub-0000000000000000"};
        // The update listener ignores both outcomes, and the region check below runs right after
        // the request is started, without waiting for it.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
            }
        });
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            Log.e("eu country", "ask for opt in");
            // The GDPR card in the more page is shown for every EEA or unknown-region launch, even
            // after the dialog was answered.
            moreFragment.showGdprCard();
            if (!isGdprDialogChecked()) {
                Log.e("eu country", "ask for opt in2");
                // Full screen and not dismissable by back or an outside touch, so the save button
                // is the only way to close it.
                final Dialog consentDialog = new Dialog(NewMainActivity.this);
                consentDialog.setContentView(R.layout.layout_consent_gdpr);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(consentDialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                consentDialog.setCancelable(false);

                consentDialog.show();
                consentDialog.getWindow().setAttributes(layoutParams);

                final TextView saveButton = (TextView) consentDialog.findViewById(R.id.saveButton);
                final Switch fabricSwitch = (Switch) consentDialog.findViewById(R.id.fabricSwitch);
                final Switch firebaseSwitch = (Switch) consentDialog.findViewById(R.id.firebaseSwitch);
                final Switch onesignalSwitch = (Switch) consentDialog.findViewById(R.id.onesignalSwitch);
                final Switch adsSwitch = (Switch) consentDialog.findViewById(R.id.adsSwitch);

                consentDialog.setCanceledOnTouchOutside(false);

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each switch stores its choice in AdGate. When a switch is on, the
                        // matching service is also enabled now; when it is off, only the stored
                        // flag is cleared.
                        if (fabricSwitch.isChecked()) {
                            enableFabric();
                            adsManager.enableFabricConsent();
                        } else adsManager.disableFabricConsent();

                        // One switch covers both Firebase Analytics and Firebase Messaging.
                        if (firebaseSwitch.isChecked()) {
                            enableFirebaseAnalytics();
                            enableFirebaseMessaging();
                            adsManager.enableFirebaseAnalyticsConsent();
                            adsManager.enableFirebaseMessagingConsent();
                        } else {
                            adsManager.disableFirebaseMessagingConsent();
                            adsManager.disableFirebaseAnalyticsConsent();
                        }

                        if (adsSwitch.isChecked()) {
                            adsManager.enableAdsConsent();
                        } else adsManager.disableAdsConsent();

                        // OneSignal gets an explicit yes or no, since it was set up to wait for
                        // consent.
                        if (onesignalSwitch.isChecked()) {
                            OneSignal.provideUserConsent(true);
                            adsManager.enableOneSignalConsent();
                        } else {
                            adsManager.disableOneSignalConsent();
                            OneSignal.provideUserConsent(false);
                        }

                        consentDialog.dismiss();
                        // Marked only after saving, so closing the app with the dialog open shows
                        // it again on the next launch.
                        NewMainActivity.this.setGdprDialogChecked();
                        Toast.makeText(NewMainActivity.this, "Thank you!", Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                // On later launches in the EEA, Fabric, Firebase Analytics and Firebase Messaging
                // are turned on only if their stored flags say so.
                if (adsManager.isFabricConsentGiven()) enableFabric();
                if (adsManager.isFirebaseAnalyticsConsentGiven()) enableFirebaseAnalytics();
                if (adsManager.isFirebaseMessagingConsentGiven()) enableFirebaseMessaging();
            }
        } else {
            // Outside the EEA the GDPR card is hidden and every service and stored consent flag is
            // turned on.
            moreFragment.hideGdprCard();
            Log.e("non eu country", "enable everything");
            enableAllServices();
        }
    }

    /**
     * Enables Fabric, Firebase Analytics and Firebase Messaging, and records consent for ads,
     * analytics, Fabric, messaging and OneSignal in AdGate. It then gives OneSignal consent so
     * push can start.
     */
    private void enableAllServices() {
        enableFabric();
        enableFirebaseAnalytics();
        enableFirebaseMessaging();
        if (adsManager == null) adsManager = new AdGate(this);
        adsManager.enableAdsConsent();
        adsManager.enableFirebaseAnalyticsConsent();
        adsManager.enableFabricConsent();
        adsManager.enableFirebaseMessagingConsent();
        adsManager.enableOneSignalConsent();
        OneSignal.provideUserConsent(true);
    }

    private void enableFabric() {
        Log.e("enabling fabric", "enabled");
        // After this, the Fabric.isInitialized checks guarding Answers events elsewhere pass.
        Fabric.with(this, new Crashlytics());
    }

    private void enableFirebaseAnalytics() {
        Log.e("enablingfirebaseAnalyt", "enabled");
        // Turns on analytics collection for the app's Firebase instance.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
    }

    private void enableFirebaseMessaging() {
        Log.e("enablingfirebaseMess", "enabled");
        // Lets Firebase Messaging create its token automatically.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    // Google Play In App Billing Related Stuff

    private class PurchaseResultHandler extends s<ag> {
        @Override
        public void a(ag details) {
            applyAdFree(true);

            if (Fabric.isInitialized()) Answers.getInstance().logCustom(new CustomEvent("Remove Ads Purchase Completed"));
            facebookAnalytics.logEvent("Remove Ads Purchase Completed");
        }

        @Override
        public void a(int errorCode, Exception e) {
            // A message containing ITEM_ALREADY_OWNED is treated like a success, so a user who
            // already bought the item still gets ads removed.
            try {
                if (e.getMessage().contains("ITEM_ALREADY_OWNED"))
                    applyAdFree(true);
                else
                    showSnackbar("Error purchasing! Please contact support@mail.example in case you have been charged.", Snackbar.LENGTH_LONG, false, null, null);
            } catch (Exception ex) {
                // Reached when the exception or its message is null and contains throws, so the
                // user still sees the error snackbar.
                showSnackbar("Error purchasing! Please contact support@mail.example in case you have been charged.", Snackbar.LENGTH_LONG, false, null, null);
            }
        }
    }

    /**
     * Looks at each item it is given. If remove_ads_499 is in the purchased state, ads are removed
     * without a message. The item's b field, which is logged as the price, is passed to the word
     * list as a discount together with the percentage_off config value.
     */
    private class PurchaseListener implements x.a_2 {
        @Override
        public void a(x.c purchases) {
            for (x.b_2 purchasedItem : purchases) {
                if (purchasedItem.a("remove_ads_499", ag.a_2.PURCHASED)) {
                    applyAdFree(false);
                }

                try {
                    // Makes sure remoteConfig exists before percentage_off is read, starting a
                    // fetch the same way onCreate does.
                    if (remoteConfig == null) {
                        remoteConfig = FirebaseRemoteConfig.getInstance();
                        remoteConfig.setDefaults(R.xml.remote_config_defaults);
                        try {
                            remoteConfig.fetch(1L).addOnCompleteListener(NewMainActivity.this, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) remoteConfig.activateFetched();
                                }
                            });
                        } catch (Exception e) {

                        }
                    }
                    // Each item's value is read three times here, and nothing runs if it is null.
                    if (purchasedItem.a("remove_ads_499") != null) {
                        Log.e("sku", "price : " + purchasedItem.a("remove_ads_499").b);
                        wotdFragment.applyDiscount(purchasedItem.a("remove_ads_499").b, remoteConfig.getString("percentage_off"));
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Pager adapter that returns the activity's fragment fields, creating a page only if its field
     * is still null, so the activity and the pager share the same page objects.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Private, so only this activity builds the adapter.
         */
        private SectionsPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // In the idioms flavor, positions 0 to 3 map to word list, idioms, favorites and more.
            // Otherwise, 0 to 2 map to word list, favorites and more. The default branch takes the
            // last position.
            if (BuildConfig.FLAVOR.equals("idioms"))
                switch (position) {
                    case 0:
                        if (wotdFragment == null)
                            wotdFragment = WordListFragment.newInstance(appContext, activity);
                        return wotdFragment;
                    case 1:
                        if (idiomsFragment == null)
                            idiomsFragment = IdiomsFragment.newInstance(appContext, activity);
                        return idiomsFragment;
                    case 2:
                        if (favoritesFragment == null)
                            favoritesFragment = FavoritesFragment.newInstance(appContext, activity);
                        return favoritesFragment;
                    default:
                        if (moreFragment == null)
                            moreFragment = MoreFragment.newInstance(appContext, activity);
                        return moreFragment;
                }
            else
                switch (position) {
                    case 0:
                        if (wotdFragment == null)
                            wotdFragment = WordListFragment.newInstance(appContext, activity);
                        return wotdFragment;
                    case 1:
                        if (favoritesFragment == null)
                            favoritesFragment = FavoritesFragment.newInstance(appContext, activity);
                        return favoritesFragment;
                    default:
                        if (moreFragment == null)
                            moreFragment = MoreFragment.newInstance(appContext, activity);
                        return moreFragment;
                }
        }

        @Override
        public int getCount() {
            // The count must match the number of custom tab views that onCreate sets for the same
            // flavor: 4 for idioms, 3 otherwise.
            if (BuildConfig.FLAVOR.equals("idioms"))
                return 4;
            else
                return 3;
        }
    }

}
