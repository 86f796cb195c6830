/*
 * Copies the app's notes database between its private database path and a folder under external
 * storage named after the app name string, and offers dialog-driven backup, restore and delete of
 * named .db files in that folder. importDB and exportDatabase copy the raw file notes_db.db as
 * bytes. When either copy throws, or when export finds storage unwritable, they fall back to the
 * dialog paths. The dialog backup copies every note through DatabaseHandler into a new database
 * file, and the dialog restore reads a chosen file's notes into the app database. Every method
 * uses the one stored BackupActivity as the context for resources, dialogs, toasts and starting
 * MainActivity.
 */
package com.dormevex.justanote.backup;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dormevex.justanote.BackupActivity;
import com.dormevex.justanote.MainActivity;
import com.dormevex.justanote.R;
import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.util.Permissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Objects;

/**
 * Perform all local import backup features for the application.
 */

public class LocalBackup {

    /**
     * Context for every dialog, toast, resource lookup and database path; the constructor sets it
     * once.
     */
    private BackupActivity activity;

    public LocalBackup(BackupActivity backupActivityContext) {
        activity = backupActivityContext;
    }

    //Import database
    public void importDB() {

        // Any exception, such as a missing notes_db.db in the backup folder, skips the toast and
        // the restart and instead asks whether to pick a named backup to restore.
        try {
            File home_dir = Environment.getExternalStorageDirectory();

            // When external storage can't be written nothing happens at all: no copy, no toast and
            // no fallback dialog.
            if (home_dir.canWrite()) {
                String appName = activity.getResources().getString(R.string.app_name);
                String currentDBPath = appName + File.separator + "notes_db.db";

                // backupDB here is the app's own database file, which gets overwritten; currentDB
                // is the copy in external storage, which is read.
                File backupDB = activity.getDatabasePath("notes_db");
                File currentDB = new File(home_dir, currentDBPath);

                // try-with-resources closes both streams even when a read or write throws, so the
                // outer catch receives the error with neither file left open.
                try (FileInputStream src = new FileInputStream(currentDB);
                     OutputStream dst = new FileOutputStream(backupDB)) {
                    byte[] buf = new byte[1024];
                    int len;

                    // read returns -1 at end of file; the loop stops there, copying at most 1024
                    // bytes per pass.
                    while ((len = src.read(buf)) > 0) {
                        dst.write(buf, 0, len);
                    }
                    dst.flush();
                }

                Toast.makeText(activity, "Import Successful!", Toast.LENGTH_SHORT).show();

                // MainActivity is opened only after the copy has finished without an exception.
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A new handler on the app database is passed along so that a restore chosen from the
            // dialog can close it before replacing notes.
            DatabaseHandler databaseHandler = new DatabaseHandler(activity);
            restoreConfirmation(databaseHandler);

        }

    }

    //Export database
    public void exportDatabase() {

        // Any exception, for example when the app folder under external storage doesn't exist yet
        // and the output stream can't open, falls through to the named backup dialog, which
        // creates that folder.
        try {

            File home_dir = Environment.getExternalStorageDirectory();

            if (home_dir.canWrite()) {
                String appName = activity.getResources().getString(R.string.app_name);
                String currentDBPath = appName + File.separator + "notes_db.db";

                // The direction is the reverse of importDB: the live database is read and
                // notes_db.db in the app folder is written, replacing any earlier copy.
                File backupDB = new File(home_dir, currentDBPath);
                File currentDB = activity.getDatabasePath("notes_db");

                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    // transferFrom copies up to src.size() bytes into the destination starting at
                    // position 0, in one call.
                    dst.transferFrom(src, 0, src.size());
                }
                Toast.makeText(activity, "Backup Successful!", Toast.LENGTH_SHORT).show();

            } else {
                // Storage that can't be written also goes to the named backup dialog.
                DatabaseHandler databaseHandler = new DatabaseHandler(activity);
                performAlternativeBackup(databaseHandler);
            }
        } catch (Exception e) {
            DatabaseHandler databaseHandler = new DatabaseHandler(activity);
            performAlternativeBackup(databaseHandler);
        }

    }

    /**
     * Asks before the fallback restore. Yes closes the dialog and opens the backup picker; no
     * closes it and only shows a toast.
     */
    private void restoreConfirmation(final DatabaseHandler db) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View popup = inflater.inflate(R.layout.restore_confirmation_popup, null);
        Button no_button = popup.findViewById(R.id.restore_conf_no_button);
        Button yes_button = popup.findViewById(R.id.restore_conf_yes_button);

        builder.setView(popup);
        final AlertDialog dialog = builder.create();
        // The listeners are attached after show(). Clicks are handled on the UI thread after this
        // method returns, so they always find the listeners set.
        dialog.show();

        yes_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                performAlternativeRestore(db);
            }
        });

        no_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Toast.makeText(activity, "Restoring Backup Canceled.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Alternative or manual backup
    public void performAlternativeBackup(final DatabaseHandler db) {

        String path;

        Permissions.verifyStoragePermissions(activity);

        path = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name);

        final File file = new File(path);
        // isCreated stays true when the folder already exists. Only a failed mkdirs makes it false
        // and leads to the retry toast.
        boolean isCreated = true;
        if (!file.exists()) {

            isCreated = file.mkdirs();

        }

        if (isCreated) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final LayoutInflater inflater = activity.getLayoutInflater();
            final View popup = inflater.inflate(R.layout.backup_name_popup, null);
            final EditText backupName = popup.findViewById(R.id.backup_name_edit_text);

            final Button backup_save_button = popup.findViewById(R.id.backup_name_save);
            Button backup_cancel_button = popup.findViewById(R.id.backup_name_cancel);

            builder.setView(popup);
            final AlertDialog dialog = builder.create();
            dialog.show();

            // When the name field takes focus, the soft keyboard is forced visible so the user can
            // type at once.
            if (backupName.requestFocus()) {

                Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

            backup_cancel_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }

            });

            backup_save_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // An empty name closes the dialog without writing anything. Any other text
                    // becomes name.db in the app folder; for example, "work" gives a path ending
                    // in work.db.
                    if (!backupName.getText().toString().isEmpty()) {
                        String filename;
                        filename = backupName.getText().toString();

                        String destPath = file + File.separator + filename + ".db";

                        List<Notes> backupNotes = db.getAllBackupNotes();

                        // deleteAllNotes empties the file at destPath first, so saving under an
                        // existing name replaces that backup's notes instead of adding to them.
                        DatabaseHandler backupDb = new DatabaseHandler(activity, destPath);
                        backupDb.deleteAllNotes();
                        int dbSize = backupNotes.size();
                        // Copies from the last index down to 0. For 3 notes the inserts are
                        // get(2), get(1), get(0), so the list order is reversed on insert.
                        while (dbSize > 0) {
                            backupDb.addBackupNotes(backupNotes.get(dbSize - 1));
                            dbSize--;
                        }
                        backupDb.close();
                        // The caller's handler is closed too, so that db should not be used again
                        // after a save.
                        db.close();

                        Toast.makeText(activity, "Backup Completed", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                    }
                }
            });

        } else {
            Toast.makeText(activity, "Unable to create directory. Retry", Toast.LENGTH_SHORT).show();
        }
    }

    //Alternative or manual restore
    public void performAlternativeRestore(final DatabaseHandler db) {

        String path;
        Permissions.verifyStoragePermissions(activity);
        path = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name);
        final File file = new File(path);
        // Unlike the backup path, a missing folder is not created here; the user is told to back
        // up first.
        boolean isCreated = file.exists();

        if (isCreated) {

            // Every entry in the folder is listed, including notes_db.db from exportDatabase and
            // any non-.db file. The adapter positions match the files array, which is why
            // files[which] is used on click.
            final File[] files = file.listFiles();
            ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1);

            for (File value : files) {
                arrayAdapter.add(value.getName());
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Restore:");
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        String string = files[which].getPath();

                        // Only names ending in .db go on; startAlternativeRestore then checks the
                        // file's content.
                        if (string.endsWith(".db")) {

                            // startAlternativeRestore reads the chosen backup before it clears the
                            // current notes.
                            db.close();
                            startAlternativeRestore(string);

                        } else {

                            Toast.makeText(activity, "Restore failed. Not a database file. Try Again.", Toast.LENGTH_LONG).show();
                            db.close();

                        }

                    } catch (Exception e) {
                        // Any throw from startAlternativeRestore, such as a version-0 file, lands
                        // here and shows the chosen path.
                        Toast.makeText(activity, "Unable to restore." + " Retry Path: " + files[which].getPath(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            builder.show();

        } else {
            Toast.makeText(activity, "Backup folder not present.\nDo a backup before a restore!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces all current notes with the notes from the database file at source, then restarts
     * MainActivity. A file that is no notes database throws before any note is touched.
     */
    public void startAlternativeRestore(String source) {

        // The file is opened read-only first. One that is no SQLite database throws here rather
        // than being swapped for an empty one, and one at version 0 holds no notes database.
        SQLiteDatabase backup = SQLiteDatabase.openDatabase(source, null, SQLiteDatabase.OPEN_READONLY,
                new DatabaseErrorHandler() {
                    @Override
                    public void onCorruption(SQLiteDatabase dbObj) {
                    }
                });
        // The version is read and the read-only handle closed before any DatabaseHandler opens the
        // same file.
        int backupVersion = backup.getVersion();
        backup.close();
        // Throwing here, before restoreTarget exists, leaves the current notes untouched; the
        // picker's catch shows the retry toast.
        if (backupVersion == 0) throw new SQLiteException("Not a notes backup: " + source);

        DatabaseHandler databaseHandler = new DatabaseHandler(activity, source);
        List<Notes> restoreNotes = databaseHandler.getAllBackupNotes();

        // The app database is cleared only after every backup note has been loaded into
        // restoreNotes, so a failure while reading the backup keeps the existing notes.
        DatabaseHandler restoreTarget = new DatabaseHandler(activity);
        restoreTarget.deleteAllNotes();

        int dbSize;
        dbSize = restoreNotes.size();

        // Same reverse-index copy as the backup dialog: for 3 notes the inserts are get(2),
        // get(1), get(0).
        while (dbSize > 0) {
            restoreTarget.addBackupNotes(restoreNotes.get(dbSize - 1));
            dbSize--;
        }

        Toast.makeText(activity, "Successfully Restore Backup", Toast.LENGTH_SHORT).show();
        databaseHandler.close();
        restoreTarget.close();

        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    //Alternative Delete backup
    public void deleteBackup() {

        String path;
        Permissions.verifyStoragePermissions(activity);
        path = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name);
        final File file = new File(path);
        // As in restore, a missing folder only produces a toast.
        boolean isCreated = file.exists();

        if (isCreated) {

            // No .db filter is applied here, so any file in the folder, including notes_db.db from
            // exportDatabase, can be picked for deletion.
            final File[] files = file.listFiles();
            ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1);

            for (File value : files) {
                arrayAdapter.add(value.getName());
            }

            // This uses the framework AlertDialog builder, not the AppCompat one used by the other
            // dialogs in this class.
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setTitle("Delete:");
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        String string = files[which].getPath();

                        File deletePath = new File(string);
                        // File.delete reports failure by returning false rather than throwing, and
                        // that false selects the failure toast.
                        Boolean deleted = deletePath.delete();

                        Toast.makeText(activity, deleted ? "Backup File Deleted" : "Unable to Delete Files.", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Toast.makeText(activity, "Unable to Delete Files.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            builder.show();

        } else {
            Toast.makeText(activity, "Backup folder not present.", Toast.LENGTH_SHORT).show();
        }
    }
}
