/*
 * Gson model for a fetchWordsByDate response, holding two word lists, words and wordsTop; each is
 * null when its key is absent.
 */
package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WordList implements Serializable {
    @com.google.gson.annotations.SerializedName("words")
    public ArrayList<WordOfTheDay> words = null;

    @com.google.gson.annotations.SerializedName("wordsTop")
    public ArrayList<WordOfTheDay> wordsTop = null;
}
