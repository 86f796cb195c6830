/*
 * Robolectric tests that drive the backup screen through its real UI. Together they cover reaching
 * it from the free and premium settings with storage access denied and granted, quick and named
 * backups, restores from a quick copy, the backup list and the file chooser, deleting a backup,
 * and sharing one through FileProvider. setUp clears the provider's cached roots, grants storage
 * access, sets the app folder under external storage and saves two notes through the editor. The
 * helpers tap views, pick dialog entries by name and rebuild the home screen from the started
 * intent. Each test checks the latest toast text and the titles read back from the live or backup
 * databases.
 */
package com.dormevex.justanote;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.dormevex.justanote.data.DatabaseContext;
import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The backup screen, opened from the settings rows, backs notes up and restores them. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Robolectric's application; storage permissions are granted and denied on its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * External storage folder named after app_name, where the backup files go.
     */
    private File folder;

    /**
     * FileProvider caches its roots statically, and each test has its own external storage
     * folder: forget the roots of an earlier test before sharing a file.
     */
    static void forgetFileProviderRoots() throws Exception {
        // getDeclaredField throws NoSuchFieldException if FileProvider has no field of this name,
        // and setUp then fails for every test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
        // With both permissions held, the settings rows open the backup screen directly; the
        // permission test denies them again.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // Saved in this order, the notes are later read back as ["Beta", "Alpha"], newest first.
        saveNote("Alpha");
        saveNote("Beta");
    }

    private static void saveNote(String title) {
        // setup() takes the editor through create, start and resume so its views can be filled and
        // clicked.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        EditText titleField = editor.findViewById(R.id.edit_title);
        shadowOf(editor).setCurrentFocus(titleField);
        titleField.setText(title);
        ((EditText) editor.findViewById(R.id.edit_body)).setText(title + " body");
        editor.findViewById(R.id.save_button).performClick();
        // Advances the main looper clock by one second and runs the tasks that fall due, so the
        // save finishes before the next step.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The save goes home; drop that start so only the backup screen's starts are seen.
        shadowOf(editor).clearNextStartedActivities();
    }

    /** Opens the backup screen from the free settings' backup row. */
    private BackupActivity openBackup() {
        FreeSettingActivity settings = Robolectric.buildActivity(FreeSettingActivity.class).setup().get();
        // With storage granted, the row starts BackupActivity, and that intent is used to build
        // the screen.
        settings.findViewById(R.id.free_setting_backup_row).performClick();
        return Robolectric.buildActivity(BackupActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the posted work so dialogs and toasts exist before the test inspects them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Backup row while the quick copy fails: the name popup saves a named backup. */
    private static void namedBackup(BackupActivity backup, String name) {
        tap(backup, R.id.local_backup_row);
        // The name popup is the dialog shown most recently after the tap.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.backup_name_edit_text)).setText(name);
        popup.findViewById(R.id.backup_name_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry with this name in the list of the dialog shown last. */
    private static void pick(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Finds the list in an AppCompat AlertDialog, a framework AlertDialog, or a plain dialog
        // whose content view's first child is a ListView, which is how FileChooser builds its
        // dialog.
        ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getListView()
                : (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Exact equality on the adapter item, so "mine.db" does not match "mine.db-journal".
            if (name.equals(list.getAdapter().getItem(i))) {
                // The position doubles as the row id; a null view is enough for the item click
                // listener.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail(name + " not listed");
    }

    private static List<String> titles(DatabaseHandler db) {
        List<String> titles = new ArrayList<>();
        // The titles come back in the handler's order, which the assertions show as newest first.
        for (Notes note : db.getAllBackupNotes()) titles.add(note.getNoteTitle());
        return titles;
    }

    /** The home screen the activity started next, as the user sees it. */
    private static List<String> homeTitles(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The next started intent must target MainActivity before the home screen is built from
        // it.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return HomeListTest.homeTitles(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    private void writeFile(String name) throws Exception {
        try (FileWriter writer = new FileWriter(new File(folder, name))) {
            // This text is not an SQLite database, so the file serves both as a non-backup file
            // and as a damaged ".db".
            writer.write("not notes");
        }
    }

    @Test
    public void settingsBackupRowsOpenBackupOrLoginOnceStorageIsGranted() {
        // Denying both makes the row request access instead of opening a screen.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        FreeSettingActivity free = Robolectric.buildActivity(FreeSettingActivity.class).setup().get();
        free.findViewById(R.id.free_setting_backup_row).performClick();
        // Without storage access the row asks for it and opens nothing yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(free).getNextStartedActivity().getAction());
        // The request itself was the only start; no backup screen was opened yet.
        assertNull(shadowOf(free).getNextStartedActivity());
        // Code 2 is Permissions.REQUEST_CODE.
        assertEquals(2, shadowOf(free).getLastRequestedPermission().requestCode);
        // The callback is called directly: a denied result shows the toast, and a granted one
        // starts BackupActivity.
        free.onRequestPermissionsResult(2, new String[]{READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied. We need permission to backup your notes. Try again.",
                ShadowToast.getTextOfLatestToast());
        free.onRequestPermissionsResult(2, new String[]{READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(BackupActivity.class.getName(),
                shadowOf(free).getNextStartedActivity().getComponent().getClassName());

        // Once access is held, the cloud rows open LoginActivity and the local rows open
        // BackupActivity, on both the free and the premium settings screens.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        free.findViewById(R.id.free_cloud_backup_row).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(free).getNextStartedActivity().getComponent().getClassName());
        SettingActivity premium = Robolectric.buildActivity(SettingActivity.class).setup().get();
        premium.findViewById(R.id.setting_backup_row).performClick();
        assertEquals(BackupActivity.class.getName(),
                shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
        premium.findViewById(R.id.setting_cloud_backup_row).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backupThenQuickRestoreBringsTheNotesBackOnHome() {
        BackupActivity backup = openBackup();
        // No backup folder yet: the quick copy fails and the named backup writes the notes.
        namedBackup(backup, "mine");
        assertEquals("Backup Completed", ShadowToast.getTextOfLatestToast());
        // The named backup lands as "mine.db" in the app folder and holds both notes.
        assertEquals(List.of("Beta", "Alpha"),
                titles(new DatabaseHandler(app, new File(folder, "mine.db").getPath())));
        // Now the folder exists: the quick copy of the live database succeeds.
        tap(backup, R.id.local_backup_row);
        assertEquals("Backup Successful!", ShadowToast.getTextOfLatestToast());
        // The quick copy is written as "notes_db.db" in the same folder.
        assertEquals(List.of("Beta", "Alpha"),
                titles(new DatabaseHandler(app, new File(folder, "notes_db.db").getPath())));

        // Clearing the notes and adding Gamma makes the live data differ, so the restored titles
        // prove the backup replaced it.
        new DatabaseHandler(app).deleteAllNotes();
        saveNote("Gamma");
        tap(backup, R.id.restore_backup_row);
        assertEquals("Import Successful!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Beta", "Alpha"), homeTitles(backup));
    }

    @Test
    public void restoreFallsBackToTheBackupList() throws Exception {
        BackupActivity backup = openBackup();
        // Nothing to quick-restore and no folder: confirm, then told to back up first.
        tap(backup, R.id.restore_backup_row);
        // Confirming the restore with no backup folder only gives the warning toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.restore_conf_yes_button).performClick();
        assertEquals("Backup folder not present.\nDo a backup before a restore!",
                ShadowToast.getTextOfLatestToast());

        namedBackup(backup, "mine");
        writeFile("notes.txt");
        saveNote("Gamma");
        tap(backup, R.id.restore_backup_row);
        ShadowDialog.getLatestDialog().findViewById(R.id.restore_conf_no_button).performClick();
        assertEquals("Restoring Backup Canceled.", ShadowToast.getTextOfLatestToast());
        // Cancelling leaves all three live notes in place.
        assertEquals(List.of("Gamma", "Beta", "Alpha"), titles(new DatabaseHandler(app)));

        tap(backup, R.id.restore_backup_row);
        ShadowDialog.getLatestDialog().findViewById(R.id.restore_conf_yes_button).performClick();
        pick("notes.txt");
        // A file that is not a database is rejected and the live notes stay unchanged.
        assertEquals("Restore failed. Not a database file. Try Again.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Gamma", "Beta", "Alpha"), titles(new DatabaseHandler(app)));

        tap(backup, R.id.restore_backup_row);
        ShadowDialog.getLatestDialog().findViewById(R.id.restore_conf_yes_button).performClick();
        pick("mine.db");
        assertEquals("Successfully Restore Backup", ShadowToast.getTextOfLatestToast());
        // Restoring "mine.db" brings back only the two notes it held, and Gamma is gone.
        assertEquals(List.of("Beta", "Alpha"), homeTitles(backup));
    }

    @Test
    public void restoreFromABackupThatCannotBeReadKeepsTheNotes() throws Exception {
        BackupActivity backup = openBackup();
        namedBackup(backup, "mine");
        // A backup from a later version of the notes database, and a damaged one.
        try (SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(new File(folder, "newer.db"), null)) {
            // setVersion writes 2 as the database's user version.
            newer.setVersion(2);
        }
        writeFile("damaged.db");
        for (String name : List.of("newer.db", "damaged.db")) {
            tap(backup, R.id.restore_backup_row);
            ShadowDialog.getLatestDialog().findViewById(R.id.restore_conf_yes_button).performClick();
            pick(name);
            // Both files give a toast starting "Unable to restore." and leave the two live notes
            // untouched.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to restore."));
            assertEquals(List.of("Beta", "Alpha"), titles(new DatabaseHandler(app)));
        }
        // The failed restore leaves the damaged file's content as it was.
        assertEquals("not notes", Files.readString(new File(folder, "damaged.db").toPath()));
    }

    @Test
    public void databaseContextOpensTheFileItsPathNames() {
        String path = new File(folder, "direct").getPath();
        try (SQLiteDatabase db = new DatabaseContext(app).openOrCreateDatabase(path, 0, null, null)) {
            // The handler's path gets ".db" appended, so ".../direct" opens ".../direct.db".
            assertEquals(path + ".db", db.getPath());
        }
    }

    @Test
    public void deleteRowRemovesThePickedBackupFile() {
        BackupActivity backup = openBackup();
        tap(backup, R.id.delete_backup_row);
        // Before any backup the folder does not exist, and deleting only gives this toast.
        assertEquals("Backup folder not present.", ShadowToast.getTextOfLatestToast());

        namedBackup(backup, "mine");
        namedBackup(backup, "other");
        tap(backup, R.id.delete_backup_row);
        pick("mine.db");
        assertEquals("Backup File Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, "mine.db").exists());
        // Deleting "mine.db" removes only that file; "other.db" stays.
        assertTrue(new File(folder, "other.db").exists());
    }

    @Test
    public void restoreFromAFilePickedInTheChooser() throws Exception {
        BackupActivity backup = openBackup();
        namedBackup(backup, "mine");
        writeFile("notes.txt");
        saveNote("Gamma");

        tap(backup, R.id.restore_from_user_row);
        // The chooser starts at the external storage root, so the app folder is entered by name
        // before the file is picked.
        pick(folder.getName());
        pick("notes.txt");
        // The chooser path rejects a non-database file with this toast, and the live notes keep
        // Gamma.
        assertEquals("File Error. Unable to restore data.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Gamma", "Beta", "Alpha"), titles(new DatabaseHandler(app)));

        tap(backup, R.id.restore_from_user_row);
        pick(folder.getName());
        pick("mine.db");
        assertEquals("Successfully Restore Backup", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Beta", "Alpha"), homeTitles(backup));
    }

    @Test
    public void sendRowSharesThePickedBackupThroughTheFileProvider() throws Exception {
        BackupActivity backup = openBackup();
        namedBackup(backup, "mine");
        writeFile("notes.txt");

        tap(backup, R.id.send_backup_row);
        pick(folder.getName());
        pick("notes.txt");
        assertEquals("File not a backup note. Unable to send data.", ShadowToast.getTextOfLatestToast());
        // A rejected file starts no share intent.
        assertNull(shadowOf(backup).getNextStartedActivity());

        tap(backup, R.id.send_backup_row);
        pick(folder.getName());
        pick("mine.db");
        Intent chooser = shadowOf(backup).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The provider authority equals the application package name.
        assertEquals("com.dormevex.justanote", uri.getAuthority());
        // The provider resolves the URI to the backup file.
        try (Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("mine.db", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(folder, "mine.db").length(),
                    file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
