package helium.wordoftheday.learnenglish.vocab;

import helium.wordoftheday.learnenglish.vocab.server.WordsServer;

import java.io.IOException;

/**
 * Starts the words server (WordsServer keeps one per class loader and port) and points ApiClient at it.
 * ApiClient keeps its Retrofit, so a test calls this before its first ApiClient call.
 */
public final class TestServer {

    public static String start() throws IOException {
        String url = WordsServer.start();
        System.setProperty("words.api.url", url);
        System.setProperty("ads.api.url", url);
        return url;
    }
}
