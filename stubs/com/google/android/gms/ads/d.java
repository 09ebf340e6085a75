// Stand-in for Google Mobile Ads' AdRequest and its Builder (d.a_2).
package com.google.android.gms.ads;

import android.os.Bundle;

public class d {
    public static class a_2 {
        // test device
        public a_2 b(String deviceId) {
            return this;
        }

        // network extras
        public a_2 a(Class<?> adapter, Bundle extras) {
            return this;
        }

        public d a() {
            return new d();
        }
    }
}
