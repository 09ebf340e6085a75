/*
 * A plain AppCompatTextView subclass whose only constructor is the one layout inflation calls with
 * XML attributes.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
