/*
 * Shows stored birthdays in a list that opens on upcoming ones and can switch to all of them, and
 * imports birthdays from the phone's contacts. The floating button, the back button and the popup
 * menu lead to the editor activity, the upcoming or all reload, the import flow, or closing.
 * Import goes from a permission check to a confirmation dialog to processImport. processImport
 * reads the contact birthday events twice, once parsing dates without a year and once parsing
 * dates with one, and adds each parsed row through addNewEntry. A timed progress dialog then
 * reloads the upcoming list through onResume.
 */
package com.dormevex.justanote.birthday;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dormevex.justanote.R;
import com.dormevex.justanote.model.Birthday;
import com.dormevex.justanote.util.Permissions;
import com.dormevex.justanote.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BirthdayActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    TextView mainTitle;
    List<Birthday> birthdayList;
    RecyclerView recyclerView;
    BirthdayViewAdapter recyclerViewAdapter;
    StaggeredGridLayoutManager layoutManager;
    ImageButton backButton, menuButton;

    /**
     * Created once in onCreate and reused for every list reload.
     */
    BirthdayDatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
        // requireNonNull throws at once if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();

        mainTitle = findViewById(R.id.birthday_main_title);
        mainTitle.setText(R.string.upcoming_birthday);
        databaseHandler = new BirthdayDatabaseHandler(getApplicationContext());

        birthdayList = new ArrayList<>();
        birthdayList = databaseHandler.getUpcomingBirthday();
        recyclerView = findViewById(R.id.birthday_list_recycler_view);
        // Later reloads clear and refill this same birthdayList and then notify the adapter,
        // rather than assigning a new list.
        recyclerViewAdapter = new BirthdayViewAdapter(BirthdayActivity.this, birthdayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(recyclerViewAdapter);

        FloatingActionButton newBirthdayFab = findViewById(R.id.birthday_list_fab);
        newBirthdayFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddNewBirthday();
            }
        });

        backButton = findViewById(R.id.birthday_list_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menuButton = findViewById(R.id.birthday_list_menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showMenu(view);

            }
        });
    }

    public void showMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);

        popup.inflate(R.menu.birthday_menu);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Each handled item returns true; any other id returns false so the click is left to other
        // handlers.
        switch (menuItem.getItemId()) {

            case R.id.birthday_menu_upcoming:
                // Upcoming reuses onResume, which reloads the upcoming list and resets the view
                // mode and title.
                onResume();
                return true;

            case R.id.birthday_menu_show_all:
                showAllBirthday();
                return true;

            case R.id.birthday_menu_add_new:
                openAddNewBirthday();
                return true;

            case R.id.birthday_menu_import:
                startImport();
                return true;

            case R.id.birthday_menu_exit:
                onBackPressed();
                return true;

            default:
                return false;
        }
    }

    private void openAddNewBirthday() {
        Intent intent = new Intent(BirthdayActivity.this.getApplicationContext(), BirthdayEditorActivity.class);
        BirthdayActivity.this.startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void showAllBirthday() {

        // The list is refilled in place, and the mode is set before notifyDataSetChanged so the
        // rebinding that call starts runs in show-all mode.
        birthdayList.clear();
        birthdayList.addAll(databaseHandler.getAllBirthday());
        recyclerViewAdapter.setCurrentViewMode(Util.VIEW_MODE_ALL);
        recyclerViewAdapter.notifyDataSetChanged();
        mainTitle.setText(R.string.birthday_list);
    }


    //Generate Birthday sample birthday
    public void generateSample() {
        // Adds one fixed entry dated July 1, 2020 through a short-lived handler that is separate
        // from the activity's databaseHandler.
        BirthdayDatabaseHandler db = new BirthdayDatabaseHandler(BirthdayActivity.this);
        Birthday birthday = new Birthday();
        birthday.setName("Just A Note");
        birthday.setRelation("My Note App");
        birthday.setBirthDate("July 01");
        birthday.setBirthDay(1);
        birthday.setBirthMonth(7);
        birthday.setBirthYear(2020);
        db.addBirthday(birthday);
        db.close();
    }

    //Add a new entry to the Birthdays database
    public void addNewEntry(String name, int day, int month, int year, String birthDate) {
        // Each call opens and closes its own handler, so an import opens the database once per
        // contact row. The relation field is never set here.
        BirthdayDatabaseHandler db = new BirthdayDatabaseHandler(BirthdayActivity.this);
        Birthday birthday = new Birthday();
        birthday.setName(name);
        birthday.setBirthDate(birthDate);
        birthday.setBirthDay(day);
        birthday.setBirthMonth(month);
        birthday.setBirthYear(year);
        db.addBirthday(birthday);
        db.close();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to this activity, for example after the editor closes, so new
        // entries show without a manual refresh. It also turns a show-all view back into the
        // upcoming view.
        birthdayList.clear();

        birthdayList.addAll(databaseHandler.getUpcomingBirthday());
        recyclerViewAdapter.setCurrentViewMode(Util.VIEW_MODE_UPCOMING);
        recyclerViewAdapter.notifyDataSetChanged();
        mainTitle.setText(R.string.upcoming_birthday);
    }

    public void importConfirmation() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View popup = inflater.inflate(R.layout.activity_birthday_import_conf_pop, null);
        Button no_button = popup.findViewById(R.id.birthday_import_no_button);
        Button yes_button = popup.findViewById(R.id.birthday_import_yes_button);

        builder.setView(popup);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Import starts only from the yes button; the no button just closes the dialog.
        yes_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                processImport();
            }
        });

        no_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Queries the contacts Data table for event rows of the birthday type and returns each
     * contact's display name, contact id and start date.
     */
    private Cursor getContactsBirthdays() {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Event.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Event.CONTACT_ID,
                ContactsContract.CommonDataKinds.Event.START_DATE
        };

        // The mimetype goes in as a bound argument, while TYPE_BIRTHDAY is joined into the SQL
        // text as its integer constant.
        String where =
                ContactsContract.Data.MIMETYPE + "= ? AND " +
                        ContactsContract.CommonDataKinds.Event.TYPE + "=" +
                        ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;

        String[] selectionArgs = new String[]{
                ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
        };

        String sortOrder = null;
        // managedQuery ties the cursor to this activity's lifecycle, which is why the import
        // methods never close it.
        return managedQuery(uri, projection, where, selectionArgs, sortOrder);
    }

    public void startImport() {

        // Both read and write contact permission must already be granted to go straight to the
        // confirmation dialog. Otherwise permissions are requested and onRequestPermissionsResult
        // continues the flow.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED)

        ) {

            importConfirmation();

        } else {

            Permissions.verifyContactPermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only grantResults[0] is checked; any further entries in the array are ignored.
            case Permissions.REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    importConfirmation();

                } else {

                    Toast.makeText(getApplicationContext(), "Permission denied. We need permission to import birthdays.", Toast.LENGTH_LONG).show();
                }
        }
    }

    public void showProgressDialog() {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Importing Contacts..");
        progress.show();
        // The dialog is not tied to import progress. It closes after a fixed 3000 ms and then
        // reloads the upcoming list through onResume.
        final Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                progress.cancel();
                BirthdayActivity.this.onResume();
            }
        };

        // new Handler() binds to the calling thread's looper, here the main thread, so the
        // runnable runs on the UI thread.
        Handler pdCanceller = new Handler();
        pdCanceller.postDelayed(progressRunnable, 3000);

    }

    //Import birthday info to JustANote
    public void processImport() {
        // The dialog is shown first, but the whole import below runs within this same call on the
        // same thread.
        showProgressDialog();
        Cursor cur = getContactsBirthdays();
        // Column indexes are looked up once and reused for every row.
        int date = cur.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);
        int name = cur.getColumnIndex(ContactsContract.CommonDataKinds.Event.DISPLAY_NAME);

        while (cur.moveToNext()) {

            String str_name = (cur.getString(name));
            String str_date = (cur.getString(date));

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat monthSdf = new SimpleDateFormat("M");
            SimpleDateFormat daySdf = new SimpleDateFormat("d");
            SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy");
            SimpleDateFormat emptyYearSdf = new SimpleDateFormat("MMMM dd", Locale.US);

            try {
                // The pattern --M-d matches contact birthdays stored without a year: "--07-01"
                // gives day 1 and month 7, and the year is stored as 0. A date that starts with a
                // year fails the leading "--" literal and is left to processFailedImport.
                SimpleDateFormat sdf = new SimpleDateFormat("--M-d");
                Date date1 = sdf.parse(str_date);
                calendar.setTime(date1);

                int DD = Integer.parseInt(daySdf.format(calendar.getTime()));
                int MM = Integer.parseInt(monthSdf.format(calendar.getTime()));
                // emptyYearSdf writes the full month name and a two-digit day in US English, for
                // example "July 01", the same form the sample entry uses.
                String DATEE = emptyYearSdf.format(calendar.getTime());

                if (DD > 0) {
                    addNewEntry(str_name, DD, MM, 0, DATEE);

                }

            } catch (Exception e) {

                // A row that fails to parse, or has a null date, is skipped and the loop goes on
                // to the next contact.
                e.printStackTrace();
            }
        }

        // The second pass runs over a fresh query of the same contact rows.
        processFailedImport();
    }

    public void processFailedImport() {

        Cursor cur = getContactsBirthdays();
        int date = cur.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);
        int name = cur.getColumnIndex(ContactsContract.CommonDataKinds.Event.DISPLAY_NAME);

        while (cur.moveToNext()) {

            String str_name = (cur.getString(name));
            String str_date = (cur.getString(date));

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat monthSdf = new SimpleDateFormat("M");
            SimpleDateFormat daySdf = new SimpleDateFormat("d");
            SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy");
            SimpleDateFormat emptyYearSdf = new SimpleDateFormat("MMMM dd", Locale.US);

            try {

                // yyyy-M-d matches dates that carry a year: "1990-07-01" gives day 1, month 7 and
                // year 1990, which is stored with the entry. Rows that don't match throw on parse
                // and are skipped.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                Date date1 = sdf.parse(str_date);
                calendar.setTime(date1);

                int DD = Integer.parseInt(daySdf.format(calendar.getTime()));
                int MM = Integer.parseInt(monthSdf.format(calendar.getTime()));
                int YY = Integer.parseInt(yearSdf.format(calendar.getTime()));
                String DATE = emptyYearSdf.format(calendar.getTime());

                if (DD > 0) {

                    addNewEntry(str_name, DD, MM, YY, DATE);

                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, then applies the same fade animation used when opening
        // the editor.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
