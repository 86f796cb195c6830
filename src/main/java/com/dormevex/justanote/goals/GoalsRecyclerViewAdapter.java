/*
 * Binds a list of goals to rows that show the trimmed goal text, the stored date-added string, and
 * a done icon when the completed flag equals GOAL_COMPLETED, with a fade-in on each bind. Tapping
 * a row opens a dialog showing today's date and the goal text, with delete, done, edit, save and
 * dismiss buttons; edit makes the text editable and swaps itself for save, and completed goals
 * hide done, edit and save. Each action writes through a fresh GoalsDatabaseHandler, changes
 * goalsList in place, notifies the adapter and closes the dialog. The builder, dialog and inflater
 * fields are shared by all rows and replaced on each tap, so an action always closes the dialog
 * that was opened most recently.
 */
package com.dormevex.justanote.goals;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevex.justanote.R;
import com.dormevex.justanote.data.GoalsDatabaseHandler;
import com.dormevex.justanote.model.Goals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class GoalsRecyclerViewAdapter extends RecyclerView.Adapter<GoalsRecyclerViewAdapter.ViewHolder> {

    /**
     * Compared with getCompleted when binding and when opening the dialog; setGoalAsDone writes
     * it.
     */
    public static final int GOAL_COMPLETED = 1;
    /**
     * Each ViewHolder constructor assigns this again with the context passed from
     * onCreateViewHolder, which is this same field.
     */
    private Context context;

    /**
     * Held by reference, so deletions and edits made here change the caller's list as well.
     */
    private List<Goals> goalsList;

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private LayoutInflater layoutInflater;

    public GoalsRecyclerViewAdapter(Context context, List<Goals>goalsList){
        this.context = context;
        this.goalsList = goalsList;
    }



    @NonNull
    @Override
    public GoalsRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // False keeps the inflater from attaching the row, because RecyclerView adds it to the
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goal_row_theme_01, parent, false);

        GoalsRecyclerViewAdapter.ViewHolder viewHolder = new GoalsRecyclerViewAdapter.ViewHolder(view, context);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Goals item = goalsList.get(position);

        holder.goalsContent.setText(item.getGoal().trim());
        String cleanDate = item.getDateAdded();

        holder.goalAddedTime.setText(cleanDate);

        // Both branches are needed because a recycled holder keeps the visibility from its last
        // bind; INVISIBLE still reserves the icon's space.
        if (item.getCompleted() == GOAL_COMPLETED){
            holder.completedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.completedIcon.setVisibility(View.INVISIBLE);
        }

        // Runs on every bind, so rows rebound after notifyItemChanged fade in again.
        setAnimation(holder.itemView, position);


    }

    @Override
    public int getItemCount() {
        return goalsList.size();
    }

    private void setAnimation(View viewToAnimate, int position){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        viewToAnimate.startAnimation(animation);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView goalsContent;
        public ConstraintLayout rowLayout;

        public EditText goalPreview;
        public TextView goalAddedTime;

        public ImageView completedIcon;

        public ViewHolder(@NonNull View itemView, Context context) {
            super(itemView);

            GoalsRecyclerViewAdapter.this.context = context;

            goalsContent = itemView.findViewById(R.id.goals_text_view);
            rowLayout = itemView.findViewById(R.id.goals_daily_note_layout);
            goalAddedTime = itemView.findViewById(R.id.goals_daily_time);
            completedIcon = itemView.findViewById(R.id.goals_daily_done_icon);

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The builder and inflater are recreated on each tap and stored in the shared
                    // adapter fields.
                    builder = new AlertDialog.Builder(context);
                    layoutInflater = LayoutInflater.from(context);
                    final View popupView = layoutInflater.inflate(R.layout.goal_daily_edit_popup, null);

                    TextView date = popupView.findViewById(R.id.goals_daily_edit_pop_date);

                    // The popup shows the current date, not the goal's date added, as abbreviated
                    // weekday, day, abbreviated month and four-digit year.
                    SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy");
                    String formattedDate = df.format(Calendar.getInstance().getTime());

                    date.setText(formattedDate);

                    goalPreview = popupView.findViewById(R.id.goals_daily_edit_pop_preview);
                    // getAdapterPosition is read at tap time, so the row's current position is
                    // used even after earlier rows were removed.
                    goalPreview.setText(goalsList.get(getAdapterPosition()).getGoal());


                    LinearLayout deleteButton = popupView.findViewById(R.id.goals_daily_edit_pop_delete);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteGoal();
                        }
                    });

                    final LinearLayout saveButton = popupView.findViewById(R.id.goals_daily_edit_pop_save);
                    // Save stays hidden until edit is pressed; the text field is only made
                    // editable by the edit handler.
                    saveButton.setVisibility(View.GONE);

                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveGoal();
                        }
                    });

                    LinearLayout doneButton = popupView.findViewById(R.id.goals_daily_edit_pop_done);
                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setGoalAsDone();
                        }
                    });

                    final LinearLayout editButton = popupView.findViewById(R.id.goals_daily_edit_pop_edit);
                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            goalPreview.setFocusableInTouchMode(true);
                            goalPreview.requestFocus();

                            // Toggle keyboard
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Toggles the soft keyboard so the newly focused field can be typed
                            // into.
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

                            // Cause show and hide
                            editButton.setVisibility(View.GONE);
                            saveButton.setVisibility(View.VISIBLE);
                        }
                    });

                    // For completed goals, only delete and dismiss remain visible.
                    if (goalsList.get(getAdapterPosition()).getCompleted() == GOAL_COMPLETED){
                        doneButton.setVisibility(View.GONE);

                        editButton.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);
                    }

                    builder.setView(popupView);
                    dialog = builder.create();
                    dialog.show();

                    // The listener is attached after show; this still works because it sets a
                    // listener on the same inflated view the dialog displays.
                    LinearLayout dismissButton = popupView.findViewById(R.id.goals_daily_edit_pop_dismiss);
                    dismissButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
        /**
         * Reads the id before removing the item, because the removal shifts later items into this
         * index. getAdapterPosition still returns the removed index here, because the adapter has
         * not yet been told of the change.
         */
        public void deleteGoal(){
            GoalsDatabaseHandler handler = new GoalsDatabaseHandler(context);
            handler.deleteGoal(goalsList.get(getAdapterPosition()).getId());
            handler.close();
            goalsList.remove(getAdapterPosition());
            notifyItemRemoved(getAdapterPosition());
            dialog.dismiss();
            Toast.makeText(context, "Today's goal deleted.", Toast.LENGTH_SHORT).show();
        }
        public void setGoalAsDone(){
            GoalsDatabaseHandler handler = new GoalsDatabaseHandler(context);
            // The in-memory goal is marked first, and then that same object is persisted, so the
            // list and the database agree.
            goalsList.get(getAdapterPosition()).setCompleted(GOAL_COMPLETED);
            handler.updateGoals(goalsList.get(getAdapterPosition()));
            handler.close();
            // Rebinding makes the done icon visible for this row.
            notifyItemChanged(getAdapterPosition());
            dialog.dismiss();
            Toast.makeText(context, "Today's goal completed. Well done!", Toast.LENGTH_SHORT).show();
        }
        public void saveGoal(){
            GoalsDatabaseHandler handler = new GoalsDatabaseHandler(context);
            // The text is stored untrimmed; only onBindViewHolder trims it for display.
            goalsList.get(getAdapterPosition()).setGoal(goalPreview.getText().toString());
            handler.updateGoals(goalsList.get(getAdapterPosition()));
            handler.close();
            notifyItemChanged(getAdapterPosition());
            // The toast is shown before the shared dialog is dismissed.
            Toast.makeText(context, "Goal updated.", Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }
}
