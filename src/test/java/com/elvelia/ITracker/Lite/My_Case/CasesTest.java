package com.elvelia.ITracker.Lite.My_Case;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvelia.ITracker.Lite.AppCase;
import com.elvelia.ITracker.Lite.CaseType.casestype;
import com.elvelia.ITracker.Lite.Database.CasesDB;
import com.elvelia.ITracker.Lite.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** J5 my cases, J6 add / edit case, J7 check status, J8 reorder / delete cases. */
public class CasesTest extends AppCase {

    private static List<String> titles(CasesStatus screen) {
        return titles((RecyclerView) screen.findViewById(R.id.recyclerView));
    }

    /** Fills AddNewCase and picks the case type through the picker, as a person would. */
    private static void fill(AddNewCase add, String receipt) throws Exception {
        type(add, R.id.edt_fn, "Kim");
        type(add, R.id.edt_ln, "Park");
        type(add, R.id.edt_receipt, receipt);
        type(add, R.id.edt_email, "kim@mail.example.co.uk");
        add.findViewById(R.id.edt_caseEmail).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        casestype picker = open(casestype.class, pick);
        row(picker.findViewById(R.id.recyclerView), 1).performClick();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void casesAreListedOrNoIsShown() throws Exception {
        signedIn();
        CasesStatus screen = open(CasesStatus.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no).getVisibility());

        addCase("Ann", "EAC2690012345");
        addCase("Tom", "WAC2690054321");
        screen = open(CasesStatus.class);
        assertEquals(View.GONE, screen.findViewById(R.id.no).getVisibility());
        assertEquals(List.of("Ann Lee's I-485", "Tom Lee's I-485"), titles(screen));
    }

    @Test
    public void fiveCasesAreTheCap() throws Exception {
        signedIn();
        String[] receipts = {"EAC2690012345", "WAC2690054321", "IOE0912345678", "MSC2690011111", "LIN2690022222"};
        for (int i = 0; i < 4; i++) addCase("P" + i, receipts[i]);
        CasesStatus screen = open(CasesStatus.class);
        click(screen, R.id.btn_add);
        assertOpens(AddNewCase.class);

        addCase("P4", receipts[4]);
        screen = open(CasesStatus.class);
        click(screen, R.id.btn_add);
        assertNull(nextStarted());
        assertTrue(message().startsWith("You can store up to 5 Cases only"));
    }

    @Test
    public void addedCaseIsCheckedAndShowsInTheList() throws Exception {
        signedIn();
        AddNewCase add = open(AddNewCase.class);
        fill(add, "SRC2690033333");
        click(add, R.id.btnSave);
        assertEquals("Case added successfully", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());

        Map<String, String> stored = backend.cases.get("1");
        assertEquals("2", stored.get("case_type"));
        assertEquals("Case Was Approved", stored.get("case_status"));
        assertEquals(List.of("Kim Park's I-485"), titles(open(CasesStatus.class)));
    }

    @Test
    public void editingACaseUpdatesIt() throws Exception {
        signedIn();
        addCase("Ann", "EAC2690012345");
        CasesStatus screen = open(CasesStatus.class);
        row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.vClick).performClick();
        AddNewCase edit = open(AddNewCase.class, nextStarted());
        assertEquals("I-485", ((TextView) edit.findViewById(R.id.edt_caseEmail)).getText().toString());
        type(edit, R.id.edt_ln, "Stone");
        click(edit, R.id.btnSave);
        assertEquals("Case updated successfully", message());
        assertEquals("Stone", backend.cases.get("1").get("last_name"));
        assertEquals("2", backend.cases.get("1").get("case_type"));
    }

    @Test
    public void addNewCaseShowsTheFirstFailingRuleOrAnInvalidReceipt() throws Exception {
        signedIn();
        String[][] cases = {
                {"", "", "", "", "Please enter Applicant First Name\n"},
                {"Kim", "", "", "", "Please enter Applicant Last Name\n"},
                {"Kim", "Park", "", "", "Please select Case Type\n"},
        };
        AddNewCase add = open(AddNewCase.class);
        for (String[] c : cases) {
            type(add, R.id.edt_fn, c[0]);
            type(add, R.id.edt_ln, c[1]);
            type(add, R.id.edt_receipt, c[2]);
            type(add, R.id.edt_email, c[3]);
            click(add, R.id.btnSave);
            assertEquals(c[4], message());
        }
        String[][] picked = {
                {"", "kim@example.com", "Please enter USCIS Receipt / Case #\n"},
                {"EAC2690012345", "", "Please enter Applicant Email\n"},
                {"EAC2690012345", "kim@", "Please enter valid Applicant Email\n"},
                {"XYZ0000000000", "kim@example.com", "Invalid Receipt / Case Number.\nPlease enter a valid Receipt / Case Number"},
        };
        fill(add, "");
        for (String[] c : picked) {
            type(add, R.id.edt_receipt, c[0]);
            type(add, R.id.edt_email, c[1]);
            click(add, R.id.btnSave);
            assertEquals(c[2], message());
        }
        assertTrue(backend.cases.isEmpty());
    }

    @Test
    public void checkStatusShowsTheReviewAndWritesTheStatusBack() throws Exception {
        signedIn();
        post("Get_Cases", "action=add&userid=1&case_type=2&firstName=Ann&lastName=Lee&receiptNumber=IOE0912345678&applicantEmail=a@example.com&status=old");
        CasesStatus screen = open(CasesStatus.class);
        row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.btnAddNewCase).performClick();
        CheckCasesStatus check = open(CheckCasesStatus.class, nextStarted());
        assertEquals("IOE0912345678", ((TextView) check.findViewById(R.id.txt_title1)).getText().toString());
        assertFalse(((TextView) check.findViewById(R.id.txt_title2)).getText().toString().isEmpty());
        assertFalse(((TextView) check.findViewById(R.id.txt_title3)).getText().toString().isEmpty());
        assertEquals("Card Was Mailed To Me", backend.cases.get("1").get("case_status"));

        Intent unknown = new Intent(check, CheckCasesStatus.class).putExtra("receipt", "XYZ0000000000");
        check = open(CheckCasesStatus.class, unknown);
        assertEquals("Receipt/Case Number is invalid", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(check.isFinishing());
    }

    /** Cases A, B and C, opened in Edit Cases from My Cases. */
    private Edit_case editCases() throws Exception {
        signedIn();
        addCase("A", "EAC2690012345");
        addCase("B", "WAC2690054321");
        addCase("C", "IOE0912345678");
        CasesStatus screen = open(CasesStatus.class);
        click(screen, R.id.btn_edit);
        return open(Edit_case.class, nextStarted());
    }

    @Test
    public void dragStoresTheOrderThatTheListKeeps() throws Exception {
        Edit_case edit = editCases();
        edit.myAdapter.onMoveItem(2, 0);
        CasesDB db = new CasesDB(edit);
        assertEquals(List.of(0, 1, 2), List.of(db.getCasesPos("3"), db.getCasesPos("1"), db.getCasesPos("2")));

        List<String> order = List.of("C Lee's I-485", "A Lee's I-485", "B Lee's I-485");
        assertEquals(order, titles(open(CasesStatus.class)));
        assertEquals(order, titles(open(CasesStatus.class)));
    }

    @Test
    public void deleteAsksThenTheServerAndTheRowLetGoAndTheDraggedOrderStays() throws Exception {
        Edit_case edit = editCases();
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        View c = row(list, 2); // bound before the drag, which moves rows without binding them again
        edit.myAdapter.onMoveItem(2, 0);
        c.findViewById(R.id.btn_remove).performClick();
        assertEquals("Do you want to delete this case?", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(backend.cases.containsKey("3"));
        List<String> order = List.of("A Lee's I-485", "B Lee's I-485");
        assertEquals(order, titles(list));
        assertEquals(order, titles(open(CasesStatus.class)));
    }

    @Test
    public void anUpgradeRecreatesTheStoreAndTheCasesStillShow() throws Exception {
        signedIn();
        addCase("A", "EAC2690012345");
        CasesDB db = new CasesDB(RuntimeEnvironment.getApplication());
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(List.of("A Lee's I-485"), titles(open(CasesStatus.class)));
    }
}
