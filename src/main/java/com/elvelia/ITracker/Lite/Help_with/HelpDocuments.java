/*
 * Collects a help request (case type, description, name, phone and email), checks it on the device
 * and posts it through APIS.HelpDocument. The case type is not typed: touching that field starts
 * the casestype picker for a result, and onActivityResult writes the chosen title back into the
 * field. The touch flag is set when the picker starts and cleared in onActivityResult, so only one
 * picker is opened per round trip. On submit, a valid form becomes a parameter map with the stored
 * user id, and the server's reply text is shown in a dialog that can close this screen.
 */
package com.elvelia.ITracker.Lite.Help_with;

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
import com.elvelia.ITracker.Lite.CaseType.casestype;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.APIS;
import com.elvelia.ITracker.Lite.Utils.AppController;
import com.elvelia.ITracker.Lite.Utils.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HelpDocuments extends AppCompatActivity {
    EditText edt_caseEmail, edt_description, edt_fn, edt_ln, edt_phone, edt_email;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    Preferences preferences;
    /**
     * Request code for the picker; onActivityResult only accepts a result that carries this same
     * code.
     */
    int typeGet = 123;
    // Prevents the case type picker from opening more than once until a result comes back
    boolean touch = false;
    private AdView mAdView;
    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default back handling finishes the activity, so it
        // does not stay open over the previous screen.
        AppController.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_documets);
        View vback = findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HelpDocuments.this.onBackPressed();

            }
        });
        edt_caseEmail = (EditText) findViewById(R.id.edt_caseEmail);
        edt_description = (EditText) findViewById(R.id.edt_description);
        edt_fn = (EditText) findViewById(R.id.edt_fn);
        edt_ln = (EditText) findViewById(R.id.edt_ln);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_email = (EditText) findViewById(R.id.edt_email);

        // Returning true consumes every touch, so the EditText's own handling (focus, cursor,
        // keyboard) never runs and the field behaves as a button that opens the picker. The
        // current text is passed as "type" so the picker can mark it.
        edt_caseEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(!touch){
                    Intent i = new Intent(getApplicationContext(), casestype.class);
                    i.putExtra("type", edt_caseEmail.getText().toString());
                    startActivityForResult(i, typeGet);
                    touch = true;
                }
                return true;
            }
        });

        edt_description.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch( View v, MotionEvent event )
            {
                // Stops the parent from intercepting the rest of this gesture, so a drag scrolls
                // the description text rather than the enclosing layout; returning false still
                // lets the EditText handle the touch normally.
                v.getParent().requestDisallowInterceptTouchEvent( true );
                return false;
            }
        });


        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears all six fields in place; the touch flag is not changed here.
                edt_caseEmail.getText().clear();
                edt_description.getText().clear();
                edt_fn.getText().clear();
                edt_ln.getText().clear();
                edt_phone.getText().clear();
                edt_email.getText().clear();

            }
            });

        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String msg = "";
                int flag = 0;
                final String type = edt_caseEmail.getText().toString();
                // The else-if chain stops at the first problem, so msg never holds more than one
                // line and the fields are checked in on-screen order: type, description, first
                // name, last name, phone, email.
                if (type.isEmpty()) {
                    flag = 1;
                    msg += "Please select Case Type\n";
                } else if (edt_description.getText().toString().isEmpty()) {
                    flag = 1;
                    msg += "Please enter Description\n";
                } else if (edt_fn.getText().toString().isEmpty()) {
                    flag = 1;
                    msg += "Please enter First Name\n";
                } else if (edt_ln.getText().toString().isEmpty()) {
                    flag = 1;
                    msg += "Please enter Last Name\n";
                } else if (edt_phone.getText().toString().isEmpty()) {
                    flag = 1;
                    msg += "Please enter Phone #\n";
                } else {
                    // An empty email and a badly formed one get different messages. matches()
                    // needs the whole text to fit the pattern, which needs at least one dot after
                    // the @ followed by letters, so a domain with no dot is rejected.
                    if (edt_email.getText().toString().length() > 0) {
                        if (!edt_email.getText().toString().matches(emailPattern)) {
                            flag = 1;
                            msg += "Please enter valid Email\n";
                        }
                    } else {
                        flag = 1;
                        msg += "Please enter Email\n";
                    }
                }
                if(flag == 0) {
                    // The user id comes from stored preferences under "userid"; the other values
                    // are sent exactly as typed, with no trimming.
                    preferences = new Preferences();
                    Map<String, String> params = new HashMap<>();
                    params.put("userid", preferences.getstr(getApplicationContext(), "userid"));
                    params.put("ctype", type);
                    params.put("doc_dec", edt_description.getText().toString());
                    params.put("fname", edt_fn.getText().toString());
                    params.put("lname", edt_ln.getText().toString());
                    params.put("contact", edt_phone.getText().toString());
                    params.put("email", edt_email.getText().toString());

                    APIS.HelpDocument(HelpDocuments.this, params, new APIS.GetCases() {
                        @Override
                        public void getCases(String json) {
                            try {
                                // The reply must have the shape root → Result → result; if any
                                // level is missing or the text is not JSON, the catch prints the
                                // trace and no dialog appears.
                                String result = new JSONObject(json).getJSONObject("root").getJSONObject("Result").getString("result");
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(HelpDocuments.this);
                                builder1.setTitle("Success");
                                builder1.setCancelable(false)
                                        .setMessage(result)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                // The screen closes only when the reply,
                                                // lower-cased, equals this exact sentence; any other
                                                // server message leaves the form filled in so it can
                                                // be corrected.
                                                if (result.toLowerCase().equals("your request has been sent")){
                                                    HelpDocuments.this.onBackPressed();
                                                }
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }else{
                    // Validation failures are shown in a dialog that cannot be dismissed by
                    // tapping outside; OK only closes it.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(HelpDocuments.this)
                            .setTitle("Warning!")
                            .setCancelable(false)
                            .setMessage(msg)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }});

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(AppController.adRequest);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the request code and result are checked, so backing out of the picker
        // without a choice also allows the field to open it again.
        touch = false;
        if(requestCode == typeGet && resultCode == RESULT_OK){
            String returnString = data.getStringExtra("keyName");
            edt_caseEmail.setText(returnString);
            // Moves the cursor to the end of the inserted title.
            edt_caseEmail.setSelection(returnString.length(), returnString.length());
        }
    }
}
