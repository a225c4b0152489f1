package com.elvelia.ITracker.Lite.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvelia.ITracker.Lite.AppCase;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Register;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J13 profile, and the sign-up and profile forms' rules. */
public class ProfileTest extends AppCase {

    private static void selectCountry(Activity screen, String name) throws Exception {
        Spinner country = screen.findViewById(R.id.edt_cntry);
        for (int i = 0; i < country.getCount(); i++) {
            if (country.getItemAtPosition(i).toString().equals(name)) country.setSelection(i);
        }
        settle();
    }

    /** Clicks the form's button before each field is filled: the first failing rule is named. */
    private static void checkRules(Activity screen, String passwordMessage) throws Exception {
        Object[][] steps = {
                {R.id.edt_fn, "Bo", "Please enter First Name\n"},
                {R.id.edt_ln, "Ray", "Please enter Last Name\n"},
                {R.id.edt_add1, "2 Elm St", "Please enter Address Line\n"},
                {R.id.edt_city, "Toronto", "Please enter City\n"},
                {R.id.edt_state_ex, "ON", "Please select / enter State\n"},
                {R.id.edt_zip, "M5H", "Please enter Zip / Postal Code\n"},
                {R.id.edt_phone, "5550111", "Please enter Phone #\n"},
                {R.id.edt_caseEmail, "bo@example", "Please enter Email\n"},
                {R.id.edt_caseEmail, "bo@example.com", "Please enter valid Email\n"},
                {R.id.edt_password, "12345", passwordMessage},
                {R.id.edt_password, "123456", "Password must be minimum 6 characters"},
        };
        selectCountry(screen, "Canada");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edt_state_ex).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.edt_state).getVisibility());
        for (Object[] step : steps) {
            click(screen, R.id.btn_create);
            assertEquals(step[2], message());
            press(DialogInterface.BUTTON_POSITIVE);
            type(screen, (Integer) step[0], (String) step[1]);
        }
    }

    @Test
    public void profileShowsTheStoredUserAndSavesChanges() throws Exception {
        signedIn();
        prefs.setstr(RuntimeEnvironment.getApplication(), "ann@mail.example.co.uk", "email");
        Profile profile = open(Profile.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        profile.findViewById(R.id.edt_state).requestFocus();
        assertEquals("Ann", ((TextView) profile.findViewById(R.id.edt_fn)).getText().toString());
        assertEquals("5550100", ((TextView) profile.findViewById(R.id.edt_phone)).getText().toString());
        assertEquals("United States", ((Spinner) profile.findViewById(R.id.edt_cntry)).getSelectedItem().toString());
        assertEquals("Texas", ((Spinner) profile.findViewById(R.id.edt_state)).getSelectedItem().toString());
        assertTrue(((CheckBox) profile.findViewById(R.id.check_receive)).isChecked());

        type(profile, R.id.edt_city, "Dallas");
        click(profile, R.id.btn_create);
        assertEquals("Profile updated successfully", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Dallas", prefs.getstr(profile, "city"));
        assertEquals("Dallas", backend.users.get("1").get("city"));
        assertEquals("TX", backend.users.get("1").get("state"));
        assertEquals("true", backend.users.get("1").get("notification"));
        assertEquals("", prefs.getstr(profile, "aptype"));
        assertTrue(((CheckBox) open(Profile.class).findViewById(R.id.check_receive)).isChecked());
    }

    @Test
    public void signUpRulesInOrder() throws Exception {
        checkRules(open(Register.class), "Please enter Password");
    }

    @Test
    public void profileRulesInOrder() throws Exception {
        signedIn();
        Profile profile = open(Profile.class);
        for (int id : new int[]{R.id.edt_fn, R.id.edt_ln, R.id.edt_add1, R.id.edt_city, R.id.edt_zip, R.id.edt_phone, R.id.edt_caseEmail, R.id.edt_password}) {
            type(profile, id, "");
        }
        checkRules(profile, "Please enter Password\n");
        assertEquals("Austin", backend.users.get("1").get("city"));
    }
}
