/*
 * An activity that edits one "other" goal. It opens with an int extra "currentOtherGoal": 0 means
 * a new, empty goal, and any other id loads that record from OtherGoalsDBHandler into the title
 * and body fields. Saving copies both fields into the shared newGoal object, then inserts it or
 * updates it depending on that id. Deleting sets the deleted flag to 1 and writes an update. A
 * popup menu sends clicks to save, delete confirmation, exit or restore confirmation, and every
 * exit goes through onBackPressed with a fade.
 */
package com.dormevex.justanote.goals.ui.other;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevex.justanote.R;
import com.dormevex.justanote.data.OtherGoalsDBHandler;
import com.dormevex.justanote.model.GoalsOther;

import java.util.Objects;

public class GoalsOtherEditor extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    GoalsOther                      newGoal;
    OtherGoalsDBHandler             db;

    ImageButton                     backButton;
    ImageButton                     menuButton;
    EditText                        goalTitle;
    EditText                        goalEditor;

    /**
     * Holds 0 for a new goal, which is also what getIntExtra returns when the extra is missing;
     * otherwise it holds the database id being edited.
     */
    int                             currentGoalID;
    /**
     * Holds the body text as it was when the editor opened ("" for a new goal); restore puts the
     * body back to this value.
     */
    String                          startingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goals_other_editor);
        Objects.requireNonNull(getSupportActionBar()).hide();


        backButton              = findViewById(R.id.goals_other_editor_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGoal();
                onBackPressed();
            }
        });

        menuButton              = findViewById(R.id.goals_other_editor_more_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu(view);
            }
        });

        // An intent with no extra falls back to 0, so it opens an empty new goal.
        currentGoalID           = getIntent().getIntExtra("currentOtherGoal", 0);
        db                      = new OtherGoalsDBHandler(this);
        goalTitle               = findViewById(R.id.goals_other_editor_title);
        goalEditor              = findViewById(R.id.goals_other_editor_text);


        if (currentGoalID == 0) {
            newGoal = new GoalsOther();
            startingText = "";
        } else {
            newGoal = db.getOtherGoals(currentGoalID);
            goalTitle.setText(newGoal.getGoalTitle());
            // Takes the body text from a fresh database read of the same id, so it matches what
            // was stored when the editor opened.
            startingText = db.getOtherGoals(currentGoalID).getGoal();
            goalEditor.setText(startingText);
        }

    }


    /**
     * Saves only when the body is non-empty, so a title with an empty body is dropped with no
     * toast. A new goal (id 0) is inserted and the editor closes. An existing goal is updated in
     * place and the editor stays open.
     */
    public void saveGoal() {
        String goalContent = goalEditor.getText().toString();
        String title = goalTitle.getText().toString();

        if (!goalContent.isEmpty()) {
            newGoal.setGoalTitle(title);
            newGoal.setGoal(goalContent);

            // For example, an editor opened from the list with id 7 takes the update branch, while
            // one opened from the add button with id 0 inserts.
            if (currentGoalID == 0) {
                db.addOtherGoal(newGoal);
                onBackPressed();
            } else {
                db.updateOtherGoals(newGoal);
            }
            Toast.makeText(getApplicationContext(), "Other Goal Saved.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks the goal deleted instead of removing its row, and first saves the current title and
     * body into the object. For a goal that was never saved (id 0), nothing is written and the
     * editor just closes.
     */
    public void deleteGoal() {
        String goalContent = goalEditor.getText().toString();
        String title = goalTitle.getText().toString();

        newGoal.setGoalTitle(title);
        newGoal.setGoal(goalContent);
        newGoal.setDeleted(1);
        if (currentGoalID != 0) {
            db.updateOtherGoals(newGoal);
            Toast.makeText(getApplicationContext(), "Other Goal Deleted.", Toast.LENGTH_LONG).show();
        }
        onBackPressed();
    }

    /**
     * Finishes directly instead of calling super, so the fade transition below replaces the
     * default exit animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Anchors the menu to the tapped button and makes this activity the click listener, which
     * sends each choice to onMenuItemClick.
     */
    public void showMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.other_goals_editor_menu);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the four menu ids handled here and false for any other id, leaving it
        // unhandled.
        switch (item.getItemId()) {
            case R.id.other_goal_editor_save:
                saveGoal();
                return true;

            case R.id.other_goal_editor_delete:
                deleteConfirmation();
                return true;

            case R.id.other_goal_editor_exit:
                onBackPressed();
                return true;

            case R.id.other_goal_editor_restore:
                restoreConfirmation();
                return true;

            default:
                return false;
        }
    }

    /**
     * Shows a confirmation dialog with a custom layout. Yes closes the dialog and runs deleteGoal;
     * No only closes it.
     */
    private void deleteConfirmation() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(GoalsOtherEditor.this);
        View promptView = LayoutInflater.from(GoalsOtherEditor.this).inflate(R.layout.goals_yearly_delete_pop, null);

        Button btnYes, btnNo;
        btnNo = promptView.findViewById(R.id.goals_yearly_delete_no);
        btnYes = promptView.findViewById(R.id.goals_yearly_delete_yes);

        alertDialog.setView(promptView);
        final AlertDialog alert = alertDialog.create();
        alert.show();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before deleteGoal closes the editor.
                alert.dismiss();
                deleteGoal();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

    }

    /**
     * Yes puts the body back to the text loaded at open. The title is left as it is and nothing is
     * written to the database until a save.
     */
    private void restoreConfirmation() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(GoalsOtherEditor.this);
        View promptView = LayoutInflater.from(GoalsOtherEditor.this).inflate(R.layout.goals_yearly_restore_pop, null);

        Button btnYes, btnNo;
        btnNo = promptView.findViewById(R.id.goals_yearly_restore_no);
        btnYes = promptView.findViewById(R.id.goals_yearly_restore_yes);

        alertDialog.setView(promptView);
        final AlertDialog alert = alertDialog.create();
        alert.show();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores only the body field, from startingText.
                goalEditor.setText(startingText);
                alert.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }


}
