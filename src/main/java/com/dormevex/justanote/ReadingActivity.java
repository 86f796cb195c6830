/*
 * Shows the title and body passed in the starting intent as read-only text, with a toolbar up
 * arrow that closes the screen.
 */
package com.dormevex.justanote;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

/**
 * Reading mode: shows the "title" and "body" extras read-only. A missing extra shows as empty.
 */
public class ReadingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");

        TextView titleView = findViewById(R.id.reading_title);
        TextView bodyView = findViewById(R.id.reading_body);

        titleView.setText(title != null ? title : "");
        bodyView.setText(body != null ? body : "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Objects.requireNonNull throws a NullPointerException if the activity has no support
        // action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        return true;
    }

    //Back to the note being read
    @Override
    public boolean onSupportNavigateUp() {
        // Finishing removes this screen, so whichever screen started it is shown again.
        finish();
        return true;
    }
}
