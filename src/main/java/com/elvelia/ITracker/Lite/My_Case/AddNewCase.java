/*
 * A form to add a case or edit one, with first and last name, case type, receipt number and email.
 * The case type is picked in the casestype activity, and its key is kept in keyid. In edit mode
 * the fields are filled from intent extras, and keyid is looked up by matching the case-type title
 * against a server list. Save checks the fields locally, then asks Get_Cases_of_Status about the
 * receipt number. Only a non-empty case_status goes on to AddNew, which sends an add or update
 * through Get_Cases and closes the screen on a result containing "success".
 */
package com.elvelia.ITracker.Lite.My_Case;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class AddNewCase extends AppCompatActivity {

    /**
     * edt_caseEmail shows the case type title, not an email. Edit mode and the picker result both
     * write it.
     */
    EditText edt_fn, edt_ln, edt_caseEmail, edt_receipt, edt_email;
    View vback;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    /**
     * Holds the case type title from the intent in edit mode; the lookup below compares it with
     * each ct_title.
     */
    String ctype = null;
    /**
     * This starts empty, and Save refuses while it is empty. Only the edit-mode lookup or the
     * picker result fills it.
     */
    String keyid = "";
    /**
     * The request code for the picker. onActivityResult handles only results with this code.
     */
    int typeGet = 123;
    String returnString;
    /**
     * Comes from the "edit" extra and defaults to false. It decides both the prefill here and
     * whether AddNew sends "update" or "add".
     */
    boolean edit;
    private AdView mAdView;

    String id, fn, ln, receipt, status, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_case);
        vback = findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btnSave = (Button) findViewById(R.id.btnSave);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        edt_fn = (EditText) findViewById(R.id.edt_fn);
        edt_ln = (EditText) findViewById(R.id.edt_ln);
        edt_caseEmail = (EditText) findViewById(R.id.edt_caseEmail);
        edt_receipt = (EditText) findViewById(R.id.edt_receipt);
        edt_email = (EditText) findViewById(R.id.edt_email);
        Intent intent = getIntent();
        edit = intent.getBooleanExtra("edit", false);
        if (edit) {
            id = intent.getStringExtra("id");
            fn = intent.getStringExtra("fn");
            ln = intent.getStringExtra("ln");
            ctype = intent.getStringExtra("ctype");
            receipt = intent.getStringExtra("receipt");
            status = intent.getStringExtra("status");
            email = intent.getStringExtra("email");
            returnString = ctype;
            edt_fn.setText(fn);
            edt_ln.setText(ln);
            edt_caseEmail.setText(ctype);
            edt_receipt.setText(receipt);
            edt_email.setText(email);

            // Look up the key of the current case type by its title
            Map<String, String> params = new HashMap<>();
            // Sends an empty case_type, then scans the whole returned root array for a title equal
            // to ctype.
            params.put("case_type", "");
            // The lookup is asynchronous, so keyid stays empty until the reply arrives. Tapping
            // Save before then reports "Please select Case Type".
            APIS.Get_Cases_Type(this, params, new APIS.GetCases() {
                @Override
                public void getCases(String json) {
                    try {
                        JSONObject jsonobject = new JSONObject(json);
                        JSONArray root = jsonobject.getJSONArray("root");

                        for (int i = 0; i < root.length(); i++) {
                            JSONObject ji = root.getJSONObject(i);
                            // The loop never breaks, so if several entries share the title the
                            // last one wins. If none matches, keyid stays empty.
                            if (ji.getString("ct_title").equals(ctype)) {
                                keyid = ji.getString("ct_app_index");
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure is only logged and keyid keeps its earlier value.
                        e.printStackTrace();
                    }
                }
            });
        }
        // The picker opens when the field gains focus and also on click. Both send the current
        // text as the "type" extra and wait for a result under typeGet.
        edt_caseEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Intent i = new Intent(getApplicationContext(), casestype.class);
                    i.putExtra("type", edt_caseEmail.getText().toString());
                    startActivityForResult(i, typeGet);
                }
            }
        });
        edt_caseEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), casestype.class);
                i.putExtra("type", edt_caseEmail.getText().toString());
                startActivityForResult(i, typeGet);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else-if chain reports only the first problem found. With both names empty,
                // only the first-name line appears, and the email checks run only after the first
                // four fields pass.
                int flag = 0;
                String msg = "";
                if (edt_fn.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = msg + "Please enter Applicant First Name\n";
                } else if (edt_ln.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = msg + "Please enter Applicant Last Name\n";
                } else if (keyid.isEmpty()) {
                    flag = 1;
                    msg = msg + "Please select Case Type\n";
                } else if (edt_receipt.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = msg + "Please enter USCIS Receipt / Case #\n";
                } else {
                    // The email is required. A non-empty value must also match emailPattern.
                    if (edt_email.getText().toString().length() > 0) {
                        if (!edt_email.getText().toString().matches(emailPattern)) {
                            flag = 1;
                            msg = msg + "Please enter valid Applicant Email\n";
                        }
                    } else {
                        flag = 1;
                        msg = msg + "Please enter Applicant Email\n";
                    }
                }
                if (flag == 0) {
                    // preferences must be set here because AddNew reads it after the asynchronous
                    // status call returns.
                    preferences = new Preferences();

                    // Validate the receipt number before saving the case
                    Map<String, String> params = new HashMap<>();
                    params.put("appReceiptNum", edt_receipt.getText().toString());
                    APIS.Get_Cases_of_Status(AddNewCase.this, params, new APIS.GetCases() {
                        @Override
                        public void getCases(String jsonObject) {
                            try {
                                JSONObject obj = new JSONObject(jsonObject);
                                // Reads case_status from the "Result" object. An empty string is
                                // taken as an invalid receipt. A missing key throws into the
                                // catch, so nothing is shown.
                                String case_status = obj.getJSONObject("Result").getString("case_status");

                                if (case_status.isEmpty()) {
                                    showAlert();
                                } else {
                                    // Hides the soft keyboard of the focused view before the save
                                    // request goes out.
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    AddNew(case_status);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Shows the one collected message. The dialog is not cancelable, so only OK
                    // closes it.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewCase.this)
                            .setTitle("Warning!")
                            .setCancelable(false)
                            .setMessage(msg)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        });
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(AppController.adRequest);
    }

    /**
     * Shown when the status lookup returns an empty case_status. The form stays open so the
     * receipt can be corrected.
     */
    public void showAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(AddNewCase.this).create();
        alertDialog.setTitle("Warning!");
        alertDialog.setMessage("Invalid Receipt / Case Number.\nPlease enter a valid Receipt / Case Number");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Builds the request from the form. Edit mode sends "update" with the case id, and add mode
     * sends "add" with an empty cid. Both send the status found by the receipt lookup and the
     * keyid of the chosen type. The reply's root.Result.result text is shown in a dialog.
     */
    public void AddNew(final String status) {
        Map<String, String> params = new HashMap<>();
        // Relies on preferences having been assigned in the Save handler before the status call.
        params.put("userid", preferences.getstr(getApplicationContext(), "userid"));
        if (edit) {
            params.put("action", "update");
            params.put("cid", id);
            params.put("status", status);
        } else {
            params.put("action", "add");
            params.put("cid", "");
            params.put("status", status);
        }

        params.put("case_type", keyid);
        params.put("firstName", edt_fn.getText().toString());
        params.put("lastName", edt_ln.getText().toString());
        params.put("receiptNumber", edt_receipt.getText().toString());
        params.put("applicantEmail", edt_email.getText().toString());

        APIS.Get_Cases(AddNewCase.this, params, new APIS.GetCases() {
            @Override
            public void getCases(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    obj = obj.getJSONObject("root").getJSONObject("Result");
                    final String result = obj.getString("result");

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewCase.this)
                            .setTitle("Success")
                            .setCancelable(false)
                            .setMessage(result)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // The check ignores case, so "Case added Successfully"
                                            // closes the form. Any other text leaves it open for
                                            // another try.
                                            if (result.toLowerCase().contains("success")) {
                                                finish();
                                            }
                                        }
                                    });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This is assigned in the Save handler and read by AddNew.
     */
    Preferences preferences;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a picker result with RESULT_OK is used. A cancelled pick leaves keyid and the field
        // text unchanged.
        if (requestCode == typeGet) {

            if (resultCode == Activity.RESULT_OK) {

                returnString = data.getStringExtra("keyName");
                keyid = data.getStringExtra("keyid");
                edt_caseEmail.setText(returnString);
                // Selecting from length to length puts the cursor at the end of the chosen title.
                edt_caseEmail.setSelection(returnString.length(), returnString.length());
            }
        }
    }
}
