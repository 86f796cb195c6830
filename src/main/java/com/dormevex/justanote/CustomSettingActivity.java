/*
 * Settings screen that turns five on/off switches, a note-title font choice and a custom home
 * title into SharedPreferences values. In onCreate each flag is read from the furtherCustom file,
 * defaulting to false, into a field and shown on its switch; each switch listener then calls a
 * setter that negates that field and writes the negated value back, so the field and the stored
 * value move together on every toggle. The title font and the home title go to separate preference
 * files, and after writing either one the activity finishes and starts MainActivity so the home
 * screen is built again with the new value. Another row opens FontHubActivity.
 */
package com.dormevex.justanote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class CustomSettingActivity extends AppCompatActivity {

    /**
     * Copies of the stored flags. Each setter flips its field together with the preference, so a
     * second toggle inverts the value just stored.
     */
    boolean directLinkEnabled, capitalizeTitleEnabled, hideFavIconEnabled, fingerprintEnabled, dateAddedEnabled,
            titleCenteredEnabled;
    /**
     * Opened once in onCreate and reused by all five setters, so those setters only work after
     * onCreate has run.
     */
    SharedPreferences furtherCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_setting);

        // Direct link
        furtherCustom = getSharedPreferences("furtherCustom", Context.MODE_PRIVATE);
        // Missing keys read as false, so before any toggle every switch on this screen starts off.
        directLinkEnabled = furtherCustom.getBoolean("direct_link",false);

        // Capitalize
        capitalizeTitleEnabled = furtherCustom.getBoolean("capitalize", false);

        // Hide Fav Icon
        hideFavIconEnabled = furtherCustom.getBoolean("hide_fav_icon", false);

        // Fingerprint status
        fingerprintEnabled = furtherCustom.getBoolean("fingerprint_enabled", false);

        // Date added
        dateAddedEnabled = furtherCustom.getBoolean("show_date_added", false);

        titleCenteredEnabled = furtherCustom.getBoolean("title_align_center", false);

        // Instantiate LayoutElements
        Switch directLink = findViewById(R.id.direct_link_switch);
        // setChecked runs before the listener is attached, so showing the stored state does not
        // itself call a setter.
        directLink.setChecked(directLinkEnabled);
        directLink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener ignores isChecked and passes the field, so the setter writes its
                // negation: with directLinkEnabled false, a tap stores true and sets the field to
                // true.
                setDirectLink(directLinkEnabled);
            }
        });

        Switch capitalize = findViewById(R.id.capitalize_switch);
        capitalize.setChecked(capitalizeTitleEnabled);
        capitalize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCapitalize(capitalizeTitleEnabled);
            }
        });

        // Hide fav icon
        Switch hideFavIcon = findViewById(R.id.hide_fav_icon_switch);
        hideFavIcon.setChecked(hideFavIconEnabled);
        hideFavIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setHideFavIcon(hideFavIconEnabled);
            }
        });

        // Fingerprint
        Switch fingerprint = findViewById(R.id.custom_setting_fingerprint_switch);
        fingerprint.setChecked(fingerprintEnabled);
        fingerprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Below Android 6.0 (API 23) the switch is put back to the stored value and no
                // preference is written; from 6.0 on the stored flag is flipped like the others.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Toast.makeText(getApplicationContext(), "Your device doesn't support fingerprint authentication.", Toast.LENGTH_SHORT).show();
                    fingerprint.setChecked(fingerprintEnabled);
                }else {
                    setFingerprintStatus(fingerprintEnabled);
                }
            }
        });

        Switch showDate = findViewById(R.id.custom_setting_date_switch);
        showDate.setChecked(dateAddedEnabled);
        showDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same flip pattern: a stored show_date_added of true becomes false and the
                // reverse.
                setDateAddedEnabled(dateAddedEnabled);
            }
        });

        LinearLayout expLinearLayout = findViewById(R.id.note_title_font_changer);
        expLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                changeNoteTitleFont();
            }
        });

        LinearLayout titleChangerRow = findViewById(R.id.title_changer_row);
        titleChangerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UI elements declaration
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CustomSettingActivity.this);
                // Inflated without a parent because the dialog supplies its own window through
                // setView.
                View newView = getLayoutInflater().inflate(R.layout.title_changer_popup, null);

                final EditText titleTxt = newView.findViewById(R.id.title_changer_pop_edit);
                Button confirmButt = newView.findViewById(R.id.title_changer_conf_button);
                Button cancelButt = newView.findViewById(R.id.title_changer_cancel_button);

                builder.setView(newView);
                final android.app.AlertDialog dialog = builder.create();
                dialog.show();

                // Open soft keyboard
                if(titleTxt.requestFocus()){
                    // The keyboard is forced open only if focus reached the text field; getWindow
                    // is called after show(), when the dialog's window exists.
                    Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

                // Cancel button
                cancelButt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Confirm button
                confirmButt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Emptiness is tested after trimming, so text made only of spaces keeps
                        // the old title.
                        if(!titleTxt.getText().toString().trim().isEmpty()){
                            // The trimmed text is what gets stored, so "  Work  " becomes "Work".
                            String mainTitle = titleTxt.getText().toString().trim();
                            // Set new main title
                            dialog.dismiss();
                            // setMainTitle also finishes this activity and starts MainActivity, so
                            // the toast below is raised with the application context after this
                            // screen has been finished.
                            setMainTitle(mainTitle);
                            Toast.makeText(getApplicationContext(), "Home Title Changed.", Toast.LENGTH_SHORT).show();
                        }else{
                            // Blank input closes the dialog without touching the stored title.
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        // Font hub
        LinearLayout fontHubLayout = findViewById(R.id.font_hub_row);
        fontHubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), FontHubActivity.class);
                // Started on top of this screen without finishing it, so leaving the font hub
                // returns here.
                startActivity(i);
            }
        });

    }

    // Change Title Font
    private void changeNoteTitleFont(){

        // Each of the six options writes its own value under note_title_font in the
        // note_title_font_pref file, for example the classic row stores font_classic; the dialog
        // is then dismissed and backToHome reopens the home screen so the font is applied.
        final AlertDialog.Builder builder = new AlertDialog.Builder(CustomSettingActivity.this);
        View font_view = getLayoutInflater().inflate(R.layout.font_dialog, null);

        final TextView classic_font = font_view.findViewById(R.id.home_font_classic);
        final TextView modern_font = font_view.findViewById(R.id.home_font_modern);
        final TextView handwriting_font = font_view.findViewById(R.id.home_font_handwriting);
        final TextView casual_font = font_view.findViewById(R.id.home_font_casual);
        final TextView cormorant_font = font_view.findViewById(R.id.home_font_cormorant);
        final TextView def_font = font_view.findViewById(R.id.home_font_default);

        builder.setView(font_view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        classic_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("note_title_font_pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("note_title_font", "font_classic");
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so MainActivity started right after reads the new font.
                editor.apply();
                dialog.dismiss();
                backToHome();
            }
        });

        modern_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("note_title_font_pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("note_title_font", "font_modern");
                editor.apply();
                dialog.dismiss();
                backToHome();
            }
        });

        handwriting_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("note_title_font_pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("note_title_font", "font_handwriting");
                editor.apply();
                dialog.dismiss();
                backToHome();
            }
        });

        casual_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("note_title_font_pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("note_title_font", "font_casual");
                editor.apply();
                dialog.dismiss();
                backToHome();
            }
        });

        cormorant_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("note_title_font_pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("note_title_font", "font_cormorant");
                editor.apply();
                dialog.dismiss();
                backToHome();
            }
        });

        def_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("note_title_font_pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The default choice is written as the explicit value font_default rather than by
                // removing the key.
                editor.putString("note_title_font", "font_default");
                editor.apply();
                dialog.dismiss();
                backToHome();
            }
        });

    }

    // Back to Home
    public void backToHome(){
        // Finishing first means this screen does not stay behind the new home screen, so back from
        // there does not return to settings.
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    // Method to set date added
    private void setDateAddedEnabled(boolean dateAdded){

        // The argument is the current state, not the wanted one: true stores false and false
        // stores true, and the field is updated to match so the next call inverts again.
        SharedPreferences.Editor editor = furtherCustom.edit();

        if(dateAdded){
            editor.putBoolean("show_date_added",false);
            dateAddedEnabled = false;
        }else{
            editor.putBoolean("show_date_added",true);
            dateAddedEnabled = true;
        }
        editor.apply();
    }

    // Method to set open direct link
    private void setDirectLink(boolean directLink){

        // Same inversion for direct_link: passing false stores true and sets directLinkEnabled to
        // true.
        SharedPreferences.Editor editor = furtherCustom.edit();

        if(directLink){
            editor.putBoolean("direct_link",false);
            directLinkEnabled = false;
        }else{
            editor.putBoolean("direct_link",true);
            directLinkEnabled = true;
        }
        editor.apply();
    }

    // Method to set capitalize
    private void setCapitalize(boolean capitalize){

        // Same inversion for capitalize; the field and the stored value are always set to the same
        // result.
        SharedPreferences.Editor editor = furtherCustom.edit();

        if(capitalize){
            editor.putBoolean("capitalize",false);
            capitalizeTitleEnabled = false;
        }else{
            editor.putBoolean("capitalize",true);
            capitalizeTitleEnabled = true;
        }
        editor.apply();
    }

    // Method to hide fav icon
    private void setHideFavIcon(boolean hideFavIcon){

        // Same inversion for hide_fav_icon: passing true stores false.
        SharedPreferences.Editor editor = furtherCustom.edit();

        if(hideFavIcon){
            editor.putBoolean("hide_fav_icon",false);
            hideFavIconEnabled = false;
        }else{
            editor.putBoolean("hide_fav_icon",true);
            hideFavIconEnabled = true;
        }
        editor.apply();
    }

    // Method to set fingerprint status
    private void setFingerprintStatus(boolean fingerprintStatus){

        // Same inversion for fingerprint_enabled; on devices below API 23 the switch listener
        // never reaches this method.
        SharedPreferences.Editor editor = furtherCustom.edit();

        if(fingerprintStatus){
            editor.putBoolean("fingerprint_enabled",false);
            fingerprintEnabled = false;
        }else{
            editor.putBoolean("fingerprint_enabled",true);
            fingerprintEnabled = true;
        }
        editor.apply();
    }

    // Method for custom title
    public void setMainTitle(String customTitle){

        // Kept in its own MainTitle file under key_title, apart from the furtherCustom flags.
        SharedPreferences prefs = getSharedPreferences("MainTitle", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_title", customTitle);
        editor.apply();
        // Finishes and reopens MainActivity so the new title is read when the home screen is
        // created again.
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add back arrow
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The device back key routes here, so it and the toolbar arrow both just finish this
        // screen.
        onSupportNavigateUp();
    }
}
