/*
 * Builds NativeInterstitialActivity through create, start and resume, then checks that the content
 * frame holds a child, which shows its layout was set without a crash.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialActivityTest {

    @Test
    public void startsAndShowsItsLayout() {
        NativeInterstitialActivity activity = Robolectric.setupActivity(NativeInterstitialActivity.class);

        assertNotNull(activity.findViewById(android.R.id.content));
        assertNotNull(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }
}
