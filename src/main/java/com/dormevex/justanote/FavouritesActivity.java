package com.dormevex.justanote;

import android.app.ActivityOptions;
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
 * Lists only notes returned by getFavouriteNotes(), in the layout chosen in preferences.
 */
public class FavouritesActivity extends AppCompatActivity {

    FavouritesActivity favouritesActivity = this;

    //True for list view, false for staggered grid view
    boolean listViewEnabled;
    StaggeredGridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);

        //For Switching between Staggered Grid & Linear List Layout
        SharedPreferences mPref = getSharedPreferences("NoteView", MODE_PRIVATE);
        // "list_view" in "NoteView" selects the layout. False or unset gives the two-column grid.
        listViewEnabled = mPref.getBoolean("list_view", false); // False for grid view or default view
        DatabaseHandler db = new DatabaseHandler(this);

        //Set up the favourites list
        RecyclerView recyclerView = findViewById(R.id.fav_recycler_view);
        // The RecyclerView's own size does not depend on its contents, so item changes skip
        // re-laying out the parent.
        recyclerView.setHasFixedSize(true);
        // Default manager. It is replaced below when grid mode is selected.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        List<Notes> notesList = db.getFavouriteNotes();
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, notesList);

        //For Switching between Staggered Grid layout and Linear List layout
        if (listViewEnabled) {
            recyclerView.setAdapter(adapter);
        } else {
            // Two columns, scrolling vertically.
            layoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
            //Prevent blank space behind one view in a staggered grid
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    //Back navigation from toolbar
    @Override
    public boolean onSupportNavigateUp() {

        finish();

        Intent intent = new Intent(favouritesActivity, MainActivity.class);
        Bundle options = ActivityOptions.makeCustomAnimation(favouritesActivity,
                R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(intent, options);

        return true;
    }

    //Back Navigation from phone button
    @Override
    public void onBackPressed() {
        // Hardware back takes the same path as the toolbar up arrow, so both finish and open
        // MainActivity with the fade.
        onSupportNavigateUp();
    }
}
