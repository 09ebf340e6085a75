// Stand-in for Google Play services' Task: one that has completed successfully.
package com.google.android.gms.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class h<T> {
    // add on-complete listener
    public h<T> a(Activity activity, c<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    // successful
    public boolean b() {
        return true;
    }
}
