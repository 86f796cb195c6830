/*
 * Hosts the goals screen: a toolbar and navigation drawer wired to a navigation host fragment,
 * where the daily, monthly, yearly, other and all goal destinations are treated as top level, so
 * the toolbar shows the drawer toggle instead of an up arrow on each of them. Two drawer items get
 * their own click listeners. Backup opens the login screen once storage read and write permissions
 * are both granted, and otherwise asks for them. Exit leaves through onBackPressed, which finishes
 * this screen and returns to MainActivity with a fade. The answer to a permission request comes
 * back through onRequestPermissionsResult, which either opens the login screen or shows a toast.
 */
package com.dormevex.justanote.goals;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.dormevex.justanote.LoginActivity;
import com.dormevex.justanote.MainActivity;
import com.dormevex.justanote.R;
import com.dormevex.justanote.data.GoalsDatabaseHandler;
import com.dormevex.justanote.model.Goals;
import com.dormevex.justanote.util.Permissions;

public class GoalsActivity extends AppCompatActivity {

    /**
     * Built in onCreate and read again by onSupportNavigateUp, so it must be set before any up
     * navigation can happen.
     */
    private AppBarConfiguration mAppBarConfiguration;

    NavController navController;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goals);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.activity_goals_drawer_layout);
        navigationView = findViewById(R.id.activity_goals_nav_view);

        // Returning false leaves the click unmarked as handled.
        navigationView.getMenu().findItem(R.id.goals_menu_backup).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openCloudBackup();
                return false;
            }
        });

        // Exit goes through onBackPressed, so the drawer item, the options-menu exit and the back
        // key all leave the screen the same way.
        navigationView.getMenu().findItem(R.id.goals_menu_exit).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onBackPressed();
                return false;
            }
        });

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.goals_menu_daily, R.id.goals_menu_monthly,
                R.id.goals_menu_yearly, R.id.goals_menu_other, R.id.goals_menu_all)
                .setDrawerLayout(drawer)
                .build();
        // The controller must exist before both NavigationUI calls; the second call maps drawer
        // items to destinations with matching ids.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

    }

    /**
     * Inserts one goal with only its text set, then closes the handler.
     */
    private void generateSampleGoals(){
        GoalsDatabaseHandler handler = new GoalsDatabaseHandler(this);
        Goals goals = new Goals();
        goals.setGoal("Finish deal before 5pm");

        handler.addGoals(goals);
        handler.close();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.goals, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Whether or not the item matched, the call still falls through to the default handling
        // below.
        if (id == R.id.goals_exit){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // This local lookup hides the field of the same name.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // At a top-level destination this opens the drawer, otherwise it pops back one
        // destination; when neither applies, the default up handling runs.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // The screen is finished before MainActivity starts, so it is not left on the back stack;
        // the fade is applied to this switch because it is set right after startActivity.
        finish();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void openCloudBackup(){
        // Both permissions must be granted; if either one is missing, the request is made and the
        // result arrives in onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            Permissions.verifyStoragePermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            // Results for any other request code are ignored.
            case Permissions.REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied. We need permission to backup your notes. Try again.", Toast.LENGTH_LONG).show();
                }
                break;
        }


    }

}
