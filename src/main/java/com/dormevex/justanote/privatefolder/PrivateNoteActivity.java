/*
 * Shows the notes that the database handler returns as private in a RecyclerView. The layout is a
 * single-column list or a two-column staggered grid, chosen by the "list_view" flag stored in the
 * "NoteView" preferences. Menu items open the editor or the PIN registration screen, or close this
 * screen. Both the Up arrow and the back key finish this screen and start MainActivity with a fade
 * animation.
 */
package com.dormevex.justanote.privatefolder;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dormevex.justanote.EditorActivity;
import com.dormevex.justanote.MainActivity;
import com.dormevex.justanote.R;
import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.ui.RecyclerViewAdapter;

import java.util.List;
import java.util.Objects;

public class PrivateNoteActivity extends AppCompatActivity {

    /**
     * Holds a reference to this activity, used as the Context when building the exit Intent and
     * animation in onSupportNavigateUp.
     */
    PrivateNoteActivity privateNoteActivity = PrivateNoteActivity.this;
    StaggeredGridLayoutManager layoutManager;
    boolean listViewEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_note);

        SharedPreferences sp = getSharedPreferences("NoteView", MODE_PRIVATE);
        // A missing key reads as false, so the grid layout is used until list view has been saved
        // as true.
        listViewEnabled = sp.getBoolean("list_view", false);

        // For accessing the database
        DatabaseHandler db = new DatabaseHandler(this);

        // Get the private recycler view
        RecyclerView privateRecyclerView = findViewById(R.id.private_recycler_view);
        privateRecyclerView.setHasFixedSize(true);

        // A linear manager is always set first; only list mode keeps it, because the grid branch
        // replaces it before attaching the adapter.
        privateRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Get the private notes from the database
        List<Notes> notesList = db.getPrivateNotes();

        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(this, notesList);

        if (listViewEnabled) {

            privateRecyclerView.setAdapter(recyclerViewAdapter);

        } else {

            //Implement the staggered grid layout
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // Lets the grid move items across its two columns to close gaps left by notes of
            // different heights.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            privateRecyclerView.setLayoutManager(layoutManager);

            privateRecyclerView.setAdapter(recyclerViewAdapter);
        }

        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.private_menu, menu);

        // Required for enabling the top-left back arrow (the "Up button")
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.private_add_new:
                openEditor();
                break;
            case R.id.private_folder_reset_pin:
                openPINregistration();
                break;
            case R.id.private_exit:
                finish();
                break;
        }

        // Every selection, including the three handled above, still ends by returning the
        // superclass result.
        return super.onOptionsItemSelected(item);
    }

    // Open the Editor Activity
    public void openEditor() {

        Intent editorIntent = new Intent(getApplicationContext(), EditorActivity.class);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
        // The scene-transition bundle makes the editor open with an activity transition from this
        // screen.
        startActivity(editorIntent, options.toBundle());
    }

    // Open the PIN menu
    private void openPINregistration() {

        // Open the PIN registration screen
        Intent pinIntent = new Intent(getApplicationContext(), PinRegistrationActivity.class);
        startActivity(pinIntent);
    }

    // Enable the top-left back arrow (the "Up button")
    // for returning back from the Private Notes screen
    @Override
    public boolean onSupportNavigateUp() {
        // This screen is finished before MainActivity is started, so it does not stay behind the
        // main screen.
        finish();
        Intent exit =  new Intent(this.privateNoteActivity, MainActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this.privateNoteActivity, R.anim.fade_in, R.anim.fade_out);
        startActivity(exit, options.toBundle());
        return true;
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the Up handler, so both leave through MainActivity with the
        // same fade.
        onSupportNavigateUp();
    }
}
