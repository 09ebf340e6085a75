// Stand-in for Crashlytics' Answers: it keeps the events it is told.
package com.crashlytics.android.a;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private static final b_2 answers = new b_2();
    public final List<m> events = new ArrayList<>();

    public static b_2 c() {
        return answers;
    }

    public void a(m event) {
        events.add(event);
    }
}
