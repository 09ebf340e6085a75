// Stand-in for Google Mobile Ads' UnifiedNativeAd and its loaded listener (g.a_2). No ad ever
// loads here, so none is made.
package com.google.android.gms.ads.formats;

public abstract class g {
    // headline
    public abstract String a();

    // body
    public abstract String c();

    // icon
    public abstract com.google.android.gms.ads.formats.a_2.b_2 d();

    // call to action
    public abstract String e();

    // star rating
    public abstract Double g();

    // price
    public abstract String i();

    public interface a_2 {
        void a(g ad);
    }
}
