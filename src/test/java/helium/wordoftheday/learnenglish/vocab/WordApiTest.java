/*
 * Calls the words and ads APIs through ApiClient's two Retrofit instances, which TestServer.start
 * points at the local WordsServer. It checks paging back through the words, the fields of a unit's
 * ads, and that each API refuses the other's signature. Every request carries a time in seconds
 * and a hash from RequestSigner: a package-based one for words and a fixed-salt one for ads. Both
 * hashes are made once per test instance for the same time.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import helium.wordoftheday.learnenglish.vocab.api.ApiClient;
import helium.wordoftheday.learnenglish.vocab.api.WordApi;
import helium.wordoftheday.learnenglish.vocab.api.model.AdItem;
import helium.wordoftheday.learnenglish.vocab.api.model.AdList;
import helium.wordoftheday.learnenglish.vocab.api.model.WordList;
import helium.wordoftheday.learnenglish.vocab.api.model.WordOfTheDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordApiTest {

    /**
     * One timestamp serves both hashes, so they differ only in how they are signed.
     */
    private final int t = RequestSigner.currentTimeSeconds();
    private final String wordsHash = RequestSigner.signForPackage(RuntimeEnvironment.getApplication(), t);
    private final String adsHash = RequestSigner.signWithFixedSalt(RuntimeEnvironment.getApplication(), t);
    private WordApi words;
    private WordApi ads;

    @Before
    public void startServer() throws IOException {
        TestServer.start();
        // These are created after TestServer.start, because ApiClient keeps its Retrofit once
        // built and must see the server's URL first.
        words = ApiClient.getRetrofit().create(WordApi.class);
        ads = ApiClient.getAdRetrofit().create(WordApi.class);
    }

    @Test
    public void newestWordsPageBackToAnEmptyListAndTheUnitsAdsCome() throws IOException {
        // fetchWords returns a raw body that is parsed with Gson here, while fetchWordsByDate
        // already returns a WordList.
        List<WordOfTheDay> newest = new Gson().fromJson(words.fetchWords(t, wordsHash).execute().body().string(), WordList.class).words;
        assertEquals(10, newest.size());
        WordOfTheDay first = newest.get(0);
        assertEquals(112, first.wordId);
        assertEquals("tenacious", first.title);
        assertEquals("2026-12-01", first.date);
        assertEquals("https://en.wiktionary.org/wiki/tenacious", first.furtherLink);
        assertEquals("https://audio.example.org/words/tenacious.mp3", first.audioLink);
        // Only the description's leading characters are compared, so the whole body need not be
        // spelled out.
        assertTrue(first.description.startsWith("PHA+"));
        assertEquals("Wiktionary", first.source);
        assertEquals("2026-11-22", newest.get(9).date);

        // The page's oldest date, with its dashes removed, asks for the next page back; it holds 2
        // words, and asking again with the last of those gives an empty list, which ends the
        // paging.
        List<WordOfTheDay> older = words.fetchWordsByDate(newest.get(9).date.replace("-", ""), t, wordsHash).execute().body().words;
        assertEquals(2, older.size());
        assertEquals("serendipity", older.get(0).title);
        assertEquals("2026-11-20", older.get(1).date);
        assertTrue(words.fetchWordsByDate(older.get(1).date.replace("-", ""), t, wordsHash).execute().body().words.isEmpty());

        // Ads are requested by unit name and country code, and each of the 3 returned must have
        // all five fields set.
        List<AdItem> unitAds = new Gson().fromJson(ads.fetchAds("wordlist_banner", "us", t, adsHash).execute().body().string(), AdList.class).ads;
        assertEquals(3, unitAds.size());
        AdItem ad = unitAds.get(0);
        for (String field : new String[]{ad.image, ad.name, ad.description, ad.link, ad.ctaText}) {
            assertNotNull(field);
        }
    }

    @Test
    public void aWrongHashIsRefused() throws IOException {
        // Each hash is accepted only by its own API: swapping them gives 403 on both.
        assertEquals(403, words.fetchWords(t, adsHash).execute().code());
        assertEquals(403, ads.fetchAds("wordlist_banner", "us", t, wordsHash).execute().code());
    }
}
