/*
 * Collects a bug report (the screen it concerns, a description and an email), checks it, and sends
 * it through APIS.BugReport, showing the server's reply in a dialog before closing. The "Bug On"
 * field is never typed into: touching it opens the casestype picker for a result, and
 * onActivityResult writes the chosen title back into it. The touch flag links those two steps so
 * that only one picker is opened per pick. Cancel clears all three fields, and both the back arrow
 * and system back hide the keyboard before leaving.
 */
package com.elvelia.ITracker.Lite.Report;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.APIS;
import com.elvelia.ITracker.Lite.Utils.AppController;
import com.elvelia.ITracker.Lite.Utils.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BugReport extends AppCompatActivity {
    EditText edt_description, edt_email, edt_caseEmail;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    /**
     * Request code that onActivityResult checks to recognise the picker's reply.
     */
    int typeGet=123;
    /**
     * Set when the picker is launched and cleared in onActivityResult, so the several touch events
     * of one gesture (down, move, up) start only one picker.
     */
    boolean touch=false;
    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before the activity is popped.
        AppController.hideKeyboard(BugReport.this);
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_report);

        View vback=findViewById(R.id.vback);

        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        edt_description = (EditText) findViewById(R.id.edt_description);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_caseEmail = (EditText) findViewById(R.id.edt_caseEmail);

        edt_caseEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A single tap sends several events; without this guard each one would start
                // another picker.
                if(!touch) {
                    Intent i = new Intent(getApplicationContext(), casestype.class);
                    // Passes the current selection so the picker can mark the matching row.
                    i.putExtra("type", edt_caseEmail.getText().toString());
                    startActivityForResult(i, typeGet);
                    touch=true;
                }
                // Consuming every event stops the EditText's own touch handling, so it neither
                // takes focus nor shows the keyboard, and its text can only come from the picker.
                return true;

            }
        });

        Button btnSave = (Button) findViewById(R.id.btnSave);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = "";
                int flag = 0;

                // The checks form an else-if chain, so only the first failure is reported. For
                // example, an empty Bug On and an empty description together show just "Please
                // select Bug On". Email is required: an empty email falls through to the final
                // else.
                if (edt_caseEmail.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = "Please select Bug On\n";

                } else if (edt_description.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = msg + "Please enter Description\n";
                } else if (edt_email.getText().toString().length() > 0) {

                    if (!edt_email.getText().toString().matches(emailPattern))
                    {
                        flag = 1;
                        msg = msg + "Please enter valid Email\n";

                    }

                } else {
                    flag = 1;
                    msg = msg + "Please enter Email\n";
                }

                // flag stays 0 only when every check in the chain passed.
                if (flag == 0) {

                    Preferences preferences = new Preferences();

                    Map<String, String> params = new HashMap<>();
                    // Reads the stored user id from default shared preferences; it is null if it
                    // was never saved.
                    params.put("userid", preferences.getstr(getApplicationContext(), "userid"));
                    params.put("bugon", edt_caseEmail.getText().toString());
                    params.put("bug_dec", edt_description.getText().toString());
                    params.put("email", edt_email.getText().toString());
                    APIS.BugReport(BugReport.this, params, new APIS.GetCases() {
                        @Override
                        public void getCases(String json) {
                            try {

                                // The reply must have the shape root, then Result, then a string
                                // "email", which becomes the success message. Any parse failure is
                                // only printed, so no dialog appears and the form stays open.
                                JSONObject jsonObject = new JSONObject(json);
                                JSONObject root = jsonObject.getJSONObject("root");

                                JSONObject Result = root.getJSONObject("Result");
                                String msg1 = Result.getString("email");

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(BugReport.this).setTitle("Success").setCancelable(false).setMessage(msg1).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                        // Closing after OK returns the user to the calling screen.
                                        finish();
                                    }
                                });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } else {
                    // This dialog only dismisses itself; the form keeps its input so the user can
                    // correct it.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(BugReport.this).setTitle("Warning!").setCancelable(false).setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_description.getText().clear();
                edt_email.getText().clear();
                edt_caseEmail.getText().clear();
            }
        });

        mAdView = (AdView) findViewById(R.id.adView);

        // Start loading the ad in the background.
        mAdView.loadAd(AppController.adRequest);

    }
    private AdView mAdView;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
     // Cleared whatever the request or result code, so backing out of the picker with
     // RESULT_CANCELED still lets the next touch open it again.
     touch=false;
        if (requestCode==typeGet) {
            // data is read only on RESULT_OK, which casestype sets only when a row is tapped and
            // always with a "keyid" extra.
            if (resultCode == RESULT_OK) {
                String keyid = data.getStringExtra("keyid");
                edt_caseEmail.setText(keyid);
                // Places the cursor after the chosen text.
                edt_caseEmail.setSelection(keyid.length(),keyid.length());
            }
        }
    }
}
