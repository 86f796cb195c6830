/*
 * Lets the user add a new birthday or edit a stored one, then saves it and closes with a fade. A
 * non-zero "currentBirthday" extra loads that row into the fields and marks the entry as existing,
 * so saving updates instead of inserting. Tapping the date, year or relation field opens a dialog
 * whose listener writes into the shared fields birthDay, birthMonth, birthYear, birthDate or
 * currentRelation. saveNewBirthday later reads those fields together with the name and date text.
 */
package com.dormevex.justanote.birthday;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevex.justanote.R;
import com.dormevex.justanote.model.Birthday;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class BirthdayEditorActivity extends AppCompatActivity {

    ImageButton backButton;
    EditText nameText, relationText, dateText, yearText;
    Button submitButton;

    int currentID;
    String currentName, currentRelation, birthDate;
    /**
     * birthMonth is 1-based (January is 1). For a new entry each of these stays 0 until its picker
     * sets it, so a birthday saved without a year stores birth_year 0.
     */
    int birthDay, birthMonth, birthYear;

    DatePickerDialog.OnDateSetListener setListener, setYearListener;

    boolean yearInputted = false;
    /**
     * Decides in saveNewBirthday whether the entry is updated by id or inserted as a new row.
     */
    boolean existingProfile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_editor);
        Objects.requireNonNull(getSupportActionBar()).hide();

        //If current ID is not 0, an existing birthday is being edited.

        currentID = getIntent().getIntExtra("currentBirthday", 0);

        backButton = findViewById(R.id.birthday_editor_back_button);
        nameText = findViewById(R.id.birthday_editor_name_text);
        relationText = findViewById(R.id.birthday_editor_relation_text);
        yearText = findViewById(R.id.birthday_editor_year_text);
        dateText = findViewById(R.id.birthday_editor_date_text);

        if(currentID != 0){
            existingProfile = true;
            // Each getter call below runs getBirthday again, which queries and closes the database
            // each time; the id must exist there.
            BirthdayDatabaseHandler dbHandler = new  BirthdayDatabaseHandler(getApplicationContext());
            currentName = dbHandler.getBirthday(currentID).getName();
            currentRelation = dbHandler.getBirthday(currentID).getRelation();
            birthDate = dbHandler.getBirthday(currentID).getBirthDate();
            birthDay = dbHandler.getBirthday(currentID).getBirthDay();
            birthMonth = dbHandler.getBirthday(currentID).getBirthMonth();
            birthYear = dbHandler.getBirthday(currentID).getBirthYear();
            nameText.setText(currentName);
            dateText.setText(birthDate);
            // Years of 1900 or less, including the 0 stored when no year was picked, leave the
            // year field blank.
            if(birthYear > 1900){
                yearText.setText(String.valueOf(birthYear));
            }
            relationText.setText(currentRelation);
            dbHandler.close();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        relationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseRelation();
            }
        });

        // Today's date is the starting value of both pickers, also when an existing birthday is
        // edited; month is 0-based here.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        final Calendar newDate = Calendar.getInstance();
        newDate.set(year, month, day);
        // Locale.US keeps English month names whatever the device language; March 5 is shown as
        // "March 05", and this text becomes birth_date.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMM dd", Locale.US);

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener is assigned further down in onCreate, but it is read here on a
                // click, after onCreate has finished, so the listener is set by then.
                DatePickerDialog datePickerDialog = new DatePickerDialog(BirthdayEditorActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog, setListener,
                        year, month, day);
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Hiding the platform's "year" spinner leaves only month and day; the year comes
                // from the separate year field.
                datePickerDialog.getDatePicker().findViewById(getResources()
                        .getIdentifier("year", "id", "android")).setVisibility(View.GONE);
                datePickerDialog.show();
            }
        });

        setListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
                newDate.set(mYear, mMonth, mDay);
                String dateString = dateFormatter.format(newDate.getTime());
                dateText.setText(dateString);

                birthDay = mDay;
                // DatePicker months are 0-based, so March arrives as 2 and is stored as 3, the
                // 1-based form that getUpcomingBirthday compares against.
                birthMonth = mMonth + 1;
                birthDate = dateString;
            }
        };

        yearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(BirthdayEditorActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog, setYearListener,
                        year, month, day);

                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The year spinner is enlarged because it is the only part left visible once day
                // and month are hidden below.
                datePickerDialog.getDatePicker().findViewById(getResources()
                        .getIdentifier("year", "id", "android")).setScaleX(1.2f);
                datePickerDialog.getDatePicker().findViewById(getResources()
                        .getIdentifier("year", "id", "android")).setScaleY(1.2f);
                //make date beyond current date unavailable.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

                //hide day and month
                datePickerDialog.getDatePicker().findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                datePickerDialog.getDatePicker().findViewById(getResources().getIdentifier("month", "id", "android")).setVisibility(View.GONE);

                datePickerDialog.show();

            }
        });

        setYearListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
                newDate.set(mYear, mMonth, mDay);

                yearText.setText(String.valueOf(mYear));
                // Only the year is kept from this dialog; its month and day are the hidden today
                // values and leave birthDay and birthMonth unchanged.
                birthYear = mYear;
                yearInputted = true;
            }
        };

        submitButton = findViewById(R.id.birthday_editor_ok_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNewBirthday();
            }
        });

    }

    /**
     * Validation needs only non-empty trimmed name and date text; when editing, both are
     * prefilled, so saving works without reopening the pickers.
     */
    private void saveNewBirthday(){
        //save birthday entry to database
        BirthdayDatabaseHandler db = new BirthdayDatabaseHandler(BirthdayEditorActivity.this);

        Birthday birthday = new Birthday();

        currentName = nameText.getText().toString().trim();
        // birthDate is taken from the field text, which the date listener has filled with the same
        // "MMMM dd" string.
        birthDate = dateText.getText().toString().trim();

        if(!currentName.isEmpty() && !birthDate.isEmpty()){

            birthday.setName(currentName);
            // For a new entry currentRelation stays null until a relation is picked, and a null
            // value is stored as NULL.
            birthday.setRelation(currentRelation);
            birthday.setBirthDate(birthDate);
            birthday.setBirthDay(birthDay);
            birthday.setBirthMonth(birthMonth);
            // Deleted and reminder are not set here, so on an update updateBirthday writes a fresh
            // Birthday's values for them over the stored ones.
            birthday.setBirthYear(birthYear);

            if(existingProfile){
                birthday.setId(currentID);
                db.updateBirthday(birthday);
                Toast.makeText(getApplicationContext(), "Birthday updated.", Toast.LENGTH_LONG).show();
            }else {
                db.addBirthday(birthday);
                Toast.makeText(getApplicationContext(), "New Birthday added.", Toast.LENGTH_LONG).show();
            }

            db.close();
            // Leaving only on success keeps the form open with its input after the error toast
            // below.
            onBackPressed();

        }else{
            Toast.makeText(getApplicationContext(), "Enter a valid name and birth date. Try Again",
                    Toast.LENGTH_LONG).show();
            db.close();
        }
    }

    /**
     * Only moving the picker sets a new value from pickerVals; Cancel, or OK unmoved, keeps the
     * current relation.
     */
    private void chooseRelation(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View relationView = getLayoutInflater().inflate(R.layout.activity_birthday_relation_popup, null);

        NumberPicker relationPicker = relationView.findViewById(R.id.birthday_editor_relation_picker);
        // The range 0 to 10 gives one index per entry of pickerVals; picking "-" stores the text
        // "-" as the relation.
        relationPicker.setMaxValue(10);
        relationPicker.setMinValue(0);
        String[] pickerVals = {"-", "Friend", "Family", "Love", "Buddy", "Colleague", "Boss",
                "Mentor", "Cousin", "Husband", "Wife"};
        relationPicker.setDisplayedValues(pickerVals);

        relationPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                currentRelation = pickerVals[relationPicker.getValue()];
                relationText.setText(currentRelation);
            }
        });

        Button OKButton = relationView.findViewById(R.id.birthday_editor_relation_ok);
        Button cancelButton = relationView.findViewById(R.id.birthday_editor_relation_cancel);

        dialogBuilder.setView(relationView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        OKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relationText.setText(currentRelation);
                dialog.dismiss();
            }
        });

    }

    /**
     * Both the back button and a successful save route through here, so those exits finish the
     * activity and then apply the fade transition to its closing.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Opens a full date picker capped at today and sets day, 1-based month, year and the "dd MMMM,
     * yyyy" text at once; picking 5 March 2001 gives "05 March, 2001" with birthMonth 3.
     */
    public void classicDatePicker() {
        Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd MMMM, yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                dateText.setText(sdf.format(myCalendar.getTime()));


                birthDay = dayOfMonth;
                birthMonth = monthOfYear + 1;
                birthYear = year;
                birthDate = sdf.format(myCalendar.getTime());

            }

        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        // Capping at the current time makes future dates unselectable.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        datePickerDialog.show();
    }
}
