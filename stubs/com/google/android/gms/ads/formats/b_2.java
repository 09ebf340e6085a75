// Stand-in for Google Mobile Ads' NativeAdOptions and its Builder (b_2.a_2).
package com.google.android.gms.ads.formats;

public class b_2 {
    public static class a_2 {
        public b_2 a() {
            return new b_2();
        }
    }
}
