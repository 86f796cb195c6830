// Stand-in for the cloud-backup sign-in screen. The real sign-in needs an online account
// service, which cannot be had here. This screen always refuses sign-in and says so on screen;
// nothing is uploaded or downloaded.
package com.dormevex.justanote;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {

    public static final String REFUSED_TEXT = "Sign-in refused: cloud backup is not available "
            + "in this build.";

    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        statusText = new TextView(this);
        statusText.setText(REFUSED_TEXT);
        layout.addView(statusText);

        Button signInButton = new Button(this);
        signInButton.setText("Sign in");
        layout.addView(signInButton);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every attempt is refused.
                statusText.setText(REFUSED_TEXT);
            }
        });

        setContentView(layout);
    }
}
