/*
 * Home screen that shows the user's notes. Before inflating its layout it applies the stored night
 * mode and a style chosen from the saved title font. It then loads notes from DatabaseHandler in
 * the order stored in "sort_pref" and shows them through RecyclerViewAdapter, in a two-column
 * staggered grid unless the "NoteView" list flag is set. A navigation drawer routes to the other
 * screens, and the search box feeds the adapter's filter. A new sort order is applied by
 * relaunching this activity in a new task, not by refreshing in place. Other preferences decide
 * premium features, the title, and which private-folder screen opens.
 */
package com.dormevex.justanote;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dormevex.justanote.birthday.BirthdayActivity;
import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.drawing.DrawingHomeActivity;
import com.dormevex.justanote.goals.GoalsActivity;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.privatefolder.FingerprintLoginActivity;
import com.dormevex.justanote.privatefolder.PinLoginActivity;
import com.dormevex.justanote.privatefolder.PinRegistrationActivity;
import com.dormevex.justanote.ui.RecyclerViewAdapter;
import com.dormevex.justanote.util.InitApplication;
import com.dormevex.justanote.util.Permissions;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Created in onCreate after the drawer listener is registered; the listener only reaches it on
     * a tap, by which point it has been assigned.
     */
    DatabaseHandler databaseHandler;
    RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    String currentTitle;
    /**
     * Either "sort_latest" (the default) or "sort_oldest"; any other stored value matches neither
     * branch in onCreate and leaves the list empty.
     */
    String lastSortStatus;
    SharedPreferences sortPreferences;
    /**
     * False, the default, selects the two-column staggered grid; true keeps the plain
     * LinearLayoutManager set first.
     */
    boolean listViewEnabled;
    /**
     * Read from "myPref"; when true it hides the upgrade drawer item and makes openSettings choose
     * SettingActivity over FreeSettingActivity.
     */
    boolean isPremium;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true sends
     * the user to the home screen.
     */
    boolean doublePressExit;
    /**
     * Assigned in onCreate and used by onResume and onBackPressed, which both run only after
     * onCreate.
     */
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Night mode is set before setSelectedTheme and setContentView so the layout inflates with
        // the matching day or night resources.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // setTheme only affects views inflated after it, so this must stay ahead of
        // setContentView.
        setSelectedTheme();
        // Clears the "delete_button" flag in "DeletePrefs" on every creation, including each
        // relaunch made by restartApp.
        resetDeleteButton(false);
        setContentView(R.layout.activity_main);

        // Subscribes this device to the "all" messaging topic on every launch.
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        Bundle bundle = getIntent().getExtras();
        String link  = "";
        if (bundle != null) {
            // If the "update" extra equals "appupdate" in any letter case, this app's store page
            // opens. A missing bundle or extra leaves link empty, so the check fails.
            link = bundle.getString("update", "");
        }

        if (link.equalsIgnoreCase("appupdate")) {
            Intent updateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(updateIntent);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        isPremium = sharedPreferences.getBoolean("just_a_note_premium", false);

        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // Premium users do not see the upgrade entry in the drawer.
        if (isPremium)
            navigationView.getMenu().findItem(R.id.main_menu_upgrade).setVisible(false);

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Each handled item returns true without closing the drawer, and onResume
                        // closes it when the user comes back. Unmatched ids fall through to close
                        // the drawer and return false.
                        switch (menuItem.getItemId()) {
                            case R.id.main_menu_add_new:
                                startActivity(new Intent(MainActivity.this, EditorActivity.class), ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());
                                return true;

                            case R.id.main_menu_upgrade:
                                startActivity(new Intent(getApplicationContext(), PremiumOfferActivity.class));
                                return true;

                            case R.id.main_menu_private:
                                moveToPrivate();
                                return true;

                            case R.id.main_menu_drawing:
                                openDrawing();
                                return true;

                            case R.id.main_menu_sort_oldest:
                                sortOldest();
                                return true;

                            case R.id.main_menu_sort_latest:
                                sortLatest();
                                return true;

                            case R.id.main_menu_settings:
                                openSettings();
                                return true;

                            case R.id.main_menu_fav:
                                startActivity(new Intent(getApplicationContext(), FavouritesActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                return true;

                            case R.id.main_menu_archived:
                                startActivity(new Intent(getApplicationContext(), ArchivedActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                return true;

                            case R.id.main_menu_trash:
                                startActivity(new Intent(getApplicationContext(), TrashActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                return true;

                            case R.id.main_menu_personal_goals:
                                databaseHandler.getWritableDatabase().close();
                                startActivity(new Intent(getApplicationContext(), GoalsActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                return true;

                            case R.id.main_menu_birthday_list:
                                startActivity(new Intent(getApplicationContext(), BirthdayActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                return true;
                        }

                        drawer.closeDrawers();
                        return false;
                    }
                }
        );

        sortPreferences = getSharedPreferences("sort_pref", Context.MODE_PRIVATE);
        lastSortStatus = sortPreferences.getString("sort_status", "sort_latest");

        SharedPreferences sp = getSharedPreferences("MainTitle", Context.MODE_PRIVATE);

        // Falls back to "Just A Note" when no custom title was saved; the same string goes to the
        // window title and to the main_title view.
        currentTitle = sp.getString("key_title", "Just A Note");
        setTitle(currentTitle);

        SharedPreferences preferences = getSharedPreferences("NoteView", Context.MODE_PRIVATE);
        listViewEnabled = preferences.getBoolean("list_view", false);

        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        TextView main_title = findViewById(R.id.main_title);
        main_title.setText(currentTitle);

        final ImageButton mainMenu = findViewById(R.id.home_main_menu);
        mainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainMenu.startAnimation(animation);
                drawer.openDrawer(GravityCompat.START);
            }
        });

        SearchView searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                recyclerViewAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                recyclerViewAdapter.getFilter().filter(newText);
                return false;
            }
        });

        databaseHandler = new DatabaseHandler(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // A linear manager is set first; the grid below replaces it when list view is off.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<Notes> notesList = new ArrayList<>();

        // equalsIgnoreCase accepts either value in any letter case; if neither matches, notesList
        // stays the empty list created above.
        if (lastSortStatus.equalsIgnoreCase("sort_oldest")) {
            notesList = databaseHandler.getRestrictedNotesAscending();
        } else if (lastSortStatus.equalsIgnoreCase("sort_latest")){
            notesList = databaseHandler.getRestrictedNotes();
        }

        recyclerViewAdapter = new RecyclerViewAdapter(MainActivity.this, notesList);
        if (!listViewEnabled) {
            // Two vertical spans; GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS lets the manager move
            // cards between the columns to close gaps left by cards of uneven height.
            layoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(recyclerViewAdapter);

        recyclerViewAdapter.notifyDataSetChanged();

        final FloatingActionButton floatingActionButton = findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, EditorActivity.class), ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());
            }
        });

        // Closes the handler once the notes have been read into notesList.
        databaseHandler.close();
    }

    /**
     * Opens the drawing screen only when both read and write storage permissions are held.
     * Otherwise it asks for them, and onRequestPermissionsResult opens the screen if the request
     * is granted.
     */
    public void openDrawing() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            startActivity(new Intent(getApplicationContext(), DrawingHomeActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } else {
            Permissions.verifyStoragePermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == Permissions.REQUEST_CODE) {
            // Only grantResults[0] decides the outcome; an empty array, as from a cancelled
            // request, goes to the denial toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getApplicationContext(), DrawingHomeActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied. We need permission" +
                        " to save and read your canvas.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * sortOldest and sortLatest store the new order and relaunch, because the list order is only
     * chosen in onCreate.
     */
    public void sortOldest() {
        SharedPreferences.Editor editor = sortPreferences.edit();
        editor.putString("sort_status", "sort_oldest");
        editor.apply();
        restartApp();
    }

    public void sortLatest() {
        SharedPreferences.Editor editor = sortPreferences.edit();
        editor.putString("sort_status", "sort_latest");
        editor.apply();
        restartApp();
    }

    /**
     * Does not call finish, but CLEAR_TASK with NEW_TASK removes the current instance from the
     * task when the new one starts.
     */
    public void restartApp() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.fade_in, R.anim.fade_out);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent, options.toBundle());
    }

    public void openSettings() {
        if (isPremium) {
            startActivity(new Intent(getApplicationContext(), SettingActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), FreeSettingActivity.class));
        }
        // The same fade applies whichever settings screen was started.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Three outcomes are possible. With no PIN registered the user goes to
     * PinRegistrationActivity; with a PIN and fingerprint enabled, to FingerprintLoginActivity;
     * with a PIN alone, to PinLoginActivity. The fingerprint flag is ignored until a PIN exists.
     */
    public void moveToPrivate() {

        SharedPreferences sharedPreferences = getSharedPreferences("PinPrefs", Context.MODE_PRIVATE);
        boolean pinActivatedOrNot = sharedPreferences.getBoolean("pin_activated", false);

        SharedPreferences preferences = getSharedPreferences("furtherCustom", Context.MODE_PRIVATE);
        boolean fingerprintEnabled = preferences.getBoolean("fingerprint_enabled", false);


        if (pinActivatedOrNot) {
            if (fingerprintEnabled) {
                startActivity(new Intent(MainActivity.this, FingerprintLoginActivity.class));
            } else {
                startActivity(new Intent(MainActivity.this, PinLoginActivity.class));
            }
        } else {
            startActivity(new Intent(MainActivity.this, PinRegistrationActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a drawer left open when a drawer item started another screen.
        if (drawer.isOpen()) {
            drawer.close();
        }
    }

    @Override
    public void onBackPressed() {

        // The drawer is closed on every press, so closing it does not use up the first of the two
        // presses.
        drawer.closeDrawers();

        if (doublePressExit) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            // Starts the launcher's home intent rather than finishing, so this activity stays in
            // its task in the background.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            doublePressExit = true;
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            // new Handler() binds to this thread's looper, the main thread here, so the reset runs
            // on the UI thread. For example, presses at 0 ms and 1500 ms exit, while presses at 0
            // ms and 2500 ms just show the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doublePressExit = false;
                }
            }, 2000);
        }
    }

    /**
     * Writes the given value under "delete_button"; onCreate passes false to reset it on each
     * start.
     */
    public void resetDeleteButton(boolean defaultOrVisible) {
        SharedPreferences dPref = getSharedPreferences("DeletePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dPref.edit();
        editor.putBoolean("delete_button", defaultOrVisible);
        editor.apply();
    }

    /**
     * Maps the stored title-font choice to a style without an action bar. "font_modern" (the
     * default) and any unknown value fall to AppThemeNoBar. Must run before setContentView.
     */
    public void setSelectedTheme() {
        SharedPreferences mPref = getSharedPreferences("note_title_font_pref", Context.MODE_PRIVATE);
        String selectedTitleFont = mPref.getString("note_title_font", "font_modern");
        if (selectedTitleFont.equalsIgnoreCase("font_classic")) {
            setTheme(R.style.AppThemeNoBarClassic);
        } else if (selectedTitleFont.equalsIgnoreCase("font_casual")) {
            setTheme(R.style.AppThemeNoBarCasual);
        } else if (selectedTitleFont.equalsIgnoreCase("font_handwriting")) {
            setTheme(R.style.AppThemeNoBarCursive);
        } else if (selectedTitleFont.equalsIgnoreCase("font_cormorant")) {
            setTheme(R.style.AppThemeNoBarCormorant);
        } else {
            setTheme(R.style.AppThemeNoBar);
        }
    }


}
