/*
 * Binds a list of Birthday records to RecyclerView rows and runs the pop-up actions each row
 * offers. The ViewHolder constructor writes today's month and day-of-year into adapter fields, and
 * onBindViewHolder compares each birthday against that day to choose the date color and the icon.
 * Tapping a row builds a detail dialog, kept in the adapter's dialog field, whose buttons lead to
 * a confirmed delete, the editor activity, a share intent or a calendar insert. A delete updates
 * the database, the shared list and the RecyclerView notification in that order, then closes both
 * dialogs.
 */
package com.dormevex.justanote.birthday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevex.justanote.R;
import com.dormevex.justanote.model.Birthday;
import com.dormevex.justanote.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class BirthdayViewAdapter extends RecyclerView.Adapter<BirthdayViewAdapter.ViewHolder> {
    /**
     * The same list object the caller passes in is kept, so a delete removes the entry from the
     * caller's list as well as from the rows.
     */
    private List<Birthday> birthdayList;
    /**
     * Red text is used only in upcoming mode; the green "day after" marker shows in every mode.
     */
    int currentViewMode = Util.VIEW_MODE_UPCOMING;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Replaced on every row tap; the delete confirmation later dismisses whichever detail dialog
     * this field holds at that moment.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Today's month (1-12) and day-of-year are written by each ViewHolder constructor rather than
     * here, so they hold the date at which the latest holder was created; binding reads only
     * currentDay.
     */
    int currentMonth;
    int currentDay;

    /**
     * The context supplies resources, dialogs and activity starts; the editor paths cast it to
     * Activity, so it must be one for those paths to work.
     */
    public BirthdayViewAdapter(Context context, List<Birthday> birthdayList) {
        this.context = context;
        this.birthdayList = birthdayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the row's layout params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_birthday_row, parent, false);
        return new ViewHolder(view, this.context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Birthday currentBirthday = birthdayList.get(position);
        Calendar calendar = Calendar.getInstance();
        // This year is kept so the day-of-year counts days as today's does, leap day included.
        // Calendar months are 0-based, hence the minus one.
        calendar.set(calendar.get(Calendar.YEAR), currentBirthday.getBirthMonth() - 1, currentBirthday.getBirthDay());
        // An out-of-range date such as February 29 in a non-leap year rolls over to March 1,
        // because Calendar is lenient by default.
        int birthdayDay = calendar.get(Calendar.DAY_OF_YEAR);
        // A positive value means the birthday's day-of-year is earlier than today's. For example,
        // today at day 45 and a birthday at day 40 gives 5, shown red in upcoming mode. A birthday
        // at day 44 gives 1. Over half a year apart, the nearer one is across New Year.
        int diff = this.currentDay - birthdayDay;
        // This is 365 or 366, so the half used below is 182 or 183 with integer division. In a
        // 365-day year, today at day 5 and a birthday at day 360 give -355, which is below -182,
        // so 365 is added to get 10: the birthday was ten days ago, across New Year.
        int yearLength = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        if (diff > yearLength / 2) {
            diff -= yearLength;
        } else if (diff < -yearLength / 2) {
            diff += yearLength;
        }
        holder.birthName.setText(currentBirthday.getName());
        holder.birthDate.setText(currentBirthday.getBirthDate());
        // The icon is reset first because rows are recycled; without the reset, a reused row would
        // keep the icon from an earlier birthday.
        holder.birthdayIcon.setVisibility(View.GONE);
        // diff above 1 means the birthday passed within the last half year, which turns red only
        // in upcoming mode. diff of 1 means yesterday, shown green with the icon in any mode.
        // Today, future dates and diff above 1 in other modes use the contrast color.
        if (diff > 1  && this.currentViewMode == Util.VIEW_MODE_UPCOMING) {
            holder.birthDate.setTextColor(Color.RED);
        } else if (diff == 1) {
            holder.birthDate.setTextColor(context.getResources().getColor(R.color.just_green));
            holder.birthdayIcon.setVisibility(View.VISIBLE);
        } else {
            holder.birthDate.setTextColor(context.getResources().getColor(R.color.text_contrast));
        }
    }

    /**
     * This only stores the mode and rebinds nothing, so rows already on screen keep their colors
     * until the caller refreshes the adapter.
     */
    public void setCurrentViewMode(int currentViewMode) {
        this.currentViewMode = currentViewMode;
    }

    /**
     * Loads zoom_fade with the adapter's context and starts it on the given view; position is not
     * read.
     */
    private void setAnimation(View viewToAnimate, int position) {
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.zoom_fade);
        viewToAnimate.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return birthdayList.size();
    }

    /**
     * This is a non-static inner class, so its handlers can reach the adapter's list, context,
     * dialog fields and notifyItemRemoved.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView relation;
        public TextView birthName;
        public TextView birthDate;
        public LinearLayout rowLayout;
        public ImageView birthdayIcon;
        int birthYear;

        public ViewHolder(@NonNull View itemView, Context ctx) {
            super(itemView);
            // Assigns the outer adapter's context field; the lines below refresh the adapter-wide
            // today values each time a holder is created.
            context = ctx;
            Date c = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(c);
            currentMonth = calendar.get(Calendar.MONTH) + 1;
            currentDay = calendar.get(Calendar.DAY_OF_YEAR);
            birthName = itemView.findViewById(R.id.birthday_row_name);
            birthDate = itemView.findViewById(R.id.birthday_row_date);
            rowLayout = itemView.findViewById(R.id.birthday_row);
            birthdayIcon = itemView.findViewById(R.id.birthday_icon);

            // Each tap builds a fresh detail dialog from the row's displayed name and date, plus
            // the year looked up in the list.
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder = new AlertDialog.Builder(context);
                    layoutInflater = LayoutInflater.from(context);
                    View popView = layoutInflater.inflate(R.layout.activity_birthday_edit_pop, null);
                    TextView pop_name = popView.findViewById(R.id.birthday_pop_name);
                    TextView pop_date = popView.findViewById(R.id.birthday_pop_date);
                    LinearLayout dismissButton = popView.findViewById(R.id.birthday_pop_dismiss);
                    LinearLayout deleteButton = popView.findViewById(R.id.birthday_pop_delete);
                    LinearLayout editButton = popView.findViewById(R.id.birthday_pop_edit);
                    LinearLayout setWishesButton = popView.findViewById(R.id.birthday_pop_send_wishes);
                    LinearLayout setBirthdayReminder = popView.findViewById(R.id.birthday_pop_set_reminder);
                    TextView pop_birthYear = popView.findViewById(R.id.birthday_pop_year);

                    pop_name.setText(birthName.getText().toString());
                    pop_date.setText(birthDate.getText().toString());

                    // The position is read at tap time, so it follows any moves or removals made
                    // since the row was bound.
                    int popYear = birthdayList.get(getAdapterPosition()).getBirthYear();

                    // Years before 1900 are hidden; otherwise the year follows the date, for
                    // example ", 1985".
                    if (popYear < 1900) {
                        pop_birthYear.setVisibility(View.GONE);
                    } else {
                        pop_birthYear.setVisibility(View.VISIBLE);
                        pop_birthYear.setText(", " + popYear);
                    }

                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteBirthday();
                        }
                    });

                    setBirthdayReminder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            addBirthdayEvent(context,
                                    birthdayList.get(getAdapterPosition()).getBirthDay(),
                                    birthdayList.get(getAdapterPosition()).getBirthMonth(),
                                    birthdayList.get(getAdapterPosition()).getBirthYear(),
                                    birthdayList.get(getAdapterPosition()).getName()
                            );
                        }
                    });

                    setWishesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendWishes();
                        }
                    });

                    // The edit and dismiss listeners are attached after show, but within the same
                    // click handler, so they are in place before the user can press them.
                    builder.setView(popView);
                    dialog = builder.create();
                    dialog.show();

                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the birthday's id under the key currentBirthday, then closes
                            // the detail dialog once the editor has been started.
                            Intent intent = new Intent(context, BirthdayEditorActivity.class);
                            intent.putExtra("currentBirthday", birthdayList.get(getAdapterPosition()).getId());
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            dialog.dismiss();
                        }
                    });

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
         * Launches the same editor as the dialog's edit button, but uses slide transitions and
         * leaves the dialog alone.
         */
        public void openEditor() {
            int adapterPosition = getAdapterPosition();
            int currentBirthday = birthdayList.get(adapterPosition).getId();
            Intent intent = new Intent(BirthdayViewAdapter.this.context, BirthdayEditorActivity.class);
            intent.putExtra("currentBirthday", currentBirthday);
            context.startActivity(intent);
            ((Activity)BirthdayViewAdapter.this.context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        /**
         * Builds a greeting from the displayed name and hands it to any app that handles a
         * plain-text ACTION_SEND.
         */
        public void sendWishes() {
            String wishes = "Happy Birthday " + birthName.getText().toString() + "! Wishing you a day filled with happiness and a year filled with " +
                    "joy.";
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Happy Birthday!!!");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, wishes);
            context.startActivity(intent);
        }

        /**
         * Asks for confirmation in a second dialog; only the yes button changes data, and no
         * simply closes that dialog.
         */
        public void deleteBirthday() {
            AlertDialog.Builder delBuilder = new AlertDialog.Builder(context);
            View delView = LayoutInflater.from(BirthdayViewAdapter.this.context).inflate(R.layout.activity_birthday_confirmation_popup, null);
            Button yesButton = delView.findViewById(R.id.birthday_conf_yes_button);
            Button noButton = delView.findViewById(R.id.birthday_conf_no_button);
            delBuilder.setView(delView);
            final AlertDialog delDialog = delBuilder.create();
            delDialog.show();

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delDialog.dismiss();
                }
            });

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is read before the list removal so it names the tapped birthday. The
                    // same pos then drives both remove and notifyItemRemoved, which keeps
                    // RecyclerView in step with the list. The detail dialog is also closed, since
                    // its row no longer exists.
                    BirthdayDatabaseHandler db = new BirthdayDatabaseHandler(context);
                    db.deleteBirthday(birthdayList.get(getAdapterPosition()).getId());
                    db.close();
                    int pos = getAdapterPosition();
                    birthdayList.remove(pos);
                    notifyItemRemoved(pos);
                    delDialog.dismiss();
                    dialog.dismiss();
                    Toast.makeText(BirthdayViewAdapter.this.context, "Birthday deleted.", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Opens the calendar app's insert screen for a yearly all-day event on this year's date of
         * the birthday; month arrives 1-based as stored and is shifted for GregorianCalendar.
         */
        public void addBirthdayEvent(Context context, int day, int month, int year, String name) {
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            GregorianCalendar calendarDate = new GregorianCalendar(currentYear, month - 1, day);
            // The end is one day later: for month 3, day 14, the event runs from the 14th of this
            // year's March to the 15th, and RRULE repeats it yearly.
            GregorianCalendar endDate = new GregorianCalendar(currentYear, month - 1, day);
            endDate.add(Calendar.DAY_OF_MONTH, 1);
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType("vnd.android.cursor.item/event");
            // Both times are milliseconds at local midnight in the default time zone, because
            // GregorianCalendar is built without one.
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarDate.getTimeInMillis());
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTimeInMillis());
            intent.putExtra(CalendarContract.Events.ALL_DAY, true);
            intent.putExtra(CalendarContract.Events.RRULE, "FREQ=YEARLY;");
            intent.putExtra(CalendarContract.Events.TITLE, name + " Birthday");
            intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
            context.startActivity(intent);
        }

    }

}
