/*
 * A screen that lists the "other" goals from OtherGoalsDBHandler in a RecyclerView. Its floating
 * button opens GoalsOtherEditor for a new goal. The fragment and GoalsOtherViewAdapter share one
 * list object, so onResume refills that list in place and notifies the adapter, which shows
 * changes made in the editor on return.
 */
package com.dormevex.justanote.goals.ui.other;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dormevex.justanote.R;
import com.dormevex.justanote.data.OtherGoalsDBHandler;
import com.dormevex.justanote.model.GoalsOther;

import java.util.ArrayList;
import java.util.List;

public class GoalsOtherFragment extends Fragment {

    List<GoalsOther>            goalList;
    OtherGoalsDBHandler         databaseHandler;
    RecyclerView                recyclerView;
    GoalsOtherViewAdapter       recyclerViewAdapter;

    public static GoalsOtherFragment newInstance() {
        return new GoalsOtherFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goals_other, container, false);
        databaseHandler = new OtherGoalsDBHandler(getContext());
        goalList = new ArrayList<>();    // Initializes the list
        // Replaces the empty list with the one getAllOtherGoals returns, and the adapter is given
        // this same instance below.
        goalList = databaseHandler.getAllOtherGoals();   // Pulls the goals from the database
        goalList.size(); // Gets the size of the goal list to ensure it's not null.
        recyclerView = view.findViewById(R.id.goals_other_recycler_view);
        recyclerView.setHasFixedSize(true); // Content changes don't alter the recycler view's own size
        recyclerViewAdapter = new GoalsOtherViewAdapter(getContext(), goalList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(recyclerViewAdapter);

        FloatingActionButton fab = view.findViewById(R.id.goals_other_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends no goal id, so the editor reads 0 and starts a new goal.
                Intent intent = new Intent(getContext(), GoalsOtherEditor.class);
                ActivityOptions options =
                        ActivityOptions.makeCustomAnimation(getContext(), R.anim.fade_in, R.anim.fade_out);
                startActivity(intent, options.toBundle());
            }
        });



        return view;
    }

    /**
     * Only calls super; all view setup is done in onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears and refills the existing list instead of assigning a new one, because the adapter
        // keeps a reference to this object. A new list would leave the adapter showing stale rows.
        goalList.clear();
        goalList.addAll(databaseHandler.getAllOtherGoals());
        recyclerViewAdapter.notifyDataSetChanged();
    }
}
