/*
 * Collects sign-up details in a form, checks them one field at a time, and sends them to the
 * server through APIS.SignUp. On creation an AsyncTask prepares the bundled database, reads the
 * country list into a field and then fills the country spinner, with the United States first. The
 * chosen country decides the state input. For the United States, states read from the database
 * fill a spinner; for other countries a free-text field replaces it, and submission reads
 * whichever one is visible. Back navigation and the login button both return to Login, and the
 * terms link shows the raw terms resource in a full-screen WebView dialog.
 */
package com.elvelia.ITracker.Lite;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvelia.ITracker.Lite.Profile.Country;
import com.elvelia.ITracker.Lite.Profile.CountryAdapter;
import com.elvelia.ITracker.Lite.Profile.State;
import com.elvelia.ITracker.Lite.Profile.StateAdapter;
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

public class Register extends AppCompatActivity implements View.OnClickListener {
    EditText edt_fn, edt_ln, edt_add1, edt_add2, edt_city, edt_zip, edt_dob, edt_phone, edt_caseEmail, edt_password, edt_state_ex;
    RadioButton rdb_primary, rdb_dependent;
    CheckBox check_receive;
    TextView btn_term;
    Button btn_log, btn_create;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    Spinner edt_cntry, edt_state;
    /**
     * Assigned on the GetDB background thread and later used by the country listener, so country
     * selection relies on GetDB having run first.
     */
    DBHelper db;
    /**
     * After GetDB this holds the countries in spinner order, so a spinner position indexes it
     * directly.
     */
    List<Country> list;
    /**
     * Filled by the country listener in the same order as the state spinner's adapter, so
     * submission can index it by the spinner's selected position.
     */
    List<State> state;
    Preferences preferences;


    /**
     * Starts Login and finishes this screen rather than just popping the stack, so back always
     * lands on Login. btn_log reuses this method.
     */
    @Override
    public void onBackPressed() {
        Intent main = new Intent(this, Login.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(main);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        edt_fn = (EditText) findViewById(R.id.edt_fn);
        edt_ln = (EditText) findViewById(R.id.edt_ln);
        edt_add1 = (EditText) findViewById(R.id.edt_add1);
        edt_add2 = (EditText) findViewById(R.id.edt_add2);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_state = (Spinner) findViewById(R.id.edt_state);
        edt_zip = (EditText) findViewById(R.id.edt_zip);
        edt_cntry = (Spinner) findViewById(R.id.edt_cntry);
        edt_dob = (EditText) findViewById(R.id.edt_dob);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_caseEmail = (EditText) findViewById(R.id.edt_caseEmail);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_state_ex = (EditText) findViewById(R.id.edt_state_ex);
        preferences = new Preferences();
        // The country load starts here, but its result reaches the UI thread only after onCreate
        // has returned and the listeners below are set.
        new GetDB().execute();

        // The date picker opens on both focus and click. The first tap on the field gives it focus
        // and fires only the focus listener, while later taps on an already focused field need the
        // click listener.
        edt_dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    AppController.showDate(Register.this, edt_dob);
            }
        });
        edt_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.showDate(Register.this, edt_dob);
            }
        });
        rdb_primary = (RadioButton) findViewById(R.id.rdb_primary);
        rdb_dependent = (RadioButton) findViewById(R.id.rdb_dependent);
        check_receive = (CheckBox) findViewById(R.id.check_receive);
        btn_term = (TextView) findViewById(R.id.btn_term);
        btn_log = (Button) findViewById(R.id.btn_log);
        btn_create = (Button) findViewById(R.id.btn_create);

        btn_term.setOnClickListener(this);
        btn_log.setOnClickListener(this);
        btn_create.setOnClickListener(this);
        edt_cntry.setSelected(true);
        // Fires for the setSelection(0) at the end of GetDB and for every later choice; position
        // indexes list, which matches the adapter order.
        edt_cntry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the United States gets a state list, read from the database by the
                // country's id. An empty result falls back to the free-text field.
                if (list.get(position).getName().equals("United States")) {
                    db.open();
                    state = db.GetState(list.get(position).getId());
                    db.close();
                    if (state.size() < 1) {
                        edt_state_ex.setVisibility(View.VISIBLE);
                        // Validation and submission test these visibility values to decide which
                        // input holds the state.
                        edt_state.setVisibility(View.INVISIBLE);
                    } else {
                        edt_state_ex.setVisibility(View.INVISIBLE);
                        edt_state.setVisibility(View.VISIBLE);
                        StateAdapter adapter = new StateAdapter(Register.this, R.layout.listitems_layout, R.id.title, state);
                        edt_state.setAdapter(adapter);
                    }
                } else {
                    edt_state_ex.setVisibility(View.VISIBLE);
                    edt_state.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The anchor has an empty href; the click is handled by this TextView's own listener,
        // which opens the terms dialog.
        String string = "By signing up, you agree to the " + getResources().getString(R.string.app_name) + " App <a href=\"\">Terms &amp; " +
                "Conditions</a>";
        btn_term.setText(Html.fromHtml(string));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                // Checks fields in a fixed order and stops at the first failure, so msg holds
                // exactly one message. For example, an empty last name together with an empty city
                // reports only the last name, and a password "abc12" of 5 characters fails the
                // length check. The state check applies only while the free-text state field is in
                // use.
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
                    msg += "Please enter Phone #\n";
                } else if (edt_caseEmail.getText().toString().isEmpty()) {
                    flag = 1;
                    msg = "Please enter Email\n";
                } else if (!edt_caseEmail.getText().toString().matches(emailPattern)) {
                    flag = 1;
                    msg = "Please enter valid Email\n";
                } else if (edt_password.getText().toString().isEmpty()) {
                    flag = 1;
                    msg += "Please enter Password";
                } else if (edt_password.getText().toString().length() < 6) {
                    flag = 1;
                    msg += "Password must be minimum 6 characters";
                }

                if (flag == 0) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("fname", edt_fn.getText().toString());
                    params.put("lname", edt_ln.getText().toString());
                    params.put("address1", edt_add1.getText().toString());
                    // address2, dob and aptype are sent as empty strings and notification as
                    // "true".
                    params.put("address2", "");
                    params.put("email", edt_caseEmail.getText().toString());
                    params.put("pwd", edt_password.getText().toString());
                    params.put("city", edt_city.getText().toString());
                    // When the state spinner is shown, the zone of the selected State is sent,
                    // found in state by spinner position; otherwise the typed text is sent.
                    if (edt_state_ex.getVisibility() == View.INVISIBLE) {
                        String zone = state.get(edt_state.getSelectedItemPosition()).getZone();
                        params.put("state", zone);
                    } else {
                        params.put("state", edt_state_ex.getText().toString());
                    }
                    params.put("zip", edt_zip.getText().toString());
                    // Country is sent by name, taken from list at the spinner's position.
                    params.put("country", list.get(edt_cntry.getSelectedItemPosition()).getName());
                    params.put("dob", "");
                    params.put("contact", edt_phone.getText().toString());
                    params.put("notification", "true");
                    params.put("aptype", "");
                    APIS.SignUp(Register.this, params);
                } else {
                    show(msg);
                }
                break;
            case R.id.btn_term:
                showDialog();
                break;
            case R.id.btn_log:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * Modal warning with a single OK button; setCancelable(false) keeps back presses and outside
     * taps from closing it.
     */
    public void show(String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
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

    /**
     * Full-screen dialog whose WebView renders the terms text as HTML; the vback view inside the
     * dialog closes it.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_terms);
        View vback = dialog.findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        WebView wv = (WebView) dialog.findViewById(R.id.text);
        String text = SimpleText();
        wv.loadData(text, "text/html", "utf-8");
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Reads the whole tnc raw resource into a buffer sized from available() and decodes it with
     * the platform default charset. Any exception is printed and null is returned.
     */
    private String SimpleText() {
        String text = null;
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.tnc);
            byte[] buffer = null;
            buffer = new byte[inputStream.available()];
            while (inputStream.read(buffer) != -1) ;
            inputStream.close();
            text = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Loads the countries off the UI thread behind a progress dialog that cannot be cancelled,
     * then fills the country spinner.
     */
    class GetDB extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Register.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // DataBaseHandler prepares and opens the database before DBHelper reads the countries,
            // and both are closed before returning. An exception is printed, and list stays as it
            // was.
            final DataBaseHandler dataBaseHandler = new DataBaseHandler(Register.this);
            try {
                dataBaseHandler.createDatabase();
                // opening database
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

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            pDialog.cancel();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Resets the inputs to show the state spinner; the selection at the end of
                    // this block then sets the final visibility through onItemSelected.
                    edt_state_ex.setVisibility(View.INVISIBLE);
                    edt_state.setVisibility(View.VISIBLE);

                    edt_cntry.setSelected(true);
                    // Sorts by name ignoring case, then moves the United States entry to index 0,
                    // so [Canada, India, United States] becomes [United States, Canada, India].
                    // Removing at i and inserting at 0 shifts the earlier entries up by one, so
                    // every entry is still checked.
                    Collections.sort(list, new Comparator<Country>() {
                        @Override
                        public int compare(Country lhs, Country rhs) {
                            return lhs.getName().compareToIgnoreCase(rhs.getName());
                        }
                    });
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getName().equals("United States")) {
                            Country con = list.get(i);
                            list.remove(i);
                            list.add(0, con);
                        }
                    }

                    CountryAdapter adapter = new CountryAdapter(Register.this, R.layout.listitems_layout, R.id.title, list);
                    edt_cntry.setAdapter(adapter);
                    // Selecting position 0 triggers onItemSelected, which loads the states when
                    // the United States is first.
                    edt_cntry.setSelection(0);
                }
            });
        }
    }
}
