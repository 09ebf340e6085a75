// Stand-in for Google Mobile Ads' NativeAd and its Image (a_2.b_2).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class a_2 {
    public abstract static class b_2 {
        public abstract Drawable a();
    }
}
