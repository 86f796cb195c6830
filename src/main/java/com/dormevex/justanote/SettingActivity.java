/*
 * Settings screen whose five rows share one click handler that branches on the tapped view's id.
 * The two backup rows first store which screen they want in currentOpenRequest, then need both
 * storage permissions. If either is missing, Permissions asks for them with request code 2, and
 * onRequestPermissionsResult opens the stored choice once access is granted. The other three rows
 * start their screens directly. Toolbar up and the hardware back button both close this screen and
 * start home with a fade.
 */
package com.dormevex.justanote;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dormevex.justanote.util.Permissions;

import java.util.Objects;

/**
 * Premium settings hub, opened from home when premium is on. The rows route through the shared
 * onClick by view id.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    //Which backup screen to open once storage permission is available
    public static final int OPEN_LOCAL_BACKUP = 0;
    public static final int OPEN_CLOUD_BACKUP = 1;
    /**
     * Shared between onClick and onRequestPermissionsResult: the permission answer arrives in a
     * later callback, so the chosen backup screen has to be kept here until then.
     */
    public int currentOpenRequest = OPEN_LOCAL_BACKUP;

    LinearLayout backupRow, cloudBackupRow, themeStoreRow, customSettingRow, otherSettingRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        //Local Backup
        backupRow = findViewById(R.id.setting_backup_row);
        backupRow.setOnClickListener(SettingActivity.this);

        //Cloud Backup
        cloudBackupRow = findViewById(R.id.setting_cloud_backup_row);
        cloudBackupRow.setOnClickListener(SettingActivity.this);

        //Theme Store
        themeStoreRow = findViewById(R.id.setting_theme_store_row);
        themeStoreRow.setOnClickListener(SettingActivity.this);

        //Further Customise
        customSettingRow = findViewById(R.id.setting_custom_row);
        customSettingRow.setOnClickListener(SettingActivity.this);

        //Other settings: samples and quick delete
        otherSettingRow = findViewById(R.id.setting_other_row);
        otherSettingRow.setOnClickListener(SettingActivity.this);
    }

    @Override
    public void onClick(View view) {
        // An id that matches no case does nothing.
        switch (view.getId()){
            case R.id.setting_backup_row:
                // Set before openBackup, because when permission has to be requested this value is
                // read only later, in onRequestPermissionsResult.
                currentOpenRequest = OPEN_LOCAL_BACKUP;
                openBackup();
                break;
            case R.id.setting_cloud_backup_row:
                currentOpenRequest = OPEN_CLOUD_BACKUP;
                openBackup();
                break;
            case R.id.setting_theme_store_row:
                startActivity(new Intent(getApplicationContext(), ThemeStoreActivity.class));
                break;
            case R.id.setting_custom_row:
                startActivity(new Intent(getApplicationContext(), CustomSettingActivity.class));
                break;
            case R.id.setting_other_row:
                startActivity(new Intent(getApplicationContext(), SettingOtherActivity.class));
                break;
        }
    }

    public void openBackup(){
        // Both read and write access must be granted; if either one is missing, the request is
        // made and no screen opens until the result callback.
        if (ContextCompat.checkSelfPermission(SettingActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(SettingActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            Permissions.verifyStoragePermissions(SettingActivity.this);

        } else { //We already have permission!
            openRequestedBackup();
        }
    }

    private void openRequestedBackup() {
        // Example: a cloud row tap leaves 1 here and opens LoginActivity; a local row tap leaves 0
        // and opens BackupActivity. Any other value opens nothing.
        if (currentOpenRequest == OPEN_CLOUD_BACKUP){
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else if (currentOpenRequest == OPEN_LOCAL_BACKUP){
            startActivity(new Intent(getApplicationContext(), BackupActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 2 is handled. Only the first entry of grantResults decides.
        if (requestCode == Permissions.REQUEST_CODE) {
            // An empty grantResults array, as when the request is interrupted, goes to the denied
            // toast just like a refusal.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openRequestedBackup();
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied. We need permission to backup your notes. Try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Turns on the toolbar up arrow; requireNonNull throws if this activity has no support
        // action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    //Back navigation from toolbar
    @Override
    public boolean onSupportNavigateUp() {
        // Finishes this screen and starts MainActivity anew with the fade animations, instead of
        // only closing this screen.
        finish();
        startActivity(new Intent(this, MainActivity.class),
                ActivityOptions.makeCustomAnimation(this,
                        R.anim.fade_in, R.anim.fade_out).toBundle());
        return true;
    }

    //Back Navigation from phone button
    @Override
    public void onBackPressed() {
        // The hardware back button uses the same path, so both ways out leave through the same
        // fade to home.
        onSupportNavigateUp();
    }
}
