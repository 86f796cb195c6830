/*
 * Shows the current date and the goals returned by getAllGoalsForToday, with a pulsing guide arrow
 * when that list is empty, and lets the user add a goal from a floating button. If loading throws,
 * the handler's addNewTable is called and the screen starts with an empty list. The add dialog
 * saves through a new database handler and refills the list the adapter already holds, so the
 * fragment and the adapter share one list object. Tapping the button hides the guide arrow before
 * the dialog opens, whether or not a goal is then saved.
 */
package com.dormevex.justanote.goals.ui.daily;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dormevex.justanote.R;
import com.dormevex.justanote.data.GoalsDatabaseHandler;
import com.dormevex.justanote.goals.GoalsRecyclerViewAdapter;
import com.dormevex.justanote.model.Goals;
import com.dormevex.justanote.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class GoalsDailyFragment extends Fragment {

    GoalsRecyclerViewAdapter recyclerViewAdapter;
    RecyclerView recyclerView;
    /**
     * This list is shared with GoalsRecyclerViewAdapter, so after setup it must be changed in
     * place rather than reassigned.
     */
    List<Goals> goalList;
    ImageView guideArrow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goals_daily, container, false);

        TextView date = view.findViewById(R.id.goals_daily_date);
        // The pattern gives a short weekday, the day of the month without a leading zero, a short
        // month name and a four-digit year, in the device's default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy");
        Calendar calendar = Calendar.getInstance();
        String currentDate = simpleDateFormat.format(calendar.getTime());
        date.setText(currentDate);

        FloatingActionButton fab = view.findViewById(R.id.goals_daily_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewDailyGoals();
            }
        });

        GoalsDatabaseHandler databaseHandler = new GoalsDatabaseHandler(getContext());

        //get the data from the database
        goalList = new ArrayList<>();
        try {
            // On any exception, addNewTable is called and goalList keeps the empty ArrayList from
            // the line before, so the size check and the adapter still have a list to use.
            goalList = databaseHandler.getAllGoalsForToday();
        } catch (Exception e) {
            databaseHandler.addNewTable();
        }

        guideArrow = view.findViewById(R.id.goals_daily_guide);
        // When the list is empty, the arrow is shown and pulses; otherwise GONE removes it from
        // the layout.
        if (goalList.size() < 1) {
            guideArrow.setVisibility(View.VISIBLE);
            Animation blink = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
            guideArrow.startAnimation(blink);
        } else {
            guideArrow.setVisibility(View.GONE);
        }

        recyclerView = view.findViewById(R.id.goals_recycler_view);

        //creates adapter object
        recyclerViewAdapter = new GoalsRecyclerViewAdapter(getContext(), goalList);
        // The RecyclerView needs both an adapter and a layout manager before it lays out rows; the
        // order in which they are set does not matter here.
        recyclerView.setAdapter(recyclerViewAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);


        // The handler is closed once loading is finished; each save opens its own handler.
        databaseHandler.close();

        return view;
    }

    /*** METHOD TO ADD A NEW DAILY GOAL */
    private void addNewDailyGoals() {
        // The pulse is stopped before the arrow is hidden. This happens on every tap, even if the
        // dialog is then cancelled, and only onCreateView shows the arrow again.
        guideArrow.clearAnimation();
        guideArrow.setVisibility(View.GONE);

        AlertDialog.Builder builderF = new AlertDialog.Builder(getContext());
        View viewF = getLayoutInflater().inflate(R.layout.goal_daily_add_popup, null);

        final EditText editTextF = viewF.findViewById(R.id.goals_daily_add_edit_text);
        final Button saveButtonF = viewF.findViewById(R.id.goals_daily_add_ok);
        final Button cancelButtonF = viewF.findViewById(R.id.goals_daily_add_cancel);


        builderF.setView(viewF);
        final AlertDialog dialogF = builderF.create();
        dialogF.show();


        //SETTING FOCUS TO THE EDIT TEXT
        if (editTextF.requestFocus()) {
            // The soft input mode is set only after the dialog is shown and the field has taken
            // focus, so the keyboard opens with the dialog.
            Objects.requireNonNull(dialogF.getWindow()).
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        //CANCEL - CLOSE THE GOAL POPUP
        cancelButtonF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogF.dismiss();
            }
        });

        //SAVE THE NEW GOAL
        saveButtonF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input that is empty or only whitespace closes the dialog without saving
                // anything.
                if (editTextF.getText().toString().trim().isEmpty()) {
                    dialogF.dismiss();
                } else {
                    String goalText = editTextF.getText().toString().trim();
                    GoalsDatabaseHandler databaseHandler = new GoalsDatabaseHandler(getContext());

                    //put the data into a goal instance
                    Goals goals = new Goals();
                    goals.setGoal(goalText);
                    // Saves with goal type GOALS_DAILY, the same as the all-goals screen.
                    goals.setGoalType(Util.GOALS_DAILY);
                    databaseHandler.addGoals(goals);

                    goalList.clear();
                    // The list is refilled from getAllGoalsForToday, so the new goal appears only
                    // if that query returns it.
                    goalList.addAll(databaseHandler.getAllGoalsForToday());

                    // A full refresh is used because the new row's position in the reloaded list
                    // is not known.
                    recyclerViewAdapter.notifyDataSetChanged();

                    databaseHandler.close();

                    dialogF.dismiss();

                    Toast.makeText(getContext(), "New goal added! Time for execution! ", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

}
