// Stand-in for Google Mobile Ads' banner view (AdView): it loads nothing and reports a load error.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private b_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    // load
    public void a(d request) {
        b_2.reportNoAd(listener);
    }
}
