// Stand-in for Google Mobile Ads' ad listener (AdListener). There is no ad network here: every
// load ends in reportNoAd.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class b_2 {
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    // loaded
    public void a() {
    }

    // failed to load
    public void a(int errorCode) {
    }

    // clicked
    public void e() {
    }

    static void reportNoAd(b_2 listener) {
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(() -> listener.a(ERROR_CODE_NETWORK_ERROR));
    }
}
