// Stand-in for Google Mobile Ads' native ad loader (AdLoader) and its Builder (c_2.a_2): it loads
// nothing and reports a load error.
package com.google.android.gms.ads;

import android.content.Context;

public class c_2 {
    private final b_2 listener;

    private c_2(b_2 listener) {
        this.listener = listener;
    }

    // load
    public void a(d request) {
        b_2.reportNoAd(listener);
    }

    public static class a_2 {
        private b_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 a(com.google.android.gms.ads.formats.g.a_2 onLoaded) {
            return this;
        }

        public a_2 a(b_2 listener) {
            this.listener = listener;
            return this;
        }

        public a_2 a(com.google.android.gms.ads.formats.b_2 options) {
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }
}
