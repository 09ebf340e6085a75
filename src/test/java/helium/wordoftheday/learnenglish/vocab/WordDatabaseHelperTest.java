/*
 * Checks WordDatabaseHelper's store of saved words in the Robolectric application. A save keeps
 * every field and can be found by word id. Saving the same id twice keeps one row, the list comes
 * back newest first, and deleting removes only the given id. Each test expects to start with no
 * saved words.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import helium.wordoftheday.learnenglish.vocab.api.model.WordOfTheDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WordDatabaseHelperTest {

    private final WordDatabaseHelper db = new WordDatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Every field derives from id and title, so two calls with the same arguments give equal
     * fields. The day is 0 followed by id % 10, e.g. id 7 gives day 07, so ids of 10 and above
     * repeat days.
     */
    static WordOfTheDay word(int id, String title) {
        WordOfTheDay w = new WordOfTheDay();
        w.wordId = id;
        w.title = title;
        w.description = "PHA+" + title + "PC9wPg==";
        w.date = "2026-12-0" + (id % 10);
        w.furtherLink = "https://example.org/" + title;
        w.audioLink = "https://example.org/" + title + ".mp3";
        w.source = "Source " + id;
        return w;
    }

    @Test
    public void savedWordIsFoundByWordIdWithEveryField() {
        db.saveWord(word(7, "serendipity"));

        WordOfTheDay found = db.findByWordId(7);
        WordOfTheDay expected = word(7, "serendipity");
        assertEquals(expected.wordId, found.wordId);
        assertEquals(expected.title, found.title);
        assertEquals(expected.description, found.description);
        assertEquals(expected.date, found.date);
        assertEquals(expected.furtherLink, found.furtherLink);
        assertEquals(expected.audioLink, found.audioLink);
        assertEquals(expected.source, found.source);
        // An id never saved gives null rather than an empty word.
        assertNull(db.findByWordId(8));
    }

    @Test
    public void savingTwiceKeepsOneRowAndWordsComeNewestFirst() {
        db.saveWord(word(1, "alpha"));
        db.saveWord(word(2, "beta"));
        // Saving id 1 a second time must not add a row.
        db.saveWord(word(1, "alpha"));
        db.saveWord(word(3, "gamma"));

        // getSavedWords returns ArrayList<Object>, so each item is cast to WordOfTheDay.
        ArrayList<Object> saved = db.getSavedWords();
        assertEquals(3, saved.size());
        // Ids and dates both descend in this order, and re-saving alpha did not move it ahead of
        // beta.
        assertEquals("gamma", ((WordOfTheDay) saved.get(0)).title);
        assertEquals("beta", ((WordOfTheDay) saved.get(1)).title);
        assertEquals("alpha", ((WordOfTheDay) saved.get(2)).title);
    }

    @Test
    public void deletedWordIsGoneAndDeletingAnAbsentIdChangesNothing() {
        db.saveWord(word(1, "alpha"));
        db.saveWord(word(2, "beta"));

        db.deleteWord(1);
        // Deleting an id that was never saved is a no-op and throws nothing.
        db.deleteWord(42);

        assertNull(db.findByWordId(1));
        ArrayList<Object> saved = db.getSavedWords();
        assertEquals(1, saved.size());
        assertEquals(2, ((WordOfTheDay) saved.get(0)).wordId);
    }
}
