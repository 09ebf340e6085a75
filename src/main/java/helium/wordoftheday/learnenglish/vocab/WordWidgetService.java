/*
 * Feeds the words list widget. The service creates a factory that downloads the word list with a
 * blocking, signed API call each time the widget's data is marked changed, and keeps that list in
 * memory. It turns up to seven entries into rows, each using one of five gradient layouts and
 * carrying a fill-in intent with the word's details, which the click template set by WordsWidget
 * completes.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.gson.Gson;

import helium.wordoftheday.learnenglish.vocab.api.ApiClient;
import helium.wordoftheday.learnenglish.vocab.api.WordApi;
import helium.wordoftheday.learnenglish.vocab.api.model.WordOfTheDay;
import helium.wordoftheday.learnenglish.vocab.api.model.WordList;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WordWidgetService extends RemoteViewsService  {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewFactory(getApplicationContext(), intent);
    }

    class WidgetViewFactory implements RemoteViewsFactory {

        /**
         * Last loaded words; this list stays as it is when a load fails or returns nothing, so the
         * widget keeps showing old rows.
         */
        ArrayList<WordOfTheDay> words = new ArrayList<>();

        private Context context;

        WidgetViewFactory(Context context, Intent intent) {
            this.context = context;

            intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        /**
         * Returns Today or Yesterday when the yyyy-MM-dd date falls on that calendar day in the
         * device time zone, and otherwise day, short month and year. Yesterday comes from
         * add(DATE, -1) and is compared by year and day-of-year, so on the first day of a year it
         * correctly matches the last day of the previous year.
         */
        private String relativeDate(String date) throws ParseException {
            Date realDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);

            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(realDate);

            Calendar todayCalendar = Calendar.getInstance();
            Calendar yesterdayCalendar = Calendar.getInstance();
            yesterdayCalendar.add(Calendar.DATE, -1);

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");

            if (dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                    dateCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
                return "Today";
            } else if (dateCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR) &&
                    dateCalendar.get(Calendar.DAY_OF_YEAR) == yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {
                return "Yesterday";
            }

            return outputFormat.format(realDate);
        }

        /**
         * The same seconds value is sent as a parameter and fed into the signature, so the two
         * agree. Any failure, including a null body or a missing words list, throws to
         * onDataSetChanged.
         */
        private void loadWords() throws Exception {
            WordApi apiService =
                    ApiClient.getRetrofit().create(WordApi.class);

            int time = RequestSigner.currentTimeSeconds();

            String jsonString = apiService.fetchWords(time,
                    RequestSigner.signForPackage(context, time)).execute().body().string();

            Gson gson = new Gson();
            WordList wordList = gson.fromJson(jsonString, WordList.class);

            // An empty response is ignored, so the existing rows remain.
            if (wordList.words.size() > 0) {
                if (words == null) {
                    words = new ArrayList<>();
                } else {
                    words.clear();
                }

                words.addAll(wordList.words);
            }
        }

        @Override
        public void onCreate() {

        }

        /**
         * The host calls this when the data is marked changed, and the framework lets long work
         * run synchronously here; errors are dropped and the previous words stay.
         */
        @Override
        public void onDataSetChanged() {
            try {
                loadWords();
            } catch (Exception ex) {}
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            // Caps the widget at seven rows, even when more words arrive.
            if (words.size() > 7) {
                return 7;
            } else {
                return words.size();
            }
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Cycles from 1 to 5 by position; for example, position 0 gives 1 and position 7 gives
            // 3. The value selects the word_widget_item layout and is also passed in the click
            // extras.
            int gradientValue = position % 5 + 1;

            // Looks the layout up by name at run time, so each of the five layouts needs the view
            // ids set below.
            int resId = context.getResources().getIdentifier("word_widget_item_" + gradientValue ,"layout", context.getPackageName());
            RemoteViews views = new RemoteViews(context.getPackageName(), resId);

            views.setTextViewText(R.id.titleTextView, words.get(position).title);
            views.setTextViewText(R.id.source, words.get(position).source);

            try {
                views.setTextViewText(R.id.date, relativeDate(words.get(position).date));
            } catch (Exception ex) {
                views.setTextViewText(R.id.date, words.get(position).date);
            }

            Intent fillInIntent = new Intent();

            fillInIntent.putExtra("openedFromWidget", true);
            fillInIntent.putExtra("gradientValue", gradientValue);
            fillInIntent.putExtra("title", words.get(position).title);

            try {
                // Descriptions are decoded from Base64 as UTF-8 text; if decoding throws, the
                // stored string is passed unchanged.
                String decoded = new String (Base64.decode(words.get(position).description, Base64.DEFAULT), "UTF-8");
                fillInIntent.putExtra("description", decoded);
            } catch (Exception ex) {
                fillInIntent.putExtra("description", words.get(position).description);
            }

            fillInIntent.putExtra("link", words.get(position).furtherLink);
            fillInIntent.putExtra("date", words.get(position).date);
            fillInIntent.putExtra("source", words.get(position).source);
            fillInIntent.putExtra("audioLink", words.get(position).audioLink);
            fillInIntent.putExtra("id", words.get(position).wordId);

            // Only extras are set here; the action and target activity come from the pending
            // intent template that WordsWidget sets on the list.
            views.setOnClickFillInIntent(R.id.cardView, fillInIntent);

            return views;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the five gradient layouts that getViewAt can return.
            return 5;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Word ids serve as row ids, consistent with hasStableIds returning true.
            return words.get(position).wordId;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
