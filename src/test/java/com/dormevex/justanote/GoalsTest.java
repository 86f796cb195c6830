/*
 * Drives the goals screens as a user would and checks the toasts, visible rows and stored rows
 * that result. openGoals reaches GoalsActivity the way the app does, through the home drawer, and
 * returns its controller so a test can pause and resume it later. The helpers dialog, click, type
 * and pickYear all act on whichever AlertDialog was shown last, so each must come after the tap
 * that opens its dialog. Assertions on stored data build fresh database handlers on the
 * application context and read back what the screens wrote.
 */
package com.dormevex.justanote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.data.GoalsDatabaseHandler;
import com.dormevex.justanote.data.MonthlyGoalsDBHandler;
import com.dormevex.justanote.data.OtherGoalsDBHandler;
import com.dormevex.justanote.data.YearlyGoalsDBHandler;
import com.dormevex.justanote.goals.GoalsActivity;
import com.dormevex.justanote.goals.ui.other.GoalsOtherEditor;
import com.dormevex.justanote.goals.ui.yearly.GoalsYearlyEditor;
import com.dormevex.justanote.goals.ui.yearly.GoalsYearlyFragment;
import com.dormevex.justanote.model.Goals;
import com.dormevex.justanote.model.GoalsYearly;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The goals screens, entered from the home drawer's goals item. */
@RunWith(RobolectricTestRunner.class)
public class GoalsTest {

    /**
     * Application context passed to every database handler the tests build, so they read the same
     * rows the screens wrote.
     */
    private final android.content.Context app = RuntimeEnvironment.getApplication();

    /** Home drawer → goals item (it opens notes_db first) → the GoalsActivity it starts. */
    private ActivityController<GoalsActivity> openGoals() {
        // setup() runs create, start and resume, so the drawer view exists before its menu is
        // used.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.main_menu_personal_goals, 0);
        // Robolectric records a started activity instead of launching it; this pops the intent the
        // drawer item produced.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GoalsActivity.class.getName(), intent.getComponent().getClassName());
        // Building from that intent hands GoalsActivity whatever extras the home screen put in it.
        return Robolectric.buildActivity(GoalsActivity.class, intent).setup();
    }

    private static void drawer(Activity goals, int itemId) {
        ((NavigationView) goals.findViewById(R.id.activity_goals_nav_view)).getMenu()
                .performIdentifierAction(itemId, 0);
        // Runs work the menu action posted to the main thread, such as the fragment switch, before
        // the caller looks at views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // No real window lays these views out, and RecyclerView creates its child rows only during
        // layout. The 1080 by 5000 pixel box is tall enough for every row these tests create.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows still fading out after a removal have no adapter position: skip them.
            if (list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        // EditText extends TextView, so this cast also reads field contents.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Looks up from the decor view, so any view in the window can be read.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    private static String started(Activity activity) {
        // Pops the next recorded intent. If no activity was started, this call fails on the null
        // intent.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static AlertDialog dialog() {
        // Only the most recently shown dialog is reachable, so earlier dialogs cannot be read once
        // another opens.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int id) {
        dialog().findViewById(id).performClick();
    }

    /** Picks a year in the latest year picker as a user's scroll would, then taps OK or Cancel (null: presses Back). */
    private static void pickYear(String year, Boolean ok) {
        // The year list is matched by display text. For example, "2030" becomes the index of that
        // entry in the displayed values.
        NumberPicker picker = dialog().findViewById(R.id.goals_yearly_year_picker);
        int old = picker.getValue();
        picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(year));
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand
        // with the old and new values, as a scroll would do.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
        // Back goes to the dialog itself, not to the screen behind it.
        if (ok == null) dialog().onBackPressed();
        else click(ok ? R.id.goals_yearly_add_ok : R.id.goals_yearly_add_cancel);
        // Lets the dismissal and its callbacks run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the editor's more button and picks an item of the popup menu it shows. */
    private static void more(Activity editor, int buttonId, int itemId) {
        tap(editor, buttonId);
        // The popup menu exists only after the more button is tapped, so this must follow the tap.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
    }

    /**
     * Read from the device clock when the class loads. The other year the monthly test needs is
     * derived from it.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void dailyAddDoneEditDeleteShowsTodaysGoals() {
        Activity goals = openGoals().get();
        // The guide is visible while there are no goals for today.
        assertEquals(View.VISIBLE, goals.findViewById(R.id.goals_daily_guide).getVisibility());
        tap(goals, R.id.goals_daily_fab);
        click(R.id.goals_daily_add_ok); // blank: closes, saves nothing
        // Blank input closes the dialog and adds no row.
        assertTrue(stored().isEmpty());
        addDaily(goals, "  Run 5k ");
        assertEquals("New goal added! Time for execution! ", ShadowToast.getTextOfLatestToast());
        // The surrounding spaces typed in are gone in the stored text.
        assertEquals(List.of("Run 5k"), stored());
        assertEquals(List.of("Run 5k"), dailyTexts(goals));

        // Edit: the edit button reveals save, which stores the new text.
        rows(goals, R.id.goals_recycler_view).get(0).findViewById(R.id.goals_daily_note_layout).performClick();
        // Save stays hidden until edit is tapped.
        assertEquals(View.GONE, dialog().findViewById(R.id.goals_daily_edit_pop_save).getVisibility());
        click(R.id.goals_daily_edit_pop_edit);
        type(R.id.goals_daily_edit_pop_preview, "Run 10k");
        click(R.id.goals_daily_edit_pop_save);
        assertEquals(List.of("Run 10k"), stored());

        // Done: stored as completed, the row shows the done mark, the popup then offers no edit.
        rows(goals, R.id.goals_recycler_view).get(0).findViewById(R.id.goals_daily_note_layout).performClick();
        click(R.id.goals_daily_edit_pop_done);
        assertEquals("Today's goal completed. Well done!", ShadowToast.getTextOfLatestToast());
        // The completed flag is stored as 1.
        assertEquals(1, new GoalsDatabaseHandler(app).getAllGoals().get(0).getCompleted());
        View row = rows(goals, R.id.goals_recycler_view).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.goals_daily_done_icon).getVisibility());
        row.findViewById(R.id.goals_daily_note_layout).performClick();
        // Once completed, the popup hides both edit and done; only delete is left.
        assertEquals(View.GONE, dialog().findViewById(R.id.goals_daily_edit_pop_edit).getVisibility());
        assertEquals(View.GONE, dialog().findViewById(R.id.goals_daily_edit_pop_done).getVisibility());
        click(R.id.goals_daily_edit_pop_delete);
        assertEquals("Today's goal deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
        assertTrue(dailyTexts(goals).isEmpty());

        // Only today's goals: one saved yesterday is left out of the daily list.
        addDaily(goals, "Yesterday's goal");
        // After the stored goal is moved to yesterday, a freshly opened screen shows no daily row
        // and shows the guide again.
        ageGoalsOneDay();
        Activity next = openGoals().get();
        assertTrue(dailyTexts(next).isEmpty());
        assertEquals(View.VISIBLE, next.findViewById(R.id.goals_daily_guide).getVisibility());
    }

    private static void addDaily(Activity goals, String text) {
        // The fab opens the add dialog, so type and click then act on that dialog.
        tap(goals, R.id.goals_daily_fab);
        type(R.id.goals_daily_add_edit_text, text);
        click(R.id.goals_daily_add_ok);
    }

    /** Moves the stored daily goals one day back, as if they were saved yesterday. */
    private void ageGoalsOneDay() {
        // Writes to the same table the daily handler reads, through that handler's own database.
        SQLiteDatabase db = new GoalsDatabaseHandler(app).getWritableDatabase();
        // 86,400,000 is 24 × 60 × 60 × 1000, the milliseconds in one day. The statement has no
        // WHERE clause, so every daily row moves one day back.
        db.execSQL("UPDATE goals_daily SET date_added = date_added - ?", new Object[]{86400000L});
        // The handle is closed so the screens opened next use their own connection.
        db.close();
    }

    /** The daily goals stored in notes_db, newest first. */
    private List<String> stored() {
        List<String> texts = new ArrayList<>();
        // Keeps the order the handler returns.
        for (Goals goal : new GoalsDatabaseHandler(app).getAllGoals()) texts.add(goal.getGoal());
        return texts;
    }

    private static List<String> dailyTexts(Activity goals) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(goals, R.id.goals_recycler_view)) texts.add(text(row, R.id.goals_text_view));
        return texts;
    }

    @Test
    public void allListsEveryGoalAndSharesAndDeletes() {
        Activity goals = openGoals().get();
        // The first goal is aged a day and the screen reopened, so the two goals carry different
        // days.
        addDaily(goals, "Old goal");
        ageGoalsOneDay();
        goals = openGoals().get();
        addDaily(goals, "New goal");
        drawer(goals, R.id.goals_menu_all);
        List<View> rows = rows(goals, R.id.goals_all_recycler_view);
        // The all list ignores the day, so it shows both goals, newest first.
        assertEquals(2, rows.size());
        assertEquals("New goal", text(rows.get(0), R.id.goals_text_view));
        assertEquals("Old goal", text(rows.get(1), R.id.goals_text_view));

        rows.get(1).findViewById(R.id.goals_all_note_layout).performClick();
        // The date is read from the popup so the expected share subject uses the same formatted
        // text.
        String date = text(dialog().getWindow().getDecorView(), R.id.goals_all_edit_pop_date);
        click(R.id.goals_all_edit_pop_share);
        // The share button starts an ACTION_SEND intent rather than a chooser.
        Intent share = shadowOf(goals).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("This is my goal for " + date, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Old goal", share.getStringExtra(Intent.EXTRA_TEXT));
        // Delete still works from the same popup after sharing.
        click(R.id.goals_all_edit_pop_delete);
        assertEquals("Goal deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("New goal"), stored());
        assertEquals(1, rows(goals, R.id.goals_all_recycler_view).size());
    }

    @Test
    public void monthlyShowsTwelveMonthsEditsOneAndPicksAYear() {
        Activity goals = openGoals().get();
        assertEquals(0, new MonthlyGoalsDBHandler(app).getMonthlyGoalsCount()); // before its table exists
        drawer(goals, R.id.goals_menu_monthly);
        // The year label starts on the current year.
        assertEquals(String.valueOf(YEAR), text(goals, R.id.goals_monthly_year));
        // "-" stands for a month with no goal.
        assertEquals("-", text(goals, R.id.goals_monthly_row_12_dec_text));
        tap(goals, R.id.goals_monthly_row_03_mar);
        EditText field = dialog().findViewById(R.id.goals_monthly_add_edit_text);
        // The edit field starts with the row's current text, the "-" placeholder included.
        assertEquals("-", field.getText().toString());
        field.setText("Read two books");
        click(R.id.goals_monthly_add_ok);
        assertEquals("Goal updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("Read two books", text(goals, R.id.goals_monthly_row_03_mar_text));
        // A monthly row's id is the year times 100 plus the month. For example, March of 2030
        // gives 203003.
        int id = YEAR * 100 + 3;
        assertEquals("Read two books", new MonthlyGoalsDBHandler(app).getMonthlyGoalsByID(id).getGoal());

        // Another year: its months start empty ("-").
        String other = YEAR == 2024 ? "2025" : "2024";
        tap(goals, R.id.goals_monthly_year);
        pickYear(other, true);
        assertEquals(other, text(goals, R.id.goals_monthly_year));
        // The other year's months start empty, so March shows "-" again.
        assertEquals("-", text(goals, R.id.goals_monthly_row_03_mar_text));
        tap(goals, R.id.goals_monthly_row_01_jan);
        type(R.id.goals_monthly_add_edit_text, "Plan the year");
        click(R.id.goals_monthly_add_ok);
        assertEquals("Plan the year",
                new MonthlyGoalsDBHandler(app).getMonthlyGoalsByID(Integer.parseInt(other + "01")).getGoal());
        tap(goals, R.id.goals_monthly_year);
        pickYear(String.valueOf(YEAR), false); // cancel keeps the year on screen
        tap(goals, R.id.goals_monthly_row_01_jan);
        // January still shows the other year's goal, which proves the cancelled pick left that
        // year on screen.
        assertEquals("Plan the year", text(dialog().getWindow().getDecorView(), R.id.goals_monthly_add_edit_text));
        tap(goals, R.id.goals_monthly_year);
        pickYear("2030", null); // so does Back
        tap(goals, R.id.goals_monthly_row_01_jan);
        assertEquals("Plan the year", text(dialog().getWindow().getDecorView(), R.id.goals_monthly_add_edit_text));
        tap(goals, R.id.goals_monthly_year);
        click(R.id.goals_yearly_add_ok); // the picker starts on the year shown
        // Confirming without scrolling keeps the year already shown.
        assertEquals(other, text(goals, R.id.goals_monthly_year));
    }

    @Test
    public void yearlySeedsListAndEditorSavesRestoresDeletes() {
        ActivityController<GoalsActivity> controller = openGoals();
        Activity goals = controller.get();
        drawer(goals, R.id.goals_menu_yearly);
        List<View> rows = rows(goals, R.id.goals_year_recycler_view);
        // The first visit seeds sample rows: four of them, starting with 2020 and the sample text.
        assertEquals(4, rows.size());
        assertEquals("2020", text(rows.get(0), R.id.goals_yearly_row_year));
        assertEquals(app.getString(R.string.sample_text_other_goals), text(rows.get(0), R.id.goals_yearly_row_text));

        tap(goals, R.id.goals_year_fab);
        // The fab starts the editor with no goal id, so it opens as a new goal on the current
        // year.
        Intent intent = shadowOf(goals).getNextStartedActivity();
        assertEquals(GoalsYearlyEditor.class.getName(), intent.getComponent().getClassName());
        GoalsYearlyEditor editor = Robolectric.buildActivity(GoalsYearlyEditor.class, intent).setup().get();
        assertEquals(String.valueOf(YEAR), text(editor, R.id.goals_editor_year));
        more(editor, R.id.goals_editor_more_button, R.id.yearly_goal_editor_select);
        pickYear("2030", true);
        assertEquals("2030", text(editor, R.id.goals_editor_year));
        ((EditText) editor.findViewById(R.id.goals_editor_edit_text)).setText("Visit Japan");
        more(editor, R.id.goals_editor_more_button, R.id.yearly_goal_editor_save);
        assertEquals("Yearly Goal Saved.", ShadowToast.getTextOfLatestToast());
        // Saving a new goal finishes the editor.
        assertTrue(editor.isFinishing());

        // The editor is not really running here, so the goals screen is paused and resumed as on a
        // return from it; only then does the new row appear.
        controller.pause().resume();
        rows = rows(goals, R.id.goals_year_recycler_view);
        assertEquals(5, rows.size());
        // The new 2030 goal comes after the four seeded rows.
        assertEquals("2030", text(rows.get(4), R.id.goals_yearly_row_year));
        assertEquals("Visit Japan", text(rows.get(4), R.id.goals_yearly_row_text));

        rows.get(4).findViewById(R.id.goals_yearly_row).performClick();
        intent = shadowOf(goals).getNextStartedActivity();
        // The row passes the goal's id in "currentGoal"; later reads use it.
        int id = intent.getIntExtra("currentGoal", 0);
        editor = Robolectric.buildActivity(GoalsYearlyEditor.class, intent).setup().get();
        EditText field = editor.findViewById(R.id.goals_editor_edit_text);
        assertEquals("Visit Japan", field.getText().toString());
        field.setText("Visit Japan and Korea");
        more(editor, R.id.goals_editor_more_button, R.id.yearly_goal_editor_restore);
        // Confirming the restore resets the field to the stored text.
        click(R.id.goals_yearly_restore_yes);
        assertEquals("Visit Japan", field.getText().toString());
        field.setText("Visit Korea");
        tap(editor, R.id.goals_editor_year);
        pickYear("2021", false); // cancel keeps the goal's year
        tap(editor, R.id.goals_editor_year);
        pickYear("2022", null); // so does Back
        tap(editor, R.id.goals_editor_year);
        click(R.id.goals_yearly_add_ok); // the picker starts on the goal's year
        more(editor, R.id.goals_editor_more_button, R.id.yearly_goal_editor_save);
        GoalsYearly stored = new YearlyGoalsDBHandler(app).getYearlyGoals(id);
        assertEquals("Visit Korea", stored.getGoal());
        // The year stays 2030 because cancel, Back and an unscrolled OK leave it unchanged.
        assertEquals(2030, stored.getYearGoal());
        // Saving an existing goal keeps the editor open, unlike the first save.
        assertFalse(editor.isFinishing());
        more(editor, R.id.goals_editor_more_button, R.id.yearly_goal_editor_delete);
        click(R.id.goals_yearly_delete_yes);
        assertEquals("Yearly Goal Deleted.", ShadowToast.getTextOfLatestToast());
        // Deleting sets the deleted flag to 1; the row stays readable by id.
        assertEquals(1, new YearlyGoalsDBHandler(app).getYearlyGoals(id).getDeleted());
        // The deleted goal then shows in the deleted list.
        assertEquals("Visit Korea", new YearlyGoalsDBHandler(app).getDeletedYearlyGoals().get(0).getGoal());
        assertTrue(editor.isFinishing());
        controller.pause().resume();
        // Deleted goals are left out of the yearly list, so it is back to the four seeded rows.
        assertEquals(4, rows(goals, R.id.goals_year_recycler_view).size());

        // A sample goal for the first year without one (2024) shows at once.
        ((GoalsYearlyFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0)).autoAddGoals();
        assertEquals("2024", text(rows(goals, R.id.goals_year_recycler_view).get(4), R.id.goals_yearly_row_year));
    }

    @Test
    public void otherListAndEditorSaveRestoreDelete() {
        ActivityController<GoalsActivity> controller = openGoals();
        Activity goals = controller.get();
        drawer(goals, R.id.goals_menu_other);
        // Other goals have no seeded rows.
        assertTrue(rows(goals, R.id.goals_other_recycler_view).isEmpty());
        tap(goals, R.id.goals_other_fab);
        Intent intent = shadowOf(goals).getNextStartedActivity();
        assertEquals(GoalsOtherEditor.class.getName(), intent.getComponent().getClassName());
        GoalsOtherEditor editor = Robolectric.buildActivity(GoalsOtherEditor.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.goals_other_editor_title)).setText("Health");
        more(editor, R.id.goals_other_editor_more_button, R.id.other_goal_editor_save);
        // A title without a body is not saved, and the editor stays open.
        assertFalse(editor.isFinishing()); // empty body: nothing saved
        ((EditText) editor.findViewById(R.id.goals_other_editor_text)).setText("Sleep eight hours");
        more(editor, R.id.goals_other_editor_more_button, R.id.other_goal_editor_save);
        assertEquals("Other Goal Saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        controller.pause().resume();
        List<View> rows = rows(goals, R.id.goals_other_recycler_view);
        assertEquals(1, rows.size());
        assertEquals("Health", text(rows.get(0), R.id.goals_other_title));
        assertEquals("Sleep eight hours", text(rows.get(0), R.id.goals_other_text));
        rows.get(0).findViewById(R.id.goals_other_row).performClick();
        intent = shadowOf(goals).getNextStartedActivity();
        // Other goals pass their id in "currentOtherGoal".
        int id = intent.getIntExtra("currentOtherGoal", 0);
        editor = Robolectric.buildActivity(GoalsOtherEditor.class, intent).setup().get();
        EditText body = editor.findViewById(R.id.goals_other_editor_text);
        assertEquals("Sleep eight hours", body.getText().toString());
        body.setText("Sleep late");
        more(editor, R.id.goals_other_editor_more_button, R.id.other_goal_editor_restore);
        // The restore dialog uses the same yes button id as the yearly editor's.
        click(R.id.goals_yearly_restore_yes);
        assertEquals("Sleep eight hours", body.getText().toString());
        body.setText("Sleep nine hours");
        tap(editor, R.id.goals_other_editor_back_button); // saves, then leaves
        assertEquals("Sleep nine hours", new OtherGoalsDBHandler(app).getOtherGoals(id).getGoal());

        // Reopening with the same intent loads the goal saved by the back button.
        editor = Robolectric.buildActivity(GoalsOtherEditor.class, intent).setup().get();
        more(editor, R.id.goals_other_editor_more_button, R.id.other_goal_editor_delete);
        click(R.id.goals_yearly_delete_yes);
        assertEquals("Other Goal Deleted.", ShadowToast.getTextOfLatestToast());
        // As with yearly goals, deletion sets the flag and keeps the row.
        assertEquals(1, new OtherGoalsDBHandler(app).getOtherGoals(id).getDeleted());
        assertEquals("Sleep nine hours", new OtherGoalsDBHandler(app).getDeletedOtherGoals().get(0).getGoal());
        controller.pause().resume();
        assertTrue(rows(goals, R.id.goals_other_recycler_view).isEmpty());
    }

    /** The goal handlers on the notes_db that DatabaseHandler made, before any goal table or row. */
    @Test
    @Config(qualifiers = "de") // a medium date such as 18.12.2026, which new Date(String) cannot read
    public void handlersCountReadMissingIdsAndListTodayOnAFreshFile() {
        // Creates notes_db with DatabaseHandler's tables only, so no goal table exists yet.
        new DatabaseHandler(app).getWritableDatabase().close();
        // A missing goal table reads as zero rather than an error.
        assertEquals(0, new OtherGoalsDBHandler(app).getOtherGoalsCount());
        // This count method is called on the yearly handler as it stands.
        assertEquals(0, new YearlyGoalsDBHandler(app).getMonthlyGoalsCount());
        MonthlyGoalsDBHandler monthly = new MonthlyGoalsDBHandler(app);
        // Every lookup of a missing id or table returns an object whose goal is null, never a null
        // object.
        assertNull(monthly.getMonthlyGoalsByID(YEAR * 100 + 1).getGoal());
        assertNull(monthly.getMonthlyGoals(1).getGoal());
        assertNull(monthly.getSelectedMonthlyGoals(1).getGoal());
        assertNull(new OtherGoalsDBHandler(app).getOtherGoals(1).getGoal());
        assertNull(new YearlyGoalsDBHandler(app).getYearlyGoals(1).getGoal());
        GoalsDatabaseHandler daily = new GoalsDatabaseHandler(app);
        // The daily table is created explicitly before any read or insert.
        daily.addNewTable();
        assertNull(daily.getGoals(1).getGoal());
        Goals goal = new Goals();
        goal.setGoal("Call home");
        daily.addGoals(goal);
        // Under the German locale, the goal added now is still listed as today's goal.
        assertEquals("Call home", daily.getTodaysGoal().get(0).getGoal());
    }

    @Test
    public void drawerBackupAsksStorageThenOpensLoginAndExitGoesHome() {
        GoalsActivity goals = openGoals().get();
        drawer(goals, R.id.goals_menu_backup);
        // The backup item asks for read and write storage together, with request code 2.
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                List.of(shadowOf(goals).getLastRequestedPermission().requestedPermissions));
        assertEquals(2, shadowOf(goals).getLastRequestedPermission().requestCode);
        // Drops the intent Robolectric records for the permission prompt, so the next pop shows
        // what the app itself started.
        shadowOf(goals).getNextStartedActivity(); // the system's permission prompt, not login
        goals.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied. We need permission to backup your notes. Try again.",
                ShadowToast.getTextOfLatestToast());
        // A refusal starts nothing.
        assertNull(shadowOf(goals).getNextStartedActivity());
        // The grant is recorded on the application first, so later permission checks see it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        goals.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once granted, the result callback opens login.
        assertEquals(LoginActivity.class.getName(), started(goals));
        drawer(goals, R.id.goals_menu_backup); // permission held: straight to login
        assertEquals(LoginActivity.class.getName(), started(goals));

        // Exit finishes goals and starts home explicitly.
        drawer(goals, R.id.goals_menu_exit);
        assertTrue(goals.isFinishing());
        assertEquals(MainActivity.class.getName(), started(goals));
        GoalsActivity again = openGoals().get();
        // The options menu has its own exit item, and it behaves the same way.
        shadowOf(again).clickMenuItem(R.id.goals_exit);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), started(again));
    }
}
