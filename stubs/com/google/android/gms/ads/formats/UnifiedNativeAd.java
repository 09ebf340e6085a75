// Stand-in for Google Mobile Ads' UnifiedNativeAd and its loaded listener. No ad ever loads here,
// so none is made.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public abstract String getCallToAction();

    public abstract Double getStarRating();

    public abstract String getPrice();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
