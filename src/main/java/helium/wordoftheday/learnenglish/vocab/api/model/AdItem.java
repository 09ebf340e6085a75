/*
 * Serializable Gson model for a single ad; any key missing from the JSON leaves its field null.
 */
package helium.wordoftheday.learnenglish.vocab.api.model;

import java.io.Serializable;

public class AdItem implements Serializable {

    @com.google.gson.annotations.SerializedName("image")
    public String image = null;

    @com.google.gson.annotations.SerializedName("name")
    public String name = null;

    @com.google.gson.annotations.SerializedName("description")
    public String description = null;

    /**
     * BannerAd opens this when the ad is tapped, first rewriting some Play Store addresses to the
     * market scheme.
     */
    @com.google.gson.annotations.SerializedName("link")
    public String link = null;

    @com.google.gson.annotations.SerializedName("cta_text")
    public String ctaText = null;

    @com.google.gson.annotations.SerializedName("")
    public String extra = null;
}
