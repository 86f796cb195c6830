/*
 * Supplies the rows of the home-screen notes widget. The system asks the service for a factory;
 * the factory loads notes through DatabaseHandler.getRestrictedNotes into a list held by the
 * service, first in onCreate and again on each onDataSetChanged. getCount, getViewAt and getItemId
 * then read from that list. Each row shows a note's title and body and carries a fill-in intent
 * holding the note's fields, which NotesWidget merges into its tap template and turns into an
 * UpdatingActivity launch.
 */
package com.dormevex.justanote.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dormevex.justanote.R;
import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.util.Util;

import java.util.List;

/**
 * Widget service providing a ListRemoteViewsFactory for the notes list
 */
public class NotesWidgetService extends RemoteViewsService {

    /**
     * The list lives on the service and not on the factory, so every factory that onGetViewFactory
     * returns reads and replaces the same list. It stays null until a factory's onCreate runs.
     */
    private List<Notes> notesList;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    class ListRemoteViewsFactory implements RemoteViewsFactory {

        private final Context context;

        public ListRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
        }

        // Initialize the data set
        @Override
        public void onCreate() {
            DatabaseHandler databaseHandler = new DatabaseHandler(context);
            notesList = databaseHandler.getRestrictedNotes();
        }

        // Refresh the data set (call on notifyAppWidgetViewDataChanged());
        @Override
        public void onDataSetChanged() {
            // This runs after NotesWidget calls notifyAppWidgetViewDataChanged. It opens a new
            // handler and replaces the whole list, so edited or removed notes appear on the next
            // draw.
            DatabaseHandler db = new DatabaseHandler(context);
            notesList = db.getRestrictedNotes();
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            // While the list is still null this returns 0, so the widget shows the empty view that
            // NotesWidget set instead of failing.
            int count = 0;
            if (notesList != null) {
                count = notesList.size();
            }
            return count;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Notes notesData = notesList.get(position);

            // Get layout
            RemoteViews rowView = new RemoteViews(context.getPackageName(), R.layout.activity_notes_widget_row);

            // Update view
            if (notesData != null) {
                rowView.setTextViewText(R.id.widget_row_note_title, notesData.getNoteTitle());
                rowView.setTextViewText(R.id.widget_row_note_body, notesData.getNoteBody());

                // Create bundle values to send to UpdatingActivity
                Bundle bundle = new Bundle();
                // The keys reuse the Notes column names from Util, so the receiving side can look
                // each field up by the same constant.
                bundle.putInt(Util.KEY_ID, notesData.getId());
                bundle.putString(Util.KEY_TITLE, notesData.getNoteTitle());
                bundle.putString(Util.KEY_BODY, notesData.getNoteBody());
                bundle.putString(Util.KEY_DATE_ADDED, notesData.getDateAdded());
                bundle.putInt(Util.KEY_PRIVATE, notesData.getPrivateNote());
                bundle.putInt(Util.KEY_FAVOURITE, notesData.getFav());

                // Set the on click intent
                Intent fillInIntent = new Intent();
                fillInIntent.putExtra("currentNotes",   notesData.getId());
                // NotesWidget.onReceive checks for exactly this key before it starts
                // UpdatingActivity; a row without the key does nothing when tapped.
                fillInIntent.putExtra("note_details_bundle", bundle);
                rowView.setOnClickFillInIntent(R.id.widget_row_note_card_widget, fillInIntent);
            }

            // Return the remote views object
            return rowView;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the system use its default loading row.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int i) {
            Notes notesData = notesList.get(i);
            if (notesData != null)
                return notesData.getId();

            // A null entry reports an id of 0.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
