/*
 * Connects Robolectric tests to a local WordsServer and to the main looper. start returns the
 * server's URL and sets it as both the words and the ads API URL through system properties, and
 * must run before any ApiClient call. The other helpers do what Robolectric leaves undone:
 * creating the Picasso provider, laying the window out again, and waiting for network callbacks on
 * the main looper.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import helium.wordoftheday.learnenglish.vocab.server.WordsServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the words server (WordsServer keeps one per class loader and port) and points ApiClient at it.
 * ApiClient keeps its Retrofit, so a test calls this before its first ApiClient call.
 */
public final class TestServer {

    public static String start() throws IOException {
        String url = WordsServer.start();
        System.setProperty("words.api.url", url);
        // Both properties get the same URL, so one server answers the words requests and the ads
        // requests.
        System.setProperty("ads.api.url", url);
        return url;
    }

    /** Creates the app's Picasso provider, as Android does at the app's start and Robolectric does not. */
    public static void startPicasso() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("helium.wordoftheday.learnenglish.vocab.com.squareup.picasso").close();
    }

    /** Lays the window out again, as Android does after a change and Robolectric does not after the first layout. */
    public static void layOut(View view) {
        View root = view.getRootView();
        // Measures at exactly the root's current size, so the window keeps its size and only its
        // children are laid out again.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // Runs tasks posted during the layout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, where Retrofit delivers its callbacks, until done holds (at most 10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds, and stops as soon as done holds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more, so a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }
}
