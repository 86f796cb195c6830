/*
 * Presents a backup screen whose rows pass work to LocalBackup: export, restore and delete of the
 * local backup, restore from a file the user picks, and sharing a picked file through the system
 * share sheet. The storage permission check runs at the start of onCreate, before any row listener
 * is attached. Both file-picking paths use FileChooser with a listener and act only on paths
 * ending in .db, showing a toast otherwise or when handling throws. The localBackup, builder,
 * dialog and layoutInflater fields are shared between onCreate and the confirmation dialog, and
 * some handlers replace localBackup with a new instance before using it.
 */
package com.dormevex.justanote;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dormevex.justanote.backup.LocalBackup;
import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.util.FileChooser;
import com.dormevex.justanote.util.Permissions;

import java.io.File;
import java.util.Objects;

public class BackupActivity extends AppCompatActivity {

    LayoutInflater layoutInflater;
    /**
     * Kept as fields so the button listeners in restoreConfirmation can dismiss the same dialog
     * that was shown.
     */
    AlertDialog.Builder builder;
    AlertDialog dialog;

    LinearLayout backupRow, restoreRow, deleteRow, restoreChooser, sendBackup;

    /**
     * Created once in onCreate for restore and delete; the export handler and the confirmation
     * dialog overwrite it with a new instance before calling it.
     */
    LocalBackup localBackup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        // Runs before any listener is set, so the permission request is made as the screen opens
        // rather than on the first tap of a row.
        Permissions.verifyStoragePermissions(this);

        backupRow = findViewById(R.id.local_backup_row);
        restoreRow = findViewById(R.id.restore_backup_row);
        deleteRow = findViewById(R.id.delete_backup_row);

        new DatabaseHandler(BackupActivity.this);

        localBackup = new LocalBackup(BackupActivity.this);

        // Backup
        backupRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new LocalBackup replaces the field on each export, so this export and any
                // later restore or delete use an instance built at click time.
                localBackup = new LocalBackup(BackupActivity.this);
                localBackup.exportDatabase();
            }
        });

        // Restore
        restoreRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whichever instance the field holds: the one from onCreate, or the one left
                // by the latest export.
                localBackup.importDB();
            }
        });

        // Delete backup
        deleteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localBackup.deleteBackup();
            }
        });

        restoreChooser = findViewById(R.id.restore_from_user_row);
        restoreChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show file chooser dialog
                showFileChooser();
            }
        });

        sendBackup = findViewById(R.id.send_backup_row);
        sendBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBackupFile();
            }
        });
    }

    // Prompt user to select the file to send
    public void sendBackupFile(){

        // Instantiate FileChooser class
        FileChooser fileChooser = new FileChooser(BackupActivity.this);
        // The selected file is only shared when its path ends in .db, so notes.db goes to the
        // share sheet while notes.txt gives a toast. Any exception thrown while sharing is caught
        // below and reported as a file error.
        fileChooser.setFileListener(new FileChooser.FileSelectedListener() {
            @Override
            public void fileSelected(File file) {

                String path = file.getPath();

                try{
                    if(!path.endsWith(".db")){
                        Toast.makeText(BackupActivity.this, "File not a backup note. Unable to send data.", Toast.LENGTH_LONG).show();
                    }else {
                        // Send file
                        onShareFile(file);
                    }
                }catch (Exception e){
                    Toast.makeText(BackupActivity.this, "File Error. ", Toast.LENGTH_LONG).show();
                }
            }
        }).showDialog();
    }
    // User to choose how to send the backup files. i.e. Share menu
    private void onShareFile(File file){

        // The authority string must match a FileProvider declared for this app, otherwise
        // getUriForFile throws; that exception lands in the catch of the listener in
        // sendBackupFile.
        Uri path = FileProvider.getUriForFile(this,
                "com.dormevex.justanote", file);
        // Share file
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "This my backup file.");
        sendIntent.putExtra(Intent.EXTRA_STREAM, path);
        // Grants the receiving app read access to the content URI, which it could not open
        // otherwise.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A wildcard type lets any share target appear in the chooser.
        sendIntent.setType("*/*");
        startActivity(Intent.createChooser(sendIntent, "Share..."));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add back arrow
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The device back key routes here, so it and the toolbar arrow both just finish this
        // screen.
        onSupportNavigateUp();
    }

    // Show file chooser
    public void showFileChooser(){
        // Instantiate FileChooser class
        FileChooser fileChooser = new FileChooser(BackupActivity.this);
        fileChooser.setFileListener(new FileChooser.FileSelectedListener() {
            @Override
            public void fileSelected(File file) {

                String path = file.getPath();
                // A local instance is used here, leaving the localBackup field untouched.
                LocalBackup localBackup = new LocalBackup(BackupActivity.this);

                try{
                    if(!path.endsWith(".db")){
                        Toast.makeText(BackupActivity.this, "File Error. Unable to restore data.", Toast.LENGTH_LONG).show();
                    }else {
                        // The suffix check is the only test applied before LocalBackup takes the
                        // path; a file named other.db with other content still gets through.
                        localBackup.startAlternativeRestore(path);
                    }
                }catch (Exception e){
                    Toast.makeText(BackupActivity.this, "File Error. Unable to restore data.", Toast.LENGTH_LONG).show();
                }
            }
        }).showDialog();
    }

    // Restore confirmation
    private void restoreConfirmation(final DatabaseHandler db){

        // Builds a yes/no popup. Yes dismisses it, builds a new LocalBackup and calls
        // performAlternativeRestore with the database passed in; no dismisses it and shows a
        // cancel toast without touching data.
        builder = new AlertDialog.Builder(this);
        layoutInflater = LayoutInflater.from(this);
        View restoreDialog = layoutInflater.inflate(R.layout.restore_confirmation_popup, null);
        Button noBtn = restoreDialog.findViewById(R.id.restore_conf_no_button);
        Button yesBtn = restoreDialog.findViewById(R.id.restore_conf_yes_button);

        builder.setView(restoreDialog);
        dialog = builder.create();
        dialog.show();

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                localBackup = new LocalBackup(BackupActivity.this);
                localBackup.performAlternativeRestore(db);
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(BackupActivity.this, "Restoring Backup Canceled.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
