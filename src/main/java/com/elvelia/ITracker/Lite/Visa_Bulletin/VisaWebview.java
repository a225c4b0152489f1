package com.elvelia.ITracker.Lite.Visa_Bulletin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.AppController;

/**
 * Shows the bulletin page whose URL comes in the "web" extra.
 */
public class VisaWebview extends AppCompatActivity {
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visa_webview);
        // The back view only closes this screen.
        View vback = findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView);
        // Links inside the bulletin stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // The address is taken as given from the "web" extra.
        webView.loadUrl(getIntent().getStringExtra("web"));
        mAdView = (AdView) findViewById(R.id.adView);
        // Uses the request shared through AppController.
        mAdView.loadAd(AppController.adRequest);
    }
}
