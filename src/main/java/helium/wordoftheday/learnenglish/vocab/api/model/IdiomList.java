/*
 * Gson wrapper for the idioms array, null when the key is missing.
 */
package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;
import java.util.ArrayList;

public class IdiomList implements Serializable {
    @com.google.gson.annotations.SerializedName("idioms")
    public ArrayList<Idiom> idioms = null;
}
