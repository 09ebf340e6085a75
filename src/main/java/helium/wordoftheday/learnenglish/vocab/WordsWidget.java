/*
 * Runs the words list widget. For each widget id, onUpdate builds a layout whose list is backed by
 * WordWidgetService and whose header and rows open NewMainActivity. The empty view broadcasts a
 * refresh action back to this provider. onReceive answers that action and the standard update
 * broadcast by notifying every widget's list, so each factory reloads its data.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

public class WordsWidget extends AppWidgetProvider {
    /**
     * The fixed request code 10000 means repeated calls with the same action reuse one pending
     * intent.
     */
    private PendingIntent buildActionIntent(Context context, String action) {
        Intent intent = new Intent(context, WordsWidget.class);

        intent.setAction(action);

        return PendingIntent.getBroadcast(context, 10000, intent, 0);
    }

    private void updateWidget (Context context, AppWidgetManager appWidgetManager, int widgetId){
        Intent openAppIntent = new Intent(context, NewMainActivity.class);

        PendingIntent openAppPendingIntent = PendingIntent.getActivity(context, 0,
                openAppIntent, 0);

        Intent intent = new Intent(context, WordWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Stores the intent's own URI as its data so each widget id gives a distinct intent;
        // extras alone do not make intents differ, so without this every widget would share one
        // factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        Intent rowClickIntent = new Intent(context, NewMainActivity.class);
        rowClickIntent.setAction("actionToast");
        // Template for row taps; each row's fill-in intent adds the word's extras.
        PendingIntent rowClickTemplate = PendingIntent.getActivity(context, 100,
                rowClickIntent, 0);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.words_widget);

        views.setRemoteAdapter(R.id.wordsListView, intent);
        views.setPendingIntentTemplate(R.id.wordsListView, rowClickTemplate);
        // errorView shows whenever the list has no rows, for example before the first successful
        // load.
        views.setEmptyView(R.id.wordsListView, R.id.errorView);
        views.setOnClickPendingIntent(R.id.topBar, openAppPendingIntent);
        views.setOnClickPendingIntent(R.id.errorView,
                buildActionIntent(context, "action.refresh"));

        // Marks the list as changed so its factory fetches words again.
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.wordsListView);
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard update broadcast to onUpdate, so for that action the
        // widgets are rebuilt and then notified below.
        super.onReceive(context, intent);
        if ("action.refresh".equals(intent.getAction())
                || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, WordsWidget.class);
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.wordsListView);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }
}
