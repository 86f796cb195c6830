/*
 * Lets the user draw freehand on one full-screen view and keeps the drawing as a PNG on external
 * storage. onCreate builds the CanvasView, decodes any saved file and passes the bitmap to
 * setSavedBitmap, which draws it at once or holds it until onSizeChanged has made the backing
 * bitmap. Touch events grow a Path that onDraw paints over the backing bitmap, and on finger up
 * the path is drawn into that bitmap and cleared. The Save menu item compresses the backing bitmap
 * to the file, so only finished strokes are saved.
 */
package com.dormevex.justanote.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dormevex.justanote.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One canvas drawn with a finger. Save writes it to
 * external storage/app_name/Drawing/canvas.png, and opening the screen reads that file back.
 * MainActivity opens this screen only once storage access is granted.
 */
public class DrawingHomeActivity extends AppCompatActivity {

    /**
     * Menu item id used both when the item is added and when the selection is matched.
     */
    private static final int MENU_SAVE = 1;
    public static final String CANVAS_FILE = "canvas.png";

    /**
     * The activity's only content view; saveCanvas reads its backing bitmap.
     */
    CanvasView canvasView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        canvasView = new CanvasView(this);
        setContentView(canvasView);

        //Read the saved canvas back, if there is one
        File canvasFile = getCanvasFile();
        if (canvasFile.exists()) {
            // decodeFile returns null when the file is not a decodable image, and the check below
            // then leaves the canvas white.
            Bitmap saved = BitmapFactory.decodeFile(canvasFile.getPath());
            if (saved != null) {
                canvasView.setSavedBitmap(saved);
            }
        }
    }

    /**
     * Same folder scheme as the PDF and text exports in UpdatingActivity.
     */
    public File getCanvasFile() {
        // The folder name comes from the app_name string resource, so changing that string changes
        // where saves are written and where loads look.
        String path = Environment.getExternalStorageDirectory() + File.separator
                + this.getResources().getString(R.string.app_name) + File.separator + "Drawing";
        return new File(path, CANVAS_FILE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SHOW_AS_ACTION_ALWAYS keeps Save as a toolbar button instead of in the overflow menu.
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.drawing_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == MENU_SAVE) {
            saveCanvas();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void saveCanvas() {
        Bitmap bitmap = canvasView.getBitmap();
        // The backing bitmap is null until onSizeChanged has run with a positive width and height,
        // so an early Save only shows the toast.
        if (bitmap == null) {
            Toast.makeText(this, "Nothing to save yet.", Toast.LENGTH_SHORT).show();
            return;
        }

        //Create folder if does not exist
        File file = getCanvasFile();
        File folder = file.getParentFile();
        // The mkdirs result is not checked; if the folder is still missing, the FileOutputStream
        // constructor throws FileNotFoundException, an IOException, and the error toast below is
        // shown.
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            Toast.makeText(this, "Canvas saved.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Saving canvas error. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Strokes are kept in a bitmap the size of the view, on a white background. A saved bitmap
     * given before the view has a size is drawn in once the size is known.
     */
    public static class CanvasView extends View {

        /**
         * One paint serves both the live path and the committed strokes, so a stroke looks the
         * same while drawn and once saved.
         */
        private final Paint paint = new Paint();
        /**
         * Holds only the stroke in progress; it is reset on every finger up.
         */
        private final Path path = new Path();
        private Bitmap bitmap;
        private Canvas bitmapCanvas;
        /**
         * Pending image from setSavedBitmap while the view has no size yet; it is consumed by the
         * first onSizeChanged.
         */
        private Bitmap savedBitmap;

        public CanvasView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(12f);
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setSavedBitmap(Bitmap saved) {
            // A non-null bitmapCanvas means the view already has a size; the image is drawn at the
            // top-left without scaling, so any part outside the view is cut off.
            if (bitmapCanvas != null) {
                bitmapCanvas.drawBitmap(saved, 0, 0, null);
                invalidate();
            } else {
                savedBitmap = saved;
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A zero size leaves the existing bitmap and canvas as they are.
            if (w <= 0 || h <= 0) {
                return;
            }
            // On a resize, for example from 1080x1920 to 1920x1080, a new white bitmap of the new
            // size gets the old one drawn at 0,0, and whatever falls outside is cropped.
            Bitmap old = bitmap;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.drawColor(Color.WHITE);
            // Keep what was drawn (or read back) when the size changes
            if (old != null) {
                bitmapCanvas.drawBitmap(old, 0, 0, null);
            } else if (savedBitmap != null) {
                bitmapCanvas.drawBitmap(savedBitmap, 0, 0, null);
                savedBitmap = null;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Before the first sizing there is no bitmap, so only the current path is drawn.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // Actions other than down, move and up reach the default branch, which returns false
            // without redrawing or resetting the path.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // moveTo starts a new contour at the touch point, and since the path is
                    // cleared on each finger up, every stroke is a single contour.
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    // The finished stroke goes into the bitmap, which is what gets saved
                    if (bitmapCanvas != null) {
                        bitmapCanvas.drawPath(path, paint);
                    }
                    path.reset();
                    // Reports the completed gesture as a click, which runs any click listener and
                    // accessibility handling.
                    performClick();
                    break;
                default:
                    return false;
            }
            // Redraws after every handled event so the stroke grows on screen as the finger moves.
            invalidate();
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
