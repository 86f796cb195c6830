package com.dormevex.justanote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dormevex.justanote.widget.NotesWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/** The home-screen widget lists notes, refreshes, and opens the editor, home and a note. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ComponentName started(Intent intent) {
        return intent == null ? null : intent.getComponent();
    }

    @Test
    public void widgetListsNotesRefreshesAndOpensScreens() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Robolectric binds the list only into views built afresh (a reapplied view has no
        // AppWidgetHostView parent) and notifyAppWidgetViewDataChanged reaches no host here,
        // so each update rebuilds the views, as a launcher reloading the list would show it.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(NotesWidget.class, R.layout.activity_notes_widget);
        View widget = widgets.getViewFor(id);
        ListView list = widget.findViewById(R.id.widget_list_view);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_textView).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        HomeListTest.saveNote("Groceries", "milk and eggs");
        HomeListTest.saveNote("Call", "the plumber");
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Refresh reloads the list: newest first, title and body on each row.
        widget.findViewById(R.id.widget_refresh_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        widget = widgets.getViewFor(id);
        list = widget.findViewById(R.id.widget_list_view);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals(View.GONE, widget.findViewById(R.id.widget_textView).getVisibility());
        View first = rows.getView(0, null, list);
        assertEquals("Call", ((TextView) first.findViewById(R.id.widget_row_note_title)).getText().toString());
        assertEquals("the plumber", ((TextView) first.findViewById(R.id.widget_row_note_body)).getText().toString());

        widget.findViewById(R.id.widget_new_note_button).performClick();
        assertEquals(new ComponentName(app, EditorActivity.class), started(shadowOf(app).getNextStartedActivity()));
        widget.findViewById(R.id.widget_title).performClick();
        assertEquals(new ComponentName(app, MainActivity.class), started(shadowOf(app).getNextStartedActivity()));

        // Tap the second row. The host's RemoteViewsService marks rows as collection children
        // (hidden flag 2), which Robolectric's adapter skips; without it no fill-in is set.
        RemoteViews rowViews = (RemoteViews) rows.getItem(1);
        ReflectionHelpers.callInstanceMethod(rowViews, "addFlags", ClassParameter.from(int.class, 2));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        View row = list.getChildAt(1);
        rowViews.reapply(app, row);
        list.performItemClick(row, 1, rows.getItemId(1));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("justanote.notes.TAP_ACTION", sent.get(sent.size() - 1).getAction());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, UpdatingActivity.class), started(open));
        assertNull(shadowOf(app).getNextStartedActivity());
        UpdatingActivity note = Robolectric.buildActivity(UpdatingActivity.class, open).setup().get();
        assertEquals("Groceries", ((EditText) note.findViewById(R.id.edit_title)).getText().toString());
    }
}
