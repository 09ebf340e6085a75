// Stand-in for Google Mobile Ads' InterstitialAd: it loads nothing and reports a load error.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private b_2 listener;

    public InterstitialAd(Context context) {
    }

    // ad unit id
    public void a(String adUnitId) {
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    // load
    public void a(d request) {
        b_2.reportNoAd(listener);
    }

    // loaded
    public boolean a() {
        return false;
    }

    // show
    public void b() {
    }
}
