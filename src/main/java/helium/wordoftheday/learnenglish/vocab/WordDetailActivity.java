/*
 * Builds a WordOfTheDay from the intent extras, fills the header and texts from it, then wires
 * three buttons. Back finishes the screen. The star adds or removes the word in
 * WordDatabaseHelper, keyed by its id. Read more opens WebViewActivity with the link and the same
 * gradient number. The star's image is set from the database at start and again after each toggle,
 * so it follows what is stored.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import helium.wordoftheday.learnenglish.vocab.api.model.WordOfTheDay;

/**
 * Shows one word or idiom as WordListAdapter and LocalIdiomAdapter hand it over, keeps it as a
 * favourite in WordDatabaseHelper, and opens its link in WebViewActivity.
 */
public class WordDetailActivity extends AppCompatActivity {
    WordDatabaseHelper databaseHelper;
    WordOfTheDay word;
    ImageView favoriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);
        Intent intent = getIntent();
        // Defaults to 1 and selects the drawable background_gradient_ plus this number, so 3 gives
        // background_gradient_3; the number is also passed on unchanged to WebViewActivity.
        final int gradientValue = intent.getIntExtra("gradientValue", 1);
        boolean isLocalIdiom = intent.getBooleanExtra("isLocalIdiom", false);

        word = new WordOfTheDay();
        // A missing id becomes 0, and the favourite lookup, save and delete below then use 0 as
        // the key.
        word.wordId = intent.getIntExtra("id", 0);
        word.title = intent.getStringExtra("title");
        word.description = intent.getStringExtra("description");
        word.furtherLink = intent.getStringExtra("link");
        word.date = intent.getStringExtra("date");
        word.source = intent.getStringExtra("source");
        word.audioLink = intent.getStringExtra("audioLink");

        LinearLayout header = (LinearLayout) findViewById(R.id.header);
        header.setBackground(ContextCompat.getDrawable(this, getResources().getIdentifier(
                "background_gradient_" + gradientValue, "drawable", getPackageName())));
        ((TextView) findViewById(R.id.titleTextView)).setText(word.title);
        ((TextView) findViewById(R.id.contentTextView)).setText(
                WordListAdapter.toSpanned(word.description == null ? "" : word.description));
        TextView date = (TextView) findViewById(R.id.date);
        TextView source = (TextView) findViewById(R.id.source);
        date.setText(word.date);
        source.setText(word.source);
        // Both views are hidden for local idioms, even though their texts were set just above.
        if (isLocalIdiom) {
            date.setVisibility(View.GONE);
            source.setVisibility(View.GONE);
        }

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        databaseHelper = new WordDatabaseHelper(this);
        favoriteButton = (ImageView) findViewById(R.id.favoriteButton);
        showFavorite(databaseHelper.findByWordId(word.wordId) != null);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the database on every tap instead of keeping a flag, so the toggle goes by
                // what is stored at that moment.
                if (databaseHelper.findByWordId(word.wordId) == null) {
                    databaseHelper.saveWord(word);
                    showFavorite(true);
                } else {
                    databaseHelper.deleteWord(word.wordId);
                    showFavorite(false);
                }
            }
        });

        View readMoreButton = findViewById(R.id.readMoreButton);
        // A null or empty link hides the button; its listener is still attached, but a view that
        // is GONE can't be tapped.
        if (word.furtherLink == null || word.furtherLink.isEmpty()) {
            readMoreButton.setVisibility(View.GONE);
        }
        readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(WordDetailActivity.this, WebViewActivity.class);
                webIntent.putExtra("url", word.furtherLink);
                webIntent.putExtra("gradientValue", gradientValue);
                startActivity(webIntent);
            }
        });
    }

    private void showFavorite(boolean saved) {
        favoriteButton.setImageResource(saved ? R.drawable.star_full : R.drawable.star_empty);
    }
}
