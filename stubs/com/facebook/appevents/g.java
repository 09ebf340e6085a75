// Stand-in for Facebook's app events logger (AppEventsLogger): it keeps the events it is told.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class g {
    private static final g logger = new g();
    public final List<Pair<String, Bundle>> events = new ArrayList<>();

    public static g a(Context context) {
        return logger;
    }

    public void a(String event) {
        a(event, null);
    }

    public void a(String event, Bundle params) {
        events.add(Pair.create(event, params));
    }
}
