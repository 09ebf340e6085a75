// Stand-in for Google Mobile Ads' MobileAds: initialising does nothing, there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    public static void a(Context context, String appId) {
    }
}
