/*
 * Checks AdGate by building new instances over Robolectric's application, so each assertion reads
 * values back from SharedPreferences rather than from an object's state. Robolectric gives each
 * test a fresh application, so both tests start with every key unset.
 */
package helium.wordoftheday.learnenglish.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdGateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adFreeFlagAndEachConsentSurviveANewAdGate() {
        AdGate gate = new AdGate(context);
        gate.setAdFree();
        gate.enableFabricConsent();
        gate.enableFirebaseAnalyticsConsent();
        gate.enableAdsConsent();
        gate.enableOneSignalConsent();

        AdGate again = new AdGate(context);
        assertTrue(again.isAdFree());
        assertTrue(again.isFabricConsentGiven());
        assertTrue(again.isFirebaseAnalyticsConsentGiven());
        // Messaging was never enabled, so it still reads false.
        assertFalse(again.isFirebaseMessagingConsentGiven());
        // The Firebase switch stands for analytics and messaging together.
        assertFalse(again.isFirebaseEnabled());
        assertTrue(again.isAdsEnabled());
        assertTrue(again.isOneSignalEnabled());

        // Enabling messaging completes the Firebase pair, and the two disables overwrite earlier
        // true values with false.
        again.enableFirebaseMessagingConsent();
        again.disableFabricConsent();
        again.disableOneSignalConsent();
        AdGate third = new AdGate(context);
        assertTrue(third.isFirebaseEnabled());
        assertFalse(third.isFabricConsentGiven());
        assertFalse(third.isOneSignalEnabled());
    }

    @Test
    public void adRequestsAskForNonPersonalisedAdsOnlyWhileAdsConsentIsOff() {
        AdGate gate = new AdGate(context);
        // No consent has been given yet, so the default false adds npa.
        assertEquals("1", gate.getAdRequestExtras().getString("npa"));

        gate.enableAdsConsent();
        // Bundle.getString returns null for a key it lacks, which shows that npa was left out.
        assertNull(new AdGate(context).getAdRequestExtras().getString("npa"));

        gate.disableAdsConsent();
        assertEquals("1", new AdGate(context).getAdRequestExtras().getString("npa"));
    }
}
