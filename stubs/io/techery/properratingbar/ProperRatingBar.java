// Stand-in for the ProperRatingBar widget: five stars that a tap sets.
package io.techery.properratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProperRatingBar extends LinearLayout {
    private int rating;

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always five stars, while the real widget reads its tick count from XML attributes.
        for (int i = 1; i <= 5; i++) {
            final int stars = i;
            TextView star = new TextView(context);
            star.setTextSize(28);
            star.setOnClickListener(v -> setRating(stars));
            addView(star);
        }
        setRating(0);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
        for (int i = 0; i < 5; i++)
            ((TextView) getChildAt(i)).setText(i < rating ? "\u2605" : "\u2606");
    }
}
