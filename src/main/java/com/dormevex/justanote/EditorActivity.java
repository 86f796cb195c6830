/*
 * Lets the user write a new note with a title and body and stores it through DatabaseHandler.
 * onCreate applies the night-mode setting and the stored body font size, then wires two text
 * watchers that reveal the hidden save button. The save button, the back button and system back
 * all run the same test on the trimmed text. When either field has text, saveNote inserts a Notes
 * record, hides the keyboard and fades back to MainActivity. When both fields are blank, back just
 * finishes and save only shows a toast.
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

public class EditorActivity extends AppCompatActivity {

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

        // The layout is inflated only after the night mode is chosen above, so the views are
        // created under that mode.
        setContentView(R.layout.activity_editor);

        // requireNonNull throws NullPointerException if the theme gives this activity no action
        // bar, so one must exist before it can be hidden.
        Objects.requireNonNull(getSupportActionBar()).hide();

        databaseHandler = new DatabaseHandler(this);

        editTitle = findViewById(R.id.edit_title);
        editBody = findViewById(R.id.edit_body);

        saveButton = findViewById(R.id.save_button);
        // The button stays hidden until the first edit, so an untouched note offers no save
        // button.
        saveButton.setVisibility(View.INVISIBLE);

        //Getting font size preference
        fontPrefs = getSharedPreferences("font_pref", MODE_PRIVATE);
        // Reads the size in sp that FontHubActivity stores under the same file and key, falling
        // back to 16 when nothing was saved; only the body gets this size.
        editBody.setTextSize(fontPrefs.getInt("font_size", 16));

        //Show Save button when user starts writing
        editTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Fires on every change, deletions included, so the button stays visible even after
            // the field is cleared; blankness is checked only when a button is pressed.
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

                    // Reached when both trimmed fields are blank, e.g. title "   " and an empty
                    // body; nothing is written and the screen stays open.
                    Toast.makeText(EditorActivity.this, "Empty field not allowed!", Toast.LENGTH_SHORT).show();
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

                // This uses the same blank test as the save button, but a blank note just closes
                // the screen. Any text, e.g. title "Milk" with an empty body, is saved before
                // leaving.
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

        // Trimmed values are stored, so "  Hi " is saved as "Hi".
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

        // finish() already ran above, so this screen leaves the back stack while MainActivity is
        // started with a fade-in/fade-out transition.
        Intent intent = new Intent(EditorActivity.this, MainActivity.class);
        Bundle options = ActivityOptions.makeCustomAnimation(EditorActivity.this,
                R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(intent, options);
    }

    private void closeKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS closes the keyboard unless the user opened it explicitly; the window
        // token comes from whichever view currently has focus.
        inputMethodManager.hideSoftInputFromWindow(EditorActivity.this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        // System back follows the back button's rule: a blank note closes, otherwise the note is
        // saved and the app returns to MainActivity.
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
        // Overriding finish makes every exit path, including saveNote through backToHome, use the
        // fade transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
