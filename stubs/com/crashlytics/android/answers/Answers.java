// Stand-in for Crashlytics' Answers: it keeps the events it is told.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers answers = new Answers();
    public final List<CustomEvent> events = new ArrayList<>();

    public static Answers getInstance() {
        return answers;
    }

    public void logCustom(CustomEvent event) {
        events.add(event);
    }
}
