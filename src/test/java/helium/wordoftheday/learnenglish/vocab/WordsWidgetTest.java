/*
 * Robolectric tests for the words widget. Before each test the test server is started and the
 * widget service's view factory loads the list. The tests then check the rows the factory builds
 * and what a row tap passes on. They also check that a failed reload keeps the old rows, and how
 * each widget's list, error view and top bar are wired. The recording AppWidgetManager shadow is
 * installed through @Config so that list reloads can be counted. Rows become real views by
 * applying the factory's RemoteViews inside a ListView.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import helium.wordoftheday.learnenglish.vocab.api.model.WordOfTheDay;
import helium.wordoftheday.learnenglish.vocab.server.WordsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WordsWidgetTest.RecordingAppWidgetManager.class)
public class WordsWidgetTest {

    /** Robolectric's AppWidgetManager drops notifyAppWidgetViewDataChanged: this keeps the ids asked to reload the list. */
    @Implements(AppWidgetManager.class)
    public static class RecordingAppWidgetManager extends ShadowAppWidgetManager {
        /**
         * Static, so it is shared by every test and outlives each one; a test must clear it before
         * the click it checks. Ids are kept in the order asked, so an id asked twice appears
         * twice.
         */
        static final List<Integer> RELOADED = new ArrayList<>();

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            // Only reloads of the word list are kept; a notification for any other view id is
            // dropped.
            if (viewId == R.id.wordsListView) {
                for (int id : appWidgetIds) {
                    RELOADED.add(id);
                }
            }
        }
    }

    private final Application context = RuntimeEnvironment.getApplication();
    private RemoteViewsService.RemoteViewsFactory factory;

    /**
     * Runs before every test, so each test starts with the server up and the factory's list
     * already loaded.
     */
    @Before
    public void loadWords() throws IOException {
        TestServer.start();
        factory = Robolectric.setupService(WordWidgetService.class)
                .onGetViewFactory(new Intent(context, WordWidgetService.class));
        factory.onDataSetChanged();
    }

    // A row as the host shows it: RemoteViewsService marks the factory's views as collection items
    private View row(int position) {
        RemoteViews views = factory.getViewAt(position);
        // Without this flag the row's fill-in intent is not left as a view tag, and the tap check
        // could not read it.
        views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        return views.apply(context, new ListView(context));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // The real clock's day, days before today (Robolectric leaves System.currentTimeMillis to the JVM here)
    private static String daysAgo(int days, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    @Test
    public void givesTheSevenNewestWordsWithRelativeDatesAndWhatTheirTapOpens() {
        assertEquals(7, factory.getCount());
        assertEquals("candid", text(row(6), R.id.titleTextView));

        // the server's words are dated 2026: the first three are moved to today, yesterday and the day before
        List<WordOfTheDay> words = ((WordWidgetService.WidgetViewFactory) factory).words;
        String[] titles = {"tenacious", "lucid", "gregarious"};
        // Only today and yesterday get words; two days back the date is printed in full, in the dd
        // MMM yyyy form that daysAgo(2, ...) gives.
        String[] dates = {"Today", "Yesterday", daysAgo(2, "dd MMM yyyy")};
        for (int i = 0; i < 3; i++) {
            words.get(i).date = daysAgo(i, "yyyy-MM-dd");
            View row = row(i);
            assertEquals(titles[i], text(row, R.id.titleTextView));
            assertEquals("Wiktionary", text(row, R.id.source));
            assertEquals(dates[i], text(row, R.id.date));
        }

        View first = row(0);
        // The tap's intent is read back from the RemoteResponse that the row keeps as a tag; the
        // first item of getLaunchOptions is that fill-in intent.
        Intent fillIn = ((RemoteViews.RemoteResponse) first.getTag(com.android.internal.R.id.fillInIntent))
                .getLaunchOptions(first).first;
        assertTrue(fillIn.getStringExtra("description").startsWith("<p><b>tenacious</b>"));
        assertEquals("https://en.wiktionary.org/wiki/tenacious", fillIn.getStringExtra("link"));
        // The default of 0 makes a missing id fail.
        assertEquals(112, fillIn.getIntExtra("id", 0));
    }

    @Test
    public void aFailedLoadKeepsTheRowsItHad() throws IOException {
        // With the server down the reload fails. The finally block restarts it, so the next
        // @Before load finds it up even if the reload throws.
        WordsServer.stop();
        try {
            factory.onDataSetChanged();
        } finally {
            TestServer.start();
        }
        assertEquals(7, factory.getCount());
        assertEquals("tenacious", text(row(0), R.id.titleTextView));
    }

    @Test
    public void eachWidgetGetsItsViewsAndTheErrorViewReloadsThemAll() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgets.setAlwaysRecreateViewsDuringUpdate(true); // applied in a host view, as the list adapter needs
        // createWidgets runs the provider's update for the two new ids, and that update builds
        // each widget's views.
        int[] ids = widgets.createWidgets(WordsWidget.class, R.layout.words_widget, 2);
        for (int id : ids) {
            View view = widgets.getViewFor(id);
            ListView list = view.findViewById(R.id.wordsListView);
            assertNotNull(list.getAdapter());
            // As the list's empty view, the error view shows only while the list has no rows.
            assertSame(view.findViewById(R.id.errorView), list.getEmptyView());
        }

        widgets.getViewFor(ids[1]).findViewById(R.id.topBar).performClick();
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        // Cleared first, because the static list may still hold ids from an earlier test or from
        // the widgets' set-up.
        RecordingAppWidgetManager.RELOADED.clear();
        widgets.getViewFor(ids[0]).findViewById(R.id.errorView).performClick();
        // Runs the work that the click left queued on the main looper before the ids are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // One click on the first widget's error view must reload both widgets, in the order their
        // ids were made.
        assertArrayEquals(ids, RecordingAppWidgetManager.RELOADED.stream().mapToInt(Integer::intValue).toArray());
    }
}
