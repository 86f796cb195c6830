// Stand-in for the premium offer / billing screen. The real purchase goes through a store billing
// service, which cannot be had here. This screen shows the offer and always answers that the
// purchase is not paid: it never writes myPref/just_a_note_premium (only test code sets it).
package com.dormevex.justanote;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PremiumOfferActivity extends AppCompatActivity {

    public static final String OFFER_TEXT = "Just A Note Premium: 44 themes, further customise "
            + "(title font, home title, fingerprint login, capitalised titles, hidden favourite "
            + "icons) and cloud backup.";
    public static final String UNPAID_TEXT = "Not paid: purchases are not available in this "
            + "build. Premium stays locked.";

    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView offerText = new TextView(this);
        offerText.setText(OFFER_TEXT);
        layout.addView(offerText);

        Button buyButton = new Button(this);
        buyButton.setText("Buy");
        layout.addView(buyButton);

        statusText = new TextView(this);
        layout.addView(statusText);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase always comes back unpaid; no preference is written.
                statusText.setText(UNPAID_TEXT);
            }
        });

        setContentView(layout);
    }
}
