/*
 * Server fields carry SerializedName, but attempted, score and answers don't, so Gson writes and
 * reads those three under their own field names when QuizRepository stores the quiz.
 */
package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Quiz implements Serializable {
    @com.google.gson.annotations.SerializedName("id")
    public int id;

    // yyyy-MM-dd
    @com.google.gson.annotations.SerializedName("date")
    public String date = null;

    @com.google.gson.annotations.SerializedName("questions")
    public ArrayList<Question> questions = null;

    // What QuizRepository keeps of the user's attempt: answers holds one result per question, true for right.
    public boolean attempted;
    public int score;
    public ArrayList<Boolean> answers = null;
}
