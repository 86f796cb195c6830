/*
 * Lets the user choose the note body font size with a seek bar, previewing it live and saving it
 * only when OK is pressed. The listener keeps fontSize between 15 and the bar's maximum of 23. The
 * OK handler writes it to the font_pref file under font_size, the key the editor reads when it
 * opens. Cancel, the toolbar up arrow and system back all finish without writing.
 */
package com.dormevex.justanote;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class FontHubActivity extends AppCompatActivity {

    SeekBar fontSeekBar;
    TextView fontPreview;
    int startingPosition;
    SharedPreferences fontPrefs;
    Button cancelButton, okButton;
    int fontSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_hub);

        fontSeekBar = findViewById(R.id.fontSeekBar);
        fontPreview = findViewById(R.id.fontPreview);
        cancelButton = findViewById(R.id.font_size_changer_cancel_button);
        okButton = findViewById(R.id.font_size_changer_ok_button);

        fontPrefs = getSharedPreferences("font_pref", MODE_PRIVATE);

        //Text Size
        startingPosition = fontPrefs.getInt("font_size", 16);
        // Defaults to 16 when nothing is stored; because fontSize starts equal, pressing OK
        // without moving the bar stores the same value again.
        fontSize = startingPosition;
        fontPreview.setTextSize(startingPosition);

        //Seekbar Max Range
        fontSeekBar.setMax(23);
        // Set before the change listener is attached, so this first position skips the 15 minimum.
        fontSeekBar.setProgress(startingPosition);

        fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Snapping back to 15 calls this listener again with progress 15, which takes the
                // else branch; e.g. dragging to 8 leaves both the bar and fontSize at 15.
                if (progress < 15) {
                    fontSize = 15;
                    fontSeekBar.setProgress(15);
                } else {
                    fontSize = progress;
                }

                fontPreview.setTextSize(fontSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // apply() writes asynchronously, so the finish() that follows does not wait for
                // the value to reach disk.
                fontPrefs = getSharedPreferences("font_pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = fontPrefs.edit();
                editor.putInt("font_size", fontSize); // saving int preference
                editor.apply();

                Toast.makeText(getApplicationContext(), "Font size changed.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    //Back navigation from toolbar
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }
}
