/*
 * Robolectric tests of the home screen Main with a signed-in user. Opening Main sends the push
 * token, each home button starts its screen, the call button asks for CALL_PHONE before dialing,
 * and logout goes through a confirming dialog. Resuming Main clears shown notifications, and a
 * registration broadcast makes it subscribe to a topic.
 */
package com.elvelia.ITracker.Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.elvelia.ITracker.Lite.AboutUs.AboutUs;
import com.elvelia.ITracker.Lite.Help_with.HelpDocuments;
import com.elvelia.ITracker.Lite.Locator.Locator;
import com.elvelia.ITracker.Lite.My_Cards_Notices.Cards_Notices;
import com.elvelia.ITracker.Lite.My_Case.CasesStatus;
import com.elvelia.ITracker.Lite.Profile.Profile;
import com.elvelia.ITracker.Lite.Report.BugReport;
import com.elvelia.ITracker.Lite.Visa_Bulletin.visa_bulletin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** J4 home and J16 push messages. */
public class MainTest extends AppCase {

    @Test
    public void homeButtonsOpenTheirScreensAndTheTokenIsSent() throws Exception {
        signedIn();
        Main main = open(Main.class);
        // Opening Main alone has posted a token for user 1 to the backend.
        assertTrue(backend.tokens.containsKey("1"));

        Object[][] buttons = {{R.id.btnCase, CasesStatus.class}, {R.id.btnVisa, visa_bulletin.class},
                {R.id.btnMycard, Cards_Notices.class}, {R.id.btnHelp, HelpDocuments.class},
                {R.id.btnMyprofile, Profile.class}, {R.id.btnOffice, Locator.class},
                {R.id.btnAbout, AboutUs.class}, {R.id.btnReport, BugReport.class}};
        // assertOpens takes the next started intent, so each click is checked against its own
        // screen in turn.
        for (Object[] b : buttons) {
            main.findViewById((Integer) b[0]).performClick();
            assertOpens((Class<?>) b[1]);
        }
        main.findViewById(R.id.btnVisit).performClick();
        assertEquals("https://www.uscis.gov", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.btnLikeUs).performClick();
        // For the like button only the view action is checked, not where it points.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void callAsksForThePermissionFirst() throws Exception {
        signedIn();
        Main main = open(Main.class);
        // The call button first shows a dialog; its btn_call then closes it and asks for the
        // permission.
        main.findViewById(R.id.btnCallUscis).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        call.findViewById(R.id.btn_call).performClick();
        assertFalse(call.isShowing());
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Granted before the result is delivered, so the call placed from
        // onRequestPermissionsResult can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent placed = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, placed.getAction());
        assertEquals("tel:+1-800-375-5283", placed.getDataString());
    }

    @Test
    public void logoutAsksAndOnlyYesSignsOut() throws Exception {
        signedIn();
        Main main = open(Main.class);
        click(main, R.id.vback);
        // As the asserts show, the positive button keeps the user signed in and the negative one
        // signs out, clears logged_in and returns to Login.
        assertEquals("Do you want to Logout?", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getbool(main, "logged_in"));
        assertFalse(main.isFinishing());

        click(main, R.id.vback);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.getbool(main, "logged_in"));
        assertOpens(Login.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushRegistrationSubscribesAndResumeClearsNotifications() throws Exception {
        signedIn();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification shown before Main opens must be gone once Main has resumed.
        notifications.notify(7, new Notification());
        open(Main.class);
        assertEquals(0, shadowOf(notifications).size());

        // The broadcast the app's push registration sends when done; Main's receiver then
        // subscribes, which shows only as a FirebaseMessaging log line ending in topic global.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("registrationComplete"));
        settle();
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream().anyMatch(l -> l.msg.endsWith("topic global")));
    }
}
