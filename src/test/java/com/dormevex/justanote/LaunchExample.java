/*
 * Seeds the app's database with two notes, then reads the launch intent from the package manager
 * and starts the activity it names through Robolectric's full lifecycle. It measures and lays out
 * that activity's window decor view at a fixed 1080×1920 and draws it into a bitmap. The bitmap is
 * written as a PNG to the path in the "screenshot" system property, or to target/screenshot.png
 * when that property is unset. Native graphics mode lets the draw call render real pixels rather
 * than a no-op canvas.
 */
package com.dormevex.justanote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: the manifest's LAUNCHER activity under the manifest's
 * application, and writes a PNG of the screen it shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh install has no notes: add two so the home list shows something.
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        for (String title : new String[]{"Shopping", "Ideas"}) {
            Notes note = new Notes();
            note.setNoteTitle(title);
            note.setNoteBody("A note saved before the app starts.");
            databaseHandler.addNotes(note);
        }
        // The launcher class is taken from the launch intent's component rather than named
        // directly, so the test follows whatever activity the manifest marks as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and making the activity visible, so the decor view
        // holds the home list before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // EXACTLY specs force a 1080×1920 size regardless of content; without this measure and the
        // layout call after it, the view would have zero size and draw nothing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is made absolute so the printed location does not depend on the working
        // directory; its parent directory must already exist, or the stream cannot be opened.
        File png = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + launcher.getSimpleName() + " under "
                + context.getClass().getSimpleName() + ": " + png);
    }
}
