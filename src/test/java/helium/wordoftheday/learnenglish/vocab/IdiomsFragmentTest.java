/*
 * Hosts IdiomsFragment in a NativeInterstitialActivity, lays out its list, and checks the row
 * count, the letter sections, the first title and the intent that a tap sends to
 * WordDetailActivity.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helium.wordoftheday.learnenglish.vocab.fragments.IdiomsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdiomsFragmentTest {

    @Test
    public void listsTheBankInLetterSectionsAndOpensAnIdiomInTheDetail() {
        NativeInterstitialActivity host = Robolectric.setupActivity(NativeInterstitialActivity.class);
        IdiomsFragment fragment = IdiomsFragment.newInstance(host, host);
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.wordsRecyclerView);
        TestServer.layOut(list);

        assertEquals(5, list.getAdapter().getItemCount());
        SectionIndexer sections = (SectionIndexer) list.getAdapter();
        assertArrayEquals(new Object[] {"A", "B", "C"}, sections.getSections());
        // Section 1 is "B" and starts at position 2, so the two rows before it are the "A" idioms
        // and positions 2 to 4 hold "B" and "C".
        assertEquals(2, sections.getPositionForSection(1));
        assertEquals("A blessing in disguise", ((TextView) list.getChildAt(0).findViewById(R.id.titleTextView)).getText());

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), detail.getComponent().getClassName());
        // This flag makes WordDetailActivity hide its date and source.
        assertTrue(detail.getBooleanExtra("isLocalIdiom", false));
        // The description carries both parts joined by an HTML line break, and WordDetailActivity
        // passes it to toSpanned.
        assertEquals("Definition : A good thing that seemed bad at first.<br>Usage : Losing that job was a blessing in disguise.",
                detail.getStringExtra("description"));
    }
}
