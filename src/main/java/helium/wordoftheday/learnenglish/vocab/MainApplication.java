/*
 * Stores itself in a static field during onCreate, so getInstance returns null before that, and
 * creates the Billing object lazily on the first getBilling, returning that same object on later
 * calls.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.app.Application;

import org.a.a.a.Billing;

/**
 * The app's Application: one instance for the process, holding the in-app billing.
 */
public class MainApplication extends Application {
    private static MainApplication instance;
    private Billing billing;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public Billing getBilling() {
        if (billing == null) billing = new Billing();
        return billing;
    }
}
