// Stands in for the app's own server (api/WordApi: wordsv2, wordsfromdatev2 and the in-house ads): answers
// from data.json beside it and checks each request's h as RequestSigner makes it.
package helium.wordoftheday.learnenglish.vocab.server;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import helium.wordoftheday.learnenglish.vocab.RequestSigner;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

public class WordsServer {

    private static final Context APP = new ContextWrapper(null) {
        @Override
        public String getPackageName() {
            return "helium.wordoftheday.learnenglish.vocab";
        }
    };
    private static final JsonObject DATA = new Gson().fromJson(new InputStreamReader(
            WordsServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8), JsonObject.class);

    private static HttpServer server;
    private static int port;

    /** Starts answering on a free loopback port (after stop(), on the same port again); returns the base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", WordsServer::answer);
            server.start();
            port = server.getAddress().getPort();
        }
        return "http://127.0.0.1:" + port + "/";
    }

    /** Stops answering, as a server that is down, until start() is called again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Words server: " + start() + " (set words.api.url and ads.api.url to it)");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int t;
        try {
            t = Integer.parseInt(query.get("t"));
        } catch (NumberFormatException e) {
            respond(exchange, 403, null);
            return;
        }
        JsonObject body = new JsonObject();
        if (path.length == 1 && path[0].equals("wordsv2")) {
            body.add("words", newestWords(date -> true));
        } else if (path.length == 2 && path[0].equals("wordsfromdatev2")) {
            body.add("words", newestWords(date -> date.compareTo(path[1]) < 0));
        } else if (path.length == 3 && path[0].equals("ads")) {
            JsonArray ads = DATA.getAsJsonObject("ads").getAsJsonArray(path[1]);
            body.add("ads", ads == null ? new JsonArray() : ads);
        } else {
            respond(exchange, 404, null);
            return;
        }
        boolean signed = (path[0].equals("ads") ? RequestSigner.signWithFixedSalt(APP, t)
                : RequestSigner.signForPackage(APP, t)).equals(query.get("h"));
        respond(exchange, signed ? 200 : 403, signed ? body : null);
    }

    // The ten newest words whose date (as yyyyMMdd) passes the filter, newest first
    private static JsonArray newestWords(Predicate<String> dateFilter) {
        JsonArray page = new JsonArray();
        StreamSupport.stream(DATA.getAsJsonArray("words").spliterator(), false)
                .filter(w -> dateFilter.test(date(w)))
                .sorted(Comparator.comparing(WordsServer::date).reversed())
                .limit(10)
                .forEach(page::add);
        return page;
    }

    private static String date(JsonElement word) {
        return word.getAsJsonObject().get("date").getAsString().replace("-", "");
    }

    private static void respond(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body == null ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
