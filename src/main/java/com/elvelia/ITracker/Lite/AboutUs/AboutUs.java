/*
 * Shows the text of the aboutus raw resource as HTML in a TextView, with a banner ad below it.
 * onCreate builds the view and takes the markup from SimpleText. The on-screen back view and the
 * system back key both end in onBackPressed.
 */
package com.elvelia.ITracker.Lite.AboutUs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.AppController;

import java.io.InputStream;

public class AboutUs extends AppCompatActivity {

    private AdView mAdView;

    @Override
    public void onBackPressed() {
        AppController.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_uus);



        View vback = findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through the overridden onBackPressed means this view also hides the
                // keyboard before leaving.
                onBackPressed();
            }
        });


        TextView webView = (TextView) findViewById(R.id.webView);

        webView.setText(Html.fromHtml(SimpleText()));
        mAdView = (AdView) findViewById(R.id.adView);

        mAdView.loadAd(AppController.adRequest);



    }

    private String SimpleText() {
        String contents = null;
        try {

            //read the contents of the text file stored in the raw resources
            InputStream is = getResources().openRawResource(R.raw.aboutus);
            // The buffer is sized once from available(), and the loop keeps reading into that same
            // buffer until read returns -1.
            byte[] buffer = new byte[is.available()];
            while (is.read(buffer) != -1);
            is.close();
            // The bytes are decoded with the platform default charset; if any step throws,
            // contents stays null and null is returned.
            contents = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contents;
    }
}
