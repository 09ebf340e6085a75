/*
 * Tests WordDetailActivity opened in two ways: from a WordListAdapter card, whose click builds the
 * intent, and directly with a local idiom's extras. For a word it checks the decoded description,
 * the date and source, and the read-more link into WebViewActivity. The favourite button saves the
 * word through WordDatabaseHelper and a second tap deletes it. The star drawable follows that
 * state, also on a fresh activity built from the same intent. An idiom hides the date, the source
 * and read more.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helium.wordoftheday.learnenglish.vocab.api.model.WordOfTheDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WordDetailActivityTest {

    private static WordOfTheDay word() {
        WordOfTheDay w = new WordOfTheDay();
        w.wordId = 41;
        w.title = "serendipity";
        // The description is Base64 of an HTML snippet, and the screen must decode it.
        w.description = Base64.encodeToString("<p>a <b>happy</b> accident</p>".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        w.date = "2026-12-01";
        w.source = "Example Source";
        w.furtherLink = "https://example.org/serendipity";
        w.audioLink = "https://example.org/serendipity.mp3";
        return w;
    }

    /** Opens the detail screen the way the word list does: a tap on its first card. */
    private static WordDetailActivity openFromList(WordOfTheDay w) {
        // A plain host activity holds the list, so the card's click starts the detail screen as
        // the real list would, and the intent can be read back from the host's shadow.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        ArrayList<Object> items = new ArrayList<>();
        items.add(w);
        list.setAdapter(new WordListAdapter(host, host, null, items, true));
        host.setContentView(list);
        // Lets the list lay out and bind its first row before the click.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The captured intent is replayed into a new WordDetailActivity, so the test sees exactly
        // the extras the adapter sends.
        return Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
    }

    private static int star(WordDetailActivity activity) {
        // Reads the resource id the favourite button's drawable was made from, so the star's state
        // is compared by resource.
        return shadowOf(((ImageView) activity.findViewById(R.id.favoriteButton)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aWordFromTheListIsShownAndReadMoreOpensItsLinkInTheWebView() {
        WordDetailActivity activity = openFromList(word());

        assertEquals("serendipity", QuizActivityTest.text(activity, R.id.titleTextView));
        // The decoded HTML is shown without its tags; trim ignores whitespace around the rendered
        // text.
        assertEquals("a happy accident", QuizActivityTest.text(activity, R.id.contentTextView).trim());
        assertEquals("2026-12-01", QuizActivityTest.text(activity, R.id.date));
        assertEquals("Example Source", QuizActivityTest.text(activity, R.id.source));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.date).getVisibility());
        // The word isn't saved yet, so the star is empty.
        assertEquals(R.drawable.star_empty, star(activity));

        activity.findViewById(R.id.readMoreButton).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/serendipity", web.getStringExtra("url"));
        // Read more passes the word's link as "url" and a gradientValue of 1.
        assertEquals(1, web.getIntExtra("gradientValue", -1));
    }

    @Test
    public void theFavouriteButtonSavesTheWordWithEveryFieldAndASecondTapDeletesIt() {
        WordDetailActivity activity = openFromList(word());
        WordDatabaseHelper db = new WordDatabaseHelper(activity);

        activity.findViewById(R.id.favoriteButton).performClick();
        WordOfTheDay saved = db.findByWordId(41);
        WordOfTheDay expected = word();
        assertEquals(expected.title, saved.title);
        // The saved description is the decoded HTML, not the Base64 passed in.
        assertEquals("<p>a <b>happy</b> accident</p>", saved.description);
        assertEquals(expected.date, saved.date);
        assertEquals(expected.source, saved.source);
        assertEquals(expected.furtherLink, saved.furtherLink);
        assertEquals(expected.audioLink, saved.audioLink);
        assertEquals(R.drawable.star_full, star(activity));
        // A new activity from the same intent reads the saved state from the database and shows a
        // full star.
        WordDetailActivity reopened = Robolectric.buildActivity(WordDetailActivity.class, activity.getIntent()).setup().get();
        assertEquals(R.drawable.star_full, star(reopened));

        activity.findViewById(R.id.favoriteButton).performClick();
        // The second tap removes the row and empties the star again.
        assertNull(db.findByWordId(41));
        assertEquals(R.drawable.star_empty, star(activity));
    }

    @Test
    public void anIdiomHidesDateSourceAndReadMore() {
        // The idiom's description is plain text with an HTML line break, and isLocalIdiom marks
        // the intent as an idiom.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordDetailActivity.class)
                .putExtra("gradientValue", 3).putExtra("isLocalIdiom", true).putExtra("title", "break the ice")
                .putExtra("description", "to start a conversation<br>Usage : he broke the ice").putExtra("id", 5);
        WordDetailActivity activity = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();

        assertEquals("break the ice", QuizActivityTest.text(activity, R.id.titleTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.date).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.source).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.readMoreButton).getVisibility());
    }
}
