/*
 * Shows one image file, named by the "file" intent extra, under the title from the "title" extra,
 * and lets the user remove it. The side to remove comes from the title: a title containing "front"
 * in any letter case acts on the front, and any other title acts on the back. When the "id" extra
 * is non-empty, the stored card is updated through CasesDB. In either case the matching static
 * path on AddNewCase is set to null before the activity finishes.
 */
package com.elvelia.ITracker.Lite.My_Cards_Notices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.Database.CasesDB;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.AppController;
import com.elvelia.ITracker.Lite.Utils.Preferences;

import java.io.File;

public class ViewImage extends AppCompatActivity {

    String id;
    ImageButton btn_remove;
    String desc;
    private AdView mAdView;

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the normal back handling closes the screen.
        AppController.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        final String titleS = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        desc = getIntent().getStringExtra("desc");
        View vback = findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_remove = (ImageButton) findViewById(R.id.btn_remove);
        btn_remove.setColorFilter(Color.WHITE);
        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CasesDB db = new CasesDB(getApplicationContext());
                Preferences preferences = new Preferences();
                // The title is lowered before the test, so "Card Front" becomes "card front" and
                // matches. "Back" matches nothing and takes the else branch.
                if (titleS.toLowerCase().contains("front")) {
                    // An empty id skips the database call, so only the static path is cleared.
                    if(!id.isEmpty()) {
                        // The front case passes null as the fourth argument and "-1" as the fifth;
                        // the back case swaps these two.
                        db.updateCard(id, preferences.getstr(getApplicationContext(),"userid"), "-1", null, "-1");
                    }
                    // This runs whether or not the database was updated.
                    AddNewCard.path1=null;
                } else {
                    if(!id.isEmpty()) {
                        db.updateCard(id, preferences.getstr(getApplicationContext(),"userid"),  "-1","-1", null);
                    }
                    AddNewCard.path2=null;
                }
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(titleS);
        String file=getIntent().getStringExtra("file");
        // decodeFile returns null when the file cannot be decoded, and the ImageView then shows no
        // bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(file).getAbsolutePath());
        ImageView img = (ImageView) findViewById(R.id.img);
        img.setImageBitmap(bitmap);

        mAdView = (AdView)findViewById(R.id.adView);
        mAdView.loadAd(AppController.adRequest);
    }
}
