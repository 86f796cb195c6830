/*
 * An empty ViewModel that GoalsSettingFragment gets through ViewModelProviders; it holds no state.
 */
package com.dormevex.justanote.goals.ui.settings;

import androidx.lifecycle.ViewModel;

public class GoalsSettingViewModel extends ViewModel {
}
