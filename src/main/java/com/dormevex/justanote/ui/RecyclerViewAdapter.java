/*
 * Shows a list of notes in a RecyclerView, with a row layout picked from a saved theme code and a
 * search filter over title and body text. The adapter holds two lists: notesList with every note
 * and notesListFiltered with the rows on screen, which start as the same object. Each ViewHolder
 * reads display and delete-mode preferences into adapter-wide fields when it is built, and
 * onBindViewHolder uses those fields to decide which title, date and icon views to show. Row
 * actions open a note for editing, pin it, move it to trash, or delete it after a confirmation
 * dialog, and they write to the database through DatabaseHandler.
 */
package com.dormevex.justanote.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevex.justanote.MainActivity;
import com.dormevex.justanote.R;
import com.dormevex.justanote.UpdatingActivity;
import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.util.Util;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements Filterable {

    /**
     * Every note the adapter was given; the filter searches this list, and deleteNotes also
     * removes from it.
     */
    private List<Notes> notesList;
    /**
     * The rows on screen: positions from getItemCount, onBindViewHolder and getAdapterPosition all
     * index this list, not notesList.
     */
    private List<Notes> notesListFiltered;
    /**
     * Reassigned by every ViewHolder constructor, so it holds whichever context was passed last.
     */
    private Context context;
    /**
     * Created by deleteNotes and dismissed by its yes and no buttons; each new confirmation
     * replaces it.
     */
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private LayoutInflater layoutInflater;
    /**
     * Read again on every onCreateViewHolder call, so a newly saved theme affects only holders
     * created after it.
     */
    SharedPreferences themePrefs;
    SharedPreferences furtherCustom;
    public int themeCode;
    /**
     * This flag and the next one stay false until the first ViewHolder is built, then hold the
     * value read by the most recent constructor.
     */
    boolean capitalizeTitleEnabled = false;
    boolean hideFavIconEnabled = false;
    /**
     * Set by publishResults; moveToTrash uses it to choose between reloading MainActivity and
     * removing the row in place.
     */
    public boolean searchingState = false;
    /**
     * When true, rows get a visible delete button and no tap or long-press listeners, and the fav
     * and pin icons are hidden.
     */
    public boolean deleteButtonEnabled;
    public boolean dateAddedEnabled;

    public RecyclerViewAdapter(Context context, List<Notes> notesList) {
        this.context = context;
        this.notesList = notesList;
        // Both fields share one list object until a non-empty search replaces notesListFiltered
        // with a new ArrayList.
        this.notesListFiltered = notesList;
    }

    /**
     * Inflates the row layout for the saved theme and wraps it in a ViewHolder, whose constructor
     * also loads the display preferences into this adapter.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView;

        // A private preferences file; a missing theme_key reads as 0.
        themePrefs = context.getSharedPreferences("theme_pref", Context.MODE_PRIVATE);
        themeCode = themePrefs.getInt("theme_key", 0);

        // Each listed theme constant maps to its own note_row_date_theme layout; all layouts are
        // inflated with attachToRoot false, as RecyclerView adds the view itself.
        switch (themeCode) {

            case Util.THEME_01_SQUARE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_01, parent, false);
                break;
            case Util.THEME_02_CENTER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_02, parent, false);
                break;
            case Util.THEME_04_ROUND:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_04, parent, false);
                break;
            case Util.THEME_05_PINK_LINE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_05, parent, false);
                break;
            case Util.THEME_06_JUST_PINK:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_06, parent, false);
                break;
            case Util.THEME_07_NAKED_BOX:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_07, parent, false);
                break;
            case Util.THEME_08_BLUE_EYES:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_08, parent, false);
                break;
            case Util.THEME_09_ELECTRIC_PINK:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_09, parent, false);
                break;
            case Util.THEME_10_THIN:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_10, parent, false);
                break;

            case Util.THEME_11_GREEN:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_11, parent, false);
                break;
            case Util.THEME_12_YELLOW:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_12, parent, false);
                break;
            case Util.THEME_13_MORE_TEXT:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_13, parent, false);
                break;
            case Util.THEME_14_NARROW_BOURKE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_14, parent, false);
                break;
            case Util.THEME_15_ORANGE_LINE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_15, parent, false);
                break;
            case Util.THEME_16_BABY_BLUE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_16, parent, false);
                break;
            case Util.THEME_17_CLASSIC:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_17, parent, false);
                break;
            case Util.THEME_18_JUST_BROWN:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_18, parent, false);
                break;
            case Util.THEME_19_TITLE_FOCUS:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_19, parent, false);
                break;
            case Util.THEME_20_RED_LINE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_20, parent, false);
                break;
            case Util.THEME_21_CONTRAST:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_21, parent, false);
                break;
            case Util.THEME_22_BLUE_BOX:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_22, parent, false);
                break;
            case Util.THEME_23_PINK_BOX:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_23, parent, false);
                break;
            case Util.THEME_24_HOT_RED:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_24, parent, false);
                break;
            case Util.THEME_25_TRAFFIC_GREEN:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_25, parent, false);
                break;
            case Util.THEME_26_JUST_LIGHT:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_26, parent, false);
                break;
            case Util.THEME_27_RIGHT_MINDED:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_27, parent, false);
                break;
            case Util.THEME_28_ANOTHER_RIGHT:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_28, parent, false);
                break;
            case Util.THEME_29_INTO_THE_BLUE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_29, parent, false);
                break;
            case Util.THEME_30_DARK_ORANGE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_30, parent, false);
                break;
            case Util.THEME_31_KINDA_GREEN:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_31, parent, false);
                break;
            case Util.THEME_32_PURPLISH:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_32, parent, false);
                break;
            case Util.THEME_33_WARM_WHITE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_33, parent, false);
                break;
            case Util.THEME_34_DARK_PURPLE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_34, parent, false);
                break;
            case Util.THEME_35_LEFT_BLACK:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_35, parent, false);
                break;
            case Util.THEME_36_SALMON_OCEAN:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_36, parent, false);
                break;
            case Util.THEME_37_PURPLE_BOX:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_37, parent, false);
                break;
            case Util.THEME_38_ROYAL_PEACH:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_38, parent, false);
                break;
            case Util.THEME_39_PALE_GREEN:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_39, parent, false);
                break;
            case Util.THEME_40_PINK_SALT:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_40, parent, false);
                break;
            case Util.THEME_41_YELLOWISH:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_41, parent, false);
                break;
            case Util.THEME_42_FIRST_CHRISTMAS:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_42, parent, false);
                break;
            case Util.THEME_43_BRIGHT_CHRISTMAS:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_43, parent, false);
                break;
            case Util.THEME_44_LIVING_CORAL:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_44, parent, false);
                break;

            // Any code that matches no case falls back to the theme 03 layout, including the 0
            // read when nothing is saved, unless a listed constant equals 0.
            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.note_row_date_theme_03, parent, false);
                break;
        }

        // The adapter's context is passed rather than the parent's, and the ViewHolder constructor
        // stores it back into the context field.
        return new RecyclerViewAdapter.ViewHolder(itemView, context);
    }


    /**
     * Binds the note at this position in notesListFiltered; every visibility is set in both
     * branches because recycled holders keep what an earlier note left.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Notes notes = notesListFiltered.get(position);

        // Restores the title after a previous binding may have set it GONE for an empty title.
        holder.noteTitle.setVisibility(View.VISIBLE);
        holder.noteTitle.setAllCaps(capitalizeTitleEnabled);

        // With dates off the date view is set GONE; with dates on only its text is set.
        if (dateAddedEnabled)
            holder.noteDate.setText(notes.getDateAdded());
        else
            holder.noteDate.setVisibility(View.GONE);


        // A non-empty title is shown; an empty one hides the title view.
        if (notes.getNoteTitle().length() > 0 && notes.getNoteTitle() != null) {
            holder.noteTitle.setText(notes.getNoteTitle());
        } else {
            holder.noteTitle.setVisibility(View.GONE);
        }

        // A favourite icon appears only for a favourite that is neither private nor pinned, with
        // the hide option and delete mode off; a pinned favourite shows only the pin icon.
        if (notes.getFav() == 1 && notes.getPrivateNote() == 0 &&
                notes.getPinned() == 0 && !hideFavIconEnabled && !deleteButtonEnabled) {
            // Alpha is reset to 0 before the fade, so each bind fades the icon from invisible to
            // 0.7 over 2000 ms.
            holder.favIcon.setAlpha(0.0f);
            holder.favIcon.setVisibility(View.VISIBLE);
            holder.favIcon.animate().alpha(0.7f).setDuration(2000);
        } else {
            holder.favIcon.setVisibility(View.GONE);
        }

        // The pin icon follows the same rules without the hide option, fading to 0.8 over 1000 ms.
        if (notes.getPinned() == 1 && notes.getPrivateNote() == 0 && !deleteButtonEnabled) {
            holder.pinIcon.setAlpha(0.0f);
            holder.pinIcon.setVisibility(View.VISIBLE);
            holder.pinIcon.animate().alpha(0.8f).setDuration(1000);
        } else {
            holder.pinIcon.setVisibility(View.GONE);
        }

        // Example: title "", pinned 0, private 0, fav 1 keeps the row visible, as does any note in
        // delete mode, where the delete button sits.
        try
        {
            // Hide the title row when it would show neither a title nor an icon
            if ((notes.getNoteTitle().length() < 1) && (notes.getPinned() == 0)
                    && (notes.getPrivateNote() == 0)
                    && notes.getFav() == 0 && !deleteButtonEnabled)
            {
                holder.titleRowLayout.setVisibility(View.GONE);
            }
            else
                holder.titleRowLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // On an exception the stack trace is printed and the title row keeps whatever
            // visibility the holder last had.
            e.printStackTrace();
        }


        holder.noteBody.setText(notes.getNoteBody());

    }

    /**
     * Loads the fade_in_400 animation and starts it on the given view at once.
     */
    private void setAnimation(View itemView, int position) {
        Animation animation   = AnimationUtils.loadAnimation(context, R.anim.fade_in_400);
        itemView.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        // Counting the filtered list keeps positions in step with the rows on screen; during a
        // search this is the number of matches.
        return notesListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call. It filters on a worker thread and hands the list to
        // publishResults, which swaps it in on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The search text is compared in lower case against each note's title and body, so
                // "Milk" matches a body containing "buy milk".
                String charString = charSequence.toString();
                List<Notes> filteredList;
                // Empty text hands back notesList itself, not a copy, so after clearing a search
                // both fields point to one list again.
                if (charString.isEmpty()) {
                    filteredList = notesList;
                } else {
                    // A fresh list keeps matches in their order in notesList and leaves notesList
                    // untouched.
                    filteredList = new ArrayList<>();
                    for (Notes row : notesList) {

                        // find the match
                        if (row.getNoteTitle().toLowerCase().contains(charString.toLowerCase()) || row.getNoteBody().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                }

                // Only values is filled; publishResults reads nothing else from the results.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping the list is done here, on the UI thread, so the adapter never changes
                // while RecyclerView is reading it.
                notesListFiltered = (List<Notes>) results.values;
                // Any non-empty search text marks the adapter as searching, even if every note
                // matches.
                searchingState = constraint.length() > 0;
                // Rebinds every row, as the whole list may have changed.
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Inner class, so each holder reads and writes the adapter's lists and flags directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView noteTitle;
        public TextView noteBody;
        public TextView noteDate;
        public ConstraintLayout noteLayout;
        public ImageView favIcon;
        public ImageView pinIcon;
        public TableLayout titleRowLayout;

        /**
         * Loads preferences into adapter fields, finds the row's views by id and wires the row's
         * actions for delete mode or normal mode.
         */
        public ViewHolder(View itemView, Context ctx) {
            super(itemView);
            context = ctx;

            // Preferences are read per holder, so a changed setting reaches all rows once new
            // holders are created.
            furtherCustom = ctx.getSharedPreferences("furtherCustom", Context.MODE_PRIVATE);
            capitalizeTitleEnabled = furtherCustom.getBoolean("capitalize", false);
            hideFavIconEnabled = furtherCustom.getBoolean("hide_fav_icon", false);

            // Every theme layout must supply these ids; findViewById returns null for an id the
            // layout lacks.
            noteTitle = itemView.findViewById(R.id.title_view);
            noteBody = itemView.findViewById(R.id.body_view);
            noteLayout = itemView.findViewById(R.id.note_layout_row);
            noteDate = itemView.findViewById(R.id.date_view);
            favIcon = itemView.findViewById(R.id.fav_indicator);
            pinIcon = itemView.findViewById(R.id.pin_indicator);
            titleRowLayout = itemView.findViewById(R.id.title_layout);

            SharedPreferences deleteButtonPrefs = ctx.getSharedPreferences("DeletePrefs", Context.MODE_PRIVATE);
            deleteButtonEnabled = deleteButtonPrefs.getBoolean("delete_button", false);

            // Reads the same furtherCustom file as above, for the date setting.
            SharedPreferences dateAddedPref = ctx.getSharedPreferences("furtherCustom", Context.MODE_PRIVATE);
            dateAddedEnabled = dateAddedPref.getBoolean("show_date_added", false);

            // The mode is chosen once per holder; a holder built in one mode keeps its listeners
            // until it is discarded.
            if (deleteButtonEnabled) {

                ImageButton deleteNoteRowButton = itemView.findViewById(R.id.delete_note_row_button);
                deleteNoteRowButton.setVisibility(View.VISIBLE);
                deleteNoteRowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's current index in notesListFiltered at
                        // click time, so rows shifted by earlier removals still find their own
                        // note.
                        int position = getAdapterPosition();
                        Notes notes = notesListFiltered.get(position);
                        deleteNotes(notes.getId());

                    }
                });

            } else {
                // A tap opens UpdatingActivity for this note.
                noteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        Notes notes = notesListFiltered.get(position);
                        int id = notes.getId();
                        Intent intentGoUpdate = new Intent(context, UpdatingActivity.class);
                        // Only the note id travels in the intent, under the key currentNotes.
                        intentGoUpdate.putExtra("currentNotes", id);
                        context.startActivity(intentGoUpdate);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


                    }
                });

                // A long press shows a small popup with trash and pin buttons anchored to the row.
                noteLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated with a null parent, as the popup has no view group to attach
                        // to.
                        View popupView = layoutInflater.inflate(R.layout.popup_home_02, null);

                        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        boolean focusable = true;

                        // A new popup is built on each long press; focusable true lets it take
                        // focus from the list.
                        final PopupWindow mPopupWindow = new PopupWindow(popupView, width, height, focusable);
                        mPopupWindow.setElevation(5.0f);

                        ImageButton thrashItemButton = popupView.findViewById(R.id.popup_delete_note);
                        ImageButton pinItemButton = popupView.findViewById(R.id.popup_pin_note);

                        // The note is fixed here, at long-press time; the popup buttons act on
                        // this object even if the list changes before they are clicked.
                        int position = getAdapterPosition();
                        Notes notes = notesListFiltered.get(position);

                        // Both popup buttons dismiss the popup after acting.
                        thrashItemButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moveToTrash(notes);
                                mPopupWindow.dismiss();
                            }
                        });

                        pinItemButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pinToTop(notes);
                                mPopupWindow.dismiss();
                            }
                        });

                        // Offsets are in pixels from the row's bottom-left corner: 75 right and 76
                        // up.
                        mPopupWindow.showAsDropDown(v, 75, -76);

                        // Returning true consumes the long click, so the release opens no note.
                        return true;
                    }
                });
            }
        }

        /**
         * Toggles the pin on a note and saves it, then starts MainActivity again with a fade so
         * the list is rebuilt from the database.
         */
        private void pinToTop(Notes notes) {

            DatabaseHandler db = new DatabaseHandler(context);

            // Branch order matters: archived is checked before private, so a note that is both and
            // unpinned is unarchived and pinned but stays private.
            if (notes.getArchived() == 1 && notes.getPinned() == 0) {
                notes.setArchived(0);
                notes.setPinned(1);
                Toast.makeText(context, "Note Pinned and Removed from Archived.", Toast.LENGTH_LONG).show();
            } else if (notes.getPrivateNote() == 1 && notes.getPinned() == 0) {
                notes.setPrivateNote(0);
                notes.setPinned(1);
                Toast.makeText(context, "Note Pinned and Removed from Private Folder.", Toast.LENGTH_LONG).show();
            } else if (notes.getPinned() == 0) {
                notes.setPinned(1);
                Toast.makeText(context, "Note Pinned.", Toast.LENGTH_SHORT).show();
            } else {
                notes.setPinned(0);
                Toast.makeText(context, "Pin Removed.", Toast.LENGTH_SHORT).show();
            }
            // The changed note object is written back through updateNotes, and the handler is
            // closed after the single write.
            db.updateNotes(notes);
            db.close();
            // The list is refreshed by a new MainActivity rather than by notifying this adapter.
            Intent mainIntent = new Intent(context, MainActivity.class);
            ActivityOptions options =
                    ActivityOptions.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out);
            context.startActivity(mainIntent, options.toBundle());

        }

        /**
         * Moves a note to trash by setting flags and saving, then updates the screen.
         */
        private void moveToTrash(Notes notes) {

            DatabaseHandler db = new DatabaseHandler(context);

            // Archived, pinned and fav are cleared along with setting deleted; the private flag is
            // left as it is.
            notes.setDeleted(1);
            notes.setArchived(0);
            notes.setPinned(0);
            notes.setFav(0);
            db.updateNotes(notes);
            db.close();
            // During a search the filtered list may be a separate copy, so MainActivity is started
            // again to rebuild both lists.
            if (searchingState) {
                Intent mainIntent = new Intent(context, MainActivity.class);
                ActivityOptions options =
                        ActivityOptions.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out);
                context.startActivity(mainIntent, options.toBundle());
            }
            else
            {
                // Without a search the row is removed from the shown list and RecyclerView is told
                // to animate its removal.
                notesListFiltered.remove(getAdapterPosition());
                notifyItemRemoved(getAdapterPosition());
            }
            // The toast appears on both paths.
            Toast.makeText(context, "Moved to trash.", Toast.LENGTH_SHORT).show();

        }

        /**
         * Asks for confirmation in a dialog and, on yes, deletes the note with this id from the
         * database and from the adapter's lists.
         */
        private void deleteNotes(int id) {

            // The builder, inflater and dialog are kept in adapter fields, so a second call
            // replaces the references held by the first.
            builder = new AlertDialog.Builder(context);
            layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.confirmation_popup, null);

            Button noButton;
            Button yesButton;
            TextView tv1;

            noButton = view.findViewById(R.id.conf_no_button);
            yesButton = view.findViewById(R.id.conf_yes_button);
            tv1 = view.findViewById(R.id.text_alert_01);

            // The same confirmation layout is reused with the delete_forever text.
            tv1.setText(context.getString(R.string.delete_forever));

            // The buttons' listeners are set after show(); they run only when clicked, so the
            // order does not matter.
            builder.setView(view);
            dialog = builder.create();
            dialog.show();

            // The id fixed when the dialog opened picks the database row to delete.
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When no search has narrowed the list, both list fields are one object, so
                    // the inner remove below already drops the note from notesList.
                    DatabaseHandler db = new DatabaseHandler(context);

                    db.deleteNotes(id);

                    db.close();

                    // The row is removed at the holder's position at the moment the user confirms,
                    // not at the moment the dialog was opened, from the shown list and the full one.
                    notesList.remove(notesListFiltered.remove(getAdapterPosition()));
                    notifyItemRemoved(getAdapterPosition());

                    dialog.dismiss();

                }
            });

            // Closing the dialog changes nothing in the database or the lists.
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });



        }

    }
}
