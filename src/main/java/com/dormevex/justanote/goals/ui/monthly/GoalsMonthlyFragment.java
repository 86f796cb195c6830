/*
 * Shows one goal per month for a chosen year and lets the user edit a month's goal or switch the
 * year. Goals are stored through MonthlyGoalsDBHandler under an id made of the year followed by
 * the two-digit month. onCreateView opens a handler and has populateMonthlyGoal insert a "-" row
 * for each month that lacks one. It then binds the twelve rows and text views, fills the texts
 * through setUpMonthlyGoalView and closes the handler. A row tap goes through onClick to
 * addNewMonthlyGoals, whose dialog saves the trimmed text and refreshes that one row through
 * resetMonthlyGoalPreview. The year title opens chooseYear, which repeats the populate-and-fill
 * sequence for the picked year, and the shared db field is reassigned to a fresh handler before
 * each of these paths uses it.
 */
package com.dormevex.justanote.goals.ui.monthly;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dormevex.justanote.R;
import com.dormevex.justanote.data.MonthlyGoalsDBHandler;
import com.dormevex.justanote.model.GoalsMonthly;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * The fragment is itself the click listener for all twelve month rows, dispatched in onClick.
 */
public class GoalsMonthlyFragment extends Fragment implements View.OnClickListener {
    /**
     * One text view per month, January to December; setUpMonthlyGoalView sets their text from the
     * database for the whole year, and resetMonthlyGoalPreview sets it for one month.
     */
    TextView januaryGoal,februaryGoal,marchGoal,aprilGoal,mayGoal,juneGoal,julyGoal,augustGoal,septemberGoal,octoberGoal,novemberGoal,decemberGoal;
    /**
     * Tappable month rows; each registers this fragment as its listener, and onClick maps the row
     * id to a month number from 1 to 12.
     */
    LinearLayout janRow,febRow,marchRow,aprilRow,mayRow,juneRow,julyRow,augustRow,sepRow,octRow,novRow,decRow;
    /**
     * Goals of currentYear as gathered by populateMonthlyGoal; cleared and replaced on every call.
     */
    List<GoalsMonthly> monthlyGoalList;
    /**
     * Handler shared by the view-filling methods; each path that uses it first assigns a new
     * handler and later closes it, so reads through it only work between those points.
     */
    MonthlyGoalsDBHandler db;
    TextView yearTitle;
    /**
     * Year whose goals are shown and used in every id; starts as the calendar year and changes
     * live while the year picker is moved.
     */
    int currentYear;

    /**
     * Order matters here: placeholders are inserted before the text views are filled, and the
     * views must be found before setUpMonthlyGoalView writes to them; the handler opened here is
     * closed before the view is returned.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View currentMonthlyGoal = inflater.inflate(R.layout.fragment_goals_monthly, container, false);
        db = new MonthlyGoalsDBHandler(getContext());
        // Must be set before populateMonthlyGoal, which builds every month id from it.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        populateMonthlyGoal();


        yearTitle = currentMonthlyGoal.findViewById(R.id.goals_monthly_year) ;
        yearTitle.setText(String.valueOf(currentYear));
        // Tapping the year title opens the picker that switches the displayed year.
        yearTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseYear();
            }
        });
        janRow = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_01_jan);
        febRow = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_02_feb);
        marchRow = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_03_mar);
        aprilRow = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_04_apr);
        mayRow = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_05_may);
        juneRow = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_06_jun);
        julyRow = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_07_jul);
        augustRow = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_08_aug);
        sepRow = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_09_sep);
        octRow = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_10_oct);
        novRow = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_11_nov);
        decRow = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_12_dec);

        // All twelve rows share one listener; the row id picks the month.
        janRow.setOnClickListener(this);
        febRow.setOnClickListener(this);
        marchRow.setOnClickListener(this);
        aprilRow.setOnClickListener(this);
        mayRow.setOnClickListener(this);
        juneRow.setOnClickListener(this);
        julyRow.setOnClickListener(this);
        augustRow.setOnClickListener(this);
        sepRow.setOnClickListener(this);
        octRow.setOnClickListener(this);
        novRow.setOnClickListener(this);
        decRow.setOnClickListener(this);

        januaryGoal = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_01_jan_text) ;
        februaryGoal = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_02_feb_text) ;
        marchGoal = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_03_mar_text) ;
        aprilGoal = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_04_apr_text) ;
        mayGoal = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_05_may_text) ;
        juneGoal = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_06_jun_text) ;
        julyGoal = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_07_jul_text) ;
        augustGoal = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_08_aug_text) ;
        septemberGoal = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_09_sep_text) ;
        octoberGoal = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_10_oct_text) ;
        novemberGoal = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_11_nov_text) ;
        decemberGoal = currentMonthlyGoal.findViewById(R.id.goals_monthly_row_12_dec_text) ;

        // Runs after populateMonthlyGoal, so a month with no saved goal normally shows the "-"
        // placeholder inserted there.
        setUpMonthlyGoalView();

        // Closed here because later paths assign their own handler to db before they use it.
        db.close();
        return currentMonthlyGoal;
    }

    //onClick method To listen all the 12 row for monthly Goals
    @Override
    public void onClick(View v) {

        // Any id not listed, for example from another view, matches no case and nothing happens.
        switch (v.getId()) {
            case R.id.goals_monthly_row_01_jan:
                addNewMonthlyGoals(1);
                break;
            case R.id.goals_monthly_row_02_feb:
                addNewMonthlyGoals(2);
                break;
            case R.id.goals_monthly_row_03_mar:
                addNewMonthlyGoals(3);
                break;
            case R.id.goals_monthly_row_04_apr:
                addNewMonthlyGoals(4);
                break;
            case R.id.goals_monthly_row_05_may:
                addNewMonthlyGoals(5);
                break;
            case R.id.goals_monthly_row_06_jun:
                addNewMonthlyGoals(6);
                break;
            case R.id.goals_monthly_row_07_jul:
                addNewMonthlyGoals(7);
                break;
            case R.id.goals_monthly_row_08_aug:
                addNewMonthlyGoals(8);
                break;
            case R.id.goals_monthly_row_09_sep:
                addNewMonthlyGoals(9);
                break;
            case R.id.goals_monthly_row_10_oct:
                addNewMonthlyGoals(10);
                break;
            case R.id.goals_monthly_row_11_nov:
                addNewMonthlyGoals(11);
                break;
            case R.id.goals_monthly_row_12_dec:
                addNewMonthlyGoals(12);
                break;
        }
    }

    /**
     * Builds each month's id from currentYear and the padded month index and copies the stored
     * goal into the matching text view; db must be open and the text views bound. For i = 8 in
     * 2021 the id is 202109 and the text goes to septemberGoal.
     */
    public void setUpMonthlyGoalView(){

        for(int i = 0;i<12;i++){
            int monthYear;
            String yearMonthCombine1 = String.valueOf(currentYear);
            String yearMonthCombine2 = String.valueOf(i+1);
            // Single-digit months get a leading zero so the month always takes two digits; months
            // 10 to 12 stay as they are, e.g. 11 in 2021 gives 202111.
            if(yearMonthCombine2.length()<2){
                yearMonthCombine2 ="0"+yearMonthCombine2;
            }
            monthYear = Integer.parseInt(yearMonthCombine1+yearMonthCombine2);
            // Index i is zero-based, so case 0 is January and case 11 is December; with i from 0
            // to 11 the default branch is never reached.
            switch (i) {
                case 0:
                    januaryGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 1:
                    februaryGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 2:
                    marchGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 3:
                    aprilGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 4:
                    mayGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 5:
                    juneGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 6:
                    julyGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 7:
                    augustGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 8:
                    septemberGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 9:
                    octoberGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 10:
                    novemberGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 11:
                    decemberGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                default:
                    break;


            }
        }

    }

    /**
     * Reloads monthlyGoalList for currentYear and inserts a "-" goal for every month that has no
     * stored row. Placeholders inserted here are not added to the list.
     */
    public void populateMonthlyGoal() {
        // Clears the previous list object before the field points at the freshly loaded one.
        if (monthlyGoalList != null) {
            monthlyGoalList.clear();
        }
        monthlyGoalList = db.getAllYearGoals(currentYear);
        int monthYear;
        int i = 0;
        // The year part is fixed for the whole loop; only the month part changes.
        String yearMonthCombine1 = String.valueOf(currentYear);
        while (i < 12) {
            String yearMonthCombine2 = String.valueOf(i+1);
            if(yearMonthCombine2.length()<2){
                 yearMonthCombine2 ="0"+yearMonthCombine2;
            }
            monthYear = Integer.parseInt(yearMonthCombine1+yearMonthCombine2);
            // A lookup that finds no row gives an empty goal and is answered by inserting a
            // placeholder row under the same id.
            GoalsMonthly yearGoals = db.getMonthlyGoalsByID(monthYear);
            // A matching id marks a stored row; an empty result carries a different id and takes
            // the insert branch.
            if (yearGoals.getMonthGoalID() == monthYear) {
                monthlyGoalList.add(yearGoals);
            } else {
                GoalsMonthly newGoal = new GoalsMonthly();
                newGoal.setGoal("-");
                newGoal.setYearGoal(currentYear);
                newGoal.setMonthGoal(i+1);
                newGoal.setMonthGoalID(monthYear);
                // The placeholder is stored under the same id the lookup used, with year and month
                // set to match it.
                db.addMonthlyGoals(newGoal);
            }
            i++;
        }
    }

        /**
         * Opens an edit dialog for one month of currentYear, prefilled with its stored goal;
         * currentMonth is 1 to 12 as passed by onClick.
         */
        private void addNewMonthlyGoals(final int currentMonth){
            // A new handler replaces the one closed by onCreateView or chooseYear; it stays open
            // until Cancel or OK closes it, and resetMonthlyGoalPreview reads through it before OK
            // closes it.
            db = new MonthlyGoalsDBHandler(getContext());
            AlertDialog.Builder am = new AlertDialog.Builder(getContext());
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.goal_monthly_add_popup, null);
            final EditText etGoal = view.findViewById(R.id.goals_monthly_add_edit_text);
            Button btnOK = view.findViewById(R.id.goals_monthly_add_ok);
            Button btnCancel = view.findViewById(R.id.goals_monthly_add_cancel);

            //The goal id is the year followed by the two-digit month, e.g. 202005
            int monthYear;
            String yearMonthCombine1 = String.valueOf(currentYear);
            String yearMonthCombine2 = String.valueOf(currentMonth);
            if(yearMonthCombine2.length()<2){
                yearMonthCombine2 ="0"+yearMonthCombine2;
            }
            monthYear = Integer.parseInt(yearMonthCombine1+yearMonthCombine2);
            // Prefills the editor with the current goal, which is "-" for a month that only has
            // the placeholder.
            etGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());


            am.setView(view);
            final AlertDialog dialog = am.create();
            dialog.show();
            // The keyboard is forced visible only if the editor actually took focus;
            // requireNonNull throws if the shown dialog has no window.
            if(etGoal.requestFocus()){
                Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    db.close();

                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty or whitespace-only input is ignored: the dialog closes and the stored
                    // goal stays as it was.
                    if (!etGoal.getText().toString().trim().isEmpty()) {
                        final String userMonthlyGoal = etGoal.getText().toString().trim();
                        // The update goes through its own handler, closed right after, while db
                        // stays open for the read-back.
                        MonthlyGoalsDBHandler dbUpdateMonthly = new MonthlyGoalsDBHandler(getContext());
                        GoalsMonthly newGoal = new GoalsMonthly();
                        newGoal.setGoal(userMonthlyGoal);
                        newGoal.setMonthGoal(currentMonth);
                        newGoal.setYearGoal(currentYear);

                        // Recomputes the same id as the prefill step; both branches parse the year
                        // followed by the padded month, e.g. 2022 and 3 give 202203.
                        int monthYear;
                        String yearMonthCombine1 = String.valueOf(currentYear);
                        String yearMonthCombine2 = String.valueOf(currentMonth);
                        if(yearMonthCombine2.length()<2){
                            yearMonthCombine2 ="0"+yearMonthCombine2;
                            monthYear = Integer.parseInt(yearMonthCombine1+yearMonthCombine2);
                        }else{
                            monthYear = Integer.parseInt(yearMonthCombine1+yearMonthCombine2);
                        }

                        newGoal.setMonthGoalID(monthYear);

                        dbUpdateMonthly.updateMonthlyGoals(newGoal);
                        dbUpdateMonthly.close();
                        // Must run before db.close below, since it reads the saved goal back
                        // through db to refresh only this month's text.
                        resetMonthlyGoalPreview(currentMonth,monthYear);
                        dialog.dismiss();
                        db.close();
                        Toast.makeText(getContext(), "Goal updated.", Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                        db.close();
                    }

                }
            });

        }

        /**
         * Sets the text view for one month (1 to 12) from the row stored under monthYear; any
         * other month value changes nothing. db must be open.
         */
        public void resetMonthlyGoalPreview(int currentMonth,int monthYear){

            switch (currentMonth) {
                case 1:
                    januaryGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 2:
                    februaryGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 3:
                    marchGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 4:
                    aprilGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 5:
                    mayGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 6:
                    juneGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 7:
                    julyGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 8:
                    augustGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 9:
                    septemberGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 10:
                    octoberGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 11:
                    novemberGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                case 12:
                    decemberGoal.setText(db.getMonthlyGoalsByID(monthYear).getGoal());
                    break;
                default:
                    break;


            }

        }

        /**
         * Lets the user pick a year from 2020 to 2030; the picker index is the offset from 2020,
         * so 2023 is index 3.
         */
        private void chooseYear() {
        AlertDialog.Builder am = new AlertDialog.Builder(getContext());
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.goal_yearly_add_popup, null);
        final NumberPicker np = view.findViewById(R.id.goals_yearly_year_picker);
        np.setMaxValue(10);
        np.setMinValue(0);
        final String[] displayedYears = new String[]{"2020", "2021", "2022", "2023", "2024", "2025", "2026", "2027", "2028", "2029", "2030"};
        np.setDisplayedValues(displayedYears);
            // Snapshot used to undo the live changes made by the value listener if the choice is
            // cancelled.
            final int currentShownYear = currentYear;
            // The picker starts on the year that is shown, so OK without moving it keeps that year.
            np.setValue(currentYear - 2020);
        //set a value listener for NumberPicker
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //Remember the newly selected year when NumberPicker changed.
                String yearPickedFromSpinner = displayedYears[np.getValue()];
                // currentYear changes as soon as the picker moves, before OK is pressed; Cancel
                // and the cancel listener restore the snapshot.
                currentYear = Integer.parseInt(yearPickedFromSpinner);

            }
        });
        Button btnOK = view.findViewById(R.id.goals_yearly_add_ok);
        Button btnCancel = view.findViewById(R.id.goals_yearly_add_cancel);
        am.setView(view);
        final AlertDialog dialog = am.create();
        // Back or a tap outside keeps the shown year, as Cancel does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                currentYear = currentShownYear;
            }
        });
        dialog.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentYear =  currentShownYear;
                dialog.dismiss();

            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK applies the year already held in currentYear. In order, it updates the title,
                // opens a fresh handler, inserts placeholders for the new year, refills all twelve
                // texts and closes the handler.
                yearTitle.setText(String.valueOf(currentYear));
                db = new MonthlyGoalsDBHandler(getContext());
                populateMonthlyGoal();
                setUpMonthlyGoalView();
                db.close();
                dialog.dismiss();
            }
        });

    }
}
