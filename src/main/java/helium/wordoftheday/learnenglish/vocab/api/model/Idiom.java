package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;

public class Idiom implements Serializable {
    @com.google.a.a.c(a = "id")
    public int wordId = 0;

    @com.google.a.a.c(a = "title")
    public String title = null;

    @com.google.a.a.c(a = "meaning")
    public String meaning = null;

    @com.google.a.a.c(a = "example")
    public String example = null;
}
