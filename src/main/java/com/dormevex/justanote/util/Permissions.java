package com.dormevex.justanote.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission requests. Both use request code 2, the only code the callers'
 * onRequestPermissionsResult handle, and ask only for what is not yet granted.
 */
public class Permissions {

    public static final int REQUEST_CODE = 2;

    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] PERMISSIONS_CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    public static void verifyStoragePermissions(Activity activity) {
        requestIfMissing(activity, PERMISSIONS_STORAGE);
    }

    public static void verifyContactPermissions(Activity activity) {
        requestIfMissing(activity, PERMISSIONS_CONTACTS);
    }

    /**
     * Nothing is asked when every permission is held, so no result callback follows.
     */
    private static void requestIfMissing(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
    }
}
