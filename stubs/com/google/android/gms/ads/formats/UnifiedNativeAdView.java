// Stand-in for Google Mobile Ads' UnifiedNativeAdView: a frame that keeps the views it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View iconView, starRatingView, headlineView, bodyView, callToActionView, priceView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) { iconView = view; }
    public View getIconView() { return iconView; }
    public void setStarRatingView(View view) { starRatingView = view; }
    public View getStarRatingView() { return starRatingView; }
    public void setHeadlineView(View view) { headlineView = view; }
    public View getHeadlineView() { return headlineView; }
    public void setBodyView(View view) { bodyView = view; }
    public View getBodyView() { return bodyView; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public View getCallToActionView() { return callToActionView; }
    public void setPriceView(View view) { priceView = view; }
    public View getPriceView() { return priceView; }
    /**
     * Only stored; the SDK's view also registers the ad with its asset views for clicks and
     * impressions.
     */
    public void setNativeAd(UnifiedNativeAd ad) { nativeAd = ad; }
}
