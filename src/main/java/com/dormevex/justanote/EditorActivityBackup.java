/*
 * Screen for composing a new note: a title and body are typed in, and a Notes record is inserted
 * through DatabaseHandler. Setup applies the night-mode flag and the saved body font size, then
 * attaches text watchers that reveal the initially hidden save button. Save, the back button and
 * system back share one check on trimmed text: both blank means no insert. On save, the keyboard
 * is hidden, this screen finishes and MainActivity is started with a fade. Every finish plays a
 * slide-left/slide-right transition.
 */
package com.dormevex.justanote;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.util.InitApplication;

import java.util.Objects;

public class EditorActivityBackup extends AppCompatActivity {

    DatabaseHandler databaseHandler;
    EditText editTitle, editBody;
    ImageButton saveButton, backButton;
    SharedPreferences fontPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If night mode enabled in settings, use night mode
        if (InitApplication.getInstance().isNightModeEnabled()){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // Inflation happens after the night mode is set, so the views are built under the chosen
        // mode.
        setContentView(R.layout.activity_editor);

        // requireNonNull throws NullPointerException when the theme supplies no action bar, so
        // this screen requires one to exist.
        Objects.requireNonNull(getSupportActionBar()).hide();

        databaseHandler = new DatabaseHandler(this);

        editTitle = findViewById(R.id.edit_title);
        editBody = findViewById(R.id.edit_body);

        saveButton = findViewById(R.id.save_button);
        // The button starts invisible, so nothing can be saved from an untouched editor.
        saveButton.setVisibility(View.INVISIBLE);

        //Getting font size preference
        fontPrefs = getSharedPreferences("font_pref", MODE_PRIVATE);
        // Size in sp from the font_pref file's font_size key, written by FontHubActivity; 16 when
        // unset. The title keeps its layout size.
        editBody.setTextSize(fontPrefs.getInt("font_size", 16));

        //Show Save button when user starts writing
        editTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Any change, even deleting back to empty, makes the button visible; it is never
            // hidden again, so the blank check lives in the click handler.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Show Save Button when user starts writing
                saveButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //Show Save button when user starts writing
        editBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Show Save Button when user starts writing
                saveButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //Load Animation
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Start saveButton animation
                saveButton.startAnimation(animation);

                //Refuse to save when both fields are empty
                if (editTitle.getText().toString().trim().isEmpty() && editBody.getText().toString().trim().isEmpty()) {

                    //Close keyboard
                    closeKeyboard();

                    // Both trimmed fields are blank here, e.g. title "\t" and body " "; the toast
                    // appears and nothing is inserted.
                    Toast.makeText(EditorActivityBackup.this, "Empty field not allowed!", Toast.LENGTH_SHORT).show();
                } else {
                    //Save note method
                    saveNote();
                }
            }
        });

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Start backButton animation
                backButton.startAnimation(animation);

                // A blank note just closes; anything else, e.g. body "call back" with no title, is
                // saved first and then leads to MainActivity.
                if (editTitle.getText().toString().trim().isEmpty() && editBody.getText().toString().trim().isEmpty()) {
                    finish();
                } else {
                    //Save note method
                    saveNote();
                }
            }
        });

    }

    private void saveNote(){

        Notes notes = new Notes();

        // Both values are trimmed before storage, so leading and trailing whitespace never reaches
        // the database.
        String noteTitle = editTitle.getText().toString().trim();
        String noteBody = editBody.getText().toString().trim();

        notes.setNoteTitle(noteTitle);
        notes.setNoteBody(noteBody);

        //Save each note to the database
        databaseHandler.addNotes(notes);

        //Close keyboard
        closeKeyboard();

        //Back to home method
        backToHome();
    }

    //Back to Home Method
    private void backToHome() {

        //Back to home activity after inserting record
        finish();

        // Called after finish(), so the editor is gone from the back stack and MainActivity opens
        // with the fade-in/fade-out options bundle.
        Intent intent = new Intent(EditorActivityBackup.this, MainActivity.class);
        Bundle options = ActivityOptions.makeCustomAnimation(EditorActivityBackup.this,
                R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(intent, options);
    }

    private void closeKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The token comes from the currently focused view; HIDE_NOT_ALWAYS leaves a keyboard the
        // user forced open.
        inputMethodManager.hideSoftInputFromWindow(EditorActivityBackup.this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        // Same outcome as the back button: blank closes without saving, non-blank saves and
        // returns home.
        if (editTitle.getText().toString().trim().isEmpty() && editBody.getText().toString().trim().isEmpty()) {
            finish();
        } else {
            //Save note method
            saveNote();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Runs on every exit, including the save path, so leaving this screen always slides.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

    }
}
