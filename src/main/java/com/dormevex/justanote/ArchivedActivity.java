package com.dormevex.justanote;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.ui.RecyclerViewAdapter;

import java.util.List;
import java.util.Objects;

/**
 * Shows archived notes either as a single column or as a two-column staggered grid, chosen by the
 * "list_view" flag in the "NoteView" preferences.
 */
public class ArchivedActivity extends AppCompatActivity {

    StaggeredGridLayoutManager layoutManager;
    boolean listViewEnabled;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archived);

        SharedPreferences viewPref = getSharedPreferences("NoteView", Context.MODE_PRIVATE);
        // Defaults to false, so the grid layout is used until list view has been switched on.
        listViewEnabled = viewPref.getBoolean("list_view", false);

        // Initialize Database Handler
        DatabaseHandler db = new DatabaseHandler(this);

        // Initialize archived recycler view
        RecyclerView archivedRV = findViewById(R.id.archived_recycler_view);

        // Set recycler view to be fixed size
        archivedRV.setHasFixedSize(true);

        // Set layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        archivedRV.setLayoutManager(linearLayoutManager);

        // Initialize an array list consisting db records
        List<Notes> archivedNotesList = db.getArchivedNotes();

        // Pass the list of records to adapter through recycler view adapter
        final RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(ArchivedActivity.this, archivedNotesList);
        if(listViewEnabled){
            archivedRV.setAdapter(recyclerViewAdapter);
        }else{
            // Grid mode replaces the linear manager set above with two vertical spans.
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // Lets the grid move items across columns to close gaps left by cards of different
            // heights.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            archivedRV.setLayoutManager(layoutManager);
            archivedRV.setAdapter(recyclerViewAdapter);
        }

        // Ensure all data records are displayed
        recyclerViewAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add back arrow
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    // Go to home activity when back arrow is pressed
    @Override
    public boolean onSupportNavigateUp() {
        // This screen is finished before the new MainActivity starts, so going back from home
        // never returns here.
        finish();
        Intent backBtnPressed = new Intent(this, MainActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out);
        startActivity(backBtnPressed, options.toBundle());
        return true;
    }

    // Go to home activity when device back button is pressed
    @Override
    public void onBackPressed() {
        // The device back key takes the same path, so both exits fade into a fresh MainActivity.
        onSupportNavigateUp();
    }
}
