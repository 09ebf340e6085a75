/*
 * Drives NewMainActivity under Robolectric: its three tabs, the word list with paging and retry,
 * the in-house banner, the remove-ads row fed by MainApplication's Billing, favourites from
 * WordDatabaseHelper, the consent switches stored through AdGate, and the rating and consent
 * dialogs. Before each test, TestServer.start and startPicasso run; tests that need a failure stop
 * WordsServer and later start it again. Loading finishes later than the calls that trigger it, so
 * tests use TestServer.await on a snackbar text, a toast or an item count before reading rows. The
 * row helpers scroll and lay the list out first because only bound rows are its children.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import helium.wordoftheday.learnenglish.vocab.inhouseadviews.BannerAd;
import helium.wordoftheday.learnenglish.vocab.server.WordsServer;
import io.fabric.sdk.android.Fabric;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {
    /**
     * The application context: AdGate and WordDatabaseHelper opened on it share the preferences
     * and database that the activities use.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @Before
    public void startServer() throws IOException {
        TestServer.start();
        TestServer.startPicasso();
    }

    @After
    public void restore() throws IOException {
        // Some tests stop the words server; starting it here keeps it running for the next test.
        WordsServer.start();
        Locale.setDefault(locale);
    }

    private static NewMainActivity start() {
        // setup() runs create, start, resume and visible; repeated calls in one test start new
        // activities over the same stored preferences, which the rating dialog test counts on.
        return Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    private static String snackbar(NewMainActivity activity) {
        // Returns null until the activity has shown a snackbar, and otherwise that snackbar's
        // message text.
        return activity.snackbar == null ? null : ((TextView) activity.snackbar.getView()
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private static RecyclerView wordList(NewMainActivity activity) {
        return activity.wotdFragment.getView().findViewById(R.id.wordsRecyclerView);
    }

    // Lays the list out again and gives the rows on screen
    private static List<View> rows(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestServer.layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> titles(List<View> rows) {
        List<String> titles = new ArrayList<>();
        // Rows without a titleTextView are skipped, so indices in the result need not match
        // adapter positions.
        for (View row : rows) {
            TextView title = row.findViewById(R.id.titleTextView);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static BannerAd banner(List<View> rows) {
        for (View row : rows) {
            // A banner row is recognised by a BannerAd as its first child; null means no banner is
            // bound among the given rows.
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0
                    && ((ViewGroup) row).getChildAt(0) instanceof BannerAd)
                return (BannerAd) ((ViewGroup) row).getChildAt(0);
        }
        return null;
    }

    private static TextView rowText(List<View> rows, int id) {
        for (View row : rows) {
            // Returns the view from the first row that holds the id, or null when none of them
            // does.
            if (row.findViewById(id) != null) return row.findViewById(id);
        }
        return null;
    }

    @Test
    public void firstStartShowsTabsEachLatestWordOnceAndTheInHouseBannerThatOpensItsLink() throws Exception {
        // Each tab's label is read from the tabContent text inside its custom view.
        NewMainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("WOTD", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tabContent)).getText());
        assertEquals("FAVORITES", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tabContent)).getText());
        assertEquals("MORE", ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tabContent)).getText());

        // The fetch is awaited through the snackbar text before the list is read.
        TestServer.await(() -> "Updated.".equals(snackbar(activity)));
        RecyclerView list = wordList(activity);
        // ten words, the remove-ads row and the banner
        assertEquals(12, list.getAdapter().getItemCount());
        // Keyed by layout position, the TreeMap orders titles by position and keeps a single entry
        // when a row is seen from several scroll positions, so ten distinct titles prove that each
        // word appears once.
        Map<Integer, String> titles = new TreeMap<>();
        for (int i = 0; i < 12; i++) {
            // Scrolls to each of the 12 positions in turn and checks every bound row that has a
            // star.
            for (View row : rows(list, i)) {
                ImageView star = row.findViewById(R.id.bookmarkButton);
                if (star == null) continue;
                // Nothing has been saved as a favourite yet, so every star uses the empty
                // drawable.
                assertEquals(R.drawable.star_empty, shadowOf(star.getDrawable()).getCreatedFromResId());
                titles.put(list.getChildLayoutPosition(row), titles(List.of(row)).get(0));
            }
        }
        assertEquals(List.of("tenacious", "lucid", "gregarious", "frugal", "eloquent", "benevolent", "candid",
                "meticulous", "resilient", "ubiquitous"), new ArrayList<>(titles.values()));
        // the end of the list asked for the older words: their reply lands in this test
        TestServer.await(() -> list.getAdapter().getItemCount() == 14);
        // no ad network here: the ad areas stay hidden
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nativeAdArea).getVisibility());

        // Scrolling to 3 binds the banner row, and its ad is awaited before the tap.
        BannerAd banner = banner(rows(list, 3));
        TestServer.await(() -> banner.adLoaded);
        banner.findViewById(R.id.parentLinear).performClick();
        // The tap starts a VIEW intent for a web address instead of one of the app's activities.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("https://ads.example.org/"));
    }

    @Test
    public void offlineShowsTheBundledWordsWithoutBannerAndRetryFetchesAgain() throws Exception {
        // Stopped before the activity starts, so its first fetch fails.
        WordsServer.stop();
        NewMainActivity activity = start();
        TestServer.await(() -> "Couldn't connect!".equals(snackbar(activity)));
        RecyclerView list = wordList(activity);
        List<View> rows = rows(list, 0);
        // The bundled words are listed anyway, starting with the same word as the online list.
        assertEquals("tenacious", titles(rows).get(0));
        assertNull(banner(rows(list, 3)));

        WordsServer.start();
        // The snackbar's action button retries the fetch now that the server is running again.
        activity.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        TestServer.await(() -> "Updated.".equals(snackbar(activity)));
        // ten words and the remove-ads row: the banner stays out after its failure
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void scrollingLoadsOlderWordsUntilThereAreNoMore() throws Exception {
        NewMainActivity activity = start();
        TestServer.await(() -> "Updated.".equals(snackbar(activity)));
        RecyclerView list = wordList(activity);

        // a failed page leaves the retry row, whose tap loads it
        WordsServer.stop();
        // Scrolling to 11, the last of the first page's 12 rows, asks for older words while the
        // server is down.
        rows(list, 11);
        // Waits until the failed page has turned the last row into type 3; the tap below goes to
        // that last row.
        TestServer.await(() -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 3);
        WordsServer.start();
        List<View> end = rows(list, list.getAdapter().getItemCount() - 1);
        end.get(end.size() - 1).performClick();
        // Fourteen is the first page's 12 rows plus the two older words asserted below.
        TestServer.await(() -> list.getAdapter().getItemCount() == 14
                && list.getAdapter().getItemViewType(13) == 1);
        List<String> titles = titles(rows(list, 13));
        assertEquals(List.of("serendipity", "ephemeral"), titles.subList(titles.size() - 2, titles.size()));

        // The next page brings no words: the toast appears and the count stays at 14.
        TestServer.await(() -> "No more words!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, list.getAdapter().getItemCount());
    }

    @Test
    public void removeAdsRowShowsTheDiscountAndAnUnpaidPurchaseFails() throws Exception {
        // Registers the remove-ads product at $2.99, not owned, with the app's Billing before the
        // activity asks for it.
        MainApplication.getInstance().getBilling().addSku("remove_ads_499", "$2.99", false);
        NewMainActivity activity = start();
        // Gives the price query half a second of main-looper time before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<View> rows = rows(wordList(activity), 0);
        assertEquals("$2.99", rowText(rows, R.id.finalPrice).getText().toString());
        // The original price is twice the final one, 2 × $2.99 = $5.98, which is why the row shows
        // 50% off.
        assertEquals("$5.98", rowText(rows, R.id.originalPrice).getText().toString());
        assertEquals("(50% off)", rowText(rows, R.id.percentageOff).getText().toString());

        ((View) rowText(rows, R.id.finalPrice).getParent()).performClick();
        // Tapping the row that holds the price starts the purchase; with the product unowned it
        // fails, and the ad-free flag stays false.
        assertTrue(snackbar(activity).startsWith("Error purchasing!"));
        assertFalse(new AdGate(activity).isAdFree());
    }

    @Test
    public void anOwnedPurchaseMakesTheAppAdFreeAtStart() throws Exception {
        // The same product, this time marked owned, so the app finds the purchase when it starts.
        MainApplication.getInstance().getBilling().addSku("remove_ads_499", "$2.99", true);
        NewMainActivity activity = start();
        TestServer.await(() -> "Updated.".equals(snackbar(activity)));

        assertTrue(new AdGate(activity).isAdFree());
        List<View> rows = rows(wordList(activity), 0);
        // Ten rows, the words only, against 12 when the remove-ads row and the banner are present.
        assertEquals(10, wordList(activity).getAdapter().getItemCount());
        assertNull(rowText(rows, R.id.finalPrice));
        assertNull(banner(rows(wordList(activity), 3)));
    }

    @Test
    public void favoritesComeNewestFirstOnResumeAndShowTheEmptyViewWithNone() {
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        View favorites = controller.get().favoritesFragment.getView();
        // No favourites are stored yet, so the empty view is shown.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.noFavoritesView).getVisibility());

        WordDatabaseHelper db = new WordDatabaseHelper(context);
        db.saveWord(WordDatabaseHelperTest.word(1, "alpha"));
        db.saveWord(WordDatabaseHelperTest.word(2, "beta"));
        // Favourites are read again on resume, so pausing and resuming picks up the rows saved
        // directly to the database.
        controller.pause().resume();

        assertEquals(View.GONE, favorites.findViewById(R.id.noFavoritesView).getVisibility());
        List<View> rows = rows(favorites.findViewById(R.id.wordsRecyclerView), 0);
        // beta was saved after alpha, so it comes first.
        assertEquals(List.of("beta", "alpha"), titles(rows));
        ImageView star = rows.get(0).findViewById(R.id.bookmarkButton);
        assertEquals(R.drawable.star_empty, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void moreTabSavesEachConsentAndRatesInTheStoreAtFourStars() {
        NewMainActivity activity = start();
        View more = activity.moreFragment.getView();
        ((Switch) more.findViewById(R.id.fabricSwitch)).setChecked(false);
        ((Switch) more.findViewById(R.id.firebaseSwitch)).setChecked(true);
        ((Switch) more.findViewById(R.id.onesignalSwitch)).setChecked(false);
        ((Switch) more.findViewById(R.id.adsSwitch)).setChecked(false);
        // One save stores all four switches, and the single Firebase switch sets both the
        // analytics and messaging keys.
        more.findViewById(R.id.saveButton).performClick();

        AdGate gate = new AdGate(activity);
        assertFalse(gate.isFabricConsentGiven());
        assertTrue(gate.isFirebaseAnalyticsConsentGiven());
        assertTrue(gate.isFirebaseMessagingConsentGiven());
        assertFalse(gate.isOneSignalEnabled());
        assertFalse(gate.isAdsEnabled());
        // With ads consent off, ad requests ask for non-personalised ads.
        assertEquals("1", gate.getAdRequestExtras().getString("npa"));

        more.findViewById(R.id.rateNowButton).performClick();
        // Without a chosen rating, the button only shows a toast and starts nothing.
        assertEquals("Rating not selected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((io.techery.properratingbar.ProperRatingBar) more.findViewById(R.id.layout_add_review_rating_bar1)).getChildAt(3).performClick();
        // Once the fourth star (child index 3) is picked, the same button opens this package's
        // store page.
        more.findViewById(R.id.rateNowButton).performClick();
        assertEquals("market://details?id=helium.wordoftheday.learnenglish.vocab",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingDialogShowsOnTheSecondStartOnly() {
        // The first start in this test shows no dialog.
        start();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        start();
        // The second start shows the rating dialog; the shown-dialog list keeps dialogs from
        // earlier activities in this test, so the count is cumulative.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        TextView heading = ShadowDialog.getLatestDialog().findViewById(R.id.rateDialogHeading);
        assertEquals("Enjoying Word of the Day app?", heading.getText());
        start();
        // A third start adds no dialog, so the rating dialog appears only once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void consentDialogOnTheFirstStartInTheEeaStoresEachChoice() {
        // With the German locale, the first start counts as being in the EEA, where the consent
        // dialog appears.
        Locale.setDefault(Locale.GERMANY);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Switch) dialog.findViewById(R.id.fabricSwitch)).setChecked(true);
        ((Switch) dialog.findViewById(R.id.firebaseSwitch)).setChecked(false);
        ((Switch) dialog.findViewById(R.id.onesignalSwitch)).setChecked(true);
        ((Switch) dialog.findViewById(R.id.adsSwitch)).setChecked(false);
        // Saving stores each switch: Firebase off clears both of its keys, and a toast thanks the
        // user.
        dialog.findViewById(R.id.saveButton).performClick();

        AdGate gate = new AdGate(context);
        assertTrue(gate.isFabricConsentGiven());
        assertFalse(gate.isFirebaseAnalyticsConsentGiven());
        assertFalse(gate.isFirebaseMessagingConsentGiven());
        assertTrue(gate.isOneSignalEnabled());
        assertFalse(gate.isAdsEnabled());
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());

        // the next start asks no more and starts what was consented to
        Fabric.kits.clear();
        // Second start, with the consent choices already stored.
        start();
        // The latest dialog is now the rating dialog from this second start, which has no consent
        // switches.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.fabricSwitch));
        // Fabric was cleared above, so this initialisation comes from the stored consent.
        assertTrue(Fabric.isInitialized());
    }

    @Test
    public void aRecreatedActivityReachesThePagesThePagerRestored() {
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        // recreate destroys the activity and builds a new one from its saved state, where the
        // pager brings back its fragments.
        controller.recreate();
        NewMainActivity activity = controller.get();

        // The new activity's fields refer to the restored fragments, which are added, not to new
        // unattached instances.
        assertTrue(activity.wotdFragment.isAdded());
        assertTrue(activity.favoritesFragment.isAdded());
        assertTrue(activity.moreFragment.isAdded());
    }
}
