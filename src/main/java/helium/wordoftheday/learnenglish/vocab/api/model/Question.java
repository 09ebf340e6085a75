/*
 * Gson maps the server's snake_case keys to these fields, one correct option and three wrong ones.
 * Every field defaults to null, so a key missing from the JSON leaves that field null.
 */
package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;

public class Question implements Serializable {
    // Base64 of the question's HTML, or the plain text
    @com.google.gson.annotations.SerializedName("text")
    public String text = null;

    @com.google.gson.annotations.SerializedName("correct_option")
    public String correctOption = null;

    @com.google.gson.annotations.SerializedName("wrong_option_1")
    public String wrongOption1 = null;

    @com.google.gson.annotations.SerializedName("wrong_option_2")
    public String wrongOption2 = null;

    @com.google.gson.annotations.SerializedName("wrong_option_3")
    public String wrongOption3 = null;
}
