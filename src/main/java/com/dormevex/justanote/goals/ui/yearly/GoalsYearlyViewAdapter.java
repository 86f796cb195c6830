package com.dormevex.justanote.goals.ui.yearly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevex.justanote.R;
import com.dormevex.justanote.data.YearlyGoalsDBHandler;
import com.dormevex.justanote.model.GoalsYearly;

import java.util.List;

/**
 * Shows one row per yearly goal, with its year and text. Tapping a row opens the editor for that
 * goal's ID.
 */
public class GoalsYearlyViewAdapter extends RecyclerView.Adapter<GoalsYearlyViewAdapter.ViewHolder> {

    private Context context;
    private List<GoalsYearly> goalsList;

    // Constructor
    public GoalsYearlyViewAdapter(Context context, List<GoalsYearly> goalsList) {
        this.context = context;
        // The caller's list itself is stored, so changes made to it show up after a notify call.
        this.goalsList = goalsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the view and returns an instance of the ViewHolder object that contains elements
        // from this view.

        // Inflate the custom layout
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.goal_row_theme_04_yearly, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(holder, context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Populates the layout views. Position represents the requested element. Use the
        // position integer to get the correct element from the data set.
        // Elements may need to be recycled if there are not enough views to show each item. In that
        // case this method will be called with different data.

        // Pull the data item (GoalsYearly object) from the data set at this position
        GoalsYearly item = goalsList.get(position);

        // Set item text and trim the whitespace
        holder.goalsContent.setText(item.getGoal().trim());

        // Set the title
        String yearText = String.valueOf(item.getYearGoal());
        holder.goalsYear.setText(yearText);

        // The fade runs on every bind, including when a recycled row is rebound while scrolling.
        setAnimation(holder.itemView, position);

    }


    // Sets animations for view elements as they show up on screen
    private void setAnimation(View viewToAnimate, int position) {
        // position is not used, so every row gets the same fade.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        viewToAnimate.startAnimation(animation);
    }


    @Override
    public int getItemCount() {
        // Returns the number of items in the data set held by the adapter.

        return goalsList.size();
    }


    // The  "ViewHolder" inner-class is required for RecyclerView. It provides quick
    // access to views being used for this instance of RecyclerView.
    public class ViewHolder extends RecyclerView.ViewHolder {

        // Initialize member variables
        public TextView goalsContent, goalsYear;
        public LinearLayout rowLayout;

        // ViewHolder constructor requires a view object be passed in. View represents the row view.
        public ViewHolder(View itemView, final Context context) {
            // Pass the view object up to the base class
            super(itemView);
            // Store the context
            GoalsYearlyViewAdapter.this.context = context;

            // Get reference to the textviews and linear layout
            goalsContent = itemView.findViewById(R.id.goals_yearly_row_text);
            rowLayout = itemView.findViewById(R.id.goals_yearly_row);
            goalsYear = itemView.findViewById(R.id.goals_yearly_row_year);

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor when the user taps on the row
                    int currentGoalID = goalsList.get(getAdapterPosition()).getId();

                    Intent intent = new Intent(GoalsYearlyViewAdapter.this.context, GoalsYearlyEditor.class);
                    intent.putExtra("currentGoal", currentGoalID);
                    GoalsYearlyViewAdapter.this.context.startActivity(intent);
                    ((Activity) GoalsYearlyViewAdapter.this.context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });

        }

        public void deleteGoal(){
            YearlyGoalsDBHandler db = new YearlyGoalsDBHandler(context);
            // The database row is deleted by ID while the item is still in the list, before the
            // list entry is removed.
            db.deleteYearlyGoal(goalsList.get(getAdapterPosition()).getId());
            db.close();
            goalsList.remove(getAdapterPosition());
            notifyItemRemoved(getAdapterPosition());
        }
    }
}
