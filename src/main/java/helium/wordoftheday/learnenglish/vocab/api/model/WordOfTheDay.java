package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;

public class WordOfTheDay implements Serializable {

    @com.google.a.a.c(a = "id")
    public int wordId = 0;

    @com.google.a.a.c(a = "title")
    public String title = null;

    @com.google.a.a.c(a = "date")
    public String date = null;

    @com.google.a.a.c(a = "further_link")
    public String furtherLink = null;

    @com.google.a.a.c(a = "audio_link")
    public String audioLink = null;

    @com.google.a.a.c(a = "description")
    public String description = null;

    @com.google.a.a.c(a = "source")
    public String source = null;

    public int displayCount = 0;
}
