package com.elvelia.ITracker.Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** J1 route at launch, J2 sign in, J3 sign up. */
public class SignInTest extends AppCase {

    @Test
    public void launchRoutesByStoredLogin() throws Exception {
        SplashScreen splash = open(SplashScreen.class);
        assertOpens(Login.class);
        assertTrue(splash.isFinishing());

        signedIn();
        splash = open(SplashScreen.class);
        assertOpens(Main.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signInStoresTheUserAndOpensMain() throws Exception {
        signedIn();
        prefs.setbool(RuntimeEnvironment.getApplication(), false, "logged_in");
        prefs.setstr(RuntimeEnvironment.getApplication(), null, "fname");
        Login login = open(Login.class);
        type(login, R.id.edt_email, "ann@example.com");
        type(login, R.id.edt_password, "secret1");
        click(login, R.id.btn_login);

        assertOpens(Main.class);
        assertTrue(login.isFinishing());
        assertTrue(prefs.getbool(login, "logged_in"));
        assertEquals("Ann", prefs.getstr(login, "fname"));
        for (String key : new String[]{"userid", "lname", "addresline1", "city", "state", "zip", "country", "contact", "email", "pwd", "aptype", "notification"}) {
            assertNotNull(key, prefs.getstr(login, key));
        }
    }

    @Test
    public void signInShowsTheFirstFailingRuleOrTheServersRefusal() throws Exception {
        signedIn();
        String[][] cases = {
                {"", "", "Please enter Email\n"},
                {"ann@example", "secret1", "Please enter valid Email\n"},
                {"ann@example.com", "", "Please enter Password"},
                {"ann@example.com", "wrong1", "Incorrect password"},
                {"bob@mail.example.co.uk", "secret1", "No account found for this email"},
        };
        Login login = open(Login.class);
        for (String[] c : cases) {
            type(login, R.id.edt_email, c[0]);
            type(login, R.id.edt_password, c[1]);
            click(login, R.id.btn_login);
            assertEquals(c[2], message());
            assertFalse(login.isFinishing());
        }
        assertNull(nextStarted());
    }

    @Test
    public void signUpCreatesAUserThatCanSignIn() throws Exception {
        Register register = open(Register.class);
        Spinner country = register.findViewById(R.id.edt_cntry);
        Spinner state = register.findViewById(R.id.edt_state);
        assertEquals("United States", country.getSelectedItem().toString());
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("Alabama", state.getSelectedItem().toString());
        state.setSelection(4);
        settle();

        click(register, R.id.btn_term);
        WebView terms = ShadowDialog.getLatestDialog().findViewById(R.id.text);
        assertTrue(shadowOf(terms).getLastLoadData().data.contains("Terms"));
        ShadowDialog.getLatestDialog().dismiss();

        type(register, R.id.edt_fn, "Bo");
        type(register, R.id.edt_ln, "Ray");
        type(register, R.id.edt_add1, "2 Elm St");
        type(register, R.id.edt_city, "Fresno");
        type(register, R.id.edt_zip, "93650");
        type(register, R.id.edt_phone, "5550111");
        type(register, R.id.edt_caseEmail, "bo@mail.example.co.uk");
        type(register, R.id.edt_password, "secret2");
        click(register, R.id.btn_create);
        assertEquals("Registration successful", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertOpens(Login.class);

        Map<String, String> user = backend.users.get("1");
        assertEquals("CA", user.get("state"));
        assertEquals("United States", user.get("country"));
        assertTrue(post("Login", "email=bo@mail.example.co.uk&pwd=secret2").contains("\"userid\":\"1\""));
    }
}
