/*
 * Shows a paged feed of words. When the view is created, items is filled from the cached "words"
 * file, or from the bundled asset if that fails, and ad rows are inserted unless ads are off. The
 * latest page is then fetched, written back to the cache and put in place of the list. Scrolling
 * near the end asks for older words after lastWordDate, with a null item as the loading row and an
 * EmptyHolder as the error row. Each request is signed over the current Unix seconds, and adFree
 * and adFailed keep later refreshes from adding ad rows back.
 */
package helium.wordoftheday.learnenglish.vocab.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;

import helium.wordoftheday.learnenglish.vocab.AdGate;
import helium.wordoftheday.learnenglish.vocab.NewMainActivity;
import helium.wordoftheday.learnenglish.vocab.R;
import helium.wordoftheday.learnenglish.vocab.RequestSigner;
import helium.wordoftheday.learnenglish.vocab.WordListAdapter;
import helium.wordoftheday.learnenglish.vocab.api.ApiClient;
import helium.wordoftheday.learnenglish.vocab.api.WordApi;
import helium.wordoftheday.learnenglish.vocab.api.model.EmptyHolder;
import helium.wordoftheday.learnenglish.vocab.api.model.EmptyModel;
import helium.wordoftheday.learnenglish.vocab.api.model.WordList;
import helium.wordoftheday.learnenglish.vocab.api.model.WordOfTheDay;
import helium.wordoftheday.learnenglish.vocab.inhouseadviews.BannerAd;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.ResponseBody;

public class WordListFragment extends Fragment {
    ImageView fab;
    Context context;
    Activity activity;
    RecyclerView recyclerView;
    ArrayList<Object> items;
    WordListAdapter adapter;
    LinearLayoutManager layoutManager;
    WordApi wordApi;
    BannerAd bannerAd;

    /**
     * The date of the last WordOfTheDay in items with its dashes removed, sent as the cursor for
     * the next page.
     */
    private String lastWordDate;
    private int lastVisiblePosition, totalItemCount;
    /**
     * Paging starts when the item count is at most the last visible position plus 5; with 30
     * items, scrolling to position 25 gives 30 <= 30 and triggers a load.
     */
    private int loadThreshold = 5;
    /**
     * While true, scrolling asks for no more words; it stays true after an empty page or an error.
     */
    private boolean loading = false;
    boolean adFree=false;
    /**
     * The banner goes in after the EmptyModel row at index 1, so [w0, w1, w2] becomes [w0,
     * EmptyModel, w1, banner, w2].
     */
    int bannerPosition  = 3;
    boolean adFailed = false;

    public static WordListFragment newInstance(Context context, Activity activity) {
        WordListFragment fragment = new WordListFragment();
        fragment.bindContext(context, activity);
        return fragment;
    }

    private void bindContext(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Forwards to the adapter, so it needs onCreateView to have run first.
     */
    public void applyDiscount(String salePrice, String percentage){
        adapter.applyDiscount(salePrice, percentage);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.context == null) {
            this.context = context;
        }
        if (activity == null) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_main, container, false);
        // A new API instance is made each time the view is created.
        wordApi = ApiClient.getRetrofit().create(WordApi.class);
        fab = (ImageView) view.findViewById(R.id.fab);
        recyclerView = (RecyclerView) view.findViewById(R.id.wordsRecyclerView);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        if (items != null) {
            items.clear();
        }
        // The cached words are loaded before the adapter is built, so the list shows them while
        // the network fetch is under way.
        loadWords();
        adapter = new WordListAdapter(context, activity, this, items, true);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Fetch the next page once the end of the list comes near
                if (!loading && totalItemCount <= (lastVisiblePosition + loadThreshold)) {
                    loading = true;
                    // False here because the last row isn't an error row at this point.
                    loadMoreWords(false);
                }
                // The scroll-to-top button appears once the first fully visible item is past index
                // 3.
                fab.setVisibility(layoutManager.findFirstCompletelyVisibleItemPosition() <= 3 ? View.GONE : View.VISIBLE);
            }
        });
        refreshWords();
        return view;
    }

    /**
     * This is the entry point that the retry buttons call.
     */
    private void refreshWords() {
        fetchLatestWords();
    }

    /**
     * With removeEmptyHolder true, the trailing EmptyHolder error row is dropped before the retry.
     * notifyItemRemoved uses the size after removal, which equals the removed index: with 21
     * items, index 20 goes and 20 is reported.
     */
    public void loadMoreWords(boolean removeEmptyHolder) {
        if(removeEmptyHolder){
            items.remove(items.size()-1);
            adapter.notifyItemRemoved(items.size());
        }
        // A null item shows the loading row
        items.add(null);
        adapter.notifyItemInserted(items.size() - 1);
        // The same seconds value goes into the request and into the signature.
        int now = RequestSigner.currentTimeSeconds();
        wordApi.fetchWordsByDate(lastWordDate, now, RequestSigner.signForPackage(context, now)).enqueue(new Callback<WordList>() {
            @Override
            public void onResponse(Call<WordList> call, Response<WordList> response) {
                try {
                    ArrayList<WordOfTheDay> wordList = response.body().words;
                    // On a non-empty page, the loading row is swapped for the new words, the
                    // cursor moves to the last of them, and paging is allowed again.
                    if (wordList.size() > 0) {
                        items.remove(items.size() - 1);
                        items.addAll(wordList);
                        adapter.notifyDataSetChanged();
                        lastWordDate = ((WordOfTheDay) items.get(items.size()-1)).date.replace("-", "");
                        loading = false;
                    } else {
                        items.remove(items.size()-1);
                        adapter.notifyDataSetChanged();
                        // An empty page leaves loading true, so scrolling asks for nothing more.
                        loading = true;
                        Toast.makeText(context, "No more words!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A null body or a bad response replaces the loading row with an EmptyHolder,
                    // and paging stays off until loadMoreWords(true) removes that row.
                    loading = true;
                    items.remove(items.size()-1);
                    items.add(new EmptyHolder());
                    adapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<WordList> call, Throwable t) {
                t.printStackTrace();
                items.remove(items.size()-1);
                items.add(new EmptyHolder());
                adapter.notifyDataSetChanged();
                loading = true;
            }
        });
    }

    private void fetchLatestWords() {
        // The indefinite snackbar stays until the outcome below replaces it.
        showSnackbar("Fetching new words", Snackbar.LENGTH_INDEFINITE, false, null, null);
        int unixtime = RequestSigner.currentTimeSeconds();
        // The body is taken raw, so the exact JSON can be cached before it is parsed.
        wordApi.fetchWords(unixtime, RequestSigner.signForPackage(context, unixtime)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json = response.body().string();
                    // MODE_PRIVATE overwrites the cache that loadWords reads on the next view
                    // creation.
                    FileOutputStream fileOutputStream = context.openFileOutput("words", Context.MODE_PRIVATE);
                    fileOutputStream.write(json.getBytes());
                    fileOutputStream.close();

                    WordList wordList = new Gson().fromJson(json, WordList.class);
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    items.clear();
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    items.clear();
                    // The fresh page replaces everything, including rows added earlier by paging.
                    items.addAll(wordList.words);
                    // Ad rows are added again unless ads are off, and the banner only if it hasn't
                    // failed; this reuses the BannerAd made in loadWords.
                    if(!adFree) {
                        items.add(1, new EmptyModel());
                        if(!adFailed){
                            items.add(bannerPosition, bannerAd);
                        }
                    }
                    adapter.setItems(items);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors while reading, caching or parsing go to the same failure path, which
                    // shows the retry snackbar.
                    onFailure(call, e);
                    return;
                }
                try {
                    if (items != null && items.size() > 0) {
                        adapter.setItems(items);
                        // If the last item isn't a WordOfTheDay, this cast throws and the retry
                        // snackbar is shown instead of "Updated.".
                        lastWordDate = ((WordOfTheDay) items.get(items.size()-1)).date.replace("-", "");
                    }
                    showSnackbar("Updated.", Snackbar.LENGTH_LONG, false, null, null);
                } catch (Exception e) {
                    showSnackbar("Couldn't connect!", Snackbar.LENGTH_INDEFINITE, true, "RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshWords();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                showSnackbar("Couldn't connect!", Snackbar.LENGTH_INDEFINITE, true, "RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshWords();
                    }
                });
            }
        });
    }
    /**
     * Only the first seven items are scanned, because ads are inserted at indices 1 and 3. Rows
     * are collected first and removed afterwards, since removing during the for-each would throw
     * ConcurrentModificationException. adFree is set even when nothing was removed, so later loads
     * and refreshes skip ads.
     */
    public void removeAds(){
        int i = 0;
        ArrayList<Object> removables = new ArrayList<>();
        if(items != null && items.size() > 0) {
            if(adapter !=null){
                for (Object object : items) {
                    i++;
                    if (i <= 7) {
                        if (object instanceof EmptyModel) {
                            removables.add(object);
                        }
                        if (object instanceof BannerAd) {
                            removables.add(object);
                        }
                    }
                }
                for (Object object : removables) {
                    items.remove(object);
                }
                adapter.notifyDataSetChanged();
            }
        }
        adFree = true;
    }

    /**
     * Removes only banner rows from the first seven items and leaves adFree unchanged; the
     * banner's failure callback calls it.
     */
    public void removeBannerAds(){
        int i = 0;
        ArrayList<Object> removables = new ArrayList<>();
        if(items != null && items.size() > 0) {
            if(adapter !=null){
                for (Object object : items) {
                    i++;
                    if (i <= 7) {
                        if (object instanceof BannerAd) {
                            removables.add(object);
                        }
                    }
                }
                for (Object object : removables) {
                    items.remove(object);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to the host activity when the fragment was created without newInstance.
        if(context == null){
            context = getActivity();
        }
        AdGate adGate = new AdGate(context);
        // The ad-free state is checked on every resume, so a purchase made while away removes the
        // ads on return.
        if(adGate.isAdFree()){
            removeAds();
        }
    }

    public void loadWords() {
        // Cached words from the last fetch, falling back to the bundled asset
        try {
            // When the cache file doesn't exist yet, this throws and the asset below is read
            // instead.
            InputStream stream = context.openFileInput("words");
            if (stream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(stream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receivedString;
                StringBuilder stringBuilder = new StringBuilder();
                // The lines are joined without newlines, which still leaves valid JSON.
                while ((receivedString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receivedString);
                }
                stream.close();
                String json = stringBuilder.toString();
                WordList wordList = new Gson().fromJson(json, WordList.class);
                if (items == null) {
                    items = new ArrayList<>();
                }
                items.clear();
                if (items == null) {
                    items = new ArrayList<>();
                }
                items.clear();
                items.addAll(wordList.words);
                if (items != null && items.size() > 0) {
                    // The cursor is set from the cached list, so paging can start before the
                    // network fetch returns.
                    lastWordDate = ((WordOfTheDay) items.get(items.size()-1)).date.replace("-", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                InputStream stream = context.getAssets().open("words");
                if (stream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(stream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receivedString;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((receivedString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receivedString);
                    }
                    stream.close();
                    String json = stringBuilder.toString();
                    WordList wordList = new Gson().fromJson(json, WordList.class);
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    items.clear();
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    items.clear();
                    items.addAll(wordList.words);
                    if (items != null && items.size() > 0) {
                        lastWordDate = ((WordOfTheDay) items.get(items.size()-1)).date.replace("-", "");
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        // Unless ads are off, an EmptyModel goes in at index 1 and a new BannerAd at
        // bannerPosition straight away, before the ad has loaded. If it fails, the banner rows are
        // removed and adFailed keeps fetchLatestWords from adding it again.
        if(!adFree) {
            items.add(1, new EmptyModel());
            bannerAd = new BannerAd(context);
            bannerAd.setListener(new BannerAd.Listener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailed() {
                    removeBannerAds();
                    adFailed = true;
                }
            });
            bannerAd.loadAd(context.getString(R.string.inhouse_banner_ad_id));
            items.add(bannerPosition, bannerAd);
        }
    }

    /**
     * Hands the snackbar to the host, so the host must be a NewMainActivity; activity falls back
     * to getActivity when it is null.
     */
    private void showSnackbar(CharSequence text, int duration, boolean showProgress, CharSequence buttonText, View.OnClickListener onClickListener) {
        if(activity == null){
            activity = getActivity();
        }
        ((NewMainActivity)activity).showSnackbar(text, duration, showProgress, buttonText, onClickListener);
    }
}
