/*
 * Shows a list of goals as rows, each with its trimmed text, its added date and a done icon, and
 * turns a tap on a row into a popup with delete, dismiss and share actions. The adapter keeps the
 * list it was given, so rows removed here also leave the caller's list. The ViewHolder's click
 * handler builds the popup and stores it in the adapter's dialog field, and deleteGoal later
 * dismisses that same field, so the popup must be shown before its delete button can act. A delete
 * removes the row from the database first, then from the list and the RecyclerView.
 */
package com.dormevex.justanote.goals.ui.all;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import java.util.List;

public class GoalsAllAdapter extends RecyclerView.Adapter<GoalsAllAdapter.ViewHolder> {

    /**
     * Value of getCompleted() that marks a goal as done; any other value hides the done icon.
     */
    public static final int GOAL_COMPLETED = 1;
    /**
     * Used for inflating, for animations, for the database handler and for starting the share
     * activity; the ViewHolder constructor also writes into this field.
     */
    private Context context;
    private List<Goals>goalsList;

    /**
     * The builder and dialog of the most recently opened row popup are shared by all rows, so the
     * dialog field always holds only the latest popup.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private LayoutInflater layoutInflater;
    String currentDate;

    public GoalsAllAdapter(Context context, List<Goals> goalsList){
        this.context= context;
        this.goalsList=goalsList;
    }

    @NonNull
    @Override
    public GoalsAllAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view =layoutInflater.inflate(R.layout.goal_row_theme_02_all,parent,false);
        // The adapter's own context is handed to the holder, whose constructor stores it back into
        // the adapter's context field.
        return new ViewHolder(view,context);
    }

    @Override
    public void onBindViewHolder(@NonNull GoalsAllAdapter.ViewHolder holder, int position) {
        Goals goals = goalsList.get(position);
        holder.goalsContent.setText(goals.getGoal().trim());
        holder.goalDate.setText(goals.getDateAdded());

        if(goals.getCompleted() == GOAL_COMPLETED ){
            holder.completedIcon.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the same
            // whether or not the goal is done.
            holder.completedIcon.setVisibility(View.INVISIBLE);
        }

        // Runs on every bind, so a row replays the zoom and fade each time it is rebound while
        // scrolling, not only when it first appears.
        setAnimation(holder.itemView, position);
    }

    private void setAnimation(View viewToAnimate, int position) {

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_fade);
        viewToAnimate.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return goalsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView goalsContent;
        public ConstraintLayout rowLayout;

        public TextView goalDate;
        public ImageView completedIcon;

        public ViewHolder(@NonNull View itemView, Context ctx) {
            super(itemView);
            // Assigns the enclosing adapter's field, which the click handlers and deleteGoal then
            // use.
            context = ctx;

            goalsContent = itemView.findViewById(R.id.goals_text_view);
            rowLayout = itemView.findViewById(R.id.goals_all_note_layout);
            goalDate = itemView.findViewById(R.id.goals_all_date);
            completedIcon = itemView.findViewById(R.id.goals_all_done_icon);


            // The text and date shown in the popup are read from the list at the holder's position
            // when the row is tapped, not when it was bound.
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder = new AlertDialog.Builder(context);
                    layoutInflater = LayoutInflater.from(context);
                    View view1 = layoutInflater.inflate(R.layout.goal_all_edit_popup, null);

                    TextView dateText = view1.findViewById(R.id.goals_all_edit_pop_date);
                    dateText.setText(goalsList.get(getAdapterPosition()).getDateAdded());

                    TextView previewText = view1.findViewById(R.id.goals_all_edit_pop_preview);
                    previewText.setText(goalsList.get(getAdapterPosition()).getGoal());

                    LinearLayout delete = view1.findViewById(R.id.goals_all_edit_pop_delete);

                    //set listener for delete button
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteGoal();
                        }
                    });

                    // The popup is created and stored in the dialog field here, before any of its
                    // buttons can be pressed. The dismiss and share listeners are attached after
                    // show(), which still works because they are set on views inside the popup.
                    builder.setView(view1);
                    dialog = builder.create();
                    dialog.show();

                    LinearLayout dismiss = view1.findViewById(R.id.goals_all_edit_pop_dismiss);
                    //set listener for dismiss button
                    dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    LinearLayout share = view1.findViewById(R.id.goals_all_edit_pop_share);
                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shareNotes(getAdapterPosition());
                        }
                    });

                }
            });

        }

        /*** METHOD TO SHARE A GOAL */
        private void shareNotes(int position) {

            // For example, with a date added of X, the subject becomes "This is my goal for X",
            // and the goal text is sent as the body.
            String  subject = "This is my goal for " + goalsList.get(position).getDateAdded();

            String  body = goalsList.get(position).getGoal();

            Intent shareThroughOptions = new Intent(Intent.ACTION_SEND);
            shareThroughOptions.setType("text/plain");
            shareThroughOptions.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareThroughOptions.putExtra(Intent.EXTRA_TEXT, body);
            // The ACTION_SEND intent with type text/plain is started directly, with no chooser
            // wrapped around it.
            context.startActivity(shareThroughOptions);
        }

        /*** METHOD TO HANDLE DELETION OF GOALS */
        public void deleteGoal() {
            GoalsDatabaseHandler databaseHandler = new GoalsDatabaseHandler(context);
            // The database row is deleted by the goal's id before the list changes, because the id
            // is read from the list item at the current position.
            databaseHandler.deleteGoal(goalsList.get(getAdapterPosition()).getId());
            databaseHandler.close();
            // The item is removed from the shared list and then reported as removed, so the
            // RecyclerView animates only that row instead of redrawing the whole list.
            goalsList.remove(getAdapterPosition());
            notifyItemRemoved(getAdapterPosition());
            // Closes the popup that was stored in the dialog field when this row was tapped.
            dialog.dismiss();

            Toast.makeText(context, "Goal deleted.", Toast.LENGTH_SHORT).show();
        }

    }
}
