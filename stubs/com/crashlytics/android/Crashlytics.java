// Stand-in for Crashlytics, the kit that the app hands to Fabric: it keeps the exceptions it is told.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    public static final List<Throwable> exceptions = new ArrayList<>();

    public static void logException(Throwable e) {
        exceptions.add(e);
    }
}
