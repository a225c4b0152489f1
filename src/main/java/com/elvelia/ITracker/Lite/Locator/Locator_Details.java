/*
 * Shows one office address taken from the intent, with a banner ad and a back control; nothing is
 * sent back to the screen that opened it.
 */
package com.elvelia.ITracker.Lite.Locator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.AppController;

/**
 * Shows the address of the office found by Locator, passed in the "address" extra.
 */
public class Locator_Details extends AppCompatActivity {
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locator_details);
        View vback = findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView txt_address = (TextView) findViewById(R.id.txt_address);
        // getStringExtra gives null when the extra is missing, and the text view then shows
        // nothing.
        txt_address.setText(getIntent().getStringExtra("address"));
        mAdView = (AdView) findViewById(R.id.adView);
        // Every screen's banner loads the same shared request held in AppController.
        mAdView.loadAd(AppController.adRequest);
    }
}
