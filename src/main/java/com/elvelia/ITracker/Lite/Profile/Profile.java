/*
 * Fills the profile form from Preferences, then starts GetDB, which opens the bundled database off
 * the main thread and loads the country list. When the country spinner is filled and set to the
 * saved country, its selection listener runs and swaps in the state spinner or the text field.
 * Submitting checks the fields in a fixed order, sends them through APIS.Profile, and writes them
 * back to Preferences only after a success reply is confirmed. The fields list, state and db are
 * set by the background task and the listener, and are then read by the submit handler, so
 * submitting relies on the country list having been loaded.
 */
package com.elvelia.ITracker.Lite.Profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.APIS;
import com.elvelia.ITracker.Lite.Utils.AppController;
import com.elvelia.ITracker.Lite.Utils.DBHelper;
import com.elvelia.ITracker.Lite.Utils.DataBaseHandler;
import com.elvelia.ITracker.Lite.Utils.Preferences;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// Profile page: fields are filled from the stored preferences, countries are loaded from the local
// database (United States first), and the edited profile is validated and sent to the server.
// For the United States a state spinner is shown; for other countries a free-text state field is used.

public class Profile extends AppCompatActivity {
    EditText edt_fn, edt_ln, edt_add1, edt_city, edt_state_ex, edt_zip, edt_phone, edt_caseEmail, edt_password;
    Button btn_create;
    TextView btn_term;
    RadioButton rdb_primary, rdb_dependent;
    CheckBox check_receive;
    Spinner edt_state, edt_cntry;
    public static boolean change=false;
    /**
     * Countries from GetDB, sorted with United States at index 0; edt_cntry positions index
     * straight into this list.
     */
    List<Country> list;
    /**
     * Assigned in GetDB.doInBackground and reused by the country listener to query states, so that
     * listener needs GetDB to have run first.
     */
    DBHelper db;
    /**
     * States of the last United States selection; the state spinner position indexes this list
     * when the profile is sent or saved.
     */
    List<State> state;
    private AdView mAdView;

    /**
     * Puts the cursor at the end of a non-empty field; hasFocus is not checked, so this happens
     * both when focus is gained and when it is lost.
     */
    View.OnFocusChangeListener focus=new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast holds only because this listener is attached to EditText views alone.
            EditText text=(EditText)v;
            if (text.getText().length()>0)
                text.setSelection(text.getText().length(),text.getText().length());
        }
    };
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    @Override
    public void onBackPressed() {
        AppController.hideKeyboard(Profile.this);
        super.onBackPressed();
    }

    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        View vback = findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        edt_fn = (EditText) findViewById(R.id.edt_fn);
        edt_ln = (EditText) findViewById(R.id.edt_ln);
        edt_add1 = (EditText) findViewById(R.id.edt_add1);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_state_ex = (EditText) findViewById(R.id.edt_state_ex);
        edt_state = (Spinner) findViewById(R.id.edt_state);
        edt_zip = (EditText) findViewById(R.id.edt_zip);
        edt_cntry = (Spinner) findViewById(R.id.edt_cntry);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_caseEmail = (EditText) findViewById(R.id.edt_caseEmail);
        edt_password = (EditText) findViewById(R.id.edt_password);
        check_receive = (CheckBox) findViewById(R.id.check_receive);
        rdb_primary = (RadioButton) findViewById(R.id.rdb_primary);
        rdb_dependent = (RadioButton) findViewById(R.id.rdb_dependent);
        btn_term = (TextView) findViewById(R.id.btn_term);
        btn_term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        btn_create=(Button)findViewById(R.id.btn_create);

        preferences = new Preferences();
        // Stored "0" checks Primary and "1" checks Dependent; any other value leaves both buttons
        // as the layout sets them.
        if (preferences.getstr(getApplicationContext(), "aptype").equals("0")) {
            rdb_primary.setChecked(true);
            rdb_dependent.setChecked(false);
        } else if (preferences.getstr(getApplicationContext(), "aptype").equals("1")) {
            rdb_primary.setChecked(false);
            rdb_dependent.setChecked(true);
        }
        // String.valueOf turns a null into "null", which does not match; both "true" (the server
        // form) and "1" (the form stored at save) check the box.
        check_receive.setChecked(String.valueOf(preferences.getstr(getApplicationContext(), "notification")).matches("true|1"));
        edt_fn.setText(preferences.getstr(getApplicationContext(), "fname"));
        edt_ln.setText(preferences.getstr(getApplicationContext(), "lname"));
        edt_add1.setText(preferences.getstr(getApplicationContext(), "addresline1"));
        edt_city.setText(preferences.getstr(getApplicationContext(), "city"));
        // The task posts its result to the main thread, so onCreate finishes first and the
        // listener set below is in place when the country selection is made.
        new GetDB().execute();
        edt_zip.setText(preferences.getstr(getApplicationContext(), "zip"));
        edt_fn.setOnFocusChangeListener(focus);
        edt_ln.setOnFocusChangeListener(focus);
        edt_add1.setOnFocusChangeListener(focus);
        edt_city.setOnFocusChangeListener(focus);
        edt_state_ex.setOnFocusChangeListener(focus);
        edt_zip.setOnFocusChangeListener(focus);
        edt_cntry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The saved state serves two cases: a zone code matched in the spinner, or plain
                // text for other countries.
                String str=preferences.getstr(getApplicationContext(), "state");
                // Only "United States" gets a spinner; every other country uses the free-text
                // field, even if the database holds states for it.
                if (list.get(position).getName().equals("United States")) {
                    db.open();
                    state = db.GetState(list.get(position).getId());
                    db.close();
                    // With no states in the database the text field is shown instead, and the
                    // matching loop below finds nothing.
                    if (state.size()<1) {
                        edt_state_ex.setVisibility(View.VISIBLE);
                        edt_state.setVisibility(View.INVISIBLE);
                    } else {
                        edt_state_ex.setVisibility(View.INVISIBLE);
                        edt_state.setVisibility(View.VISIBLE);
                        StateAdapter adapter = new StateAdapter(Profile.this, R.layout.listitems_layout, R.id.title, state);
                        edt_state.setAdapter(adapter);
                    }
                    for (int i = 0; i < state.size(); i++) {
                        // The saved value is compared with getZone; if none matches, the spinner
                        // keeps its current position.
                        if (state.get(i).getZone().equals(str)) {
                            edt_state.setSelection(i);
                            edt_state.setSelected(true);
                            break;
                        }
                    }

                } else {
                    edt_state_ex.setVisibility(View.VISIBLE);
                    edt_state.setVisibility(View.INVISIBLE);
                    // Restore the saved state text only for the saved country
                    if (list.get(edt_cntry.getSelectedItemPosition()).getName().equals(preferences.getstr(getApplicationContext(), "country"))) {
                        edt_state_ex.setText(str);
                    } else
                        edt_state_ex.setText("");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        edt_phone.setText(preferences.getstr(getApplicationContext(), "contact"));
        edt_caseEmail.setText(preferences.getstr(getApplicationContext(), "email"));
        // Names and email can't be edited here, but they still pass through validation and are
        // sent and saved like the other fields.
        edt_fn.setEnabled(false);
        edt_ln.setEnabled(false);
        edt_caseEmail.setEnabled(false);
        edt_password.setText(preferences.getstr(getApplicationContext(), "pwd"));
        edt_phone.setOnFocusChangeListener(focus);
        edt_password.setOnFocusChangeListener(focus);
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else-if chain reports only the first failing check; for example, an empty
                // city plus a 4-character password shows just "Please enter City". A flag of 1
                // means some check failed.
                int flag = 0;
                String msg = "";
                if (edt_fn.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = "Please enter First Name\n";
                } else if (edt_ln.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = "Please enter Last Name\n";
                } else if (edt_add1.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = "Please enter Address Line\n";
                } else if (edt_city.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = "Please enter City\n";
                } else if (edt_state.getVisibility() == View.INVISIBLE && edt_state_ex.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = "Please select / enter State\n";
                } else if (edt_zip.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = "Please enter Zip / Postal Code\n";
                } else if (edt_phone.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = "Please enter Phone #\n";
                } else if (edt_caseEmail.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = "Please enter Email\n";
                } else if (!edt_caseEmail.getText().toString().matches(emailPattern)) {
                    flag = 1;
                    msg = "Please enter valid Email\n";
                } else if (edt_password.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = "Please enter Password\n";
                } else if (edt_password.getText().toString().length() < 6) {
                    flag = 1;
                    msg += "Password must be minimum 6 characters";
                }
                if (flag == 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("userid", preferences.getstr(getApplicationContext(), "userid"));
                    params.put("fname", edt_fn.getText().toString());
                    params.put("lname", edt_ln.getText().toString());
                    params.put("address1", edt_add1.getText().toString());
                    params.put("address2", "");
                    params.put("email", edt_caseEmail.getText().toString());
                    params.put("pwd", edt_password.getText().toString());
                    params.put("city", edt_city.getText().toString());
                    // The state source depends on the same visibility switch the country listener
                    // makes; the spinner position reads from the state list of the last United
                    // States selection.
                    if (edt_state_ex.getVisibility() == View.INVISIBLE) {
                        String str = state.get(edt_state.getSelectedItemPosition()).getZone();
                        params.put("state", str);
                    } else {
                        params.put("state", edt_state_ex.getText().toString());
                    }
                    params.put("zip", edt_zip.getText().toString());
                    // The country is sent by name, not by database id, and the name is restored
                    // the same way from Preferences.
                    String str = list.get(edt_cntry.getSelectedItemPosition()).getName();
                    params.put("country", str);
                    params.put("dob", "");
                    params.put("contact", edt_phone.getText().toString());
                    // Sent as "true"/"false" but stored as "1"/"0" on save; the check at startup
                    // accepts both forms.
                    params.put("notification", check_receive.isChecked() ? "true" : "false");
                    // The server gets "Primary" or "Dependent", while the local copy stores "0" or
                    // "1"; an empty string goes out if neither button is checked.
                    params.put("aptype", rdb_primary.isChecked() ? "Primary" : rdb_dependent.isChecked() ? "Dependent" : "");
                    APIS.Profile(Profile.this, params, new APIS.EditProfile() {
                        @Override
                        public void getSuccess(String res) {
                            try {
                                JSONObject job = new JSONObject(res);
                                // The reply must contain root.Result.result; if the JSON is
                                // malformed or that path is missing, the catch below prints the
                                // trace and no dialog is shown.
                                final String result = job.getJSONObject("root").getJSONObject("Result").getString("result");
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(Profile.this)
                                        .setTitle("Success")
                                        .setCancelable(false)
                                        .setMessage(result)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                // The dialog appears for any result text, but the
                                                // fields are saved only if it contains "success",
                                                // and they are read when OK is pressed.
                                                if (result.contains("success")) {

                                                    // Preferences.setstr takes the value before the key,
                                                    // the reverse of the getstr(context, key) calls used
                                                    // when loading.
                                                    preferences.setstr(Profile.this, edt_fn.getText().toString(), "fname");
                                                    preferences.setstr(Profile.this, edt_ln.getText().toString(), "lname");
                                                    preferences.setstr(Profile.this, edt_add1.getText().toString(), "addresline1");
                                                    preferences.setstr(Profile.this, edt_caseEmail.getText().toString(), "email");
                                                    preferences.setstr(Profile.this, edt_password.getText().toString(), "pwd");
                                                    preferences.setstr(Profile.this, edt_city.getText().toString(), "city");
                                                    if (edt_state_ex.getVisibility() == View.INVISIBLE) {
                                                        String str = state.get(edt_state.getSelectedItemPosition()).getZone();
                                                        preferences.setstr(Profile.this, str, "state");
                                                    } else {
                                                        preferences.setstr(Profile.this, edt_state_ex.getText().toString(), "state");
                                                    }
                                                    preferences.setstr(Profile.this, edt_zip.getText().toString(), "zip");
                                                    String str = list.get(edt_cntry.getSelectedItemPosition()).getName();
                                                    preferences.setstr(Profile.this, str, "country");
                                                    // The stored date of birth is cleared to match the
                                                    // empty dob value that was sent.
                                                    preferences.setstr(Profile.this, "", "dob");
                                                    preferences.setstr(Profile.this, edt_phone.getText().toString(), "contact");
                                                    preferences.setstr(Profile.this, check_receive.isChecked() ? "1" : "0", "notification");
                                                    preferences.setstr(Profile.this, rdb_primary.isChecked() ? "0" : rdb_dependent.isChecked() ? "1" : "", "aptype");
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
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(Profile.this)
                            .setTitle("Warning!")
                            .setCancelable(false)
                            .setMessage(msg)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
        // The empty href only gives the text link styling; the tap is handled by the click
        // listener set on btn_term.
        String str1 = "<a href=\"\">Terms &amp; Conditions</a>";
        btn_term.setText(Html.fromHtml(str1));

        mAdView = (AdView) findViewById(R.id.adView);
        // Loads the shared request held in AppController into this screen's banner.
        mAdView.loadAd(AppController.adRequest);
    }

    /**
     * Shows the terms in a full-screen dialog with no title, where the back view cancels it; the
     * HTML comes from SimpleText and is given to the WebView as UTF-8.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(Profile.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_terms);
        View vback = dialog.findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        WebView wv = (WebView) dialog.findViewById(R.id.text);
        String str = SimpleText();
        wv.loadData(str, "text/html", "utf-8");
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }


    /**
     * Reads the tnc raw resource into a buffer sized by available(), calling read until it returns
     * -1, and turns the bytes into a String with the platform default charset. If any exception
     * occurs, it prints the trace and returns null.
     */
    private String SimpleText() {
        String string = null;
        try {
            InputStream is = getResources().openRawResource(R.raw.tnc);
            int size = is.available();
            byte[] buffer = new byte[size];
            while (is.read(buffer) != -1) {
            }
            is.close();
            string = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }


    /**
     * Shows a blocking progress dialog, loads countries on a worker thread, then on the main
     * thread sorts them, fills the spinner, selects the saved country and dismisses the dialog.
     */
    class GetDB extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Profile.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // createDatabase runs before openDatabase; DBHelper is then opened only around the
            // GetCountry query. If any step throws, the trace is printed and list keeps its
            // earlier value.
            DataBaseHandler dataBaseHandler = new DataBaseHandler(Profile.this);
            try {
                dataBaseHandler.createDatabase();
                dataBaseHandler.openDatabase();
                db = DBHelper.getInstance(getApplicationContext());
                db.open();
                list = db.GetCountry();
                db.close();
                dataBaseHandler.closeDataBase();
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute already runs on the main thread, so runOnUiThread runs this block at
            // once rather than queuing it.
            Profile.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the spinner by default; the country listener then switches to the text
                    // field for any country other than United States, or when no states are found.
                    edt_state_ex.setVisibility(View.INVISIBLE);
                    edt_state.setVisibility(View.VISIBLE);
                    edt_cntry.setSelected(true);
                    // Sorts alphabetically ignoring case, so "canada" and "Canada" order the same.
                    Collections.sort(list, new Comparator<Country>() {
                        @Override
                        public int compare(Country o1, Country o2) {
                            return o1.getName().compareToIgnoreCase(o2.getName());
                        }
                    });
                    // Move United States to the top of the sorted list
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getName().equals("United States")) {
                            // For example, the sorted list [Canada, Mexico, United States] has
                            // United States taken from index 2 and put at 0, giving [United
                            // States, Canada, Mexico], so the rest stays alphabetical.
                            Country con = list.get(i);
                            list.remove(i);
                            list.add(0, con);
                        }
                    }
                    CountryAdapter adapter = new CountryAdapter(Profile.this, R.layout.listitems_layout, R.id.title, list);
                    edt_cntry.setAdapter(adapter);
                    // If the saved country is missing or unmatched, the spinner stays at position
                    // 0, United States, and the listener still fires for that entry.
                    String cntry = preferences.getstr(getApplicationContext(), "country");
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getName().equals(cntry)) {
                            edt_cntry.setSelection(i);
                            edt_cntry.setSelected(true);
                            break;
                        }
                    }
                    // The progress dialog is dismissed 500 ms later, on the main looper.
                    Handler h = new Handler(Profile.this.getMainLooper());
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.cancel();
                        }
                    }, 500);
                }
            });

        }
    }
}
