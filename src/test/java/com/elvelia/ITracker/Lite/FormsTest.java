/*
 * Robolectric tests of the help request, office locator, bug report and about screens, run against
 * the backend AppCase starts. Each form test fills fields by setting text, saves, and checks the
 * alert message, whether the screen finished and what the backend recorded in helpRequests or
 * bugReports. Picker fields go through pick, which plays the round trip of a picker screen started
 * for a result, and tap, which sends a raw touch down and up to a field. Validation tests walk a
 * table of inputs and expect the message of the first rule that fails.
 */
package com.elvelia.ITracker.Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elvelia.ITracker.Lite.AboutUs.AboutUs;
import com.elvelia.ITracker.Lite.Help_with.HelpDocuments;
import com.elvelia.ITracker.Lite.Locator.Locator;
import com.elvelia.ITracker.Lite.Locator.Locator_Details;
import com.elvelia.ITracker.Lite.Locator.casestypeLocator;
import com.elvelia.ITracker.Lite.Report.BugReport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** J11 help with documents, J12 office locator, J14 report a bug, J15 about. */
public class FormsTest extends AppCase {

    /** Opens the picker a form started for a result, taps its row and hands the picker's result back. */
    private static <T extends Activity> void pick(Activity form, Class<T> picker, int position) throws Exception {
        // Takes the very intent the form started for a result, so the picker gets the extras the
        // form set and the result goes back under that request.
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        T screen = open(picker, started);
        // Clicking a row must finish the picker with a result, which the next assert checks.
        row((RecyclerView) screen.findViewById(R.id.recyclerView), position).performClick();
        assertTrue(screen.isFinishing());
        // Delivers the picker's result code and intent to the form's onActivityResult, as the
        // system would once the picker has finished.
        shadowOf(form).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    private static void tap(Activity activity, int id) {
        // A down then an up event, since these fields react to touch; a listener that acted on
        // both events would start a second picker, which the callers' assertNull after pick
        // catches.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void helpRequestIsSentWithThePickedCaseType() throws Exception {
        signedIn();
        HelpDocuments help = open(HelpDocuments.class);
        tap(help, R.id.edt_caseEmail);
        // Position 1 of the case type picker is I-485, as the assert two lines down checks.
        pick(help, com.elvelia.ITracker.Lite.CaseType.casestype.class, 1);
        assertNull("one tap opens one picker", shadowOf(help).getNextStartedActivityForResult());
        assertEquals("I-485", text(help, R.id.edt_caseEmail));
        type(help, R.id.edt_description, "Need help with my forms");
        type(help, R.id.edt_fn, "Ann");
        type(help, R.id.edt_ln, "Lee");
        type(help, R.id.edt_phone, "5550100");
        // A domain with more than one dot after the @, which the email check must accept.
        type(help, R.id.edt_email, "ann@mail.example.co.uk");
        click(help, R.id.btnSave);

        assertEquals("Your request has been sent", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(help.isFinishing());
        // The exact fields the app posted, keyed as the server reads them; the case type is sent
        // as its label text.
        assertEquals(Map.of("userid", "1", "ctype", "I-485", "doc_dec", "Need help with my forms", "fname", "Ann",
                "lname", "Lee", "contact", "5550100", "email", "ann@mail.example.co.uk"), backend.helpRequests.get(0));
    }

    @Test
    public void helpFormShowsTheFirstFailingRule() throws Exception {
        signedIn();
        // Each row is case type, description, first name, last name, phone, email and the expected
        // message; checks run in field order, so a row reports only its first failing field, e.g.
        // row two has an empty description and a bad email but must report the description.
        String[][] cases = {
                {"", "", "", "", "", "bad", "Please select Case Type\n"},
                {"I-130", "", "Ann", "", "", "bad", "Please enter Description\n"},
                {"I-130", "Need help", "", "Lee", "", "", "Please enter First Name\n"},
                {"I-130", "Need help", "Ann", "", "5550100", "bad", "Please enter Last Name\n"},
                {"I-130", "Need help", "Ann", "Lee", "", "bad", "Please enter Phone #\n"},
                {"I-130", "Need help", "Ann", "Lee", "5550100", "", "Please enter Email\n"},
                {"I-130", "Need help", "Ann", "Lee", "5550100", "ann@example", "Please enter valid Email\n"},
        };
        int[] fields = {R.id.edt_caseEmail, R.id.edt_description, R.id.edt_fn, R.id.edt_ln, R.id.edt_phone, R.id.edt_email};
        HelpDocuments help = open(HelpDocuments.class);
        for (String[] c : cases) {
            // The same screen is reused, so every field is overwritten in each round.
            for (int i = 0; i < fields.length; i++) type(help, fields[i], c[i]);
            click(help, R.id.btnSave);
            assertEquals(c[6], message());
            assertFalse(help.isFinishing());
        }
        // No failing round may have reached the server.
        assertTrue(backend.helpRequests.isEmpty());
    }

    @Test
    public void locatorOpensTheDetailsOfTheFoundOffice() throws Exception {
        // No signedIn here: the locator search works without a stored user.
        Locator locator = open(Locator.class);
        type(locator, R.id.edt_zip, "60601");
        click(locator, R.id.edt_caseEmail);
        pick(locator, casestypeLocator.class, 1);
        assertEquals("Asylum Office", text(locator, R.id.edt_caseEmail));
        // A match starts Locator_Details with the found office's address in the address extra, and
        // that screen shows it in txt_address.
        click(locator, R.id.btnSave);

        Intent details = nextStarted();
        assertEquals(Locator_Details.class.getName(), details.getComponent().getClassName());
        assertEquals("181 West Madison Street, Suite 3000, Chicago, IL 60602", details.getStringExtra("address"));
        assertEquals("181 West Madison Street, Suite 3000, Chicago, IL 60602",
                text(open(Locator_Details.class, details), R.id.txt_address));
    }

    @Test
    public void locatorShowsTheFirstFailingRuleOrNoMatch() throws Exception {
        // Rows are zip, office type and expected message; the zip rule comes first, so row two
        // still reports the missing zip. The last row passes both rules, but the backend has no
        // office of that type at that zip, so the no-match message, without a trailing newline, is
        // shown.
        String[][] cases = {
                {"", "", "Please enter Zip Code\n"},
                {"", "Asylum Office", "Please enter Zip Code\n"},
                {"60601", "", "Please select Office Type\n"},
                {"94103", "Asylum Office", "No result matches with your search"},
        };
        Locator locator = open(Locator.class);
        for (String[] c : cases) {
            type(locator, R.id.edt_zip, c[0]);
            type(locator, R.id.edt_caseEmail, c[1]);
            click(locator, R.id.btnSave);
            assertEquals(c[2], message());
        }
        // None of the rounds may have started Locator_Details.
        assertNull(nextStarted());
    }

    @Test
    public void eachOfficeTypeIsSentAsItsOwnCode() throws Exception {
        // The office type labels in the order the app offers them.
        String[] types = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.ofcType);
        // ASC, ZSY, CIV, LO, SC in the order of R.array.ofcType; each zip also holds another type.
        String[][] offices = {
                {"10001", "250 West 34th Street, Suite 400, New York, NY 10001"},
                {"60601", "181 West Madison Street, Suite 3000, Chicago, IL 60602"},
                {"33101", "1500 Biscayne Boulevard, Suite 210, Miami, FL 33132"},
                {"94103", "630 Sansome Street, San Francisco, CA 94111"},
                {"77002", "6046 North Belt Line Road, Irving, TX 75038"},
        };
        // Keeps the table in step with the labels: one expected office per label.
        assertEquals(offices.length, types.length);
        Locator locator = open(Locator.class);
        for (int i = 0; i < offices.length; i++) {
            type(locator, R.id.edt_zip, offices[i][0]);
            // Types the label straight into the field instead of picking it; because each zip also
            // holds another type, a label sent as the wrong code finds a different office or none.
            type(locator, R.id.edt_caseEmail, types[i]);
            click(locator, R.id.btnSave);
            Intent details = nextStarted();
            // The label is the assert message, so a failure names the type whose code was wrong; a
            // null intent means no office was found.
            assertEquals(types[i], offices[i][1], details == null ? null : details.getStringExtra("address"));
        }
    }

    @Test
    public void bugReportIsSentForThePickedScreen() throws Exception {
        signedIn();
        BugReport report = open(BugReport.class);
        tap(report, R.id.edt_caseEmail);
        // Position 6 of the bug-on picker is Office Locator.
        pick(report, com.elvelia.ITracker.Lite.Report.casestype.class, 6);
        assertNull("one tap opens one picker", shadowOf(report).getNextStartedActivityForResult());
        assertEquals("Office Locator", text(report, R.id.edt_caseEmail));
        type(report, R.id.edt_description, "The map is blank");
        type(report, R.id.edt_email, "ann@mail.example.co.uk");
        click(report, R.id.btnSave);

        // Report #1 is the first report on this test's own backend, started fresh in startServer.
        assertEquals("Thank you! Your report #1 on Office Locator has been received", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(report.isFinishing());
        assertEquals(Map.of("userid", "1", "bugon", "Office Locator", "bug_dec", "The map is blank", "email", "ann@mail.example.co.uk"),
                backend.bugReports.get(0));
    }

    @Test
    public void bugReportShowsTheFirstFailingRule() throws Exception {
        signedIn();
        // Rows are bug-on, description, email and expected message; checks run in that order, so
        // row one reports only the missing bug-on despite the bad email.
        String[][] cases = {
                {"", "", "bad", "Please select Bug On\n"},
                {"Login", "", "bad", "Please enter Description\n"},
                {"Login", "Crash on start", "", "Please enter Email\n"},
                {"Login", "Crash on start", "ann@example", "Please enter valid Email\n"},
        };
        BugReport report = open(BugReport.class);
        for (String[] c : cases) {
            type(report, R.id.edt_caseEmail, c[0]);
            type(report, R.id.edt_description, c[1]);
            type(report, R.id.edt_email, c[2]);
            click(report, R.id.btnSave);
            assertEquals(c[3], message());
            assertFalse(report.isFinishing());
        }
        assertTrue(backend.bugReports.isEmpty());
    }

    @Test
    public void aboutShowsTheAboutTextWithoutMarkup() throws Exception {
        // text reads the view as a TextView, so the about HTML must have been rendered to plain
        // text, with entities such as &amp; turned into &.
        String shown = text(open(AboutUs.class), R.id.webView);
        assertTrue(shown, shown.contains("ITracker Lite helps you follow your U.S. immigration cases from one place."));
        assertTrue(shown, shown.contains("My Cards & Notices:"));
        assertFalse(shown, shown.contains("<") || shown.contains("&amp;"));
    }
}
