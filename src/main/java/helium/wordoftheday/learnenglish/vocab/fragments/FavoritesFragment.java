/*
 * Shows the saved words from WordDatabaseHelper in a vertical RecyclerView through
 * WordListAdapter, and swaps in a placeholder view when there are none. Context and activity come
 * from newInstance, or from onAttach when they weren't set. onCreateView builds the views and the
 * adapter. onResume then reloads the list, so words saved or removed elsewhere show up on return.
 * reloadFavorites relies on the views and adapter that onCreateView creates.
 */
package helium.wordoftheday.learnenglish.vocab.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helium.wordoftheday.learnenglish.vocab.BuildConfig;
import helium.wordoftheday.learnenglish.vocab.R;
import helium.wordoftheday.learnenglish.vocab.WordDatabaseHelper;
import helium.wordoftheday.learnenglish.vocab.WordListAdapter;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment {
    Context context;
    RecyclerView recyclerView;
    ArrayList<Object> words;
    WordListAdapter adapter;
    Activity activity;
    WordDatabaseHelper databaseHelper;
    TextView saveFavoriteWord, savedFavoriteWords;
    LinearLayout noFavoritesView;

    /**
     * The context and activity are stored in fields, not in the arguments Bundle, which is why
     * onAttach fills them in when they are missing.
     */
    public static FavoritesFragment newInstance(Context context, Activity activity) {
        FavoritesFragment fragment = new FavoritesFragment();
        fragment.bindContext(context, activity);
        return fragment;
    }

    private void bindContext(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Values from newInstance are kept, and only missing ones are taken from the attaching
        // context, which the cast requires to be an Activity.
        if (this.context == null) {
            this.context = context;
        }
        if (activity == null) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.wordsRecyclerView);
        noFavoritesView = (LinearLayout) view.findViewById(R.id.noFavoritesView);
        saveFavoriteWord = (TextView) view.findViewById(R.id.saveFavoriteWord);
        savedFavoriteWords = (TextView) view.findViewById(R.id.savedFavoriteWords);
        // Wording differs for the idioms build flavour
        if(BuildConfig.FLAVOR.equals("idioms")){
            saveFavoriteWord.setText("Save your favorite idioms");
            savedFavoriteWords.setText("Favorite idioms are saved for easy offline access");
        }
        databaseHelper = new WordDatabaseHelper(context);
        words = databaseHelper.getSavedWords();
        // An empty result hides the list and shows noFavoritesView instead.
        if(words.size() == 0){
            recyclerView.setVisibility(View.GONE);
            noFavoritesView.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            noFavoritesView.setVisibility(View.GONE);
        }
        adapter = new WordListAdapter(context, activity, this, words, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }
    /**
     * Queries the database again and gives the new list to the existing adapter through setItems.
     * It recreates the helper if needed, but recyclerView, noFavoritesView and adapter must
     * already exist.
     */
    public void reloadFavorites(){
        if(databaseHelper == null){
            databaseHelper = new WordDatabaseHelper(context);
        }
        words = databaseHelper.getSavedWords();
        if(words.size() == 0){
            recyclerView.setVisibility(View.GONE);
            noFavoritesView.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            noFavoritesView.setVisibility(View.GONE);
        }
        adapter.setItems(words);
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so on first display the saved words are queried twice.
        reloadFavorites();
    }
}
