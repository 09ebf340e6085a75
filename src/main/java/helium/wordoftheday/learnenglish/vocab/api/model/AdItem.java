package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;

public class AdItem implements Serializable {

    @com.google.a.a.c(a = "image")
    public String image = null;

    @com.google.a.a.c(a = "name")
    public String name = null;

    @com.google.a.a.c(a = "description")
    public String description = null;

    @com.google.a.a.c(a = "link")
    public String link = null;

    @com.google.a.a.c(a = "cta_text")
    public String ctaText = null;

    @com.google.a.a.c(a = "")
    public String extra = null;
}
