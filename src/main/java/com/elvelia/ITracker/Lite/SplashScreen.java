/*
 * Routes each launch by the stored logged_in flag: when it is set the launch goes to Main, and
 * otherwise to Login. The splash screen is finished in both cases, so back never returns to it.
 * Logging out from Main clears this flag.
 */
package com.elvelia.ITracker.Lite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elvelia.ITracker.Lite.Utils.Preferences;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Preferences prefs = new Preferences();
        if (prefs.getbool(getApplicationContext(), "logged_in")) {
            Intent main = new Intent(getApplicationContext(), Main.class);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(main);
            finish();
        } else {
            Intent loginIntent = new Intent(getApplicationContext(), Login.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginIntent);
            finish();
        }
    }
}
