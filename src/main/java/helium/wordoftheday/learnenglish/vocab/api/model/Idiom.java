/*
 * Serializable Gson model for one idiom with its title, meaning and example.
 */
package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;

public class Idiom implements Serializable {
    /**
     * The JSON key id maps here, and the field stays 0 when the key is absent.
     */
    @com.google.gson.annotations.SerializedName("id")
    public int wordId = 0;

    @com.google.gson.annotations.SerializedName("title")
    public String title = null;

    @com.google.gson.annotations.SerializedName("meaning")
    public String meaning = null;

    @com.google.gson.annotations.SerializedName("example")
    public String example = null;
}
