/*
 * Tests WebViewActivity, which loads the "url" extra in its WebView under its own toolbar. It
 * covers a plain load, a page's file chooser answered by a camera photo, and the no-network
 * screen, whose retry loads the page only once a connection is back. Robolectric shadows replace
 * the system parts. The WebView shadow records the last URL it was asked to load, the package
 * manager offers one camera, and the connectivity manager decides whether a network is active.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "https://example.org/serendipity";

    private static WebViewActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", URL).putExtra("gradientValue", 2);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Runs work posted during setup before the tests inspect the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String loaded(WebViewActivity activity) {
        // The shadow's last loaded URL is null until loadUrl is called, which the no-network test
        // relies on.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null leaves the device with no active network.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void loadsTheUrlItIsGivenUnderItsOwnToolbarWhoseCloseFinishes() {
        WebViewActivity activity = start();

        assertEquals(URL, loaded(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.webViewNoInternetLayout).getVisibility());
        // no action bar over the toolbar
        assertNull(activity.getSupportActionBar());
        // Close finishes the activity.
        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The device's media store, which the camera intent asks to scan its output file. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void aPhotoFromTheCameraGoesToThePagesFileChooser() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering an activity for ACTION_IMAGE_CAPTURE makes a camera resolvable when the
        // activity looks for one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Registers the provider under MediaStore's authority, so calls to the media store reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        WebViewActivity activity = start();
        WebView page = activity.findViewById(R.id.webView);
        List<Uri[]> chosen = new ArrayList<>();
        // Calls the page's WebChromeClient as a file input would. chosen::add is the callback that
        // receives the picked Uris, and the chooser params are null.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, chosen::add, null);

        // The chooser the activity started for a result is the intent the test answers next.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the camera answers with an intent that has no data
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals(1, chosen.size());
        // Because the result intent carries no data, the single Uri the page gets must come from
        // the activity, and it is a file under the public Pictures directory.
        assertTrue(chosen.get(0)[0].toString().startsWith("file:" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
    }

    @Test
    public void withoutNetworkShowsNoInternetAndRetryLoadsTheUrlOnceTheNetworkIsBack() {
        // The network is cleared before start, so the first load already finds none.
        network(null);
        WebViewActivity activity = start();
        View noInternet = activity.findViewById(R.id.webViewNoInternetLayout);

        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webViewParentLayout).getVisibility());
        activity.findViewById(R.id.retryButton).performClick();
        // A retry without a network loads nothing: the last loaded URL stays null and the
        // no-internet screen stays up.
        assertNull(loaded(activity));
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        // Builds a connected Wi-Fi network as the active one.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.retryButton).performClick();
        // With a network back, the retry loads the URL and swaps the layouts back.
        assertEquals(URL, loaded(activity));
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webViewParentLayout).getVisibility());
    }
}
