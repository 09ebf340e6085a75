// Stand-in for Facebook Audience Network's banner AdView: it loads nothing and reports an error.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    /**
     * Placement id and size are ignored here, unlike the SDK.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.reportNoAd(this, listener);
    }

    public void destroy() {
    }
}
