/*
 * Persists each Quiz as Gson JSON under "quiz" plus its id, and a separate "submitted" plus id
 * flag, in one private preferences file. startQuiz and saveProgress both rewrite the whole JSON,
 * so the latest call wins. getQuiz returns a newly deserialized copy on each call, not the object
 * that was saved.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import helium.wordoftheday.learnenglish.vocab.api.model.Quiz;

import java.util.ArrayList;

/**
 * Keeps today's quizzes across restarts: each started quiz with its score and answers, and whether its
 * result reached the server.
 */
public class QuizRepository {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public QuizRepository(Context context) {
        prefs = context.getSharedPreferences("quizzes", Context.MODE_PRIVATE);
    }

    // A started quiz is attempted: leaving it ends the attempt.
    public void startQuiz(Quiz quiz) {
        quiz.attempted = true;
        save(quiz);
    }

    public boolean hasQuizInProgress(Quiz quiz) {
        // Any stored copy counts, because startQuiz is the first write for an id.
        return getQuiz(quiz.id) != null;
    }

    // The stored copy, or null for a quiz never started
    public Quiz getQuiz(int id) {
        String json = prefs.getString("quiz" + id, null);
        return json == null ? null : gson.fromJson(json, Quiz.class);
    }

    public void saveProgress(Quiz quiz, int score, ArrayList<Boolean> answers) {
        // Changes the caller's object as well as the stored copy.
        quiz.score = score;
        quiz.answers = answers;
        save(quiz);
    }

    public boolean isQuizSubmitted(int id) {
        return prefs.getBoolean("submitted" + id, false);
    }

    public void markQuizSubmitted(int id) {
        prefs.edit().putBoolean("submitted" + id, true).apply();
    }

    private void save(Quiz quiz) {
        prefs.edit().putString("quiz" + quiz.id, gson.toJson(quiz)).apply();
    }
}
