package com.dormevex.justanote.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevex.justanote.R;
import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists the notes returned by getRestrictedNotes() in a single column.
 */
public class QuickDeleteActivity extends AppCompatActivity {

    private List<Notes> notesList;
    private RecyclerViewAdapter recyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_delete);

        // For accessing Notes from the DB
        DatabaseHandler db = new DatabaseHandler(this);

        RecyclerView quickDeleteRecyclerView = findViewById(R.id.quick_delete_recycler_view);
        quickDeleteRecyclerView.setHasFixedSize(true);

        quickDeleteRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        notesList = new ArrayList<>();

        notesList = db.getRestrictedNotes();

        recyclerViewAdapter = new RecyclerViewAdapter(this, notesList);

        quickDeleteRecyclerView.setAdapter(recyclerViewAdapter);

        recyclerViewAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Required for enabling the top-left back arrow (the "Up button")
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    // Enable the top-left back arrow (the "Up button")
    // for returning back from the Quick Delete screen
    @Override
    public boolean onSupportNavigateUp() {
        // Leaving by Up or Back always stores false for the quick delete button before the screen
        // closes.
        this.setQuickDeleteButton(false);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Routes Back through the Up handler, so the flag is cleared either way.
        onSupportNavigateUp();
    }

    // Saves the boolean in PREFERENCES telling whether the quick delete
    // button should be enabled
    private void setQuickDeleteButton(boolean value) {

        // apply() updates the in-memory value at once and writes it to disk in the background.
        SharedPreferences sp = getSharedPreferences("DeletePrefs", MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean("delete_button", value);
        spEditor.apply();
    }
}
