/*
 * A grid of theme tiles. Tapping a tile saves that tile's theme constant as the int "theme_key" in
 * the private "theme_pref" file, then restarts the app at MainActivity. Every tile routes to the
 * single onClick in this class. That method maps the clicked view id to a Util constant, applies
 * the edit and calls restartApps. The custom back button and system back only finish the activity.
 * The action bar is hidden, so the up-arrow handler is kept but is not shown.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevex.justanote.util.InitApplication;
import com.dormevex.justanote.util.Util;

import java.util.Objects;

/**
 * The activity is its own click listener for all 44 tiles. The back button has a separate
 * listener, so its clicks never reach onClick.
 */
public class ThemeStoreActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened in onCreate and used by onClick. It must be set before any tile can be clicked, which
     * holds because the listeners are registered after it.
     */
    SharedPreferences theme_prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_store);
        // requireNonNull throws if the theme has no action bar. With the bar hidden, the screen is
        // closed with the back button below or system back.
        Objects.requireNonNull(getSupportActionBar()).hide();

        ImageButton backButton = findViewById(R.id.theme_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the fade on the button, then finishes the activity through onBackPressed.
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                backButton.startAnimation(animation);
                onBackPressed();
            }
        });

        // getting theme data
        theme_prefs = getSharedPreferences("theme_pref", Context.MODE_PRIVATE);
        // clicked theme viewer
        findViewById(R.id.theme_01_square).setOnClickListener(this);
        // Each registration here needs a matching case in onClick. A tile registered without a
        // case still saves THEME_01_SQUARE, through the default write placed before the switch.
        findViewById(R.id.theme_02_center).setOnClickListener(this);
        findViewById(R.id.theme_03_normal).setOnClickListener(this);
        findViewById(R.id.theme_04_round).setOnClickListener(this);
        findViewById(R.id.theme_05_pink_line).setOnClickListener(this);
        findViewById(R.id.theme_06_just_pink).setOnClickListener(this);
        findViewById(R.id.theme_07_naked_box).setOnClickListener(this);
        findViewById(R.id.theme_08_blue_eyes).setOnClickListener(this);
        findViewById(R.id.theme_09_electric_pink).setOnClickListener(this);
        // In night mode only the label of tile 9 changes. Its click still stores
        // THEME_09_ELECTRIC_PINK, so the label and the stored constant differ by mode.
        if (InitApplication.getInstance().isNightModeEnabled()){ ((TextView) findViewById(R.id.theme_09_text)).setText("#9 Blackpink?"); } // change dark theme text
        findViewById(R.id.theme_10_thin).setOnClickListener(this);
        findViewById(R.id.theme_11_green_leaf).setOnClickListener(this);
        findViewById(R.id.theme_12_yellow_bee).setOnClickListener(this);
        findViewById(R.id.theme_13_more_text).setOnClickListener(this);
        findViewById(R.id.theme_14_narrow_bourke).setOnClickListener(this);
        findViewById(R.id.theme_15_orange_line).setOnClickListener(this);
        findViewById(R.id.theme_16_baby_blue).setOnClickListener(this);
        findViewById(R.id.theme_17_classique).setOnClickListener(this);
        findViewById(R.id.theme_18_just_brown).setOnClickListener(this);
        findViewById(R.id.theme_19_title_focus).setOnClickListener(this);
        findViewById(R.id.theme_20_red_line).setOnClickListener(this);
        findViewById(R.id.theme_21_contrast).setOnClickListener(this);
        findViewById(R.id.theme_22_blue_box).setOnClickListener(this);
        findViewById(R.id.theme_23_pink_box).setOnClickListener(this);
        findViewById(R.id.theme_24_hot_red).setOnClickListener(this);
        findViewById(R.id.theme_25_traffic_green).setOnClickListener(this);
        findViewById(R.id.theme_26_just_light).setOnClickListener(this);
        findViewById(R.id.theme_27_right_minded).setOnClickListener(this);
        findViewById(R.id.theme_28_another_right).setOnClickListener(this);
        findViewById(R.id.theme_29_into_the_blue).setOnClickListener(this);
        findViewById(R.id.theme_30_dark_orange).setOnClickListener(this);
        findViewById(R.id.theme_31_kinda_green).setOnClickListener(this);
        findViewById(R.id.theme_32_purplish).setOnClickListener(this);
        findViewById(R.id.theme_33_warm_white).setOnClickListener(this);
        findViewById(R.id.theme_34_dark_purple).setOnClickListener(this);
        findViewById(R.id.theme_35_left_black).setOnClickListener(this);
        findViewById(R.id.theme_36_salmon_ocean).setOnClickListener(this);
        findViewById(R.id.theme_37_purple_box).setOnClickListener(this);
        findViewById(R.id.theme_38_royal_peach).setOnClickListener(this);
        findViewById(R.id.theme_39_pale_green).setOnClickListener(this);
        findViewById(R.id.theme_40_pink_salt).setOnClickListener(this);
        findViewById(R.id.theme_41_yellowish).setOnClickListener(this);
        findViewById(R.id.theme_42_first_christmas).setOnClickListener(this);
        findViewById(R.id.theme_43_bright_christmas).setOnClickListener(this);
        findViewById(R.id.theme_44_spiced_coral).setOnClickListener(this);
    }

    // Close the theme store
    @Override
    public boolean onSupportNavigateUp(){
        this.finish();
        return true;
    }
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // A new editor is opened per click, and nothing is saved until apply() below. An early
        // return before it would drop the choice.
        SharedPreferences.Editor editor = theme_prefs.edit();
        // This is the fallback value. Every case below overwrites the same key in the pending
        // edit, and the last put wins. Tapping theme_05_pink_line, for example, puts
        // THEME_01_SQUARE and then THEME_05_PINK_LINE, and apply() saves the latter.
        editor.putInt("theme_key", Util.THEME_01_SQUARE);
        // The switch compares view ids against R.id constants. That only compiles while those ids
        // are compile-time constants, as they are in an application module.
        switch(v.getId()){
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
            case R.id.theme_07_naked_box:
                editor.putInt("theme_key", Util.THEME_07_NAKED_BOX);
                break;
            case R.id.theme_08_blue_eyes:
                editor.putInt("theme_key", Util.THEME_08_BLUE_EYES);
                break;
            case R.id.theme_09_electric_pink:
                editor.putInt("theme_key", Util.THEME_09_ELECTRIC_PINK);
                break;
            case R.id.theme_10_thin:
                editor.putInt("theme_key", Util.THEME_10_THIN);
                break;
            // The view id and the constant carry different names here, theme_11_green_leaf and
            // THEME_11_GREEN. Searching by one name will not find the other.
            case R.id.theme_11_green_leaf:
                editor.putInt("theme_key", Util.THEME_11_GREEN);
                break;
            case R.id.theme_12_yellow_bee:
                editor.putInt("theme_key", Util.THEME_12_YELLOW);
                break;
            case R.id.theme_13_more_text:
                editor.putInt("theme_key", Util.THEME_13_MORE_TEXT);
                break;
            case R.id.theme_14_narrow_bourke:
                editor.putInt("theme_key", Util.THEME_14_NARROW_BOURKE);
                break;
            case R.id.theme_15_orange_line:
                editor.putInt("theme_key", Util.THEME_15_ORANGE_LINE);
                break;
            case R.id.theme_16_baby_blue:
                editor.putInt("theme_key", Util.THEME_16_BABY_BLUE);
                break;
            // The names differ again: theme_17_classique maps to THEME_17_CLASSIC.
            case R.id.theme_17_classique:
                editor.putInt("theme_key", Util.THEME_17_CLASSIC);
                break;
            case R.id.theme_18_just_brown:
                editor.putInt("theme_key", Util.THEME_18_JUST_BROWN);
                break;
            case R.id.theme_19_title_focus:
                editor.putInt("theme_key", Util.THEME_19_TITLE_FOCUS);
                break;
            case R.id.theme_20_red_line:
                editor.putInt("theme_key", Util.THEME_20_RED_LINE);
                break;
            case R.id.theme_21_contrast:
                editor.putInt("theme_key", Util.THEME_21_CONTRAST);
                break;
            case R.id.theme_22_blue_box:
                editor.putInt("theme_key", Util.THEME_22_BLUE_BOX);
                break;
            case R.id.theme_23_pink_box:
                editor.putInt("theme_key", Util.THEME_23_PINK_BOX);
                break;
            case R.id.theme_24_hot_red:
                editor.putInt("theme_key", Util.THEME_24_HOT_RED);
                break;
            case R.id.theme_25_traffic_green:
                editor.putInt("theme_key", Util.THEME_25_TRAFFIC_GREEN);
                break;
            case R.id.theme_26_just_light:
                editor.putInt("theme_key", Util.THEME_26_JUST_LIGHT);
                break;
            case R.id.theme_27_right_minded:
                editor.putInt("theme_key", Util.THEME_27_RIGHT_MINDED);
                break;
            case R.id.theme_28_another_right:
                editor.putInt("theme_key", Util.THEME_28_ANOTHER_RIGHT);
                break;
            case R.id.theme_29_into_the_blue:
                editor.putInt("theme_key", Util.THEME_29_INTO_THE_BLUE);
                break;
            case R.id.theme_30_dark_orange:
                editor.putInt("theme_key", Util.THEME_30_DARK_ORANGE);
                break;
            case R.id.theme_31_kinda_green:
                editor.putInt("theme_key", Util.THEME_31_KINDA_GREEN);
                break;
            case R.id.theme_32_purplish:
                editor.putInt("theme_key", Util.THEME_32_PURPLISH);
                break;
            case R.id.theme_33_warm_white:
                editor.putInt("theme_key", Util.THEME_33_WARM_WHITE);
                break;
            case R.id.theme_34_dark_purple:
                editor.putInt("theme_key", Util.THEME_34_DARK_PURPLE);
                break;
            case R.id.theme_35_left_black:
                editor.putInt("theme_key", Util.THEME_35_LEFT_BLACK);
                break;
            case R.id.theme_36_salmon_ocean:
                editor.putInt("theme_key", Util.THEME_36_SALMON_OCEAN);
                break;
            case R.id.theme_37_purple_box:
                editor.putInt("theme_key", Util.THEME_37_PURPLE_BOX);
                break;
            case R.id.theme_38_royal_peach:
                editor.putInt("theme_key", Util.THEME_38_ROYAL_PEACH);
                break;
            case R.id.theme_39_pale_green:
                editor.putInt("theme_key", Util.THEME_39_PALE_GREEN);
                break;
            case R.id.theme_40_pink_salt:
                editor.putInt("theme_key", Util.THEME_40_PINK_SALT);
                break;
            case R.id.theme_41_yellowish:
                editor.putInt("theme_key", Util.THEME_41_YELLOWISH);
                break;
            case R.id.theme_42_first_christmas:
                editor.putInt("theme_key", Util.THEME_42_FIRST_CHRISTMAS);
                break;
            case R.id.theme_43_bright_christmas:
                editor.putInt("theme_key", Util.THEME_43_BRIGHT_CHRISTMAS);
                break;
            // The names differ here too: the theme_44_spiced_coral tile stores
            // THEME_44_LIVING_CORAL.
            case R.id.theme_44_spiced_coral:
                editor.putInt("theme_key", Util.THEME_44_LIVING_CORAL);
                break;
        }
        // apply() runs before the restart, so the MainActivity created next reads the new
        // "theme_key" from the in-memory preferences, even if the disk write is still pending.
        editor.apply();
        restartApps();
    }

    /**
     * Finishes this screen, then starts MainActivity with a fade. FLAG_ACTIVITY_CLEAR_TASK used
     * together with FLAG_ACTIVITY_NEW_TASK empties the whole task first. MainActivity is then
     * created fresh as its only activity, and no earlier screen remains to return to.
     */
    public void restartApps(){
        this.finish();
        Intent restartIntent = new Intent(getApplicationContext(), MainActivity.class);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.fade_in, R.anim.fade_out);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(restartIntent, options.toBundle());
    }
}
