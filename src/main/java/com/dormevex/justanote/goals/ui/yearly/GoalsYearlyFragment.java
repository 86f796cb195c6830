package com.dormevex.justanote.goals.ui.yearly;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dormevex.justanote.R;
import com.dormevex.justanote.data.YearlyGoalsDBHandler;
import com.dormevex.justanote.model.GoalsYearly;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists all yearly goals and opens the editor for new ones. On the first load with an empty
 * database it seeds sample rows.
 */
public class GoalsYearlyFragment extends Fragment {

    List<GoalsYearly> goalList;
    RecyclerView recyclerView;
    GoalsYearlyViewAdapter recyclerViewAdapter;
    YearlyGoalsDBHandler databaseHandler;

    GoalsYearly testGoal;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View themeView = inflater.inflate(R.layout.fragment_goals_yearly,
                container, false);

        // Setup database
        databaseHandler = new YearlyGoalsDBHandler(getContext());

        // Initialize goals lists
        goalList = new ArrayList<GoalsYearly>();

        // Populate the goal list
        goalList = databaseHandler.getAllYearlyGoals();

        // If there are no items in the database, auto add some
        if (goalList.size() < 1) {
            // An empty database gets four sample goals for 2020 to 2023, so the list shows rows
            // the first time.
            populateYearlyGoals();
        }

        // Setup recycler view
        recyclerView = themeView.findViewById(R.id.goals_year_recycler_view);
        recyclerView.setHasFixedSize(true);
        // The adapter holds this same list object. Later refreshes must refill it in place rather
        // than assign a new list.
        recyclerViewAdapter = new GoalsYearlyViewAdapter(getContext(), goalList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(recyclerViewAdapter);

        // Setup floating action button
        FloatingActionButton goalsFAB = themeView.findViewById(R.id.goals_year_fab);
        goalsFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a blank editor for a new goal
                Intent intent = new Intent(getContext(), GoalsYearlyEditor.class);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(
                        getContext(), R.anim.fade_in, R.anim.fade_out);
                startActivity(intent, options.toBundle());
            }
        });

        return themeView;
    }

    // Add 4 test items to the recycler view
    public void populateYearlyGoals() {
        for (int i = 0; i < 4; i++) {
            testGoal = new GoalsYearly();
            // i runs from 0 to 3, giving the years 2020 to 2023. Only the first goal gets the
            // sample text and the rest get "-".
            testGoal.setYearGoal(i + 2020);
            if (i == 0) {
                testGoal.setGoal(getResources().getString(R.string.sample_text_other_goals));
            } else {
                testGoal.setGoal("-");
            }

            // Add to the goals list and database
            goalList.add(testGoal);
            databaseHandler.addYearlyGoal(testGoal);
        }
    }

    /**
     * Adds a sample goal for the first year after an unbroken run starting at 2020, scanning goals
     * in the order the database returns them. For example, 2020, 2021, 2023 gives 2022. If the
     * first goal is not 2020, it picks 2020.
     */
    public void autoAddGoals() {
        // Check database for existing goals, refilling the list the adapter holds
        goalList.clear();
        goalList.addAll(databaseHandler.getAllYearlyGoals());

        GoalsYearly newGoal = new GoalsYearly();

        // Find first year without a goal
        int firstGoal = 2020;
        int index = 0;
        while ((index < goalList.size()) && ((goalList.get(index).getYearGoal() - firstGoal) == 0)) {
            firstGoal++;
            index++;
        }

        newGoal.setGoal("This is sample text. Click here to edit.");
        newGoal.setYearGoal(firstGoal);
        databaseHandler.addYearlyGoal(newGoal);
        databaseHandler.close();
        goalList.clear();
        goalList.addAll(databaseHandler.getAllYearlyGoals());

        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Update the list and recycler view whenever this fragment is resumed.
        super.onResume();
        // Clearing and refilling keeps the list object the adapter holds, so notifyDataSetChanged
        // shows goals changed in the editor.
        goalList.clear();
        goalList.addAll(databaseHandler.getAllYearlyGoals());
        recyclerViewAdapter.notifyDataSetChanged();
    }

}
