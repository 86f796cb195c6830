/*
 * Edits one stored note and runs every menu action on it: save, trash, archive, favourite,
 * private, restore, reading mode, copy, duplicate, share, print and text size. onCreate loads the
 * note by the id in the launching intent into newNotes and copies its title and body into two edit
 * fields; each save path copies the fields back into newNotes and hands it to the database
 * handler. onCreateOptionsMenu must run before moveToArchive or setFavourites, because both read
 * items from the stored menu field. Sharing as a file needs storage permission first, then writes
 * a PDF and a text file whose shared name comes from editedTitle, set by exportTextFile. Printing
 * goes through an inner adapter that builds its pages with exportPrintPDF in the document field
 * that exportNewPDF also fills.
 */
package com.dormevex.justanote;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.privatefolder.PrivateNoteActivity;
import com.dormevex.justanote.util.InitApplication;
import com.dormevex.justanote.util.PageSplitter;
import com.dormevex.justanote.util.Permissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Objects;

/**
 * Holds the open note, its database handler and the dialog state shared by the menu actions below.
 */
public class UpdatingActivity extends AppCompatActivity {

    EditText titleEdit;
    EditText bodyEdit;
    /**
     * Id read from the "currentNotes" extra; 0 when the extra is absent.
     */
    int currentNotesID;
    /**
     * Record being edited; text fields are copied into it only by the save, reading-mode and
     * private paths, so other updates store whatever text it last held.
     */
    Notes newNotes;
    /**
     * Filled in onCreateOptionsMenu; moveToArchive and setFavourites change item titles through
     * it.
     */
    private Menu menu;
    DatabaseHandler db;
    /**
     * Page count left by the last PDF layout; the print adapter reads it right after
     * exportPrintPDF returns.
     */
    int totalPageNeeded;
    /**
     * Snapshot of the stored body taken at load; onSupportNavigateUp compares against it and
     * restoreConfirmation writes it back.
     */
    String startingText;
    String startingTitle;
    boolean hideFavIcon;
    /**
     * Shared by exportNewPDF, exportPrintPDF and the print adapter; each export closes the
     * previous one before building a new one.
     */
    PdfDocument document;
    ConstraintLayout mainLayout;
    /**
     * Set by setFavourites so that leaving with unchanged text still calls saveNotes.
     */
    boolean favChanged = false;
    boolean pinChanged = false;
    boolean directLinkEnabled;
    SharedPreferences fontPrefs;
    SharedPreferences furtherCustomPrefs;
    int startingPosition;
    int currentTextSize;
    SeekBar fontSeekBar;
    TextView fontTextPreview;
    /**
     * Pending size from the text-size seek bar; it is stored only when the dialog's OK button is
     * pressed.
     */
    int fontSize;
    Button cancelButton;
    Button okButton;
    /**
     * File name stem set by exportTextFile: the trimmed title with listed punctuation removed, cut
     * to 25 characters. sendTextFile and sendPDFFile build their paths from it.
     */
    String editedTitle;
    /**
     * Share type codes; selectedShareType keeps one of them across the permission request, and its
     * default 0 equals PDF_FILE.
     */
    public final static int PDF_FILE = 0;
    public final static int TXT_FILE = 1;
    int selectedShareType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app-wide night setting is applied before setContentView, so the layout is inflated
        // in the chosen mode.
        boolean isNightMode = InitApplication.getInstance().isNightModeEnabled();
        if (isNightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        setContentView(R.layout.activity_updating_background);

        //Receive note id from intent and load it from database.
        Intent intent = getIntent();
        // The id picks which database row this screen edits.
        currentNotesID = intent.getIntExtra("currentNotes", 0);

        //Database
        db = new DatabaseHandler(this);
        newNotes = db.getNotes(currentNotesID);

        //Move text edits from layout to Java.
        titleEdit = findViewById(R.id.edit_title);
        bodyEdit = findViewById(R.id.edit_body);

        //Move main layout from layout to Java.
        mainLayout = findViewById(R.id.updating_main_layout);

        //Set title and body in edits.
        titleEdit.setText(newNotes.getNoteTitle());
        // Fields are filled from the stored record, so they start equal to the snapshot taken
        // below.
        bodyEdit.setText(newNotes.getNoteBody());

        //Get updating activity font size.
        currentTextSize = getSharedPreferences("font_pref", Context.MODE_PRIVATE).getInt("font_size", 16);
        //Set updating activity font size.
        bodyEdit.setTextSize(currentTextSize);

        //Move furtherCustomPrefs from SharedPreferences to Java.
        furtherCustomPrefs = this.getSharedPreferences("furtherCustom", Context.MODE_PRIVATE);
        // Off by default; when on, the body field gets LinkMovementMethod so link spans in it
        // react to taps.
        directLinkEnabled = furtherCustomPrefs.getBoolean("direct_link", false);

        if (directLinkEnabled) {
            bodyEdit.setMovementMethod(LinkMovementMethod.getInstance());
        }

        //Starting text and title
        startingText = newNotes.getNoteBody();
        // Snapshot comes from the loaded record, matching what the edit fields were just given.
        startingTitle = newNotes.getNoteTitle();

        //Method for starting favIcon
        animateFavIcon();
    }


    /**
     * Copies both fields into newNotes before validating, so a rejected save still leaves the
     * edited text in memory. The save is refused only when title and body are both empty; either
     * one alone is enough. After a save, a note with privateNote 1 returns to the private folder
     * and any other note returns home.
     */
    private void saveNotes() {
        newNotes.setNoteTitle(titleEdit.getText().toString());
        newNotes.setNoteBody(bodyEdit.getText().toString());

        // Untrimmed check: a title of one space counts as filled and the note is saved.
        if (bodyEdit.getText().toString().isEmpty() && titleEdit.getText().toString().isEmpty()) {
            Toast.makeText(UpdatingActivity.this, "Empty Fields not allowed.", Toast.LENGTH_SHORT).show();
        } else {
            db.updateNotes(newNotes);
            Toast.makeText(UpdatingActivity.this, "Note saved!", Toast.LENGTH_SHORT).show();
            if (newNotes.getPrivateNote() == 1) {
                backToPrivateFolder();
            } else {
                backToHome();
            }
        }
    }


    /**
     * Reads title and body from the database, not from the edit fields, so unsaved edits are not
     * shared. The send intent is started directly, without a chooser.
     */
    private void shareNotes(int notesID) {
        //Database
        DatabaseHandler db = new DatabaseHandler(this);
        //Get title and body.
        String notesTitle = db.getNotes(notesID).getNoteTitle();
        String notesBody = db.getNotes(notesID).getNoteBody();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, notesTitle);
        sendIntent.putExtra(Intent.EXTRA_TEXT, notesBody);
        startActivity(sendIntent);

    }

    /**
     * Shown when the text differs from the snapshot on leaving. Yes runs saveNotes, which leaves
     * the screen unless both fields are empty, in which case the dialog closes and the user stays.
     * No finishes without saving anything.
     */
    private void backUpdate() {

        // Keyboard is hidden before the dialog appears, so it does not cover the buttons.
        hideKeyBoard();
        final AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
        final View deletePopupView =
                LayoutInflater.from(this).inflate(R.layout.back_confirmation_popup, null);

        //Buttons
        Button noButton = deletePopupView.findViewById(R.id.back_conf_no_button);
        Button yesButton = deletePopupView.findViewById(R.id.back_conf_yes_button);

        deleteDialog.setView(deletePopupView);

        final AlertDialog dialog = deleteDialog.create();
        dialog.show();

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNotes();
                dialog.dismiss();
            }
        });

        //If "No" button
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing when no view has focus; failures from the input service are printed and
     * ignored.
     */
    public void hideKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The prompt shows the title stored in the database, not the edited one; Yes moves the note to
     * trash via saveDeletedNotes.
     */
    private void deleteNotes(int notesID) {

        final AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
        View deletePopupView =
                LayoutInflater.from(this).inflate(R.layout.confirmation_popup, null);

        //Buttons
        Button noButton = deletePopupView.findViewById(R.id.conf_no_button);
        Button yesButton = deletePopupView.findViewById(R.id.conf_yes_button);

        //Text
        TextView mText = deletePopupView.findViewById(R.id.text_alert_01);
        mText.setText(getString(R.string.confirmation_text) + " " + db.getNotes(notesID).getNoteTitle());

        deleteDialog.setView(deletePopupView);

        final AlertDialog dialog = deleteDialog.create();
        dialog.show();

        //If "Yes" button
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDeletedNotes();
                dialog.dismiss();
            }
        });

        //If "No" button
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Stores the current fields without the empty check saveNotes makes, then opens the reading
     * screen with title and body as extras; this screen stays open underneath.
     */
    private void startReadingMode() {

        this.newNotes.setNoteTitle(this.titleEdit.getText().toString());
        this.newNotes.setNoteBody(this.bodyEdit.getText().toString());

        db.updateNotes(this.newNotes);

        Intent selectedNotes = new Intent(this, ReadingActivity.class);
        selectedNotes.putExtra("title", this.newNotes.getNoteTitle());
        selectedNotes.putExtra("body", this.newNotes.getNoteBody());

        startActivity(selectedNotes);
    }

    /**
     * Copies only the body; the toast appears even when no clipboard service is returned.
     */
    private void copyNotes() {
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", this.bodyEdit.getText().toString());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(this, "Note copied.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds a new record with the trimmed fields and default values for every other Notes field.
     * The open note itself is not updated, so its unsaved edits exist only in the copy.
     */
    private void duplicateNotes() {
        Notes notes = new Notes();

        String notesCopy = this.titleEdit.getText().toString().trim();
        String bodyCopy = this.bodyEdit.getText().toString().trim(); //trim

        notes.setNoteTitle(notesCopy);
        notes.setNoteBody(bodyCopy);

        db.addNotes(notes);
        Toast.makeText(UpdatingActivity.this, "Notes duplicated.", Toast.LENGTH_SHORT).show();

        // Returns home after the add, whatever the fields held; no empty check is made here.
        backToHome();
    }

    /**
     * Finishes first, then closes the database handler and opens the main list with a fade; close
     * failures are printed.
     */
    private void backToHome() {
        finish();

        //Close database.
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Fade back
        Intent back = new Intent(this, MainActivity.class);
        Bundle bundle = ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(back, bundle);
    }

    /**
     * Sets the deleted flag and clears archived, keeping the row; no text is copied from the
     * fields, so edits made since the last save are not stored.
     */
    private void saveDeletedNotes() {
        newNotes.setDeleted(1);
        newNotes.setArchived(0);
        db.updateNotes(newNotes);
        Toast.makeText(UpdatingActivity.this, "Moved to trash.", Toast.LENGTH_SHORT).show();
        backToHome();
    }


    /**
     * Used by setNotePrivate in both directions. Only the body is checked, so a note with a title
     * but an empty body is refused here though saveNotes would accept it. On success it always
     * goes home, not to the private folder; on refusal the flag change stays only in memory.
     */
    private void savePrivateNotes() {
        newNotes.setNoteTitle(titleEdit.getText().toString());
        newNotes.setNoteBody(bodyEdit.getText().toString());

        if (!bodyEdit.getText().toString().isEmpty()) {
            db.updateNotes(newNotes);
            Toast.makeText(this, "Note saved!", Toast.LENGTH_SHORT).show();
            backToHome();
        } else {
            Toast.makeText(this, "Empty Fields not allowed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike backToHome, the database handler is not closed on this path.
     */
    private void backToPrivateFolder() {
        finish();
        //Fade back
        Intent back = new Intent(UpdatingActivity.this, PrivateNoteActivity.class);
        Bundle bundle = ActivityOptions.makeCustomAnimation(UpdatingActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(back, bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.editor_menu, menu);

        // Throws when the activity has no support action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        this.menu = menu;
        MenuItem priv = menu.findItem(R.id.menu_private);
        MenuItem fav = menu.findItem(R.id.menu_favourites);
        MenuItem archived = menu.findItem(R.id.menu_archived);

        if (newNotes.getPrivateNote() == 1) {
            fav.setVisible(false);
            archived.setVisible(false);
            priv.setTitle("Set Private Off");
        }
        if (newNotes.getFav() == 1) {
            fav.setTitle("Not A Favourite");
        }
        if (newNotes.getArchived() == 1) {
            fav.setVisible(false);
            archived.setTitle("Remove from Archive");
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_private:
                setNotePrivate();
                break;
            case R.id.menu_save:
                saveNotes();
                break;
            case R.id.menu_reading_mode:
                startReadingMode();
                break;
            case R.id.menu_share:
                toogleShareDialog();
                break;
            case R.id.menu_duplicate:
                duplicateNotes();
                break;
            case R.id.menu_print:
                printDocument();
                break;
            case R.id.menu_restore:
                restoreConfirmation();
                break;
            case R.id.menu_copy:
                copyNotes();
                break;
            case R.id.menu_archived:
                moveToArchive();
                break;
            case R.id.menu_delete:
                deleteNotes(newNotes.getId());
                break;
            case R.id.menu_favourites:
                setFavourites();
                break;
            case R.id.menu_text_size:
                setTextSize();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Yes puts the snapshot taken at load back into both fields; the database is not touched until
     * a later save.
     */
    private void restoreConfirmation() {

        final AlertDialog.Builder restoreDialog = new AlertDialog.Builder(this);
        final View restorePopupView =
                LayoutInflater.from(this).inflate(R.layout.goals_yearly_restore_pop, null);

        //Buttons
        Button noButton = restorePopupView.findViewById(R.id.goals_yearly_restore_no);
        Button yesButton = restorePopupView.findViewById(R.id.goals_yearly_restore_yes);

        restoreDialog.setView(restorePopupView);

        final AlertDialog dialog = restoreDialog.create();
        dialog.show();

        //If "Yes" button
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bodyEdit.setText(startingText);
                titleEdit.setText(startingTitle);
                dialog.dismiss();
            }
        });

        //If "No" button
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The adapter builds the PDF for whatever paper size the print dialog selects; null attributes
     * leave the starting options to the print framework.
     */
    public void printDocument() {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        String jobName = getString(R.string.app_name) + " Document";

        printManager.print(jobName, new MyPrintDocumentAdapter(this),
                null);


    }

    /**
     * Offers three ways to share. Plain text goes straight to shareNotes; PDF and TXT both pass
     * through the storage permission check. Each choice dismisses the dialog before acting.
     */
    public void toogleShareDialog() {

        final AlertDialog.Builder sharePopup = new AlertDialog.Builder(this);
        final View popupShare = getLayoutInflater().inflate(R.layout.share_popup_alt, null);

        LinearLayout shareMessage = popupShare.findViewById(R.id.share_as_message);
        LinearLayout sharePdf = popupShare.findViewById(R.id.share_as_pdf);
        LinearLayout shareTxt = popupShare.findViewById(R.id.share_as_txt);

        sharePopup.setView(popupShare);

        final AlertDialog dialog = sharePopup.create();
        dialog.show();

        shareMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareNotes(newNotes.getId());
            }
        });

        sharePdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkSharingPermission(PDF_FILE);
            }
        });

        shareTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkSharingPermission(TXT_FILE);
            }
        });

    }

    /**
     * Read and write storage must both be granted; then the file is built and shared at once.
     * Otherwise a request is made and the type remembered, and sharing resumes in
     * onRequestPermissionsResult.
     */
    public void checkSharingPermission(int fileType) {
        //Permission check
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (fileType == PDF_FILE) {
                sendPDFFile();
            } else if (fileType == TXT_FILE) {
                sendTextFile();
            }
        } else {
            // The request is asynchronous, so the snackbar shows while the system prompt is up.
            Permissions.verifyStoragePermissions(this);
            if (fileType == PDF_FILE) {
                //Remember the type to share once permission is granted
                selectedShareType = PDF_FILE;
                Snackbar.make(mainLayout, "We need permission to share a PDF file.", Snackbar.LENGTH_LONG).show();
            } else if (fileType == TXT_FILE) {
                selectedShareType = TXT_FILE;
                Snackbar.make(mainLayout, "We need permission to share a Txt file.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    //Storage permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for the helper's request code are handled, and only the first entry of
        // grantResults is examined.
        if (requestCode == Permissions.REQUEST_CODE) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (selectedShareType == PDF_FILE) {
                    sendPDFFile();
                } else if (selectedShareType == TXT_FILE) {
                    sendTextFile();
                }
            } else {
                //When permission denied.
                Toast.makeText(getApplicationContext(), "Permission denied. We need permission to share files.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both exports run on every share. exportTextFile must come before the path is built, because
     * it sets editedTitle. Example: title "Shopping: week 3!" becomes "Shopping week 3", so the
     * shared file is Text_File/Shopping week 3.txt under the app folder.
     */
    public void sendTextFile() {
        //PDF file to export
        exportNewPDF();
        //TXT file to export
        exportTextFile();

        // exportNewPDF has already created the app folder with mkdirs, which lets exportTextFile's
        // single-level mkdir succeed.
        String path = Environment.getExternalStorageDirectory() + File.separator
                + this.getResources().getString(R.string.app_name) + File.separator + "Text_File";

        path = path + File.separator + editedTitle + ".txt";
        File file = new File(path);
        try {
            onShareFile(file); //window popup to choose other app
        } catch (Exception e) {
            Toast.makeText(this, "File Error. Try Again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Also writes the text file, because editedTitle comes from exportTextFile. exportNewPDF names
     * its PDF with the same symbol removal and 25-character cut, so the path built here matches
     * the written file.
     */
    public void sendPDFFile() {

        //PDF file to export
        exportNewPDF();

        //TXT file to export
        exportTextFile();

        String path = Environment.getExternalStorageDirectory() + File.separator
                + this.getResources().getString(R.string.app_name) + File.separator + "PDF_File";

        path = path + File.separator + editedTitle + ".pdf";

        File file = new File(path);

        try {
            //Open and send file
            onShareFile(file); //window popup to choose other app
        } catch (Exception e) {
            Toast.makeText(this, "File Error. Try Again.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Turns the file into a content URI and offers it to other apps through a chooser.
     */
    private void onShareFile(File file) {


        // The authority must match a FileProvider the app registers, and the file must lie under a
        // path that provider exposes, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.dormevex.justanote", file);

        //Grant read access to the shared file.
        this.grantUriPermission(this.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent myIntent = new Intent(Intent.ACTION_SEND);
        // The flag on the intent lets the receiving app read the content URI; the MIME type is
        // left open as any type.
        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        myIntent.setType("*/*");
        myIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(myIntent, "Share..."));
    }

    /**
     * Writes the title, a newline, a line holding one space, another newline and then the body;
     * title "A" with body "b" gives "A\n \nb". The cleaned, shortened title names the file, and
     * FileWriter replaces any earlier file with that name, so two notes with the same cleaned
     * title share one file.
     */
    public void exportTextFile() {

        String mBody = bodyEdit.getText().toString().trim();
        String mTitle = titleEdit.getText().toString().trim();

        String nTitle = mTitle + "\n" + " " + "\n";

        String fileBody = nTitle + mBody;

        //Remove symbol from files title.
        editedTitle = mTitle.replaceAll("[-\\[\\]^/,'*:.!><~@#$%+=?|\"\\\\()]+", "");

        // Example: a cleaned title of 30 characters keeps only its first 25.
        int mLimit = 25;

        //If title is greater than 25, need to shorter title
        if (editedTitle.length() > mLimit) {
            editedTitle = editedTitle.substring(0, mLimit);
        }

        // The untrimmed fields are tested here. A note with a title and an empty body, or a body
        // of only spaces, still writes a file, and that file holds just the title lines.
        if (!bodyEdit.getText().toString().isEmpty() || !titleEdit.getText().toString().isEmpty()) {

            String path = Environment.getExternalStorageDirectory() + File.separator
                    + this.getResources().getString(R.string.app_name) + File.separator + "Text_File";

            File folder = new File(path);
            if (!folder.exists()) {
                // mkdir creates only the last directory, so it needs the app folder to exist
                // already.
                folder.mkdir();
            }
            try {
                //Note location
                path = path + File.separator + editedTitle + ".txt";
                File file = new File(path);
                // Opening the writer truncates an existing file of the same name before the
                // append.
                FileWriter fileWriter = new FileWriter(file);

                fileWriter.append(fileBody);

                //Save file
                fileWriter.flush();
                fileWriter.close();

            } catch (Exception e) {
                // Any failure while writing shows a toast; the share step that follows still runs.
                Toast.makeText(this, "Exporting File Error. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Archiving also clears pinned and favourite; unarchiving only clears archived. Either way the
     * note is stored and the screen returns home, so the new item title is seen only until the
     * finish.
     */
    public void moveToArchive() {

        MenuItem archived = this.menu.findItem(R.id.menu_archived);

        if (this.newNotes.getArchived() == 0) {
            this.newNotes.setArchived(1);
            this.newNotes.setPinned(0);
            this.newNotes.setFav(0);
            db.updateNotes(this.newNotes);
            Toast.makeText(this, "Note Archived.", Toast.LENGTH_LONG).show();
            archived.setTitle("Remove from Archive");
        } else {
            this.newNotes.setArchived(0);
            db.updateNotes(this.newNotes);
            Toast.makeText(this, "This note is no longer on Archive.", Toast.LENGTH_LONG).show();
            archived.setTitle("Archive");
        }
        backToHome();
    }

    /**
     * Toggles the favourite flag and stores it at once. The screen stays open, and favChanged
     * makes a later exit with unchanged text call saveNotes as well.
     */
    public void setFavourites() {

        favChanged = true;

        MenuItem favorite = this.menu.findItem(R.id.menu_favourites);

        if (this.newNotes.getFav() == 0) {
            this.newNotes.setFav(1);
            db.updateNotes(this.newNotes);
            Toast.makeText(this, "Mark as Favourites.", Toast.LENGTH_LONG).show();
            favorite.setTitle("Not A Favourite");
        } else {
            this.newNotes.setFav(0);
            db.updateNotes(this.newNotes);
            Toast.makeText(this, "This note is no longer a Favourite.", Toast.LENGTH_LONG).show();
            favorite.setTitle("Set As Favourite");
        }
        animateFavIcon();
    }

    /**
     * Reads the hide_fav_icon preference on every call, so a changed setting applies on the next
     * toggle. A favourite that is not hidden fades in from alpha 0 to 0.9 over 1000 ms; otherwise
     * the icon is removed from layout.
     */
    public void animateFavIcon() {
        //Get updating activity settings.
        hideFavIcon = furtherCustomPrefs.getBoolean("hide_fav_icon", false);

        ImageView favIcon = findViewById(R.id.fav_icon);

        if ((this.newNotes.getFav() == 1 && !hideFavIcon)) {
            favIcon.setAlpha(0.0f);
            favIcon.setVisibility(View.VISIBLE);
            //Animation for favIcon in updating activities.
            favIcon.animate().alpha(0.9f).setDuration(1000);
        } else {
            favIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Making a note private clears pinned and archived; both directions then go through
     * savePrivateNotes, which needs a non-empty body and returns home.
     */
    public void setNotePrivate() {

        if (this.newNotes.getPrivateNote() == 0) {
            this.newNotes.setPrivateNote(1);
            this.newNotes.setPinned(0);
            this.newNotes.setArchived(0);
            savePrivateNotes();
        } else {
            this.newNotes.setPrivateNote(0);
            savePrivateNotes();
        }
    }

    /**
     * Opens a dialog with a seek bar from 0 to 23 that previews the body at the chosen size.
     * Progress below 15 snaps to 15, so usable sizes are 15 to 23. OK stores the size under the
     * same preference key onCreate reads and applies it to the body; Cancel leaves both unchanged.
     */
    public void setTextSize() {

        final AlertDialog.Builder popupFilter = new AlertDialog.Builder(this);
        final View myViewPrefs = getLayoutInflater().inflate(R.layout.dialog_font_hub, null);

        fontSeekBar = myViewPrefs.findViewById(R.id.dialog_fontSeekBar);
        fontTextPreview = myViewPrefs.findViewById(R.id.dialog_fontPreview);
        cancelButton = myViewPrefs.findViewById(R.id.dialog_font_size_changer_cancel_button);
        okButton = myViewPrefs.findViewById(R.id.dialog_font_size_changer_ok_button);

        //Get noteEditor settings.
        fontPrefs = getSharedPreferences("font_pref", Context.MODE_PRIVATE);
        //Set current size position.
        fontSize = (fontPrefs.getInt("font_size", 16));
        // Default 16 puts the thumb at 16 and previews at 16.
        startingPosition = fontSize;
        fontTextPreview.setText(bodyEdit.getText());
        //Set preview font size.
        fontTextPreview.setTextSize(startingPosition);

        //Seek bar maximum; values below 15 are raised to 15 in the listener.
        fontSeekBar.setMax(23);
        //Set current size position.
        fontSeekBar.setProgress(startingPosition);


        // The listener is attached after the initial setProgress, so the stored size is not
        // clamped until the bar moves.
        fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //Set 15 as starting position.
                if (progress < 15) {
                    fontSize = 15;
                    // Calling setProgress here fires the listener again with 15, which takes the
                    // else branch, so the re-entry stops after one step.
                    fontSeekBar.setProgress(15);
                } else {
                    fontSize = progress;
                }
                //Set preview changes.
                fontTextPreview.setTextSize(fontSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        popupFilter.setView(myViewPrefs);

        final AlertDialog dialog = popupFilter.create();
        dialog.show();

        //If "Cancel"
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //If "Ok"
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontPrefs = getSharedPreferences("font_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = fontPrefs.edit();
                //Save font size.
                editor.putInt("font_size", fontSize);
                editor.apply();
                Toast.makeText(getApplicationContext(), "Text size changed.", Toast.LENGTH_SHORT).show();
                // The new size applies to the body at once and to every later opening of this
                // screen.
                bodyEdit.setTextSize(fontSize);
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        //Compare starting text to ending text. If is the same, go back, otherwise, dialog pops.

        String stringNoteBody = bodyEdit.getText().toString();
        String stringNoteTitle = titleEdit.getText().toString();

        if (stringNoteBody.equals(startingText) && stringNoteTitle.equals(startingTitle)) {
            if (favChanged || pinChanged) {
                saveNotes();
            }
            // Reached even when saveNotes refused an empty note, so an unchanged empty note still
            // closes.
            this.finish();
        } else {
            backUpdate();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }

    //PDF file export
    public void exportNewPDF() {

        // This closes and replaces any document left by an earlier export or print layout. The
        // field is shared with exportPrintPDF and the print adapter.
        if (document != null) document.close();
        document = new PdfDocument();

        // Fixed page size in PDF points, used for the exported file whatever the device.
        int mPageWidth = 2000;
        int mPageHeight = 3100;
        //start page
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(mPageWidth, mPageHeight, 1).create();

        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        // Scaling changes the drawing but not canvas.getWidth(), which stays 2000. The title is
        // translated by 220 in scaled units, so it starts at about (176, 187) on the page, and its
        // 2000-unit layout width covers 1600 points, ending near 1776.
        canvas.scale(0.80f, 0.85f);

        ////////////////////////////////////////////////////////////////////
        //Get body and title lines
        String fBody = bodyEdit.getText().toString().trim();
        String fTitle = titleEdit.getText().toString().trim();

        //Clear special symbols from text
        String fileTitle = fTitle.replaceAll("[-\\[\\]^/,'*:.!><~@#$%+=?|\"\\\\()]+", "");

        // Same symbol removal and 25-character cut as exportTextFile, so this PDF name matches
        // editedTitle.
        int mLimitTitle = 25;

        //Shorten file title
        int length = fileTitle.length();
        if (length > mLimitTitle) {
            fileTitle = fileTitle.substring(0, mLimitTitle);
        }

        ////////////////////////////////////////////////////////
        //Create title
        //TextPaint title
        TextPaint mTitlePaint = new TextPaint();
        mTitlePaint.setTextSize(100);
        // The title is drawn from the full trimmed text; only the file name is shortened.
        mTitlePaint.setFakeBoldText(true);
        //Title lines
        StaticLayout sTitleLayout = new StaticLayout(fTitle, mTitlePaint, canvas.getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1, 1, false);

        canvas.save();
        //move canvas
        canvas.translate(220, 220);
        sTitleLayout.draw(canvas);
        canvas.restore();

        //Create PageSplitter
        PageSplitter pageSplitter = new PageSplitter(1900, 3000, 1.0f, 0);

        //Split body into pages
        TextPaint mBodyExportPaint = new TextPaint();
        mBodyExportPaint.setTextSize(80);
        // Each entry of getPages() becomes one PDF page; the paint matches the one used for
        // drawing below.
        pageSplitter.append(fBody, mBodyExportPaint);

        //Number of pages to create
        totalPageNeeded = pageSplitter.getPages().size();

        //Loop over all pages
        for (int i = 0; i < totalPageNeeded; i++) {
            //default position X, Y
            int xPos = 220, yPos = 290;

            //There is more than 1 page?
            if (i > 0) {
                //start a page
                pageInfo = new PdfDocument.PageInfo.Builder(mPageWidth, mPageHeight, i + 1).create();
                // Pages after the first are started here with 1-based numbers; the first page was
                // started before the loop and is reused when i is 0.
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                canvas.scale(0.80f, 0.85f);
            } else {
                // Only the first page pushes the body below the title: a two-line title moves it
                // from 290 to 290 + 240 = 530 units.
                yPos += sTitleLayout.getLineCount() * 120;
            }

            //TextPaint body
            TextPaint mBodyPagePaint = new TextPaint();
            mBodyPagePaint.setTextSize(80);

            //Body Layout
            StaticLayout layout = new StaticLayout(pageSplitter.getPages().get(i),
                    mBodyPagePaint, canvas.getWidth(),
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0, false);

            //new Layout to canvas
            canvas.save();
            //move canvas
            canvas.translate(xPos, yPos);
            // Each page is finished before the next is started, as PdfDocument requires.
            layout.draw(canvas);
            canvas.restore();

            //Close page
            document.finishPage(page);
        }

        //Create folder if does not exist
        String path = Environment.getExternalStorageDirectory() + File.separator
                + this.getResources().getString(R.string.app_name) + File.separator + "PDF_File";

        File folder = new File(path);
        if (!folder.exists()) {
            // mkdirs creates the app folder and PDF_File together when missing.
            folder.mkdirs();
        }
        //Note location
        path = path + File.separator + fileTitle + ".pdf";
        //Create file and export the document
        File file = new File(path);
        FileOutputStream fileOutputStream;
        try {
            // An existing file with the same cleaned title is replaced; the document stays open in
            // the field until the next export closes it.
            fileOutputStream = new FileOutputStream(file);
            document.writeTo(fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            Toast.makeText(UpdatingActivity.this, "Exporting PDF File Error. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    //PDF file export for printing
    public void exportPrintPDF(int width, int height) {

        // Takes page width and height in points from the print adapter and writes the same PDF
        // under PDF_File, replacing any exported file with the same cleaned title.
        if (document != null) document.close();
        document = new PdfDocument();

        //start page
        PdfDocument.PageInfo pageInfo =
                new PdfDocument.PageInfo.Builder(width, height, 1).create();

        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        // The smaller scale and text sizes below fit paper-sized pages rather than the 2000 by
        // 3100 export page.
        canvas.scale(0.85f, 0.90f);

        ////////////////////////////////////////////////////////////////////
        //Get body and title lines
        String fBody = bodyEdit.getText().toString().trim();
        String fTitle = titleEdit.getText().toString().trim();

        //Clear special symbols from text
        String fileTitle = fTitle.replaceAll("[-\\[\\]^/,'*:.!><~@#$%+=?|\"\\\\()]+", "");

        int mLimitTitle = 25;

        //Shorten file title
        int length = fileTitle.length();
        if (length > mLimitTitle) {
            fileTitle = fileTitle.substring(0, mLimitTitle);
        }
        ////////////////////////////////////////////////////////
        //Create title
        //TextPaint title
        TextPaint mTitlePaint = new TextPaint();
        mTitlePaint.setTextSize(30);
        mTitlePaint.setFakeBoldText(true);
        //Title lines
        StaticLayout sTitleLayout = new StaticLayout(fTitle, mTitlePaint, canvas.getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1, 1, false);

        canvas.save();
        //move canvas
        canvas.translate(50, 50);
        sTitleLayout.draw(canvas);
        canvas.restore();

        //Title height
        int titleHeight = sTitleLayout.getLineCount() * 30;

        //Create PageSplitter
        PageSplitter pageSplitter =
                new PageSplitter(width - 28, height - titleHeight, 1.0f, 0);

        //Split body into pages
        TextPaint mBodyExportPaint = new TextPaint();
        // Example on US Letter, 612 by 792 points, with a one-line title: the splitter gets 612 -
        // 28 = 584 by 792 - 30 = 762.
        mBodyExportPaint.setTextSize(22);
        pageSplitter.append(fBody, mBodyExportPaint);

        //Number of pages to create
        totalPageNeeded = pageSplitter.getPages().size();

        for (int i = 0; i < totalPageNeeded; i++) {
            //default position X, Y
            int xPos = 50, yPos = 50;

            //There is more than 1 page?
            if (i > 0) {
                //start page
                pageInfo =
                        new PdfDocument.PageInfo.Builder(width, height, i + 1).create();
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                canvas.scale(0.85f, 0.90f);
            } else {
                // The first page body starts at 50 + 43 per title line, so a one-line title puts
                // it at 93 units.
                yPos += sTitleLayout.getLineCount() * 43;
            }

            //TextPaint body
            TextPaint mBodyPagePaint = new TextPaint();
            mBodyPagePaint.setTextSize(22);

            //Body Layout
            StaticLayout layout = new StaticLayout(pageSplitter.getPages().get(i),
                    mBodyPagePaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0, false);

            //new Layout to canvas
            canvas.save();
            //move canvas
            canvas.translate(xPos, yPos);
            layout.draw(canvas);
            canvas.restore();

            //close page
            document.finishPage(page);
        }

        //Create folder if does not exist
        String path =
                Environment.getExternalStorageDirectory() + File.separator
                        + this.getResources().getString(R.string.app_name)
                        + File.separator + "PDF_File";

        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        //Note location
        path = path + File.separator + fileTitle + ".pdf";

        //Create file and export the document
        File file = new File(path);
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);

            document.writeTo(fileOutputStream);

            fileOutputStream.close();

        } catch (IOException e) {

            Toast.makeText(this, "Exporting Print PDF File Error. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the print output by calling the outer activity's exportPrintPDF, so it reads the
     * activity's edit fields and shares its document and page count.
     */
    public class MyPrintDocumentAdapter extends PrintDocumentAdapter {
        /**
         * Ends up pointing at the outer document after each layout pass.
         */
        public PdfDocument myPdfDocument;
        public int totalpages = 1;

        Context context;

        public MyPrintDocumentAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes,
                             PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal,
                             LayoutResultCallback callback,
                             Bundle metadata) {

            // The media size is in thousandths of an inch, and multiplying by 72 / 1000 gives
            // points. Example: A4 is 8268 by 11693 mils, giving 595 by 841 points.
            myPdfDocument = new PrintedPdfDocument(context, newAttributes);
            //Get params.
            int pageHeight = Objects.requireNonNull(newAttributes.getMediaSize()).getHeightMils() * 72 / 1000;
            int pageWidth = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;

            //Export pdf based on paper size.
            exportPrintPDF(pageWidth, pageHeight);

            // The document given to the print framework is the one exportPrintPDF just built in
            // the shared document field; the PrintedPdfDocument created above is closed and
            // replaced. The page count is the one it left in totalPageNeeded, so both must be read
            // after that call returns.
            myPdfDocument.close();
            myPdfDocument = document;
            totalpages = totalPageNeeded;

            // Cancellation is checked only after the PDF has been built and written to storage.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            // A body that splits into no pages reports a layout failure rather than an empty
            // document.
            if (totalpages > 0) {
                PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder("print_output.pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(totalpages);

                PrintDocumentInfo info = builder.build();
                // Passing true marks the content as changed, so the framework asks for a fresh
                // write after each layout.
                callback.onLayoutFinished(info, true);
            } else {
                callback.onLayoutFailed("Page count is zero.");
            }
        }


        @Override
        public void onWrite(PageRange[] pageRanges,
                            ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal,
                            PrintDocumentAdapter.WriteResultCallback callback) {

            try {
                // Every page of the document is written, so all pages are reported back; the
                // print framework keeps the ranges the user asked for.
                myPdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            } catch (IOException e) {
                // A write failure reports the exception text and skips the finished callback.
                callback.onWriteFailed(e.toString());
                return;
            }

            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

        }

        private boolean pageInRange(PageRange[] pageRanges, int page) {
            for (int i = 0; i < pageRanges.length; i++) {
                if ((page >= pageRanges[i].getStart()) &&
                        (page <= pageRanges[i].getEnd()))
                    return true;
            }
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        //Animates this activity as closed.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


}
