// Stand-in for Facebook Audience Network's AdError. There is no ad network here: every load ends
// in reportNoAd.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    static void reportNoAd(Ad ad, AdListener listener) {
        // No code or message here, unlike the SDK's AdError.
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, new AdError()));
    }
}
