/*
 * Alternate home screen that shows the same note list as MainActivity, drawn edge to edge, with a
 * floating card toolbar that hides while the user scrolls down and comes back on scroll up. Notes
 * come from DatabaseHandler in the order stored under "sort_pref", the same preference
 * MainActivity writes. Scroll reports from both the NestedScrollView and the RecyclerView go
 * through the same toggle, which shares the check_ScrollingUp flag. A second report in the
 * direction already handled therefore does nothing, so the toolbar animates only when the
 * direction changes.
 */
package com.dormevex.justanote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.ui.RecyclerViewAdapter;
import com.dormevex.justanote.util.InitApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainModernActivity extends AppCompatActivity {

    private RecyclerViewAdapter recyclerViewAdapter;
    DatabaseHandler databaseHandler;
    RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    String lastSortStatus;
    private List<Notes> notesList;
    boolean listViewEnabled;
    CardView modernToolbar;
    /**
     * True while the scroll logic has the toolbar shown. Starting false means the first upward or
     * zero scroll event shows it, and the first downward event does nothing.
     */
    boolean check_ScrollingUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the status and navigation bars.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            // In day mode the status-bar icons turn dark so they stay visible on a light
            // background; night mode keeps the default light icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_main_modern);
        Objects.requireNonNull(getSupportActionBar()).hide();

        databaseHandler = new DatabaseHandler(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        notesList = new ArrayList<>();

        SharedPreferences sp = getSharedPreferences("sort_pref", Context.MODE_PRIVATE);
        // Same store, key and default that MainActivity reads and that its sortOldest and
        // sortLatest write.
        lastSortStatus = sp.getString("sort_status", "sort_latest");

        // If neither value matches, notesList keeps the empty list created above.
        if (lastSortStatus.equalsIgnoreCase("sort_oldest")) {
            notesList = databaseHandler.getRestrictedNotesAscending();
        } else if (lastSortStatus.equalsIgnoreCase("sort_latest")){
            notesList = databaseHandler.getRestrictedNotes();
        }

        recyclerViewAdapter = new RecyclerViewAdapter(MainModernActivity.this, notesList);

        if (listViewEnabled) {
            recyclerView.setAdapter(recyclerViewAdapter);
        } else {
            // Two vertical spans, with cards moved between columns to close gaps left by uneven
            // card heights.
            layoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(recyclerViewAdapter);
        }
        recyclerViewAdapter.notifyDataSetChanged();

        modernToolbar = findViewById(R.id.main_modern_toolbar);
        NestedScrollView nestedScrollView = findViewById(R.id.nested_main_scroll);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A rising scrollY means the user is scrolling toward the end. For example, with
                // the toolbar shown, 0 to 40 hides it with slide_up, 40 to 20 shows it with
                // slide_down, and a further 20 to 10 changes nothing. An unchanged scrollY counts
                // as upward.
                if (scrollY > oldScrollY) {
                    if (check_ScrollingUp) {
                        modernToolbar.setVisibility(View.GONE);
                        modernToolbar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                        check_ScrollingUp = false;
                    }
                } else {
                    if (!check_ScrollingUp) {
                        modernToolbar.setVisibility(View.VISIBLE);
                        modernToolbar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
                        check_ScrollingUp = true;
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // dy is the vertical distance since the last callback, and zero or negative shows
                // the toolbar. RecyclerView also calls onScrolled with dy 0 after a layout pass,
                // and that can show the toolbar.
                if (dy > 0) //check for scroll down
                {

                    if (check_ScrollingUp) {

                        modernToolbar.setVisibility(View.GONE);
                        modernToolbar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));

                        check_ScrollingUp = false;
                    }

                }
                else
                {

                    if (!check_ScrollingUp) {
                        modernToolbar.setVisibility(View.VISIBLE);

                        modernToolbar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));

                        check_ScrollingUp = true;
                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

}
