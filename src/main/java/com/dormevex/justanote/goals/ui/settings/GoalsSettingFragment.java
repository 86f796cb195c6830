/*
 * A fragment that shows the goals settings layout. Once the activity is created, it gets a
 * GoalsSettingViewModel scoped to this fragment.
 */
package com.dormevex.justanote.goals.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dormevex.justanote.R;

public class GoalsSettingFragment extends Fragment {

    private GoalsSettingViewModel mViewModel;

    public static GoalsSettingFragment newInstance() {
        return new GoalsSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goals_setting, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping the provider to this fragment returns the same view model instance across
        // configuration changes for as long as the fragment lives.
        mViewModel = ViewModelProviders.of(this).get(GoalsSettingViewModel.class);
    }

}
