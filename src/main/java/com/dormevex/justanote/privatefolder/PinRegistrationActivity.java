/*
 * Registers the private-notes PIN together with a recovery email and mother's name. On submit it
 * reads the four fields and rejects the first one that is empty. It then checks, in order, that
 * both PIN entries are at least four characters long, that they are equal, and that the email
 * passes EmailValidator. Only when every check passes does it store the PIN in PinPrefs and the
 * email and trimmed name in EmailPrefs, then open PinLoginActivity. Up and Back return to
 * MainActivity without saving.
 */
package com.dormevex.justanote.privatefolder;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevex.justanote.MainActivity;
import com.dormevex.justanote.R;
import com.dormevex.justanote.util.EmailValidator;

import java.util.Objects;

public class PinRegistrationActivity extends AppCompatActivity {

    EditText pin01;
    EditText pin02;
    EditText email;
    EditText mothersName;
    Button submitButton;
    /**
     * Holds this screen so the anonymous listener can use it as the toast and Intent context.
     */
    PinRegistrationActivity thisActivity;
    /**
     * Set on each submit that gets past the empty checks, and read only within that same click.
     */
    boolean emailValid = false;

    //EmailValidator
    private static EmailValidator emailValidator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_registration);
        thisActivity = this;
        emailValidator = new EmailValidator();

        // Defining all value-entering fields.
        pin01 = findViewById(R.id.editTextPIN);
        pin02 = findViewById(R.id.editTextPIN02);
        email = findViewById(R.id.editTextEmail);
        mothersName = findViewById(R.id.editTextMothersName);


        submitButton = findViewById(R.id.pinSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String validPIN01 = pin01.getText().toString();
                String validPIN02 = pin02.getText().toString();
                String userEmail  = email.getText().toString();
                String userMother = mothersName.getText().toString().trim();

                // The empty checks stop at the first blank field and all show the same message;
                // the mother's name is trimmed first, so spaces alone count as empty, while the
                // other fields are not trimmed.
                if (userEmail.equals("")){
                    Toast.makeText(thisActivity, "Please fill-out whole details.",
                            Toast.LENGTH_SHORT).show();
                }

                else  if (userMother.equals("")){
                    Toast.makeText(thisActivity, "Please fill-out whole details.",
                            Toast.LENGTH_SHORT).show();
                }

                else if (validPIN01.equals("")){
                    Toast.makeText(thisActivity, "Please fill-out whole details.",
                            Toast.LENGTH_SHORT).show();
                }

                else if (validPIN02.equals("")){
                    Toast.makeText(thisActivity, "Please fill-out whole details.",
                            Toast.LENGTH_SHORT).show();
                }

                else {

                    // Email validity is computed before the PIN checks but reported only after
                    // them, so a short or mismatched PIN is shown first.
                    emailValid = emailValidator.validateEmail(userEmail);

                    // Length is counted in characters; for example, entries of 123 and 1234 fail
                    // here, before the mismatch check is reached.
                    if (validPIN01.length() < 4 || validPIN02.length() < 4){
                        Toast.makeText(thisActivity, "PIN must be at least 4 digit, please re-enter.",
                                Toast.LENGTH_SHORT).show();
                    }

                    else if (!validPIN01.equals(validPIN02)){
                        Toast.makeText(thisActivity, "PIN not match, please re-enter.",
                                Toast.LENGTH_SHORT).show();
                        // On a mismatch both PIN fields are cleared, while the email and name
                        // stay.
                        pin01.setText("");
                        pin02.setText("");
                    }
                    else if (!emailValid){
                        Toast.makeText(thisActivity, "Email Invalid, please re-enter.",
                                Toast.LENGTH_SHORT).show();
                        // Only the email field is cleared; the typed PINs stay for the next
                        // submit.
                        email.setText("");
                    }
                    // All result are valid.
                    else {
                        // The PIN is kept as typed, so a leading zero and any length of digits stay.
                        saveCurrentPrivatePIN(validPIN01);
                        // The recovery details are saved after the PIN; PinLoginActivity and its
                        // reminder dialog read these same PinPrefs and EmailPrefs keys.
                        saveRestorationEmail(userEmail, userMother);
                        Intent goToPinLoginScreen = new Intent(thisActivity, PinLoginActivity.class);
                        // This screen is not finished, so it stays on the back stack beneath the
                        // login screen.
                        startActivity(goToPinLoginScreen);
                    }
                }
            }
        });
    }

    // Method used to save the newly registered pin.
    public void saveCurrentPrivatePIN(String currentPIN){
        SharedPreferences privateNote = getSharedPreferences("PinPrefs", MODE_PRIVATE);
        SharedPreferences.Editor setPin = privateNote.edit();
        setPin.putString("current_pin", currentPIN);
        // apply writes asynchronously, and pin_activated is set true in the same edit as the PIN,
        // so both are committed together.
        setPin.putBoolean("pin_activated", true);
        setPin.apply();
    }

    // Method used to save restoration mail for future use.
    public void saveRestorationEmail(String userEmail, String motherName ){
        SharedPreferences restoreEmail = getSharedPreferences("EmailPrefs", MODE_PRIVATE);
        SharedPreferences.Editor setEmail = restoreEmail.edit();
        setEmail.putString("current_restoration_email", userEmail);
        setEmail.putString("current_restoration_mother", motherName);
        setEmail.apply();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Up finishes registration without saving anything and starts MainActivity with the fade
        // transition.
        Intent goToMain = new Intent(thisActivity, MainActivity.class);
        Bundle animationBundle = ActivityOptions.makeCustomAnimation(thisActivity, R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(goToMain, animationBundle);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as Up.
        onSupportNavigateUp();
    }
}
