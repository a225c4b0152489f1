/*
 * Finds an office near a zip code: the user enters a zip and picks an office type from the
 * casestypeLocator screen, which returns the chosen title through onActivityResult. On submit, the
 * title's position in the ofcType string array is turned into a short office code and sent with
 * the zip through APIS.Locator. A reply carrying an address2 value opens Locator_Details with it;
 * a reply whose address2 is JSON null shows a warning instead.
 */
package com.elvelia.ITracker.Lite.Locator;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.APIS;
import com.elvelia.ITracker.Lite.Utils.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Locator extends AppCompatActivity {
    int typeGet = 123;
    EditText edt_caseEmail, edt_zip;
    /**
     * The ofcType string array, loaded once in onCreate; it is the same list the picker shows, so
     * picker titles match its entries exactly.
     */
    String[] array;
    private AdView mAdView;
    @Override
    public void onBackPressed() {
        AppController.hideKeyboard(this);
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locator);
        View vback = findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Locator.this.onBackPressed();

            }
        });
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(AppController.adRequest);
        edt_caseEmail = (EditText) findViewById(R.id.edt_caseEmail);
        edt_zip = (EditText) findViewById(R.id.edt_zip);
        // Focus starts on the zip field; the office-type field opens its picker whenever it gains
        // focus.
        edt_zip.requestFocus();
        array = getResources().getStringArray(R.array.ofcType);
        edt_caseEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    Intent i = new Intent(getApplicationContext(), casestypeLocator.class);
                    i.putExtra("type", edt_caseEmail.getText().toString());
                    startActivityForResult(i, typeGet);
                }
            }
        });
        // The focus listener only fires when focus changes, so this click listener covers taps
        // while the office-type field already has focus.
        edt_caseEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), casestypeLocator.class);
                i.putExtra("type", edt_caseEmail.getText().toString());
                startActivityForResult(i, typeGet);
            }
        });
        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int flag = 0;
                String msg = "";
                // Zip is checked before office type, and only the first problem is reported.
                if (edt_zip.getText().toString().isEmpty()) {
                    flag = 1;
                    msg += "Please enter Zip Code\n";
                } else if (edt_caseEmail.getText().toString().isEmpty()) {
                    flag = 1;
                    msg += "Please select Office Type\n";
                }
                final String type = edt_caseEmail.getText().toString();


                if (flag == 0) {
                    String ofc = "";
                    Map<String, String> params = new HashMap<>();
                    // Map the selected office type to the code the API expects
                    for(int i = 0; i<array.length; i ++){
                        if (type.equals(array[i])){
                            // Only indexes 0 to 4 are mapped. If the field text equals none of the
                            // array entries, or equals an entry past index 4, ofc stays empty and
                            // an empty office_type is sent. For example, text equal to the third
                            // array entry (index 2) sends "CIV".
                            switch (i){
                                case 0:ofc = "ASC";break;
                                case 1:ofc = "ZSY";break;
                                case 2:ofc = "CIV";break;
                                case 3:ofc = "LO";break;
                                case 4:ofc = "SC";break;
                            }
                        }
                    }
                    params.put("office_type", ofc);
                    params.put("zipcode", edt_zip.getText().toString());
                    APIS.Locator(Locator.this, params, new APIS.GetCases() {
                        @Override
                        public void getCases(String json) {
                            try {
                                // Unlike the help-request reply, this one has Result at the top
                                // level of the JSON.
                                JSONObject Result = new JSONObject(json).getJSONObject("Result");
                                Result.getString("address");
                                String address2 = Result.getString("address2");
                                // org.json's getString returns a JSON null value as the text
                                // "null", so that text is treated as no match for the search.
                                if (!address2.equals("null")){
                                    Intent a = new Intent(getApplicationContext(), Locator_Details.class);
                                    a.putExtra("address", address2);
                                    a.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(a);
                                }else{
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(Locator.this)
                                            .setTitle("Warning!")
                                            .setCancelable(false)
                                            .setMessage("No result matches with your search")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(Locator.this)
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
            }
        });

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears both inputs; focus is not moved.
                edt_zip.getText().clear();
                edt_caseEmail.getText().clear();
            }});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed with back returns no OK result, so the existing office type is kept.
        if(requestCode == typeGet && resultCode == RESULT_OK){
            edt_caseEmail.setText(data.getStringExtra("keyName"));
            edt_caseEmail.setSelection(data.getStringExtra("keyName").length(), data.getStringExtra("keyName").length());
        }
    }
}
