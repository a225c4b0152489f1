package com.elvelia.ITracker.Lite.Utils;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.elvelia.ITracker.Lite.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The app's Application class: holds the server address read from the settings, the shared ad
 * request and small helpers the screens share.
 */
public class AppController extends Application {

    /**
     * A single request built once at class load is shared by every screen that loads an ad.
     */
    public static AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * Base address of the backend server, from R.string.server_url; APIS calls go below it.
     */
    public static String server;

    @Override
    public void onCreate() {
        super.onCreate();
        // Tests overwrite this field after start-up, so anything that reads the address must go
        // through it rather than reading the resource again.
        server = getString(R.string.server_url);
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens a date picker and writes the picked date into the field as MM/dd/yyyy.
     */
    public static void showDate(Activity activity, final EditText editText) {
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months run 0 to 11, hence month + 1. Month 0, day 7 prints as 01/07
                // followed by the four-digit year. Locale.US keeps the digits ASCII whatever the
                // device locale.
                editText.setText(String.format(Locale.US, "%02d/%02d/%04d", month + 1, day, year));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
