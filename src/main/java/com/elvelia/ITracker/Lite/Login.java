/*
 * Validates the sign-in form, sends email and password to the server's Login call, and reads the
 * reply to choose between signing in and showing the server's message. A reply whose Result object
 * has a userid counts as success: signedIn copies the user fields into Preferences, sets
 * logged_in, opens Main and finishes this screen. Register also finishes this screen, so Back from
 * either target does not return here.
 */
package com.elvelia.ITracker.Lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvelia.ITracker.Lite.Utils.APIS;
import com.elvelia.ITracker.Lite.Utils.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sign-in form. Fields are checked in order and only the first failing rule is reported; the
 * server checks email and password and, on success, the user's details are stored and Main opens.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {
    EditText edt_email, edt_password;
    Button btn_login, btn_register;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Stays empty unless a check fails; the else-if chain stops at the first failure,
                // so an empty email is reported without looking at the password.
                String msg = "";
                if (edt_email.getText().toString().isEmpty()) {
                    msg = "Please enter Email\n";
                } else if (!edt_email.getText().toString().matches(emailPattern)) {
                    msg = "Please enter valid Email\n";
                } else if (edt_password.getText().toString().isEmpty()) {
                    msg = "Please enter Password";
                }
                if (msg.isEmpty()) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("email", edt_email.getText().toString());
                    params.put("pwd", edt_password.getText().toString());
                    APIS.Login(Login.this, params, new APIS.GetCases() {
                        @Override
                        public void getCases(String json) {
                            try {
                                // The reply must hold root and then Result; a missing key, or the
                                // empty string Call returns when the request fails, throws and
                                // lands in the catch.
                                JSONObject result = new JSONObject(json).getJSONObject("root").getJSONObject("Result");
                                if (result.has("userid")) {
                                    signedIn(result);
                                } else {
                                    // Without a userid, the Result's result string is shown as the
                                    // server's reason.
                                    show(result.getString("result"));
                                }
                            } catch (Exception e) {
                                show("Unable to reach the server");
                            }
                        }
                    });
                } else {
                    show(msg);
                }
                break;
            case R.id.btn_register:
                Intent register = new Intent(this, Register.class);
                register.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(register);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Stores every preference the other screens read, under the names they read them by.
     */
    void signedIn(JSONObject user) {
        Preferences prefs = new Preferences();
        // Each pair is the reply key and then the preference name it is saved under; only address1
        // is renamed, to addresline1, and a key missing from the reply is stored as an empty
        // string.
        String[][] keys = {{"userid", "userid"}, {"fname", "fname"}, {"lname", "lname"}, {"address1", "addresline1"},
                {"city", "city"}, {"state", "state"}, {"zip", "zip"}, {"country", "country"}, {"contact", "contact"},
                {"email", "email"}, {"pwd", "pwd"}, {"aptype", "aptype"}, {"notification", "notification"}};
        for (String[] key : keys) {
            prefs.setstr(getApplicationContext(), user.optString(key[0], ""), key[1]);
        }
        // Set only after every field has been written.
        prefs.setbool(getApplicationContext(), true, "logged_in");
        Intent main = new Intent(getApplicationContext(), Main.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(main);
        finish();
    }

    /**
     * The dialog is not cancelable, so only OK closes it.
     */
    public void show(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("Warning!")
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create().show();
    }
}
