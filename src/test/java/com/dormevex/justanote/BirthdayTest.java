/*
 * Robolectric tests that drive the birthday screens through their own views and dialogs. Each flow
 * starts at the home drawer, saves entries through the editor's OK button, and then checks the
 * result twice: on screen, after forcing the list to lay out, and in storage, through
 * BirthdayDatabaseHandler. Pickers and popups appear only after the main looper runs, so every tap
 * that opens a dialog is followed by idling before the dialog is read. Toasts, dialogs and started
 * activities are read back from Robolectric's latest-recorded state, so each check must come
 * straight after the action it is about. For the import flow, an in-memory SQLite provider is
 * registered under the contacts authority and answers the app's query.
 */
package com.dormevex.justanote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevex.justanote.birthday.BirthdayActivity;
import com.dormevex.justanote.birthday.BirthdayDatabaseHandler;
import com.dormevex.justanote.birthday.BirthdayEditorActivity;
import com.dormevex.justanote.model.Birthday;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Birthdays, entered from the home drawer. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayTest {

    /** The device's contacts: a Data table the app's query runs against. */
    public static class Contacts extends ContentProvider {
        /**
         * Set in onCreate, which runs when Robolectric.setupContentProvider builds the provider;
         * before that it is null.
         */
        SQLiteDatabase data;
        @Override public boolean onCreate() {
            // A null path gives an in-memory database, so the rows last only as long as this
            // provider instance.
            data = SQLiteDatabase.create(null);
            // The columns are untyped, so values are stored as given. Their names are the
            // ContactsContract values of Data.DISPLAY_NAME, Data.CONTACT_ID, Event.START_DATE,
            // Data.MIMETYPE and Event.TYPE, so a projection or selection built from those
            // constants resolves here.
            data.execSQL("CREATE TABLE data (display_name, contact_id, data1, mimetype, data2)");
            return true;
        }
        /**
         * The URI is ignored; projection, selection, arguments and sort order go to the table
         * unchanged, with no grouping.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return data.query("data", p, s, a, null, null, o);
        }
        /**
         * Returns the URI it was given rather than a row URI; contact() ignores the result.
         */
        @Override public Uri insert(Uri u, ContentValues v) { data.insert("data", null, v); return u; }
        /**
         * The remaining operations do nothing, and delete and update report zero rows.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Local time now, shifted by whole days. Calendar carries the shift across month and year
     * ends, for example 28 December plus 5 days gives 2 January.
     */
    static Calendar daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /**
     * A full month name and a two-digit day in the US locale, for example "March 05", which
     * matches the birth-date text the app stores according to the asserts below.
     */
    static String monthDay(Calendar c) {
        return new SimpleDateFormat("MMMM dd", Locale.US).format(c.getTime());
    }

    /**
     * Runs posted main-thread work so a just-requested dialog is shown, then casts the latest
     * dialog Robolectric recorded; the cast throws if a dialog of another type is the latest.
     */
    static <T> T idleDialog(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Home drawer → birthday item → BirthdayActivity. */
    static ActivityController<BirthdayActivity> openBirthdays() {
        // setup() takes the home screen through create, start and resume and makes it visible.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Fires the drawer item as a tap would. The activity it starts is only recorded, so the
        // next line takes its intent and this method builds the screen from that intent.
        nav.getMenu().performIdentifierAction(R.id.main_menu_birthday_list, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(BirthdayActivity.class, next).setup();
    }

    /**
     * Opens the popup through its button, then calls the popup's click listener with the item
     * directly. Idling afterwards lets any reload the item posts finish before the caller checks.
     */
    static void menu(BirthdayActivity activity, int id) {
        activity.findViewById(R.id.birthday_list_menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays the list out in a 1080 by 5000 area so rows are bound as child views; only
     * rows that fit in that height become children.
     */
    static RecyclerView list(BirthdayActivity activity) {
        RecyclerView list = activity.findViewById(R.id.birthday_list_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /**
     * Rows come back in display order, read from the bound children, not from the adapter.
     */
    static List<String> names(BirthdayActivity activity) {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.birthday_row_name)).getText().toString());
        }
        return names;
    }

    /**
     * The row index counts bound children from the top.
     */
    static int dateColour(BirthdayActivity activity, int row) {
        return ((TextView) list(activity).getChildAt(row).findViewById(R.id.birthday_row_date)).getCurrentTextColor();
    }

    static String title(BirthdayActivity activity) {
        return ((TextView) activity.findViewById(R.id.birthday_main_title)).getText().toString();
    }

    /** Name typed, date through the editor's month/day picker, then OK. */
    static void fillAndSave(BirthdayEditorActivity editor, String name, Calendar date) {
        ((EditText) editor.findViewById(R.id.birthday_editor_name_text)).setText(name);
        // A null date leaves the date field as it is, for blank-input checks and for edits that
        // keep the stored date.
        if (date != null) {
            editor.findViewById(R.id.birthday_editor_date_text).performClick();
            DatePickerDialog picker = idleDialog(DatePickerDialog.class);
            // DatePicker months are zero-based, as in Calendar, so the Calendar value passes
            // through unchanged.
            picker.getDatePicker().updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            // The positive button delivers the chosen date to the editor; idling lets it fill the
            // date field before OK is pressed.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        editor.findViewById(R.id.birthday_editor_ok_button).performClick();
    }

    /**
     * An editor built with no intent extras, which the tests use to add a new row.
     */
    static void addBirthday(String name, Calendar date) {
        fillAndSave(Robolectric.buildActivity(BirthdayEditorActivity.class).setup().get(), name, date);
    }

    /**
     * Reads the database directly, independent of what the list currently shows.
     */
    static List<Birthday> rows() {
        return new BirthdayDatabaseHandler(RuntimeEnvironment.getApplication()).getAllBirthday();
    }

    @Test
    public void upcomingAndAllLists() {
        // The screen is open before anything is added, so the pause and resume below are what make
        // it reload.
        ActivityController<BirthdayActivity> screen = openBirthdays();
        BirthdayActivity activity = screen.get();
        addBirthday("Tom", daysFromNow(0));
        addBirthday("Paul", daysFromNow(-20));
        // Five days ago and twenty days on lie in the previous, this or the next month, even
        // across New Year.
        addBirthday("Ann", daysFromNow(-5));
        addBirthday("Mia", daysFromNow(20));
        // Four months ahead; below it appears only in the full list.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 4);
        addBirthday("Lisa", later);
        // Coming back from the editor reloads the upcoming list; past ones show red.
        screen.pause().resume();
        // Of the five entries, the upcoming list shows only those at 5 days ago, today and 20 days
        // on, in that order; Paul and Lisa are left out.
        assertEquals(List.of("Ann", "Tom", "Mia"), names(activity));
        // Row 0, five days ago, is drawn red; row 2, twenty days ahead, is not.
        assertEquals(Color.RED, dateColour(activity, 0));
        assertNotEquals(Color.RED, dateColour(activity, 2));
        assertEquals(activity.getString(R.string.upcoming_birthday), title(activity));
        menu(activity, R.id.birthday_menu_show_all);
        // The full list holds all five entries, ordered by name.
        assertEquals(List.of("Ann", "Lisa", "Mia", "Paul", "Tom"), names(activity));
        assertEquals(activity.getString(R.string.birthday_list), title(activity));
        menu(activity, R.id.birthday_menu_upcoming);
        assertEquals(List.of("Ann", "Tom", "Mia"), names(activity));
        // Add new only records a start of the editor, which is checked by class name.
        menu(activity, R.id.birthday_menu_add_new);
        assertEquals(BirthdayEditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.birthday_list_back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addAndEditBirthday() {
        // The floating button starts the editor; it is built from that recorded intent so that the
        // editor receives whatever extras were set.
        BirthdayActivity activity = openBirthdays().get();
        activity.findViewById(R.id.birthday_list_fab).performClick();
        BirthdayEditorActivity editor = Robolectric.buildActivity(BirthdayEditorActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Empty name: nothing saved, the editor stays.
        fillAndSave(editor, "  ", null);
        // A name of only spaces is rejected with this toast, the same path as an empty name.
        assertEquals("Enter a valid name and birth date. Try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());
        assertFalse(editor.isFinishing());
        // Year through the year-only picker, relation through the relation picker.
        editor.findViewById(R.id.birthday_editor_year_text).performClick();
        // The year field opens a DatePickerDialog too; the stored result below shows that only
        // 1990 is taken from it.
        DatePickerDialog yearPicker = idleDialog(DatePickerDialog.class);
        yearPicker.getDatePicker().updateDate(1990, 0, 1);
        yearPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.birthday_editor_relation_text).performClick();
        AlertDialog relationDialog = idleDialog(AlertDialog.class);
        NumberPicker relation = relationDialog.findViewById(R.id.birthday_editor_relation_picker);
        // setValue does not notify the listener, so it is called by hand with the new value. Index
        // 2 gives "Family" in the saved row.
        relation.setValue(2);
        shadowOf(relation).getOnValueChangeListener().onValueChange(relation, 0, 2);
        relationDialog.findViewById(R.id.birthday_editor_relation_ok).performClick();
        // 5 March of the current year. The saved year stays 1990, so the month/day picker does not
        // overwrite the year chosen above.
        Calendar march5 = Calendar.getInstance();
        march5.set(Calendar.MONTH, Calendar.MARCH);
        march5.set(Calendar.DAY_OF_MONTH, 5);
        fillAndSave(editor, "Ann", march5);
        assertEquals("New Birthday added.", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        Birthday saved = rows().get(0);
        // The month is stored one-based: Calendar.MARCH is 2 but the stored month is 3.
        assertEquals(List.of("Ann", "Family", "March 05", 5, 3, 1990), List.of(saved.getName(),
                saved.getRelation(), saved.getBirthDate(), saved.getBirthDay(), saved.getBirthMonth(), saved.getBirthYear()));
        // Edit from the row popup: the editor opens on the stored entry.
        menu(activity, R.id.birthday_menu_show_all);
        // With a single row, child 0 is Ann; tapping the row opens the action popup.
        list(activity).getChildAt(0).findViewById(R.id.birthday_row).performClick();
        idleDialog(AlertDialog.class).findViewById(R.id.birthday_pop_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // The edit intent carries the row id under "currentBirthday"; 0 is returned if the extra
        // is absent.
        assertEquals(saved.getId(), edit.getIntExtra("currentBirthday", 0));
        editor = Robolectric.buildActivity(BirthdayEditorActivity.class, edit).setup().get();
        // The relation picker left by Cancel, or by OK unmoved, keeps the stored relation.
        editor.findViewById(R.id.birthday_editor_relation_text).performClick();
        idleDialog(AlertDialog.class).findViewById(R.id.birthday_editor_relation_cancel).performClick();
        editor.findViewById(R.id.birthday_editor_relation_text).performClick();
        // OK without moving the picker.
        idleDialog(AlertDialog.class).findViewById(R.id.birthday_editor_relation_ok).performClick();
        assertEquals("March 05", ((EditText) editor.findViewById(R.id.birthday_editor_date_text)).getText().toString());
        assertEquals("1990", ((EditText) editor.findViewById(R.id.birthday_editor_year_text)).getText().toString());
        assertEquals("Family", ((EditText) editor.findViewById(R.id.birthday_editor_relation_text)).getText().toString());
        // Only the name changes; a null date keeps the stored March 05.
        fillAndSave(editor, "Anna", null);
        assertEquals("Birthday updated.", ShadowToast.getTextOfLatestToast());
        List<Birthday> after = rows();
        // The edit rewrites the same row instead of adding a second one.
        assertEquals(1, after.size());
        assertEquals(List.of("Anna", "Family", "March 05", 5, 3, 1990), List.of(after.get(0).getName(),
                after.get(0).getRelation(), after.get(0).getBirthDate(), after.get(0).getBirthDay(),
                after.get(0).getBirthMonth(), after.get(0).getBirthYear()));
    }

    @Test
    public void rowPopupWishesReminderDelete() {
        ActivityController<BirthdayActivity> screen = openBirthdays();
        BirthdayActivity activity = screen.get();
        Calendar today = daysFromNow(0);
        addBirthday("Tom", today);
        screen.pause().resume();
        // Tom is the only upcoming row, so child 0 is his.
        list(activity).getChildAt(0).findViewById(R.id.birthday_row).performClick();
        AlertDialog popup = idleDialog(AlertDialog.class);
        assertEquals("Tom", ((TextView) popup.findViewById(R.id.birthday_pop_name)).getText().toString());
        ShadowActivity shadow = shadowOf(activity);
        // Each popup action records one started activity, which is read back in the order the
        // actions are tapped.
        popup.findViewById(R.id.birthday_pop_send_wishes).performClick();
        Intent wishes = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, wishes.getAction());
        assertEquals("text/plain", wishes.getType());
        // Only the start of the message is fixed: the greeting with the name.
        assertTrue(wishes.getStringExtra(Intent.EXTRA_TEXT).startsWith("Happy Birthday Tom!"));
        popup.findViewById(R.id.birthday_pop_set_reminder).performClick();
        Intent reminder = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, reminder.getAction());
        assertEquals("vnd.android.cursor.item/event", reminder.getType());
        assertEquals("Tom Birthday", reminder.getStringExtra(CalendarContract.Events.TITLE));
        // Only month and day are compared, since the event's year is not checked here.
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(reminder.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(monthDay(today), monthDay(begin));
        // A one-day event, repeated yearly.
        Calendar end = Calendar.getInstance();
        // Moving the end back one calendar day lands exactly on the begin time, so the event spans
        // one day.
        end.setTimeInMillis(reminder.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        end.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(begin.getTimeInMillis(), end.getTimeInMillis());
        // Compared as an exact string, trailing semicolon included.
        assertEquals("FREQ=YEARLY;", reminder.getStringExtra(CalendarContract.Events.RRULE));
        // Delete asks first: No keeps the row, Yes removes it.
        popup.findViewById(R.id.birthday_pop_delete).performClick();
        // No closes only the confirmation; the row stays.
        idleDialog(AlertDialog.class).findViewById(R.id.birthday_conf_no_button).performClick();
        assertEquals(1, rows().size());
        popup.findViewById(R.id.birthday_pop_delete).performClick();
        idleDialog(AlertDialog.class).findViewById(R.id.birthday_conf_yes_button).performClick();
        assertEquals("Birthday deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());
        // After Yes, the action popup is closed as well and the adapter has no rows left.
        assertFalse(popup.isShowing());
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void handlerMakesTheDatabaseAndCountsRows() {
        // First use on a new install: the handler makes notes_db with its table.
        BirthdayDatabaseHandler db = new BirthdayDatabaseHandler(RuntimeEnvironment.getApplication());
        // Two default-constructed entries, with no fields set, are both stored and counted.
        db.addBirthday(new Birthday());
        db.addBirthday(new Birthday());
        assertEquals(2, db.getBirthdayCount());
    }

    /**
     * Each call adds one event row for a contact; contact_id is left unset.
     */
    static void contact(String name, int type, String date) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.DISPLAY_NAME, name);
        v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        v.put(ContactsContract.CommonDataKinds.Event.TYPE, type);
        v.put(ContactsContract.CommonDataKinds.Event.START_DATE, date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    @Test
    public void importFromContacts() {
        // Routes the app's contacts queries to the in-memory provider above; it must run before
        // any contact() call, because insert goes through the resolver.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Calendar today = daysFromNow(0);
        // The "--MM-dd" form is a date with no year; the import stores year 0 for it.
        contact("Tom", ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY,
                new SimpleDateFormat("--MM-dd", Locale.US).format(today.getTime()));
        contact("Ann", ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY, "1990-03-05");
        // An anniversary, not a birthday; it is absent from the imported rows.
        contact("Wed", ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY, "2010-06-12");
        BirthdayActivity activity = openBirthdays().get();
        // No contacts permission yet: it is asked for; a refusal says why.
        menu(activity, R.id.birthday_menu_import);
        // The import asks with request code 2, and the same code is passed back in both results
        // below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertTrue(List.of(request.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied. We need permission to import birthdays.", ShadowToast.getTextOfLatestToast());
        // After a refusal no dialog is shown, only the toast.
        assertNull(ShadowDialog.getLatestDialog());
        // Granted: the confirmation; No imports nothing, Yes imports the contacts' birthdays.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idleDialog(AlertDialog.class).findViewById(R.id.birthday_import_no_button).performClick();
        assertTrue(rows().isEmpty());
        menu(activity, R.id.birthday_menu_import);
        idleDialog(AlertDialog.class).findViewById(R.id.birthday_import_yes_button).performClick();
        // Advances the main looper three seconds of simulated time, so delayed or posted import
        // work and the list reload finish before the checks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        List<String> imported = new ArrayList<>();
        // Each row as name, day/month/year and date text; the months are one-based.
        for (Birthday b : rows()) {
            imported.add(b.getName() + " " + b.getBirthDay() + "/" + b.getBirthMonth() + "/" + b.getBirthYear() + " " + b.getBirthDate());
        }
        // Ann's "1990-03-05" gives 5/3/1990 "March 05". Tom's year-less date gives year 0; for
        // example, on 7 June the row reads "Tom 7/6/0 June 07".
        assertEquals(List.of("Ann 5/3/1990 March 05", "Tom " + today.get(Calendar.DAY_OF_MONTH) + "/"
                + (today.get(Calendar.MONTH) + 1) + "/0 " + monthDay(today)), imported);
        // The list shows the imported upcoming birthday once the import is done.
        assertEquals(List.of("Tom"), names(activity));
    }
}
