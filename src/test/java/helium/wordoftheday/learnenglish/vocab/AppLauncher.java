/*
 * Starts TestServer and runs startPicasso, builds the chosen activity, and lets it run for a while
 * so fetches and posted work finish. It then lays out the decor view, walks it to print visible
 * texts, and draws it into a bitmap that is saved as a PNG. The fixed pause is the only wait, so
 * slower loading simply shows up as missing texts.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: runs the app in Robolectric against the words server stand-in,
 * prints the texts on screen and writes target/screen.png. -Dactivity names another activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        System.out.println("Words server: " + TestServer.start());
        TestServer.startPicasso();
        // Takes a simple class name and prefixes it with this package; asSubclass throws
        // ClassCastException if the class is not an Activity.
        String name = System.getProperty("activity", "NewMainActivity");
        Class<? extends Activity> activityClass =
                Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        // Thirty rounds of 100 ms each advance Robolectric's clock for posted work and also sleep
        // in real time for background threads, about 3 s of each.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        TestServer.layOut(root);
        printTexts(root);
        // The width and height come from the layout just done; createBitmap throws on a zero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels are printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
