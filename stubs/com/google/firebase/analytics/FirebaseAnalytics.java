// Stand-in for Firebase Analytics: it keeps what it is told.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics analytics = new FirebaseAnalytics();
    public final List<Pair<String, Bundle>> events = new ArrayList<>();
    public boolean collectionEnabled;

    public static FirebaseAnalytics getInstance(Context context) {
        return analytics;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /**
     * Kept even while collection is disabled, unlike the SDK.
     */
    public void logEvent(String name, Bundle params) {
        events.add(Pair.create(name, params));
    }
}
