/*
 * Holds a single text value as LiveData, set to an empty string on creation, and getText exposes
 * it read-only to observers.
 */
package com.dormevex.justanote.goals.ui.yearly;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class GoalsYearlyViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public GoalsYearlyViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
