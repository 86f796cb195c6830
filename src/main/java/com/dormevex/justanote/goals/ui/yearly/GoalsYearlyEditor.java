/*
 * Runs the screen that creates or edits one yearly goal: a text body plus a target year shown in
 * the title. The int extra "currentGoal" chooses the mode, with 0 meaning a new GoalsYearly and
 * any other value an ID loaded through YearlyGoalsDBHandler. The fields currentGoalYear, newGoal
 * and startingText are shared state. The year popup changes currentGoalYear, saveGoal and
 * deleteGoal copy it and the edited text into newGoal before writing, and restore puts
 * startingText back in the editor. Nothing reaches the database until a save, a delete or a tap on
 * the back button.
 */
package com.dormevex.justanote.goals.ui.yearly;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevex.justanote.R;
import com.dormevex.justanote.data.YearlyGoalsDBHandler;
import com.dormevex.justanote.model.GoalsYearly;

import java.util.Calendar;
import java.util.Objects;

public class GoalsYearlyEditor extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    ImageButton backButton, menuButton;
    TextView goalTitle;

    /**
     * Text the editor held when it opened, empty for a new goal; the restore action resets the
     * editor to it.
     */
    String startingText;
    /**
     * currentGoalID is 0 for a new goal and the stored goal's ID otherwise; currentGoalYear is the
     * year written on save or delete.
     */
    int currentGoalID, currentGoalYear;
    /**
     * The goal being edited; saveGoal and deleteGoal fill in its year and text just before writing
     * it.
     */
    GoalsYearly newGoal;
    EditText goalEditor;
    YearlyGoalsDBHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goals_yearly_editor);
        // requireNonNull throws if the theme gives no action bar; the layout supplies its own back
        // and menu buttons.
        Objects.requireNonNull(getSupportActionBar()).hide();

        // Setup back button
        backButton = findViewById(R.id.goals_editor_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Silently save the goal and then exit the editor
                saveGoal();
                // The save runs first because onBackPressed finishes the activity.
                onBackPressed();
            }
        });

        // Setup menu button
        menuButton = findViewById(R.id.goals_editor_more_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

        // Pull up the intent that started the activity
        Intent intent = getIntent();
        // A missing extra also yields 0, so a launch without the extra opens a blank new goal.
        currentGoalID = intent.getIntExtra("currentGoal",0);

        // Setup database
        db = new YearlyGoalsDBHandler(this);
        goalTitle = findViewById(R.id.goals_editor_year);
        goalEditor = findViewById(R.id.goals_editor_edit_text);

        // If the intent passed 0, then the user intended to make a new goal
        if (currentGoalID == 0) {
            newGoal = new GoalsYearly();
            // A new goal defaults to the current calendar year.
            currentGoalYear = Calendar.getInstance().get(Calendar.YEAR);
            goalTitle.setText(String.valueOf(currentGoalYear));
            startingText = "";
        } else {
            // Otherwise the user intends to edit the selected goal
            newGoal = db.getYearlyGoals(currentGoalID);
            currentGoalYear = newGoal.getYearGoal();
            goalTitle.setText(String.valueOf(currentGoalYear));
            // Kept as the stored text so the restore action can return to it after edits.
            startingText = db.getYearlyGoals(currentGoalID).getGoal();
            goalEditor.setText(startingText);
        }

        // Allows the user to select a year from a popup number picker
        goalTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseYear();
            }
        });

    }

    // Opens the popup dialog for selecting the year.
    private void chooseYear() {
        AlertDialog.Builder addDialogBuilder = new AlertDialog.Builder(this);
        final View addPopup = getLayoutInflater().inflate(R.layout.goal_yearly_add_popup, null);
        final NumberPicker yearPicker = addPopup.findViewById(R.id.goals_yearly_year_picker);

        // Captured because the change listener below rewrites currentGoalYear on every scroll, so
        // Cancel and dismissal need the value from before the popup opened.
        final int previousYear = currentGoalYear;
        // Picker positions 0 to 10 index pickerVals, so position p shows year 2020 + p; for
        // example, 2023 is position 3.
        yearPicker.setMaxValue(10);
        yearPicker.setMinValue(0);
        final String[] pickerVals = {"2020","2021", "2022","2023", "2024","2025",
                "2026","2027", "2028","2029", "2030"};
        yearPicker.setDisplayedValues(pickerVals);
        // The picker starts on the goal's year, so OK without moving it keeps that year.
        yearPicker.setValue(currentGoalYear - 2020);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Parses the label at the new position, so scrolling to position 5 sets the year
                // to 2025 at once, before OK is pressed.
                currentGoalYear = Integer.parseInt(pickerVals[yearPicker.getValue()]);
            }
        });

        Button addOK = addPopup.findViewById(R.id.goals_yearly_add_ok);
        Button addCancel = addPopup.findViewById(R.id.goals_yearly_add_cancel);


        addDialogBuilder.setView(addPopup);
        final AlertDialog addDialog = addDialogBuilder.create();
        // Back or a tap outside puts back the old year, as Cancel does.
        addDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                currentGoalYear = previousYear;
            }
        });
        addDialog.show();

        addCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentGoalYear = previousYear;
                addDialog.dismiss();
            }
        });

        addOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentGoalYear already holds the picked year from the change listener, so OK
                // only updates the title; the year is stored only when the goal is next saved or
                // deleted.
                goalTitle.setText(String.valueOf(currentGoalYear));
                addDialog.dismiss();
            }
        });
    }

    // Method for saving the contents of this editor
    public void saveGoal() {
        String goalContent = goalEditor.getText().toString();
        // Empty text saves nothing and shows no toast, so a blank new goal is dropped on exit.
        if (!goalContent.isEmpty()) {
            newGoal.setYearGoal(currentGoalYear);
            newGoal.setGoal(goalContent);
            // A new goal is inserted and the editor closes; an existing goal is updated in place
            // and the editor stays open.
            if (currentGoalID == 0) {
                db.addYearlyGoal(newGoal);
                onBackPressed();
            } else {
                db.updateYearlyGoals(newGoal);
            }

            // Uses the application context, so the toast can still show after the activity closes
            // on insert.
            Toast.makeText(getApplicationContext(),
                    "Yearly Goal Saved.",Toast.LENGTH_LONG).show();
        }
    }

    // Method for deleting the contents of this editor
    public void deleteGoal() {
        String goalContent = goalEditor.getText().toString();
        newGoal.setYearGoal(currentGoalYear);
        newGoal.setGoal(goalContent);
        // The goal is passed to updateYearlyGoals with its deleted flag set to 1 rather than
        // removed by ID.
        newGoal.setDeleted(1);
        // A goal that was never saved (ID 0) has no record to flag, so the editor just closes
        // without a toast.
        if (currentGoalID != 0) {
            db.updateYearlyGoals(newGoal);
            Toast.makeText(getApplicationContext(),
                "Yearly Goal Deleted.",Toast.LENGTH_LONG).show();
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Ends the activity when the back arrow is pressed
        finish();
        // finish is called before the superclass handler, and the fade transition replaces the
        // default exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // Method for opening the options popup menu
    public void showMenu(View v) {
        PopupMenu menu = new PopupMenu(this, v);
        menu.setOnMenuItemClickListener(this);
        menu.inflate(R.menu.yearly_goal_editor_menu);
        menu.show();
    }

   // Listeners for the menu items
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for each handled item; false passes unknown items on to default handling.
        switch (item.getItemId()) {
            case R.id.yearly_goal_editor_select:
                chooseYear();
                return true;
            case R.id.yearly_goal_editor_save:
                saveGoal();
                return true;
            case R.id.yearly_goal_editor_restore:
                restoreConfirmation();
                return true;
            case R.id.yearly_goal_editor_delete:
                deleteConfirmation();
                return true;
            case R.id.yearly_goal_editor_exit:
                onBackPressed();
                return true;
            default: return false;
        }
    }


    // Dialog box for confirming if the user wants to delete the item (from menu choice).
    private void deleteConfirmation() {
        AlertDialog.Builder yearlyDeleteDialogBuilder = new AlertDialog.Builder(this);
        final View yearlyDeletePopup = LayoutInflater.from(this).inflate(R.layout.goals_yearly_delete_pop, null);

        Button noButton = yearlyDeletePopup.findViewById(R.id.goals_yearly_delete_no);
        Button yesButton = yearlyDeletePopup.findViewById(R.id.goals_yearly_delete_yes);

        yearlyDeleteDialogBuilder.setView(yearlyDeletePopup);
        final AlertDialog restoreDialog = yearlyDeleteDialogBuilder.create();
        restoreDialog.show();
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first because deleteGoal then closes the activity.
                restoreDialog.dismiss();
                deleteGoal();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { restoreDialog.dismiss(); }
        });
    }

    // Dialog box for confirming if the user wants to restore the item (from menu choice).
    private void restoreConfirmation(){
        AlertDialog.Builder yearlyRestoreDialogBuilder = new AlertDialog.Builder(this);
        final View yearlyRestorePopup = LayoutInflater.from(this).inflate(R.layout.goals_yearly_restore_pop, null);

        Button noButton = yearlyRestorePopup.findViewById(R.id.goals_yearly_restore_no);
        Button yesButton = yearlyRestorePopup.findViewById(R.id.goals_yearly_restore_yes);

        yearlyRestoreDialogBuilder.setView(yearlyRestorePopup);
        final AlertDialog restoreDialog = yearlyRestoreDialogBuilder.create();
        restoreDialog.show();
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the text to its initial state.
                goalEditor.setText(startingText);
                restoreDialog.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { restoreDialog.dismiss(); }
        });
    }
}
