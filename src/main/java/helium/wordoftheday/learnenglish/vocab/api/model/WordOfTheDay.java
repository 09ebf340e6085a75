/*
 * Serializable Gson model for one word entry; string fields stay null and wordId stays 0 when the
 * JSON leaves them out.
 */
package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;

public class WordOfTheDay implements Serializable {

    @com.google.gson.annotations.SerializedName("id")
    public int wordId = 0;

    @com.google.gson.annotations.SerializedName("title")
    public String title = null;

    @com.google.gson.annotations.SerializedName("date")
    public String date = null;

    @com.google.gson.annotations.SerializedName("further_link")
    public String furtherLink = null;

    @com.google.gson.annotations.SerializedName("audio_link")
    public String audioLink = null;

    @com.google.gson.annotations.SerializedName("description")
    public String description = null;

    @com.google.gson.annotations.SerializedName("source")
    public String source = null;

    /**
     * Has no SerializedName, so Gson matches it to a JSON key named displayCount; without that key
     * it keeps 0.
     */
    public int displayCount = 0;
}
