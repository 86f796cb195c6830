/*
 * Gates the private notes behind the PIN saved in the PinPrefs preferences. onCreate binds the
 * views, raises the soft keyboard on the PIN field and wires two clicks. The login button compares
 * the typed text with the stored PIN and, on a match, finishes this screen and opens
 * PrivateNoteActivity. The forgot link opens a dialog that toasts the stored PIN once the typed
 * recovery email and mother's name match those kept in EmailPrefs. Up and Back both finish this
 * screen and return to MainActivity.
 */
package com.dormevex.justanote.privatefolder;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevex.justanote.MainActivity;
import com.dormevex.justanote.R;

import java.util.Objects;

public class PinLoginActivity extends AppCompatActivity {

    EditText loginPin;
    Button loginButton;
    TextView forgotPin;


    // Dialog's Components
    AlertDialog.Builder builder;
    AlertDialog dialog;
    LayoutInflater layoutInflater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_login);

        loginPin = findViewById(R.id.editTextLoginPIN);
        loginButton = findViewById(R.id.pinLoginButton);
        forgotPin = findViewById(R.id.forgot_pin_textview);

        // The keyboard is forced visible only when the PIN field actually took focus.
        if (loginPin.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PIN is read on each click, not once in onCreate, so a PIN saved after this
                // screen opened is still used; with no saved PIN the literal default in the call
                // applies.
                String correctPIN = getSharedPreferences("PinPrefs",MODE_PRIVATE)
                        .getString("current_pin","12345");


                // The match is an exact String comparison with no trimming, so a trailing space or
                // a dropped leading zero in the typed PIN does not match.
                if (loginPin.getText().toString().equals(String.valueOf(correctPIN))){
                    // finish only marks this screen to close, so the toast and startActivity below
                    // still run and the login screen is not left on the back stack.
                    finish();
                    Toast.makeText(PinLoginActivity.this, "Login Successful!", Toast.LENGTH_SHORT).show();
                    openPrivateNote();

                }
                else{
                    // A wrong PIN clears the field so the next attempt starts empty.
                    loginPin.setText("");
                    Toast.makeText(PinLoginActivity.this, "Incorrect PIN. Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        forgotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinLoginActivity.this.remindUser();
            }
        });


    }

    // Method used to remind user of his/her private pin.
    public void remindUser(){


        // Gives user email & mother name for verification.
        SharedPreferences email_preferences = getSharedPreferences("EmailPrefs",
                MODE_PRIVATE);
        // The recovery values and the PIN are read once when the dialog opens, so the click
        // handlers below compare against this snapshot.
        String correct_email = email_preferences.getString("current_restoration_email","");
        String correct_mother = email_preferences.getString("current_restoration_mother","");

        // Gives user the actual pin.
        String correctPIN = getSharedPreferences("PinPrefs", MODE_PRIVATE)
                .getString("current_pin", "12345");

        // Defining the dialog.
        builder = new AlertDialog.Builder(this);
        layoutInflater = LayoutInflater.from(this);

        // Initialize the PIN Reminder Popup.
        View pinReminder = layoutInflater.inflate(R.layout.pin_reminder_popup, null);

        Button showPinButton = pinReminder.findViewById(R.id.show_pin_button);
        Button closeButton = pinReminder.findViewById(R.id.dismiss_button);

        EditText pinReminderEmail = pinReminder.findViewById(R.id.pin_reminder_email);
        EditText pinReminderMother = pinReminder.findViewById(R.id.pin_reminder_mother);

        builder.setView(pinReminder);
        // dialog is kept in a field so the anonymous listeners can dismiss the one currently
        // shown; opening the reminder again replaces it.
        dialog = builder.create();
        dialog.show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        showPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user_email = pinReminderEmail.getText().toString();
                // Only the mother's name is trimmed, matching the trimmed name stored at
                // registration; the email must match exactly, spaces included.
                String user_mother = pinReminderMother.getText().toString().trim();

                // Both values must match, and on a miss both fields are cleared, not just the
                // wrong one.
                if (user_email.equals(correct_email) && user_mother.equals(correct_mother)){
                    Toast.makeText(PinLoginActivity.this, "Your pin: " + correctPIN,
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    Toast.makeText(PinLoginActivity.this,
                            "Details not match. Try again.", Toast.LENGTH_SHORT).show();
                    pinReminderEmail.setText("");
                    pinReminderMother.setText("");
                }

            }
        });
    }

    // Method used to open private folder (only able to access after authentication).
    public void openPrivateNote() {
        // The private notes screen opens with fade_in as the enter and fade_out as the exit
        // transition.
        Intent openPrivateNote = new Intent(PinLoginActivity.this, PrivateNoteActivity.class);
        Bundle animationBundle = ActivityOptions.makeCustomAnimation(
                PinLoginActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(openPrivateNote, animationBundle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // requireNonNull throws if the theme gives this screen no action bar; otherwise the Up
        // arrow is shown, and returning true keeps the empty menu.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this screen and starts MainActivity with the fade transition; returning true
        // marks the navigation as handled.
        finish();
        Intent goToMain = new Intent(PinLoginActivity.this, MainActivity.class);
        Bundle animationBundle = ActivityOptions.makeCustomAnimation(
                PinLoginActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(goToMain, animationBundle);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as Up, so both leave to MainActivity.
        onSupportNavigateUp();
    }
}
