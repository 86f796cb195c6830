package com.dormevex.justanote.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevex.justanote.R;
import com.dormevex.justanote.model.Notes;

import java.util.List;

/**
 * Shows the notes in the trash with their title, body and date. It keeps the list it is given,
 * so clearing that list and calling notifyDataSetChanged empties the view. Rows have no action.
 */
public class TrashViewAdapter extends RecyclerView.Adapter<TrashViewAdapter.ViewHolder> {

    private List<Notes> notesList;

    public TrashViewAdapter(Context context, List<Notes> notesList) {
        this.notesList = notesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.note_row_date_theme_03, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Notes notes = notesList.get(position);

        holder.noteTitle.setText(notes.getNoteTitle());
        holder.noteBody.setText(notes.getNoteBody());
        // The row layout may hide the date by default; the trash always shows it.
        holder.noteDate.setVisibility(View.VISIBLE);
        holder.noteDate.setText(notes.getDateAdded());
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView noteTitle;
        public TextView noteBody;
        public TextView noteDate;

        public ViewHolder(View itemView) {
            super(itemView);

            noteTitle = itemView.findViewById(R.id.title_view);
            noteBody = itemView.findViewById(R.id.body_view);
            noteDate = itemView.findViewById(R.id.date_view);
        }
    }
}
