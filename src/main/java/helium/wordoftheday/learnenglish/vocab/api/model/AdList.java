/*
 * Gson wrapper for the ads array; the list stays null when the key is absent.
 */
package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AdList implements Serializable {
    @com.google.gson.annotations.SerializedName("ads")
    public ArrayList<AdItem> ads = null;
}
