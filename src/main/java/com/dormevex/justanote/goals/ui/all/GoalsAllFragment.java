/*
 * Shows every goal stored in the database in a vertical list and lets the user add a new one from
 * a floating button. onCreateView loads all goals once, hands that list to GoalsAllAdapter and
 * closes its database handler. The add dialog saves through a new handler, then refills the same
 * list object from the database and notifies the adapter. This keeps the fragment and the adapter
 * sharing one list, which the adapter also changes when it deletes rows.
 */
package com.dormevex.justanote.goals.ui.all;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dormevex.justanote.R;
import com.dormevex.justanote.data.GoalsDatabaseHandler;
import com.dormevex.justanote.model.Goals;
import com.dormevex.justanote.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GoalsAllFragment extends Fragment {

    /**
     * This list is shared with the adapter, so after the adapter is created it must be changed in
     * place and never reassigned.
     */
    List<Goals> goalList;
    RecyclerView recyclerView;
    GoalsAllAdapter recyclerViewAdapter;

    public static GoalsAllFragment newInstance() {
        return new GoalsAllFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goals_all, container, false);

        FloatingActionButton fab = view.findViewById(R.id.goals_all_daily_fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewDailyGoals();
            }
        });


        GoalsDatabaseHandler databaseHandler = new GoalsDatabaseHandler(getContext());

        //get the data from the database
        goalList = new ArrayList<>();
        // The empty ArrayList from the line above is replaced by the handler's result, and that
        // returned list becomes the one the adapter holds.
        goalList = databaseHandler.getAllGoals();


        recyclerView = view.findViewById(R.id.goals_all_recycler_view);
        // Tells the RecyclerView that its own size does not depend on how many items the adapter
        // has.
        recyclerView.setHasFixedSize(true);

        //creates adapter object
        recyclerViewAdapter = new GoalsAllAdapter(getContext(), goalList);
        // Despite the variable name, this is a vertical LinearLayoutManager, not a staggered grid.
        RecyclerView.LayoutManager staggeredGridLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);
        // The handler is closed once the query is done; later saves open their own handler.
        databaseHandler.close();

        return view;
    }

    private void addNewDailyGoals(){
        AlertDialog.Builder builderF = new AlertDialog.Builder(getContext());
        View viewF = getLayoutInflater().inflate(R.layout.goal_daily_add_popup, null);

        final EditText editTextF = viewF.findViewById(R.id.goals_daily_add_edit_text);
        final Button saveButtonF = viewF.findViewById(R.id.goals_daily_add_ok);
        final Button cancelButtonF = viewF.findViewById(R.id.goals_daily_add_cancel);

        builderF.setView(viewF);
        final AlertDialog dialogF = builderF.create();
        // The dialog is shown before focus is requested, so its window exists when the soft input
        // mode is set.
        dialogF.show();

        //SETTING FOCUS TO THE EDIT TEXT
        if(editTextF.requestFocus()){
            Objects.requireNonNull(dialogF.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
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
                if(editTextF.getText().toString().trim().isEmpty()){
                    dialogF.dismiss();
                }else{
                    String goalText = editTextF.getText().toString().trim();
                    GoalsDatabaseHandler databaseHandler = new GoalsDatabaseHandler(getContext());

                    //put the data into a goal instance
                    Goals goals = new Goals();
                    goals.setGoal(goalText);
                    // Saves with goal type GOALS_DAILY, the same as the daily screen.
                    goals.setGoalType(Util.GOALS_DAILY);
                    databaseHandler.addGoals(goals);

                    // Clearing and then re-adding all rows from the database keeps the adapter's
                    // list object and picks up the new goal with the id and order the database
                    // gives it.
                    goalList.clear();
                    goalList.addAll(databaseHandler.getAllGoals());

                    // A full refresh is used because the position of the new row is not known.
                    recyclerViewAdapter.notifyDataSetChanged();

                    databaseHandler.close();

                    dialogF.dismiss();

                    Toast.makeText(getContext(), "New goal added! Time for execution! ", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

}
