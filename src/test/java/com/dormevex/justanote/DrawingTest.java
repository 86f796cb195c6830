/*
 * Robolectric test of the drawing screen. First it opens the screen from the home drawer through
 * the storage-permission request, covering refusal, grant in the request and grant in advance.
 * Then it draws with touch events and checks the canvas bitmap's drawing log, saves through the
 * menu and checks the PNG file's signature, and reopens the screen to confirm that the saved file
 * is drawn back in. Activity starts are read from the application's shadow queue, so the queue is
 * drained first and each start is read right after its action.
 */
package com.dormevex.justanote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dormevex.justanote.drawing.DrawingHomeActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The drawing screen opens from the home drawer once storage is granted, saves and reads back. */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {

    /**
     * The application whose shadow records started activities and takes permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The canvas is taken as the first child of the content frame, after idling so that posted
     * view setup has run.
     */
    private static DrawingHomeActivity.CanvasView canvasOf(DrawingHomeActivity drawing) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DrawingHomeActivity.CanvasView) ((ViewGroup) drawing.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String drawn(DrawingHomeActivity.CanvasView canvas) {
        // Robolectric's default (legacy) graphics keep a log of what was drawn into a bitmap.
        return shadowOf(canvas.getBitmap()).getDescription();
    }

    /**
     * Down time, event time and meta state are all 0; the coordinates are view-relative.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void drawerOpensDrawingAfterStorageGrantAndCanvasIsSavedAndReadBack() throws IOException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop below drains starts left by setup, so later reads of the queue see only starts
        // caused by the drawer.
        NavigationView drawer = home.findViewById(R.id.nav_view);
        while (shadowOf(app).getNextStartedActivity() != null) ;

        // No storage access yet: the drawer item asks for it; a refusal only explains why.
        drawer.getMenu().performIdentifierAction(R.id.main_menu_drawing, 0);
        PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        // Robolectric records the permission request itself as a started activity with this
        // action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied. We need permission to save and read your canvas.",
                ShadowToast.getTextOfLatestToast());
        // A refusal starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Granted in the request: the screen opens; granted beforehand: the item opens it at once.
        ComponentName screen = new ComponentName(app, DrawingHomeActivity.class);
        // A granted result opens the screen even though the application has not been granted the
        // permissions yet.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(screen, shadowOf(app).getNextStartedActivity().getComponent());
        // With both permissions held, the next tap on the item starts the screen without a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawer.getMenu().performIdentifierAction(R.id.main_menu_drawing, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(screen, open.getComponent());

        DrawingHomeActivity drawing = Robolectric.buildActivity(DrawingHomeActivity.class, open).setup().get();
        DrawingHomeActivity.CanvasView canvas = canvasOf(drawing);
        // Down, move and up yield one path, a move-to followed by two line-to points.
        touch(canvas, MotionEvent.ACTION_DOWN, 40, 50);
        touch(canvas, MotionEvent.ACTION_MOVE, 120, 150);
        touch(canvas, MotionEvent.ACTION_UP, 200, 90);
        assertTrue(drawn(canvas).contains(
                "Path [Point(40.0,50.0,MOVE_TO), Point(120.0,150.0,LINE_TO), Point(200.0,90.0,LINE_TO)]"));

        // Clicks the options item whose id is 1.
        shadowOf(drawing).clickMenuItem(1); // the Save action
        assertEquals("Canvas saved.", ShadowToast.getTextOfLatestToast());
        File png = new File(Environment.getExternalStorageDirectory(), "Just A Note/Drawing/canvas.png");
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes of the standard PNG signature, read one byte per character in
        // ISO-8859-1.
        assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));

        // Opening the screen again draws the saved PNG into the fresh canvas.
        DrawingHomeActivity again = Robolectric.buildActivity(DrawingHomeActivity.class, open).setup().get();
        // The fresh canvas logs the saved file's path, loaded from the same location.
        assertTrue(drawn(canvasOf(again)).contains("Bitmap for file:" + png.getPath()));
    }
}
