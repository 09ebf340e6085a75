/*
 * Shows the web page named by the intent's "url" extra in a full-screen WebView, with a gradient
 * toolbar, a progress bar, an offline screen with retry, file downloads through the system
 * download manager and image uploads from camera or gallery. Windows that the page opens go into a
 * bottom sheet: a freshly built popWebView receives each new window, and the first google.* page
 * it starts is moved to the long-lived popActualWebView. WebViewPageClient and WebViewChromeClient
 * are shared by all three views, and their isPopup flag decides which view and progress bar they
 * act on. An interstitial provider is picked from Firebase Remote Config and its ad is loaded in
 * onCreate unless AdGate reports the app ad-free; the ad is shown when the user leaves by close
 * button or back press.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends AppCompatActivity {

    private static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * Primary browser view; its clients are built with isPopup false, so it drives the main
     * progress bar and is the only view allowed to open new windows into the bottom sheet.
     */
    WebView mainWebView;
    /**
     * Receives windows opened by the main page; setupPopWebView replaces it on every new window,
     * so any reference to an earlier instance points at a destroyed view.
     */
    WebView popWebView;
    /**
     * Layout-defined popup view that takes over once popWebView starts a google.* URL; while it is
     * VISIBLE, back presses navigate it first.
     */
    WebView popActualWebView;
    ProgressBar mainProgressBar;
    ProgressBar popProgressBar;
    FrameLayout mainProgressHolder;
    FrameLayout popProgressHolder;
    /**
     * isAdFree on this object decides both whether interstitials are loaded in onCreate and
     * whether they are shown on exit.
     */
    AdGate adManager;

    TextView retryButton;
    TextView popCloseButton;
    LinearLayout webViewParentLayout;
    LinearLayout noInternetLayout;
    LinearLayout toolbarLayout;
    LinearLayout webViewHolder;
    LinearLayout bottomSheetLayout;
    LinearLayout popContainer;
    LocationManager locationManager;
    FirebaseAnalytics analytics;
    FirebaseRemoteConfig remoteConfig;
    Context context;
    ImageView closeButton;
    ImageView refreshButton;
    String url;
    /**
     * URL to load when connectivity returns; written only by showNoInternet and read by the retry
     * button and reloadPage.
     */
    String failedUrl;
    /**
     * Version strings from resources that are spliced into every user-agent string the WebViews
     * send.
     */
    String webkitVersion;
    String chromeVersion;
    String firefoxVersion;

    private BottomSheetBehavior bottomSheetBehavior;

    //interstitial
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    InterstitialAd interstitialAd;
    /**
     * Single-URI upload callback answered under request code 2 in the KitKat-and-earlier branch of
     * onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending answer for a page's file input; it must receive exactly one value, even null, before
     * another chooser can start, which onShowFileChooser and onActivityResult both enforce.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Path of the latest camera temp file, prefixed with "file:", returned as the upload result
     * when the chooser comes back without data.
     */
    private String cameraImagePath;
    /**
     * Code compared against in onRequestPermissionsResult.
     */
    private int requestCode = 23;
    private Uri cameraUri = null;
    Snackbar snackbar;
    CoordinatorLayout rootLayout;
    /**
     * Set once the popup has handed its first google.* URL to popActualWebView, so later page
     * starts in the same popup do not reload it; setupPopWebView resets it for each new window.
     */
    boolean popUrlLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        analytics = FirebaseAnalytics.getInstance(WebViewActivity.this);
        /////////////////fetch from FIREBASE///////////////////
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
            try {
                remoteConfig.fetch(1L).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
        // From Lollipop the layout is drawn under a transparent status bar; older versions keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        Intent intent = getIntent();
        context = WebViewActivity.this;
        // A missing extra defaults to 5; values 2 to 5 pick their own gradient and anything else,
        // such as 1 or 9, falls back to gradient 1.
        int gradientValue = intent.getIntExtra("gradientValue", 5);

        switch (gradientValue) {
            case 2:
                toolbar.setBackground(ContextCompat.getDrawable(context, R.drawable.background_gradient_2));
                break;
            case 3:
                toolbar.setBackground(ContextCompat.getDrawable(context, R.drawable.background_gradient_3));
                break;
            case 4:
                toolbar.setBackground(ContextCompat.getDrawable(context, R.drawable.background_gradient_4));
                break;
            case 5:
                toolbar.setBackground(ContextCompat.getDrawable(context, R.drawable.background_gradient_5));
                break;
            default:
                toolbar.setBackground(ContextCompat.getDrawable(context, R.drawable.background_gradient_1));
                break;
        }

        adManager = new AdGate(this);
        rootLayout = findViewById(R.id.layout);

        webkitVersion = getResources().getString(R.string.webkit_version);
        chromeVersion = getResources().getString(R.string.chrome_version);
        firefoxVersion = getResources().getString(R.string.firefox_version);


        mainWebView = findViewById(R.id.webView);
        popContainer = findViewById(R.id.webviewPopContainer);
        toolbarLayout = findViewById(R.id.appTestToolbar);
        webViewHolder = findViewById(R.id.webViewHolder);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        closeButton = findViewById(R.id.closeButton);
        refreshButton = findViewById(R.id.refreshButton);

        // The flavor decides which remote key names the provider, with ad_provider as the fallback
        // for all other flavors.
        if (!adManager.isAdFree()) {
            String adProvider = remoteConfig.getString("ad_provider");
            if (BuildConfig.FLAVOR.equals("googlespanish")) {
                adProvider = remoteConfig.getString("spanish_ad_provider");
            } else if (BuildConfig.FLAVOR.equals("idioms")) {
                adProvider = remoteConfig.getString("idioms_ad_provider");
            }

            // Only the exact value "a" selects AdMob; every other value selects the Facebook
            // interstitial.
            if (adProvider.equals("a")) { // google ad
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
                adMobInterstitial.setAdUnitId(getString(R.string.webview_screen_interstitial_ad_unit_id));
                // Only clicks are logged, and both providers log them with the same event name and
                // parameters.
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        if (analytics == null) {
                            analytics = FirebaseAnalytics.getInstance(WebViewActivity.this);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "interstitial");
                        bundle.putString("ad_unit_name", "webviewactivity_interstitial");
                        analytics.logEvent("clicked_ad", bundle);
                    }
                });

                // The request carries AdGate's extras bundle through the AdMob adapter; the ad
                // loads in the background and is shown only when the user leaves.
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder()
                        .addTestDevice("01BE9DF6431470AE74B3A2E74033732B")
                        .addTestDevice("AE15CFE8CE5FEE10AA2FE944129A3A1C")
                        .addNetworkExtrasBundle(AdMobAdapter.class, new AdGate(context).getAdRequestExtras());
                adMobInterstitial.loadAd(adRequestBuilder.build());
            } else { // facebook ad
                // new fb interstitial
                interstitialAd = new InterstitialAd(this, getString(R.string.fb_webview_screen_interstitial_ad_unit_id));
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        if (analytics == null) {
                            analytics = FirebaseAnalytics.getInstance(WebViewActivity.this);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "interstitial");
                        bundle.putString("ad_unit_name", "webviewactivity_interstitial");
                        analytics.logEvent("clicked_ad", bundle);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // Loaded straight away so it can be ready at exit; none of the listener callbacks
                // show it.
                interstitialAd.loadAd();
            }
        }

        // Target page; setupMainWebView loads it at the end of onCreate and also sends it as its
        // own Referer header.
        url = intent.getStringExtra("url");

        webViewParentLayout = findViewById(R.id.webViewParentLayout);
        noInternetLayout = findViewById(R.id.webViewNoInternetLayout);
        retryButton = findViewById(R.id.retryButton);

        // Retry loads the URL recorded by showNoInternet; if still offline, showNoInternet records
        // the same URL again and the offline screen stays.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isNetworkConnected = isNetworkAvailable(context);
                if (isNetworkConnected) {
                    webViewParentLayout.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                    mainWebView.loadUrl(failedUrl);
                } else {
                    showNoInternet(failedUrl);
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });

        // Whichever interstitial has finished loading is shown, and finish is called right after
        // show regardless of ad state.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!adManager.isAdFree()) {
                    if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();
                    }
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }
                finish();
            }
        });

        mainProgressHolder = findViewById(R.id.progressBarHolder);
        mainProgressBar = findViewById(R.id.progressBar);
        // The bar starts at 24 of 100 until WebViewChromeClient reports real progress.
        mainProgressBar.setVisibility(View.VISIBLE);
        mainProgressBar.setMax(100);
        mainProgressBar.setBackgroundColor(Color.WHITE);
        mainProgressBar.setProgress(24);

        popProgressHolder = findViewById(R.id.progressBarHolderPop);
        popProgressBar = findViewById(R.id.progressBarPop);
        popProgressBar.setVisibility(View.VISIBLE);
        popProgressBar.setMax(100);
        popProgressBar.setBackgroundColor(Color.WHITE);
        popProgressBar.setProgress(24);
        // Both popup views must exist before the cookie setup below, which passes them to
        // setAcceptThirdPartyCookies.
        setupPopWebView();
        setupPopActualWebView();

        // CookieSyncManager has to be created before cookie use on pre-Lollipop devices, and
        // third-party cookie control exists only from Lollipop, which is what the KITKAT
        // comparison selects.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mainWebView, true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(popWebView, true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(popActualWebView, true);
        }

        bottomSheetLayout = findViewById(R.id.newWindowBottomSheet);
        // A 100 px peek height with a collapsed start; onBackPressed treats the collapsed state as
        // meaning back belongs to the main page.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setPeekHeight(100);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            // A drag forces the sheet back to expanded, so the user cannot swipe it closed; it
            // closes only through the close button, a back press or a script closing the window.
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                }
            }
        });

        popCloseButton = findViewById(R.id.popViewCloseButton);
        // Closing collapses and hides the sheet only; the popup WebViews keep their pages until
        // the next window replaces popWebView.
        popCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetLayout.setVisibility(View.GONE);
            }
        });

        // Runs last because it starts loading and its clients use views and fields that are set up
        // above.
        setupMainWebView();
    }

    /**
     * Configures the main view's settings, clients and download handling, then loads url with a
     * Referer header or shows the offline screen.
     */
    private void setupMainWebView() {
        // Returning false leaves every touch to the WebView's own handling.
        mainWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setDomStorageEnabled(true);
        // isPopup false routes progress to the main bar and user-agent switches to mainWebView.
        mainWebView.setWebViewClient(new WebViewPageClient(false));
        // Starts with the plain mobile agent, e.g. "Mozilla/5.0 (Linux; Android <release>; Acme
        // X1) AppleWebKit/<webkit> ..."; shouldOverrideUrlLoading may swap it for each link.
        mainWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android "
                + Build.VERSION.RELEASE + "; " + getDeviceName() + ") AppleWebKit/" + webkitVersion +
                " (KHTML, like Gecko) Chrome/" + chromeVersion + " Mobile Safari/" + webkitVersion);
        mainWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mainWebView.getSettings().setLoadsImagesAutomatically(true);
        // Together with multiple-window support, this makes window.open and target=_blank reach
        // onCreateWindow instead of loading in place.
        mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mainWebView.getSettings().setSupportMultipleWindows(true);
        mainWebView.getSettings().setAllowFileAccess(true);
        mainWebView.getSettings().setLoadWithOverviewMode(true);
        mainWebView.getSettings().setGeolocationEnabled(true);
        // Before Android N geolocation needs a database path; from N that setting has no effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mainWebView.getSettings().setGeolocationDatabasePath(this.getFilesDir().getPath());
        }
        mainWebView.setWebChromeClient(new WebViewChromeClient(false));
        mainWebView.requestFocus();
        mainWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
                // Storage permissions are requested on every download; Dexter calls back once with
                // a combined report for both.
                Dexter.withActivity(WebViewActivity.this)
                        .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    // Session cookies and the page's user agent are copied onto
                                    // the request so the download manager fetches the file in the
                                    // same session the WebView used.
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                    request.setMimeType(mimetype);
                                    String cookies = CookieManager.getInstance().getCookie(url);
                                    request.addRequestHeader("cookie", cookies);
                                    request.addRequestHeader("User-Agent", userAgent);
                                    request.setDescription("Downloading file...");
                                    // guessFileName takes the name from Content-Disposition or the
                                    // URL, with an extension fitting the MIME type; the same name
                                    // titles the notification and names the file in the public
                                    // Downloads directory.
                                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                                    request.allowScanningByMediaScanner();
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                                    DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                    dm.enqueue(request);
                                    showSnackbar("Downloading File!", Snackbar.LENGTH_LONG);
                                } else {
                                    showSnackbar("Storage Permission denied! Can't download file.", Snackbar.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Goes straight on to the system dialog without showing a
                                // rationale first.
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mainWebView, true);
        }
        // When offline at start nothing is loaded; the URL is kept so retry can load it later.
        if (isNetworkAvailable(WebViewActivity.this)) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", url);
            mainWebView.loadUrl(url, extraHeaders);
        } else {
            showNoInternet(url);
        }
    }

    /**
     * Replaces popWebView with a fresh WebView for a new window: the old one is blanked, detached
     * from popContainer and destroyed before the new one is built. Its client watches page starts
     * and hands the first google.* URL to popActualWebView with the main page as Referer. The new
     * view is not attached here; onCreateWindow adds it to popContainer.
     */
    private void setupPopWebView() {
        popUrlLoaded = false;

        if (popWebView != null) {
            // Blanking stops the old page's scripts and media, and the view is detached before
            // destroy because a destroyed WebView should not remain in the view tree.
            popWebView.loadUrl("about:blank");
            popContainer.removeView(popWebView);
            popWebView.destroy();
        }

        popWebView = new WebView(WebViewActivity.this);
        popWebView.setVerticalScrollBarEnabled(false);
        popWebView.setHorizontalScrollBarEnabled(false);
        popWebView.setWebViewClient(new WebViewPageClient(true) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Example: the popup starts a URL containing "google.", which is reloaded in
                // popActualWebView with mainWebView's current URL as Referer, popWebView leaves
                // the container, and popUrlLoaded stops any later google.* start from repeating
                // this.
                if (url.contains("google.")) {
                    if (!popUrlLoaded) {
                        if (popActualWebView != null) {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", mainWebView.getUrl());
                            // Blanking first clears whatever popActualWebView showed for the
                            // previous window before the new URL loads.
                            popActualWebView.loadUrl("about:blank");
                            popActualWebView.loadUrl(url, extraHeaders);
                            popContainer.removeView(popWebView);
                            popActualWebView.setVisibility(View.VISIBLE);
                            popUrlLoaded = true;
                        }
                    }
                }
            }
        });
        popWebView.setWebChromeClient(new WebViewChromeClient(true));
        popWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android "
                + Build.VERSION.RELEASE + "; " + getDeviceName() + ") AppleWebKit/" + webkitVersion +
                " (KHTML, like Gecko) Chrome/" + chromeVersion + " Mobile Safari/" + webkitVersion);
        popWebView.getSettings().setJavaScriptEnabled(true);
        popWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        popWebView.getSettings().setDomStorageEnabled(true);
        popWebView.getSettings().setLoadsImagesAutomatically(true);
        popWebView.getSettings().setAllowFileAccess(true);
        popWebView.getSettings().setLoadWithOverviewMode(true);
        popWebView.getSettings().setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popWebView.getSettings().setGeolocationDatabasePath(this.getFilesDir().getPath());
        }
    }

    /**
     * Configures the layout's second popup view once at startup; unlike popWebView it is never
     * recreated, so its back history carries across windows, and it starts with the wv-style user
     * agent.
     */
    private void setupPopActualWebView() {
        popActualWebView = findViewById(R.id.webviewPopActual);
        popActualWebView.setVerticalScrollBarEnabled(false);
        popActualWebView.setHorizontalScrollBarEnabled(false);
        popActualWebView.setWebViewClient(new WebViewPageClient(true));
        popActualWebView.setWebChromeClient(new WebViewChromeClient(true));
        // The "wv" and "Version/4.0" tokens make this the WebView-style agent, the same one
        // shouldOverrideUrlLoading applies to facebook. and fb. links.
        popActualWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android  " + Build.VERSION.RELEASE + "; " + getDeviceName()
                + "; wv) AppleWebKit/" + webkitVersion + " (KHTML, like Gecko) Version/4.0 Chrome/" + chromeVersion
                + " Mobile Safari/" + webkitVersion);
        popActualWebView.getSettings().setJavaScriptEnabled(true);
        popActualWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        popActualWebView.getSettings().setDomStorageEnabled(true);
        popActualWebView.getSettings().setLoadsImagesAutomatically(true);
        popActualWebView.getSettings().setAllowFileAccess(true);
        popActualWebView.getSettings().setLoadWithOverviewMode(true);
        popActualWebView.getSettings().setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popActualWebView.getSettings().setGeolocationDatabasePath(this.getFilesDir().getPath());
        }
    }

    /**
     * Navigation rules shared by all three views; isPopup only selects which view's user agent is
     * changed.
     */
    class WebViewPageClient extends WebViewClient {
        boolean isPopup = false;

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Forwards the API 24+ callback to the string overload so every API level follows the
            // same rules.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }


        WebViewPageClient(boolean isPopup) {
            this.isPopup = isPopup;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Both interception overloads end in the default implementation, so no request is
            // answered locally.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("url", url);
            // The agent is chosen before the load decision: links containing facebook. or fb. get
            // the wv-style agent, all others the plain mobile agent. Popup clients always change
            // popActualWebView's agent, even when popWebView made the call.
            if (url.contains("facebook.") || url.contains("fb.")) {
                if (isPopup) {
                    popActualWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android  " + Build.VERSION.RELEASE + "; " + getDeviceName()
                            + "; wv) AppleWebKit/" + webkitVersion + " (KHTML, like Gecko) Version/4.0 Chrome/"
                            + chromeVersion + " Mobile Safari/" + webkitVersion);
                } else {
                    mainWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android  " + Build.VERSION.RELEASE + "; " + getDeviceName()
                            + "; wv) AppleWebKit/" + webkitVersion + " (KHTML, like Gecko) Version/4.0 Chrome/"
                            + chromeVersion + " Mobile Safari/" + webkitVersion);
                }

            } else if (isPopup) {
                popActualWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; "
                        + getDeviceName() + ") AppleWebKit/" + webkitVersion + " (KHTML, like Gecko) Chrome/"
                        + chromeVersion + " Mobile Safari/" + webkitVersion);
            } else {
                mainWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; "
                        + getDeviceName() + ") AppleWebKit/" + webkitVersion + " (KHTML, like Gecko) Chrome/"
                        + chromeVersion + " Mobile Safari/" + webkitVersion);
            }
            // tel: and mailto: links open the dialer or an email chooser and return true so the
            // WebView does not try to load them.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(intent, "Email via. . ."));
                return true;
            }
            boolean internet = isNetworkAvailable(WebViewActivity.this);
            if (internet) {
                String appurl = url.replace("snapdeal://", "http://");
                URL parsedUrl;
                String protocol;
                // java.net.URL rejects unknown schemes, so links such as market: or intent: land
                // in the catch and are blocked, as is any parsed scheme other than http and https.
                try {
                    parsedUrl = new URL(appurl);
                    protocol = parsedUrl.getProtocol();
                    if (!protocol.equals("http") && !protocol.equals("https")) {
                        return true;
                    }
                } catch (Exception e) {
                    // Invalid URL
                    return true;
                }

                // These substrings are matched anywhere in the URL, so a query parameter
                // containing one, such as ?next=onelink.me, also blocks the link.
                if (appurl.contains("apple.com") || appurl.contains("market://") || appurl.contains("ad.apsalar.com") || appurl.contains("app.adjust.com") || appurl.contains("://play.google.com") || appurl.contains("appredirect") || appurl.contains("onelink.me") || appurl.contains("measurementapi.com")) {
                    return true;
                } else {
                    // Returning false lets the WebView load the http(s) link itself.
                    return (!appurl.contains("http://") && !appurl.contains("https://"));
                }
            } else {
                // When offline, the offline screen is shown but false is still returned, so the
                // WebView also attempts the load behind it.
                showNoInternet(url);
                return false;
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on any certificate error.
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Chrome-level callbacks for new windows, file choosing, progress and window closing; isPopup
     * keeps popup views from opening windows of their own and routes progress to the popup bar.
     */
    private class WebViewChromeClient extends WebChromeClient {
        boolean isPopup = false;

        WebViewChromeClient(boolean isPopup) {
            this.isPopup = isPopup;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Only the main page opens windows: popWebView is rebuilt, the sheet shown expanded,
            // and the new view handed over through the transport message. Popup clients return
            // true without supplying a view.
            if (!isPopup) {
                Log.e("window", "opened");
                setupPopWebView();
                bottomSheetLayout.setVisibility(View.VISIBLE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                // The transport must receive the new WebView and the message must be sent for the
                // opened window to attach; popActualWebView stays hidden until a google.* start
                // reveals it.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(popWebView);
                resultMsg.sendToTarget();
                popActualWebView.setVisibility(View.GONE);
                popContainer.addView(popWebView);
            }
            return true;
        }

        // For 5.0+
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
            // Any earlier pending callback gets null first, since WebView allows only one
            // outstanding chooser.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is offered only if an app can handle it and a temp file could be
            // created; otherwise the chooser shows just the content picker.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException ex) {
                    Log.e(TAG, "Unable to create Image File", ex);
                }

                if (photoFile != null) {
                    // Stored with a "file:" prefix so Uri.parse in onActivityResult yields a file
                    // URI directly.
                    cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            // Content picker limited to images; it is the chooser's main intent, and the camera
            // intent is added as an extra option.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // Request code 1 is what onActivityResult checks to route the result back to
            // filePathCallback.
            startActivityForResult(chooserIntent, 1);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Example: progress 40 shows the holder and sets 40; at 100 the bar is set to 100 and
            // the holder hidden, and the next update below 100 shows it again.
            if (!isPopup) {
                if (newProgress < 100) {
                    mainProgressHolder.setVisibility(View.VISIBLE);
                }
                mainProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mainProgressHolder.setVisibility(View.GONE);
                }
            } else {
                if (newProgress < 100) {
                    popProgressHolder.setVisibility(View.VISIBLE);
                }
                popProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    popProgressHolder.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
        }

        @Override
        public void onCloseWindow(WebView view) {
            // A popup page calling window.close() behaves like the close button: the sheet is
            // collapsed and hidden.
            if (isPopup) {
                popCloseButton.performClick();
            }
        }
    }

    /**
     * Routes chooser results back to the page: request 1 on Lollipop and later, request 2 on
     * KitKat and earlier, and any other request to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 1 || filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }

            Uri[] results = null;

            // Check result for selected image and camera image.
            if (resultCode == RESULT_OK) {
                // A camera capture usually returns no data because the image went to EXTRA_OUTPUT,
                // so the stored camera path is used; a content pick returns its URI as the data
                // string.
                if (intent == null || intent.getDataString() == null) {
                    if (cameraImagePath != null) {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            // Always answered, with null on cancel, and then cleared so the next chooser can
            // start.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode != 2 || uploadMessage == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }

            Uri result = null;
            if (requestCode != 2 || uploadMessage == null) {
                return;
            }

            // Same contract for the single-URI callback: the intent's data, or cameraUri when no
            // intent came back.
            if (resultCode == RESULT_OK) {

                try {
                    if (intent == null) {
                        result = cameraUri;
                    } else {
                        result = intent.getData();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "activity :" + e,
                            Toast.LENGTH_LONG).show();
                }
            }

            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 23 is handled, and only the first permission's result is checked.
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted Now you can download the file", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The name is "img_", a timestamp to the second, then "_"; createTempFile appends a unique
     * number and ".jpg", so two captures in the same second still get distinct files in the public
     * Pictures directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    /**
     * While the sheet is collapsed, back walks the main history; with no history left it shows any
     * loaded interstitial and leaves. While the sheet is open, back walks the visible popup's
     * history and closes the sheet once that history is empty.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            if (mainWebView.canGoBack()) {
                mainWebView.goBack();
            } else {
                if (!adManager.isAdFree()) {
                    if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();
                    }
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }
                super.onBackPressed();
            }
        } else {
            // popActualWebView is checked before popWebView because after the google.* handoff it
            // is the view showing the window.
            if (popActualWebView != null) {
                if (popActualWebView.getVisibility() == View.VISIBLE) {
                    if (popActualWebView.canGoBack()) {
                        popActualWebView.goBack();
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        bottomSheetLayout.setVisibility(View.GONE);
                    }
                    return;
                }
            }

            if (popWebView != null) {
                if (popWebView.getVisibility() == View.VISIBLE) {
                    if (popWebView.canGoBack()) {
                        popWebView.goBack();
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        bottomSheetLayout.setVisibility(View.GONE);
                    }
                    return;
                }
            }

            // Neither popup view is visible, so back just closes the sheet.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not only
        // mainWebView; resumeTimers in onResume undoes it.
        mainWebView.onPause();
        mainWebView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainWebView.onResume();
        mainWebView.resumeTimers();
    }

    /**
     * Returns false when there is no active network; a connected network says nothing about
     * whether the target host can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Swaps the web area for the offline screen and records the URL that the retry button and
     * reloadPage will load later.
     */
    public void showNoInternet(String failedUrl) {
        webViewParentLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        this.failedUrl = failedUrl;
    }

    /**
     * If the offline screen is showing, being online again loads the recorded failedUrl instead of
     * reloading; while offline it records the current page for a later retry.
     */
    private void reloadPage() {
        boolean internet = isNetworkAvailable(WebViewActivity.this);
        if (internet) {
            if (webViewParentLayout.getVisibility() != View.VISIBLE) {
                webViewParentLayout.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.GONE);
                mainWebView.loadUrl(failedUrl);
            } else {
                mainWebView.reload();
            }
        } else {
            showNoInternet(mainWebView.getUrl());
        }
    }

    /**
     * Example: manufacturer "acme" with model "acme x1" gives "Acme X1", and with model "Z5" gives
     * "Acme Z5". The prefix check is case-sensitive, so manufacturer "Acme" with model "acme x1"
     * gives "Acme acme x1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter at the start and after any whitespace, leaving every other
     * character as it is; e.g. "acme x1 pro" becomes "Acme X1 Pro". Digits do not use up the flag,
     * so "9lives" becomes "9Lives"; null or empty input comes back unchanged.
     */
    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder builder = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Any visible snackbar is dismissed first, so a new message replaces the old one instead of
     * queueing behind it.
     */
    public void showSnackbar(String message, int duration) {
        dismissSnackbar();
        snackbar = Snackbar.make(rootLayout, message, duration);
        snackbar.show();
    }

    public void dismissSnackbar() {
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
            }
        }
    }
}
