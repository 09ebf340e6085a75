/*
 * Shows a screen whose content is the activity_native_interstitial layout; it adds no behaviour of
 * its own.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NativeInterstitialActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_interstitial);
    }
}
