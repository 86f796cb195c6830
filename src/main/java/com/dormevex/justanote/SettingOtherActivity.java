/*
 * A settings screen with two tappable rows. The sample row loads paired title and body string
 * arrays into the notes database, then leaves for the main screen. The quick-delete row saves a
 * flag in the private "DeletePrefs" file and then opens the quick-delete screen. Back and the up
 * arrow only finish the activity. factoryResetNotes wipes every note through DatabaseHandler.
 */
package com.dormevex.justanote;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.ui.QuickDeleteActivity;

import java.util.Objects;

public class SettingOtherActivity extends AppCompatActivity {

    LinearLayout sampleGenerator;
    LinearLayout quickDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_other);

        sampleGenerator = findViewById(R.id.sample_generator_row);
        sampleGenerator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateNoteSample();
            }
        });

        quickDelete = findViewById(R.id.quick_delete_row);
        quickDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the new screen starts. apply() updates the in-memory
                // preferences at once, so a read of "delete_button" made while that screen starts
                // already sees true.
                setQuickDeleteButton(true);
                Intent quickDeleteIntent = new Intent(getApplicationContext(), QuickDeleteActivity.class);
                startActivity(quickDeleteIntent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The up arrow is turned on here rather than in onCreate. requireNonNull throws if the
        // activity theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }
    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Writes value under the "delete_button" key. apply() changes the in-memory copy immediately
     * and saves to disk in the background, so no result or failure comes back here.
     */
    private void setQuickDeleteButton(boolean value) {
        // delete_pref key for SharedPref
        SharedPreferences delete_pref = getSharedPreferences("DeletePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = delete_pref.edit();
        editor.putBoolean("delete_button", value);
        editor.apply();
    }

    public void generateNoteSample(){
        String[] noteTitleSamples = getResources().getStringArray(R.array.sample_note_title);
        String[] noteBodySamples = getResources().getStringArray(R.array.sample_note_body);

        DatabaseHandler databaseHandler = new DatabaseHandler(this);

        // A single Notes object is reused, and its title and body are overwritten before each
        // addNotes call. Body i is paired with title i. A body array shorter than the title array
        // throws ArrayIndexOutOfBoundsException, and extra bodies are ignored. With three titles,
        // three rows are added.
        Notes notes = new Notes();
        for (int i=0; i < noteTitleSamples.length; i++){
            notes.setNoteTitle(noteTitleSamples[i]);
            notes.setNoteBody(noteBodySamples[i]);
            databaseHandler.addNotes(notes);
        }

        Toast.makeText(getApplicationContext(), "Sample Notes Generated.", Toast.LENGTH_SHORT).show();
        // Finishing first removes this settings screen from the back stack. The main screen then
        // opens with a fade, and back from it does not return here.
        SettingOtherActivity.this.finish();

        Intent sampleIntent = new Intent(getApplicationContext(), MainActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.fade_in, R.anim.fade_out);
        startActivity(sampleIntent, options.toBundle());

    }

    public void factoryResetNotes(){
        // Deletes every note with no confirmation, then shows a toast. The activity stays open.
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        databaseHandler.deleteAllNotes();
        Toast.makeText(getApplicationContext(), "All Notes Deleted", Toast.LENGTH_SHORT).show();
    }
}
