/*
 * Routes taps on its rows to other screens or actions through one shared onClick that switches on
 * view id. The backup rows first record which screen was asked for in currentOpenRequest.
 * openBackup then checks storage read and write permissions and either opens LoginActivity or
 * BackupActivity at once, or asks for permission and opens the same target from
 * onRequestPermissionsResult. The date switch persists its state in the furtherCustom preferences.
 * The quick-delete row stores a flag before opening its screen, and the sample generator inserts
 * notes from string arrays, then returns to MainActivity.
 */
package com.dormevex.justanote;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.ui.QuickDeleteActivity;
import com.dormevex.justanote.util.Permissions;

import java.util.Objects;

/**
 * The activity is the click listener of every row, so each new row needs both a setOnClickListener
 * call and a matching case in onClick.
 */
public class FreeSettingActivity extends AppCompatActivity implements View.OnClickListener {

    //Which backup screen to open once storage permission is available
    public static final int OPEN_LOCAL_BACKUP = 0;
    public static final int OPEN_CLOUD_BACKUP = 1;
    /**
     * Read both when permission is already held and later when the permission answer arrives, so
     * it must be set before openBackup runs; it starts as local backup.
     */
    public int currentOpenRequest = OPEN_LOCAL_BACKUP;

    LinearLayout freeThemeRow, adsButtonRow, backupRow, cloudBackupRow,
            quickDeleteRow, sampleGeneratorRow, fontHubRow;

    SharedPreferences furtherCustom;
    boolean dateAddedEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_setting);

        //Animated background color for ads layout
        LinearLayout adsLayout = findViewById(R.id.ads_layout);
        // The cast requires the ads layout's background to be an AnimationDrawable, otherwise
        // ClassCastException is thrown; frames fade in over 2000 ms and out over 4000 ms.
        AnimationDrawable animationDrawable = (AnimationDrawable)adsLayout.getBackground();
        animationDrawable.setEnterFadeDuration(2000);
        animationDrawable.setExitFadeDuration(4000);
        animationDrawable.start();

        //Go to premium offer for ads layout
        adsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), PremiumOfferActivity.class));
            }
        });

        //Further Customise tab SharedPreferences
        furtherCustom = getSharedPreferences("furtherCustom", MODE_PRIVATE);

        //Get Boolean value for showing date
        dateAddedEnabled = furtherCustom.getBoolean("show_date_added", false);

        //Restore Backup
        backupRow = findViewById(R.id.free_setting_backup_row);
        backupRow.setOnClickListener(FreeSettingActivity.this);

        //Restore Cloud Backup
        cloudBackupRow = findViewById(R.id.free_cloud_backup_row);
        cloudBackupRow.setOnClickListener(FreeSettingActivity.this);

        //Quick Delete
        quickDeleteRow = findViewById(R.id.free_quick_delete_row);
        quickDeleteRow.setOnClickListener(FreeSettingActivity.this);

        //Sample Generator
        sampleGeneratorRow = findViewById(R.id.free_sample_generator_row);
        sampleGeneratorRow.setOnClickListener(FreeSettingActivity.this);

        //Open Font hub
        fontHubRow = findViewById(R.id.font_hub_row);
        fontHubRow.setOnClickListener(FreeSettingActivity.this);

        //Open Theme
        freeThemeRow = findViewById(R.id.free_theme_row);
        freeThemeRow.setOnClickListener(FreeSettingActivity.this);

        //Date Setting Switch
        Switch dateSwitch = findViewById(R.id.custom_setting_date_switch);
        // The saved state is restored before the listener is attached, so this restore is not
        // written back.
        dateSwitch.setChecked(dateAddedEnabled);
        dateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //setDateAddedEnabled stores the opposite of its argument
                setDateAddedEnabled(!b);
            }
        });


    }

    //Set Date to true or false
    private void setDateAddedEnabled(boolean check){
        SharedPreferences.Editor editor;

        //Get preference in edit mode
        editor = furtherCustom.edit();

        // The switch passes !b, so turning it on (b true) arrives as check false and stores true,
        // and turning it off stores false.
        if (check) {
            editor.putBoolean("show_date_added", false);
        } else {
            editor.putBoolean("show_date_added", true);
        }

        editor.apply();

    }

    @Override
    public void onClick(View view) {
        // Ids without a case fall through with no action.
        switch (view.getId()){
            case R.id.free_setting_backup_row:
                currentOpenRequest = OPEN_LOCAL_BACKUP;
                openBackup();
                break;
            case R.id.free_cloud_backup_row:
                currentOpenRequest = OPEN_CLOUD_BACKUP;
                openBackup();
                break;
            // The flag is stored under DeletePrefs before QuickDeleteActivity starts, so it is
            // already in place when that screen opens.
            case R.id.free_quick_delete_row:
                //Save Permanent Delete button visibility
                setQuickDeleteButton(true);
                //Open
                startActivity(new Intent(getApplicationContext(), QuickDeleteActivity.class));
                break;
            case R.id.free_sample_generator_row:
                generateNoteSample();
                break;
            case R.id.free_theme_row:
                startActivity(new Intent(getApplicationContext(), FreeThemeActivity.class));
                break;
            case R.id.font_hub_row:
                startActivity(new Intent(getApplicationContext(), FontHubActivity.class));
                break;

        }
    }

    public void openBackup(){
        /*
         * This if statement checks if the user has granted us the permissions we need to
         * read from and write to the device's external storage or not.
         * If not, we request them.
         */
        if (ContextCompat.checkSelfPermission(FreeSettingActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(FreeSettingActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Nothing opens now; if the user grants access, the target screen is started from
            // onRequestPermissionsResult using the stored currentOpenRequest.
            Permissions.verifyStoragePermissions(FreeSettingActivity.this);

        } else { //We already have permission!

            // Values other than the two constants open nothing.
            if (currentOpenRequest == OPEN_CLOUD_BACKUP){
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            } else if (currentOpenRequest == OPEN_LOCAL_BACKUP){
                startActivity(new Intent(getApplicationContext(), BackupActivity.class));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the first grant result is checked, so the request counts as granted when its
            // first entry is. An empty result array counts as denied and shows the toast.
            case Permissions.REQUEST_CODE: {
                //Handling allowed permission
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission is granted, so open the requested backup screen

                    if (currentOpenRequest == OPEN_CLOUD_BACKUP){
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    } else if (currentOpenRequest == OPEN_LOCAL_BACKUP){
                        startActivity(new Intent(getApplicationContext(), BackupActivity.class));
                    }
                } else {
                    //Permission denied
                    Toast.makeText(getApplicationContext(), "Permission denied. We need permission to backup your notes. Try again.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //Generate sample notes from resources
    public void generateNoteSample() {
        String title[];
        String body[];
        title = getResources().getStringArray(R.array.sample_note_title);
        body = getResources().getStringArray(R.array.sample_note_body);

        DatabaseHandler db = new DatabaseHandler(this);
        Notes notes = new Notes();
        // Titles and bodies are paired by index, so the body array needs at least as many entries
        // as the title array; one Notes instance is refilled and passed to addNotes on each pass.
        for (int i = 0; i < title.length; i++) {
            notes.setNoteTitle(title[i]);
            notes.setNoteBody(body[i]);
            db.addNotes(notes);
        }
        Toast.makeText(this, "Sample Notes Generated.", Toast.LENGTH_SHORT).show();

        //Back up to Home Activity
        finish();

        // This screen is already finished, so MainActivity is started fresh with a fade and the
        // generated notes are in the database before it opens.
        Intent intent = new Intent(FreeSettingActivity.this, MainActivity.class);
        Bundle options = ActivityOptions.makeCustomAnimation(FreeSettingActivity.this,
                R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(intent, options);

    }

    //Save permanent delete button visibility
    private void setQuickDeleteButton(boolean check) {
        //Shared Preference
        SharedPreferences mPref = getSharedPreferences("DeletePrefs", MODE_PRIVATE);
        // Stores the flag under the delete_button key in the DeletePrefs file; apply() writes in
        // the background.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("delete_button", check);
        editor.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    //Back navigation from toolbar
    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and starts MainActivity with a fade instead of only closing; system
        // back comes through here as well.
        finish();
        startActivity(new Intent(this, MainActivity.class),
                ActivityOptions.makeCustomAnimation(this,
                        R.anim.fade_in, R.anim.fade_out).toBundle());
        return true;
    }

    //Back Navigation from phone button
    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }
}
