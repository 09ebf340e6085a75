/*
 * Loads a JSON idiom list into a shared list that backs a fast-scroll recycler view, and removes
 * placeholder entries near the top when the app is ad-free. onCreateView fills words through
 * loadWords, which tries the internal-storage copy before the bundled asset. It then hands that
 * same list instance to the adapter. onResume checks AdGate on every resume and calls
 * hideLockedWords, which edits the list in place and notifies the adapter, so the view must be
 * created before removal can take effect.
 */
package helium.wordoftheday.learnenglish.vocab.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;

import helium.wordoftheday.learnenglish.vocab.AdGate;
import helium.wordoftheday.learnenglish.vocab.LocalIdiomAdapter;
import helium.wordoftheday.learnenglish.vocab.R;
import helium.wordoftheday.learnenglish.vocab.api.ApiClient;
import helium.wordoftheday.learnenglish.vocab.api.WordApi;
import helium.wordoftheday.learnenglish.vocab.api.model.EmptyModel;
import helium.wordoftheday.learnenglish.vocab.api.model.IdiomList;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Shows the idiom bank in a fast-scroll list. EmptyModel placeholders near the top are removed
 * once AdGate reports the app as ad-free.
 */
public class IdiomsFragment extends Fragment {
    IndexFastScrollRecyclerView recyclerView;
    /**
     * Shared with the adapter by reference; loadWords and hideLockedWords change it in place
     * rather than replacing it, so the adapter sees each change after notifyDataSetChanged.
     */
    ArrayList<Object> words;
    WordApi wordApi;
    Context context;
    Activity activity;
    LocalIdiomAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Set by hideLockedWords whether or not anything was removed, and even when the list or
     * adapter did not exist yet.
     */
    boolean hasLoaded = false;

    /**
     * Context and activity are stored before the fragment is attached; onAttach fills them only
     * when this factory was not used, as when Android recreates the fragment through its
     * no-argument constructor.
     */
    public static IdiomsFragment newInstance(Context context, Activity activity) {
        IdiomsFragment fragment = new IdiomsFragment();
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
        if(this.context==null){
            this.context = context;
        }
        if(this.activity==null){
            // Assumes the host context is an Activity; any other context type would throw
            // ClassCastException here.
            this.activity = (Activity) context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_idioms, container, false);

        wordApi = ApiClient.getRetrofit().create(WordApi.class);

        recyclerView = view.findViewById(R.id.wordsRecyclerView);

        // When the view is re-created, the old entries are dropped so loadWords does not add onto
        // them; on first creation words is still null.
        if(words!=null){
            words.clear();
        }

        loadWords();

        // If both reads in loadWords failed on first creation, words is still null when passed
        // here.
        adapter = new LocalIdiomAdapter(context, activity,this, words,
                true);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);



        return view;
    }

    // Removes the placeholder items found among the first five entries
    public void hideLockedWords(){
        int count = 0;
        ArrayList<Object> itemsToDelete = new ArrayList<>();
        // Does nothing until both the list and the adapter exist.
        if(words!=null&&words.size()>0&&adapter!=null){
            // count is 1-based, so only positions 1 to 5 are examined. For [Empty, A, Empty, B, C,
            // Empty], the first and third are collected and the sixth stays.
            for(Object obj: words){
                count++;
                if (count>5){
                } else {
                    if(obj instanceof EmptyModel){
                        itemsToDelete.add(obj);
                    }
                }
            }
            // Removal waits until after the loop because removing from words inside the for-each
            // would throw ConcurrentModificationException.
            for(Object model:itemsToDelete){
                words.remove(model);
            }
            adapter.notifyDataSetChanged();
        }
        hasLoaded=true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (context == null) {
            context = getActivity();
        }

        AdGate prefs = null;
        // Checked on every resume so an ad-free change made elsewhere takes effect when the user
        // returns to this screen.
        prefs = new AdGate(context);
        if (prefs.isAdFree()) {
            hideLockedWords();
        }
    }

    // Reads the idiom bank from internal storage, falling back to the bundled asset
    public void loadWords(){


        try {
            // A missing file throws FileNotFoundException, which drops into the asset fallback
            // below.
            InputStream fis = context.openFileInput("bank");
            if (fis != null) {
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line terminators, so the JSON is joined onto one line before
                // parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                fis.close();
                String jsonString = sb.toString();

                // A malformed file throws here, and a null result fails at idiomList.idioms; both
                // fall through to the asset copy.
                IdiomList idiomList = new Gson().fromJson(jsonString, IdiomList.class);
                if(words==null){
                    words=new ArrayList<>();
                }
                words.clear();
                if(words==null){
                    words=new ArrayList<>();
                }
                words.clear();
                // The parsed idioms replace whatever the list held, keeping the same list object
                // the adapter uses.
                words.addAll(idiomList.idioms);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // The same parsing path runs against the bundled asset; a failure here is only logged,
            // leaving words empty or null.
            try {
                InputStream fis = context.getAssets().open("bank");
                if (fis != null) {
                    InputStreamReader isr = new InputStreamReader(fis);
                    BufferedReader reader = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    fis.close();
                    String jsonString = sb.toString();

                    IdiomList idiomList = new Gson().fromJson(jsonString, IdiomList.class);
                    if(words==null){
                        words=new ArrayList<>();
                    }
                    words.clear();
                    if(words==null){
                        words=new ArrayList<>();
                    }
                    words.clear();
                    words.addAll(idiomList.idioms);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
    }

}
