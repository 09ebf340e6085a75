package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WordList implements Serializable {
    @com.google.a.a.c(a = "words")
    public ArrayList<WordOfTheDay> words = null;

    @com.google.a.a.c(a = "wordsTop")
    public ArrayList<WordOfTheDay> wordsTop = null;
}
