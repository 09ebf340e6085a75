package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "https://example.org/serendipity";

    private static WebViewActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", URL).putExtra("gradientValue", 2);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String loaded(WebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void loadsTheUrlItIsGivenUnderItsOwnToolbarWhoseCloseFinishes() {
        WebViewActivity activity = start();

        assertEquals(URL, loaded(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.webViewNoInternetLayout).getVisibility());
        // no action bar over the toolbar
        assertNull(activity.getSupportActionBar());
        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkShowsNoInternetAndRetryLoadsTheUrlOnceTheNetworkIsBack() {
        network(null);
        WebViewActivity activity = start();
        View noInternet = activity.findViewById(R.id.webViewNoInternetLayout);

        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webViewParentLayout).getVisibility());
        activity.findViewById(R.id.retryButton).performClick();
        assertNull(loaded(activity));
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.retryButton).performClick();
        assertEquals(URL, loaded(activity));
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webViewParentLayout).getVisibility());
    }
}
