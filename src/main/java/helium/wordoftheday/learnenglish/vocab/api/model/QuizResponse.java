/*
 * Gson target for a practice quiz reply: the questions and an attempt count, which stays 0 if the
 * key is absent.
 */
package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizResponse implements Serializable {
    @com.google.gson.annotations.SerializedName("questions")
    public ArrayList<Question> questions = null;

    @com.google.gson.annotations.SerializedName("practiceAttemptCount")
    public int practiceAttemptCount;
}
