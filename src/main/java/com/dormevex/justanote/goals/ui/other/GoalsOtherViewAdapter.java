package com.dormevex.justanote.goals.ui.other;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevex.justanote.R;
import com.dormevex.justanote.model.GoalsOther;

import java.util.List;

/**
 * Binds each GoalsOther to a row that shows the trimmed body and the title, hiding the title when
 * it is empty. Tapping a row opens GoalsOtherEditor with that goal's id. The adapter reads the
 * list it was given without copying it, so the owner's changes show after a notify call.
 */
public class GoalsOtherViewAdapter extends RecyclerView.Adapter<GoalsOtherViewAdapter.ViewHolder> {

    /**
     * The same list object the owning fragment refills; getItemCount and clicks read it directly.
     */
    private List<GoalsOther> goalsList;
    private Context context;

    public GoalsOtherViewAdapter(Context context, List<GoalsOther> goalsList) {
        this.context = context;
        this.goalsList = goalsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.goal_row_theme_05_other, parent, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GoalsOther goal = goalsList.get(position);
        String goalContent = goal.getGoal().trim();

        holder.goalsContent.setText(goalContent);

        // An empty title is hidden with GONE so it takes no space. The else branch sets VISIBLE
        // again, because a recycled holder may have been hidden for an earlier row.
        if (goal.getGoalTitle().length() < 1) {
            holder.goalsTitle.setVisibility(View.GONE);
        } else {
            holder.goalsTitle.setVisibility(View.VISIBLE);
            holder.goalsTitle.setText(goal.getGoalTitle());
        }
        setAnimation(holder.itemView, position);
    }

    /**
     * Runs the fade on every bind, so reused rows fade in again while scrolling.
     */
    private void setAnimation(View viewToAnimate, int position) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        viewToAnimate.startAnimation(animation);

    }

    @Override
    public int getItemCount() {
        return goalsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rowLayout;
        public TextView goalsTitle;
        public TextView goalsContent;

        public ViewHolder(View itemView, Context ctx) {
            super(itemView);
            // Writes the holder's context into the adapter's own context field, which the click
            // handler below uses.
            context = ctx;
            goalsTitle = itemView.findViewById(R.id.goals_other_title);
            goalsContent = itemView.findViewById(R.id.goals_other_text);
            rowLayout = itemView.findViewById(R.id.goals_other_row);
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, so the row maps to its current list entry
                    // after changes.
                    int position = getAdapterPosition();
                    GoalsOther goal = goalsList.get(position);
                    int id = goal.getId();
                    Intent intent = new Intent(context, GoalsOtherEditor.class);
                    intent.putExtra("currentOtherGoal", id);
                    // Starts the editor with the goal's id. The cast on the next line needs the
                    // adapter's context to be an Activity to apply the fade transition.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
        }
    }

}
