package helium.wordoftheday.learnenglish.vocab;

/**
 * The build's constants: this is the "google" flavour.
 */
public final class BuildConfig {
    public static final String FLAVOR = "google";
}
