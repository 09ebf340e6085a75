// Stands in for the app's own server (api/WordApi: wordsv2, wordsfromdatev2 and the in-house ads; api/QuizApi:
// practicequiz and submitquiz): answers from data.json beside it and checks each request's h as RequestSigner makes it.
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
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

    /** The quiz results submitted with a good h, as "user/quiz/score". */
    public static final List<String> SUBMISSIONS = new CopyOnWriteArrayList<>();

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
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/", -1);
        String raw = exchange.getRequestMethod().equals("POST")
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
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
        } else if (path.length == 1 && path[0].equals("practicequiz")) {
            // unsigned: the app sends no h with it
            try {
                respond(exchange, 200, practiceQuiz(query.get("day"), Integer.parseInt(query.get("attempts"))));
            } catch (RuntimeException e) {
                respond(exchange, 400, null);
            }
            return;
        } else if (path.length == 1 && path[0].equals("submitquiz")) {
            respond(exchange, 200, submitQuiz(query, RequestSigner.signForPackage(APP, t).equals(query.get("h"))));
            return;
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

    // Three practice questions, moved on by the day of the week and by the attempts made before
    private static JsonObject practiceQuiz(String day, int attempts) {
        JsonArray pool = DATA.getAsJsonArray("practice");
        int first = (DayOfWeek.valueOf(day.toUpperCase(Locale.ROOT)).ordinal() + attempts) * 3;
        JsonArray questions = new JsonArray();
        for (int i = 0; i < 3; i++) {
            questions.add(pool.get((first + i) % pool.size()));
        }
        JsonObject body = new JsonObject();
        body.add("questions", questions);
        body.addProperty("practiceAttemptCount", attempts + 1);
        return body;
    }

    // Keeps a signed result; one without a user id gets a new id, as a new user
    private static JsonObject submitQuiz(Map<String, String> form, boolean signed) {
        JsonObject body = new JsonObject();
        if (!signed) {
            body.addProperty("status", "error");
            return body;
        }
        String user = form.getOrDefault("user", "");
        body.addProperty("userType", user.isEmpty() ? "newuser" : "user");
        if (user.isEmpty()) {
            user = "user" + (SUBMISSIONS.size() + 1);
        }
        SUBMISSIONS.add(user + "/" + form.get("quiz") + "/" + form.get("score"));
        body.addProperty("status", "success");
        body.addProperty("userId", user);
        return body;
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
