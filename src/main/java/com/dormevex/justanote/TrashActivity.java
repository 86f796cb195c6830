/*
 * A trash screen listing the notes returned by getDeletedNotes in a RecyclerView. The layout is a
 * one-column list or a two-column staggered grid, chosen by the "list_view" flag in the "NoteView"
 * preferences. A menu item opens a yes/no dialog. Yes empties the trash in the database, clears
 * the shown list and goes home. Back, up and a confirmed empty all finish this screen and start
 * MainActivity with a fade.
 */
package com.dormevex.justanote;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.ui.TrashViewAdapter;

import java.util.List;
import java.util.Objects;

public class TrashActivity extends AppCompatActivity {
    List<Notes> notesList;
    TrashViewAdapter recyclerViewAdapter;
    StaggeredGridLayoutManager layoutManager;

    /**
     * A reference to this instance, used as the Context when building the return-home intent and
     * its animation options.
     */
    TrashActivity trashActivity = this;
    boolean listViewEnabled;
    // dialog
    private LayoutInflater layoutInflater;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash);

        // Restore Layout Manager
        SharedPreferences viewPrefs = getSharedPreferences("NoteView", Context.MODE_PRIVATE);
        // A missing key reads as false, so the staggered grid is the default layout.
        listViewEnabled = viewPrefs.getBoolean("list_view", false);

        // DB Reference
        DatabaseHandler databaseHandler = new DatabaseHandler(this);

        // Recycler View Init
        RecyclerView recyclerView = findViewById(R.id.trash_recycler_view);
        recyclerView.setHasFixedSize(true);
        // This linear manager remains only in list mode. In grid mode the next branch replaces it
        // before any adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // View Adapter
        notesList = databaseHandler.getDeletedNotes();
        recyclerViewAdapter = new TrashViewAdapter(TrashActivity.this, notesList);

        if(listViewEnabled){
            recyclerView.setAdapter(recyclerViewAdapter);
        }else{
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // Lets items shift between the two columns to close gaps left when their heights
            // differ.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(recyclerViewAdapter);
        }

        // The adapter is built with the loaded list before this call. The call only asks for a
        // full rebind.
        recyclerViewAdapter.notifyDataSetChanged();
        // The handler is closed once the deleted notes are read. Later database work opens its own
        // handler, as the yes button does.
        databaseHandler.close();
    }

    // Action Bar Activation
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.trash_menu, menu);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item){
        int id = item.getItemId();
        if (id == R.id.trash_empty) {
            emptyTrash();
        }
        // The trash item is handled above and still passes to super. Every other item, including
        // home, goes only to super.
        return super.onOptionsItemSelected(item);
    }

    public void emptyTrash() {
        builder = new AlertDialog.Builder(this);

        //inflate view
        layoutInflater = LayoutInflater.from(this);
        // Inflated with a null parent because the dialog supplies the container through setView.
        // The annotation silences the lint warning about that.
        @SuppressLint("InflateParams")
        View emptyTrashWarningPopUp = layoutInflater.inflate(R.layout.empty_trash_popup, null);

        // views
        final Button no_button =  emptyTrashWarningPopUp.findViewById(R.id.empty_no_button);
        final Button yes_button =  emptyTrashWarningPopUp.findViewById(R.id.empty_yes_button);

        // set view
        builder.setView(emptyTrashWarningPopUp);
        // The dialog is kept in a field so both button listeners can dismiss it. Each call to
        // emptyTrash builds a new dialog and replaces the previous one.
        dialog = builder.create();
        dialog.show();

        // Order matters: the database is emptied first, then the in-memory list is cleared and the
        // adapter notified so the screen shows nothing. After that the dialog is dismissed and the
        // handler closed. Then onSupportNavigateUp finishes this screen and opens MainActivity.
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DB Reference
                DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
                // Empty Trash
                databaseHandler.emptyTrash();
                // Clear data from list
                notesList.clear();
                // notify adapter
                recyclerViewAdapter.notifyDataSetChanged();

                dialog.dismiss();
                databaseHandler.close();
                Toast.makeText(getApplicationContext(), "Your trash is now empty.", Toast.LENGTH_SHORT).show();
                onSupportNavigateUp();
            }
        });

        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // Go back home with custom transition
    @Override
    public boolean onSupportNavigateUp(){
        // Finishes before starting MainActivity, so the trash screen is not left on the back
        // stack. The fade replaces the default transition.
        this.finish();
        Intent intent = new Intent(trashActivity, MainActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(trashActivity, R.anim.fade_in, R.anim.fade_out);
        startActivity(intent, options.toBundle());
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the up arrow, so leaving either way starts MainActivity
        // with the fade instead of only returning to the previous screen.
        this.onSupportNavigateUp();
    }
}
