package com.dormevex.justanote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Notes saved through the editor show on the home list, pinned ones first. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    static void saveNote(String title, String body) {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        EditText titleField = editor.findViewById(R.id.edit_title);
        // A tap on the field focuses it; the editor hides the keyboard from the focused view.
        shadowOf(editor).setCurrentFocus(titleField);
        titleField.setText(title);
        ((EditText) editor.findViewById(R.id.edit_body)).setText(body);
        editor.findViewById(R.id.save_button).performClick();
        // Each save stamps the note with the clock; move it on so the notes sort apart.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static List<String> homeTitles(MainActivity home) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_view)).getText().toString());
        }
        return titles;
    }

    @Test
    public void savedNotesShowOnHomeWithPinnedFirst() {
        saveNote("Oldest", "first body");
        saveNote("Middle", "second body");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = home.get().findViewById(R.id.recycler_view);
        assertEquals(List.of("Middle", "Oldest"), homeTitles(home.get()));
        // Long-press the oldest row and pin it from the popup, as a user would.
        list.getChildAt(1).findViewById(R.id.note_layout_row).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_pin_note).performClick();
        saveNote("Newest", "third body");
        assertEquals(List.of("Oldest", "Newest", "Middle"),
                homeTitles(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }
}
