/*
 * Lets the user pick one of eight theme rows. Each tap stores that row's Util theme constant under
 * "theme_key" in the "theme_pref" preferences, then finishes this screen and relaunches
 * MainActivity in a fresh task. The activity itself is the one click listener shared by every
 * theme row, so onClick tells the rows apart by view id. The back button and the ads row have
 * their own listeners, and the ads row and openOffer both open PremiumOfferActivity.
 */
package com.dormevex.justanote;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevex.justanote.util.Util;

import java.util.Objects;

public class FreeThemeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened in onCreate before the theme rows get a listener, so onClick can always edit it; it
     * must not be touched before onCreate runs.
     */
    SharedPreferences theme_prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_free_theme);
        Objects.requireNonNull(getSupportActionBar()).hide();

        final ImageButton backButton = findViewById(R.id.theme_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade is started on the button, but onBackPressed finishes the screen at once
                // without waiting for the animation to end.
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                backButton.startAnimation(animation);
                onBackPressed();
            }
        });

        LinearLayout adsLayout = findViewById(R.id.ads_layout);
        adsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), PremiumOfferActivity.class));
            }
        });

        // Must be assigned before the rows below are wired to onClick, because every row tap
        // writes through this field.
        theme_prefs = getSharedPreferences("theme_pref", Context.MODE_PRIVATE);

        LinearLayout theme_01_square = findViewById(R.id.theme_01_square);
        LinearLayout theme_02_center = findViewById(R.id.theme_02_center);
        LinearLayout theme_03_normal = findViewById(R.id.theme_03_normal);
        LinearLayout theme_04_round = findViewById(R.id.theme_04_round);
        LinearLayout theme_05_pink_line = findViewById(R.id.theme_05_pink_line);
        LinearLayout theme_06_just_pink = findViewById(R.id.theme_06_just_pink);
        LinearLayout theme_18_just_brown = findViewById(R.id.theme_18_just_brown);
        LinearLayout theme_21_contrast = findViewById(R.id.theme_21_contrast);

        // All eight rows share the single handler onClick, which tells them apart by view id
        // rather than by separate listeners.
        theme_01_square.setOnClickListener(this);
        theme_02_center.setOnClickListener(this);
        theme_03_normal.setOnClickListener(this);
        theme_04_round.setOnClickListener(this);
        theme_05_pink_line.setOnClickListener(this);
        theme_06_just_pink.setOnClickListener(this);
        theme_18_just_brown.setOnClickListener(this);
        theme_21_contrast.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = theme_prefs.edit();
        // THEME_01_SQUARE is written first as a fallback, so a click from a view with no matching
        // case still stores a valid theme; a matching case below overwrites it before apply.
        editor.putInt("theme_key", Util.THEME_01_SQUARE);

        switch (v.getId()) {

            case R.id.theme_01_square:
                editor.putInt("theme_key", Util.THEME_01_SQUARE);
                break;

            case R.id.theme_02_center:
                editor.putInt("theme_key", Util.THEME_02_CENTER);
                break;

            case R.id.theme_03_normal:
                editor.putInt("theme_key", Util.THEME_03_NORMAL);
                break;

            case R.id.theme_04_round:
                editor.putInt("theme_key", Util.THEME_04_ROUND);
                break;

            case R.id.theme_05_pink_line:
                editor.putInt("theme_key", Util.THEME_05_PINK_LINE);
                break;

            case R.id.theme_06_just_pink:
                editor.putInt("theme_key", Util.THEME_06_JUST_PINK);
                break;

            case R.id.theme_18_just_brown:
                editor.putInt("theme_key",Util.THEME_18_JUST_BROWN);
                break;

            case R.id.theme_21_contrast:
                editor.putInt("theme_key",Util.THEME_21_CONTRAST);
                break;

        }

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the MainActivity started next already sees the new value.
        editor.apply();
        restartApps();

    }

    public void openOffer(View v) {
        startActivity(new Intent(getApplicationContext(), PremiumOfferActivity.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Finishes this screen, then starts MainActivity with CLEAR_TASK plus NEW_TASK, which empties
     * the existing task so every screen is created again; the custom options swap the default
     * transition for a fade in and fade out.
     */
    public void restartApps() {
        finish();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.fade_in, R.anim.fade_out);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent, options.toBundle());
    }
}
