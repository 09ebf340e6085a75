/*
 * Keeps flags and counters in one private SharedPreferences file, so every AdGate built from any
 * Context in the process reads and writes the same values. Each consent has an enable, a disable
 * and a check over a boolean key that defaults to false, so nothing counts as consented until a
 * setter runs. isFirebaseEnabled joins two of those keys, and getAdRequestExtras turns the ads key
 * into a request Bundle. Writes use apply, so a read right after a setter already sees the new
 * value.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The user's stored choices: the ad-free purchase, the consent given to each outside service, and
 * what the quiz screens keep between sessions.
 */
public class AdGate {
    private final SharedPreferences prefs;

    public AdGate(Context context) {
        prefs = context.getSharedPreferences("adgate", Context.MODE_PRIVATE);
    }

    public void setAdFree() {
        put("adFree", true);
    }

    public boolean isAdFree() {
        return prefs.getBoolean("adFree", false);
    }

    public void enableFabricConsent() {
        put("fabric", true);
    }

    public void disableFabricConsent() {
        put("fabric", false);
    }

    public boolean isFabricConsentGiven() {
        return prefs.getBoolean("fabric", false);
    }

    public void enableFirebaseAnalyticsConsent() {
        put("firebaseAnalytics", true);
    }

    public void disableFirebaseAnalyticsConsent() {
        put("firebaseAnalytics", false);
    }

    public boolean isFirebaseAnalyticsConsentGiven() {
        return prefs.getBoolean("firebaseAnalytics", false);
    }

    public void enableFirebaseMessagingConsent() {
        put("firebaseMessaging", true);
    }

    public void disableFirebaseMessagingConsent() {
        put("firebaseMessaging", false);
    }

    public boolean isFirebaseMessagingConsentGiven() {
        return prefs.getBoolean("firebaseMessaging", false);
    }

    // One switch covers both Firebase services.
    public boolean isFirebaseEnabled() {
        // True only when both keys are set: with analytics enabled and messaging never set, this
        // returns false.
        return isFirebaseAnalyticsConsentGiven() && isFirebaseMessagingConsentGiven();
    }

    public void enableAdsConsent() {
        put("ads", true);
    }

    public void disableAdsConsent() {
        put("ads", false);
    }

    public boolean isAdsEnabled() {
        return prefs.getBoolean("ads", false);
    }

    public void enableOneSignalConsent() {
        put("oneSignal", true);
    }

    public void disableOneSignalConsent() {
        put("oneSignal", false);
    }

    public boolean isOneSignalEnabled() {
        return prefs.getBoolean("oneSignal", false);
    }

    // Extras for AdMobAdapter: without consent to ads, only non-personalised ads are asked for.
    public Bundle getAdRequestExtras() {
        Bundle extras = new Bundle();
        // The key is added whenever ads consent reads false, which includes the unset default;
        // with consent given the Bundle stays empty.
        if (!isAdsEnabled()) extras.putString("npa", "1");
        return extras;
    }

    public String getUserId() {
        // Returns the empty string until saveUserId has run.
        return prefs.getString("userId", "");
    }

    public void saveUserId(String userId) {
        prefs.edit().putString("userId", userId).apply();
    }

    public int getPracticeAttemptCount() {
        return getValue("practiceAttemptCount");
    }

    public void setPracticeAttemptCount(int count) {
        putValue("practiceAttemptCount", count);
    }

    public void recordPracticeSession() {
        // Read, add one, write back: the unset key reads as 0, so the first call stores 1.
        putValue("practiceSessions", getValue("practiceSessions") + 1);
    }

    /**
     * Works for any int key in this file; an unset key reads as 0, which is where the counters
     * above start.
     */
    public int getValue(String key) {
        return prefs.getInt(key, 0);
    }

    public void putValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Shared by every boolean setter above.
     */
    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
