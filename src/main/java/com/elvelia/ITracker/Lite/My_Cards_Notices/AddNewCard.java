/*
 * Edits one card's description and its front and back images, then saves them to CasesDB under the
 * signed-in user. onCreate fills the form from the stored card when an id is given; a tap on a
 * side either picks a new picture or opens the current one in ViewImage. onActivityResult copies a
 * picked picture into a new file and records its path, and onResume redraws both sides from the
 * paths.
 */
package com.elvelia.ITracker.Lite.My_Cards_Notices;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.Database.CasesDB;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.AppController;
import com.elvelia.ITracker.Lite.Utils.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Adds a card, or edits the one whose id comes in the "id" extra: a description and a front and
 * a back image, each picked as an image and copied into the app's files folder.
 */
public class AddNewCard extends AppCompatActivity {

    /**
     * Paths of the front (path1) and back (path2) image files; ViewImage clears one when that side
     * is removed.
     */
    public static String path1, path2;
    /**
     * Request codes for the picker; onActivityResult also uses them to choose the file suffix and
     * which path to set.
     */
    static final int FRONT = 1, BACK = 2;
    /**
     * Empty for a new card, otherwise the stored card's id; Save uses it to choose between insert
     * and update.
     */
    String id;
    EditText edt_description;
    ImageView img_front, img_back;
    Preferences preferences;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_card);
        View vback = findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edt_description = (EditText) findViewById(R.id.edt_description);
        img_front = (ImageView) findViewById(R.id.img_front);
        img_back = (ImageView) findViewById(R.id.img_back);
        preferences = new Preferences();

        // An empty id marks a card that is not saved yet.
        id = getIntent().getStringExtra("id");
        if (id == null) {
            id = "";
            // The paths are static and would otherwise still hold the last card's files, so a new
            // card starts with both sides empty.
            path1 = null;
            path2 = null;
        } else {
            CasesDB db = new CasesDB(this);
            // The card is looked up by its id together with the signed-in user's id.
            Row_card card = db.getSingleCard(id, preferences.getstr(getApplicationContext(), "userid"));
            db.close();
            edt_description.setText(card.getDescription());
            path1 = card.getFront();
            path2 = card.getBack();
        }

        img_front.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                side("Front", path1, FRONT);
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                side("Back", path2, BACK);
            }
        });

        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String desc = edt_description.getText().toString();
                if (desc.isEmpty()) {
                    new AlertDialog.Builder(AddNewCard.this)
                            .setTitle("Warning!")
                            .setCancelable(false)
                            .setMessage("Please enter Description\n")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).create().show();
                    // Returns before the database is opened, so nothing is saved without a
                    // description.
                    return;
                }
                String userid = preferences.getstr(getApplicationContext(), "userid");
                CasesDB db = new CasesDB(getApplicationContext());
                if (id.isEmpty()) {
                    // A new card goes after the user's other cards, which are in position order.
                    List<Row_card> cards = db.getAllCard(userid);
                    // Example: with cards at positions 0, 1 and 4 the last one has 4, so the new
                    // card gets 5; with no cards it gets 0.
                    db.AddCard(userid, desc, path1, path2, cards.isEmpty() ? 0 : cards.get(cards.size() - 1).getPos() + 1);
                } else {
                    db.updateCard(id, userid, desc, path1, path2);
                }
                db.close();
                // Closing returns to the list, which reads the cards again when it resumes.
                finish();
            }
        });

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(AppController.adRequest);
    }

    /**
     * A side that is set opens full screen in ViewImage; an empty one opens the image picker.
     */
    void side(String title, String path, int requestCode) {
        // A side with no file opens the system chooser for any image type; the request code brings
        // the result back marked as front or back.
        if (path == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, requestCode);
        } else {
            Intent view = new Intent(this, ViewImage.class);
            view.putExtra("title", title);
            view.putExtra("id", id);
            view.putExtra("desc", edt_description.getText().toString());
            view.putExtra("file", path);
            startActivity(view);
        }
    }

    /**
     * Refreshes both sides, since ViewImage may have removed one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        show(img_front, path1);
        show(img_back, path2);
    }

    /**
     * A null path shows the placeholder; decodeFile gives null for a file it cannot read, which
     * leaves the view blank.
     */
    void show(ImageView img, String path) {
        if (path == null) {
            img.setImageResource(R.drawable.card_placeholder);
        } else {
            img.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker, or a reply without a content URI, leaves both paths unchanged.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked image is copied, so the card keeps it whatever happens to the original.
        File file = new File(getFilesDir(), "card_" + System.currentTimeMillis() + (requestCode == FRONT ? "_front" : "_back"));
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed copy no path is set, so the side keeps its earlier image.
            return;
        }
        // onResume runs after this result is delivered, so the new path is drawn there.
        if (requestCode == FRONT) {
            path1 = file.getPath();
        } else if (requestCode == BACK) {
            path2 = file.getPath();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides a soft keyboard left open by the description field before the screen closes.
        AppController.hideKeyboard(this);
        super.onBackPressed();
    }
}
