// Stand-in for Facebook's app events logger: it keeps the events it is told.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final AppEventsLogger logger = new AppEventsLogger();
    public final List<Pair<String, Bundle>> events = new ArrayList<>();

    /**
     * One shared logger for all calls; the SDK makes new ones.
     */
    public static AppEventsLogger newLogger(Context context) {
        return logger;
    }

    public void logEvent(String event) {
        logEvent(event, null);
    }

    public void logEvent(String event, Bundle params) {
        events.add(Pair.create(event, params));
    }
}
