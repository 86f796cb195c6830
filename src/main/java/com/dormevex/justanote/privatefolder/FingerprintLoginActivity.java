package com.dormevex.justanote.privatefolder;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dormevex.justanote.MainActivity;
import com.dormevex.justanote.R;

import java.security.KeyStore;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FingerprintLoginActivity extends AppCompatActivity {

    // Variable Declaration.
    ImageView fingerPrintIcon;
    EditText loginPin;
    Button loginButton;
    TextView forgotPin;


    // Dialog's Components
    AlertDialog.Builder builder;
    AlertDialog dialog;
    LayoutInflater layoutInflater;



    //Used to store the keystore that the security keys are saved to.
    private KeyStore keyStore;
    //Alias of the key in the Android Keystore container.
    private static final String KEY_NAME = "fingerprintKey";
    //Cipher backed by the keystore key, wrapped in the Cryptographic Object used for authentication.
    private Cipher cipher;
    //Listens to the sensor until the screen is destroyed.
    private FingerprintHandler fingerprintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_login);

        // Initialize Variable
        fingerPrintIcon = findViewById(R.id.fingerprint_image);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_scale_animation);
        fingerPrintIcon.startAnimation(animation);


        loginPin = findViewById(R.id.fingerprint_editText);
        loginButton = findViewById(R.id.fingerprint_LoginButton);
        forgotPin = findViewById(R.id.fingerprint_forgot_pin);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String correctPIN = getSharedPreferences("PinPrefs",MODE_PRIVATE)
                        .getString("current_pin","12345");


                if (loginPin.getText().toString().equals(String.valueOf(correctPIN))){
                    finish();
                    Toast.makeText(getApplicationContext(), "Login Successful!", Toast.LENGTH_SHORT).show();
                    openPrivateNote();

                }
                else{
                    loginPin.setText("");
                    Toast.makeText(getApplicationContext(), "Incorrect PIN. Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        forgotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindUser();
            }
        });


        // 1. Check users android version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            KeyguardManager keyguardManager = (KeyguardManager)
                    getSystemService(KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService((FINGERPRINT_SERVICE));

            // check if user's device has a fingerprint scanner; a device without the feature has no manager.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()){
                // If the user's device does not have a fingerprint scanner then the following toast will appear.
                Toast.makeText(getApplicationContext(),"Your device doesn't support fingerprint authentication." ,Toast.LENGTH_SHORT).show();
                fingerPrintIcon.setVisibility(View.GONE);
                // Without a manager no check below can run; the PIN login still works.
                if (fingerprintManager == null) return;
            }

            // check if user has given permission to the app to use fingerprint.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED){
                // If user has not given permission to the application, the following message will appear.
                Toast.makeText(getApplicationContext(),"Please enable the fingerprint permission.", Toast.LENGTH_SHORT).show();
                fingerPrintIcon.setVisibility(View.GONE);
            }

            // check if user has registered at least one fingerprint
            if (!fingerprintManager.hasEnrolledFingerprints()){
                // If user hasn't registered any fingerprints the message will display that they cant use the app's fingerprint functionality until they do register one in the device's settings.
                Toast.makeText(getApplicationContext(),"No fingerprint configured. Please register at least one fingerprint in your device's Settings.", Toast.LENGTH_SHORT).show();
                fingerPrintIcon.setVisibility(View.GONE);
            }

            // check if the user has enabled lock screen security
            if (!keyguardManager.isKeyguardSecure()){
                // If the user has not enabled lock screen security then the following message will appear
                Toast.makeText(getApplicationContext(),"Please enable lockscreen security in your device's Settings.", Toast.LENGTH_SHORT).show();
                fingerPrintIcon.setVisibility(View.GONE);
            }

            else{
                try{
                    generateKey();
                } catch (Exception e){
                    Toast.makeText(getApplicationContext(),"Your device doesn't support fingerprint authentication." ,Toast.LENGTH_SHORT).show();
                    fingerPrintIcon.setVisibility(View.GONE);
                }


                if (initCipher()){
                    //Sets up a cryptographic object to use with authentication.
                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);

                    //Creates a variable of type FingerprintHandler.
                    //When fingerprint scan is complete, a FingerprintHandler instance handles the result of the authentication process.
                    //startAuth() is called. This starts the authentication process via the Cryptographic Object
                    fingerprintHandler = new FingerprintHandler(this);
                    fingerprintHandler.startAuth(fingerprintManager, cryptoObject);
                }

            }
        }

    }

    // Method used to generate the secret key in the Android Keystore. KeyStore is responsible to store and authorize the usage.
    //KeyGenerator is used to generate the key.
    private void generateKey() throws Exception{
        try{
            //Obtain a reference to the KeyStore container to store the keys.
            keyStore = KeyStore.getInstance("AndroidKeyStore");

            //KeyGenerator is a component of Java Keystore API used to generate secret keys for use with symmetric algorithms.
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                        "AndroidKeyStore");

            keyStore.load(null);
            //A key generator builder instance can be configured to set how keys can be generated.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
            throw  new FingerprintException(e);
        }
    }

     // Wraps failures that happen while generating the key.
    private class FingerprintException extends Exception{
        public FingerprintException(Exception e){
            super(e);
        }

    }

    public boolean initCipher(){
        // CBC block mode is used to ensure that subsequent encryptions of the same plaintext will not present any patterns.
        //PKCS7 padding is used to ensure that data being encrypted will meet the multiple-of-16 length requirements.

        try{
            //obtain a Cipher instance and configure the cipher properties according to the following transformation
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES+ "/" + KeyProperties.BLOCK_MODE_CBC +
                    "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        }catch (Exception e){
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try{
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME,null);
            cipher.init(Cipher.ENCRYPT_MODE,key);
        }catch (Exception e){
            return  false;
        }
        return true;
    }

    // Method used to remind user of his/her private pin.
    public void remindUser(){


        // Gives user email & mother name for verification.
        SharedPreferences email_preferences = getSharedPreferences("EmailPrefs", MODE_PRIVATE);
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
                String user_mother = pinReminderMother.getText().toString().trim();

                if (user_email.equals(correct_email) && user_mother.equals(correct_mother)){
                    Toast.makeText(getApplicationContext(), "Your pin: " + correctPIN,
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Details not match. Try again.", Toast.LENGTH_SHORT).show();
                    pinReminderEmail.setText("");
                    pinReminderMother.setText("");
                }

            }
        });
    }

    // Method used to open private folder (only able to access after authentication).
    public void openPrivateNote() {
        Intent openPrivateNote = new Intent(getApplicationContext(), PrivateNoteActivity.class);
        Bundle animationBundle = ActivityOptions.makeCustomAnimation(
                getApplicationContext(), R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(openPrivateNote, animationBundle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        Intent goToMain = new Intent(getApplicationContext(), MainActivity.class);
        Bundle animationBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.fade_in, R.anim.fade_out).toBundle();
        startActivity(goToMain, animationBundle);
        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fingerprintHandler != null) fingerprintHandler.stopAuth();
    }
}
