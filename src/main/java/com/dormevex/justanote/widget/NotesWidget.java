package com.dormevex.justanote.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.dormevex.justanote.EditorActivity;
import com.dormevex.justanote.MainActivity;
import com.dormevex.justanote.R;
import com.dormevex.justanote.UpdatingActivity;

import java.util.Objects;

/**
 * Implementation of App Widget functionality.
 */
public class NotesWidget extends AppWidgetProvider {

    /**
     * Custom action for taps on list rows. onUpdate sets it on the list's pending intent template,
     * and onReceive matches it.
     */
    private static final String TAP_ACTION = "justanote.notes.TAP_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Click action to go to Note details
        if (action.equals(TAP_ACTION)) {
            // Only row taps carry this bundle, added by the fill-in intent from
            // NotesWidgetService. A TAP_ACTION broadcast without it is ignored.
            if (intent.hasExtra("note_details_bundle")) {
                Intent intentGoUpdate = new Intent(context, UpdatingActivity.class);
                // Copies every extra, including the widget id and "currentNotes", not just the
                // bundle.
                intentGoUpdate.putExtras(Objects.requireNonNull(intent.getExtras()));
                // Started from a non-activity context, so a new task is required
                intentGoUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentGoUpdate);
            }
        }

        // The base class dispatches the standard widget broadcasts. This is how the refresh
        // button's ACTION_APPWIDGET_UPDATE reaches onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {

            // Update widget with list of notes
            Intent intent = new Intent(context, NotesWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent equality ignores extras. Encoding the widget-id extra into the data URI keeps
            // each widget's service intent distinct, so widgets do not share one factory.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Instantiate the RemoteViews object for the app widget layout.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.activity_notes_widget);

            // Set up the collection for the widget
            views.setRemoteAdapter(R.id.widget_list_view, intent);
            // Set up the empty view when there are no notes
            views.setEmptyView(R.id.widget_list_view, R.id.widget_textView);

            // Set click event for title bar
            Intent intentTitle = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentTitle, 0);
            views.setOnClickPendingIntent(R.id.widget_title, pendingIntent);

            // Set click event for update button
            Intent updateIntent = new Intent(context, NotesWidget.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Carries every id in this batch, so tapping refresh on one widget updates all of
            // them.
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // Request code 0 with FLAG_UPDATE_CURRENT means every widget reuses one PendingIntent,
            // and each pass through the loop replaces its extras.
            PendingIntent pendingIntentUpdate = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget_refresh_button, pendingIntentUpdate);

            // Set click event for New note button
            Intent intentNewNote = new Intent(context, EditorActivity.class);
            PendingIntent pendingIntentNewNote = PendingIntent.getActivity(context, 0, intentNewNote, 0);
            views.setOnClickPendingIntent(R.id.widget_new_note_button, pendingIntentNewNote);

            // Set on click event to go to note details
            Intent clickIntent = new Intent(context, NotesWidget.class);
            clickIntent.setAction(TAP_ACTION);
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // Row fill-in intents merge their extras into this template. The widget id in its data
            // URI keeps each widget's template distinct, though request code 0 is shared.
            PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Set pending intent template is on click event trigger
            views.setPendingIntentTemplate(R.id.widget_list_view, clickPendingIntentTemplate);


            // Instruct the widget manager to update the widget
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list_view);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
