/*
 * Looks up one case's current status by its receipt number and shows the result. onCreate copies
 * the case fields from the launching intent into fields, then posts the receipt number through
 * APIS.Get_Cases_of_Status. Its callback parses the reply's Result object. A non-empty case_status
 * fills the three text views and calls update, which posts the same case fields plus that status
 * with action "update" and the stored user id. An empty one shows a warning whose button closes
 * the screen.
 */
package com.elvelia.ITracker.Lite.My_Case;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.APIS;
import com.elvelia.ITracker.Lite.Utils.AppController;
import com.elvelia.ITracker.Lite.Utils.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckCasesStatus extends AppCompatActivity {

    TextView txt_title1,txt_title2,txt_title3;
    private AdView mAdView;

    /**
     * Filled from the intent extras in onCreate before the request is sent, so update can read
     * them when the reply arrives; getStringExtra gives null for any extra the sender left out.
     */
    String case_type,cid,firstName,lastName,receiptNumber,applicantEmail;

    @Override
    public void onBackPressed() {
        AppController.hideKeyboard(this);
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_cases_status);

        txt_title1 =(TextView) findViewById(R.id.txt_title1);
        txt_title2 =(TextView) findViewById(R.id.txt_title2);
        txt_title3 =(TextView) findViewById(R.id.txt_title3);

        // review1 and review2 are rendered from HTML, so any links in them become spans; the
        // movement method is what makes tapping those spans open the link.
        txt_title2.setClickable(true);
        txt_title2.setMovementMethod(LinkMovementMethod.getInstance());

        txt_title3.setClickable(true);
        txt_title3.setMovementMethod(LinkMovementMethod.getInstance());

        View vback=findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent=getIntent();

        case_type=intent.getStringExtra("case_type");
        cid=intent.getStringExtra("cid");
        firstName=intent.getStringExtra("firstName");
        lastName=intent.getStringExtra("lastName");
        receiptNumber=intent.getStringExtra("receipt");
        applicantEmail=intent.getStringExtra("applicantEmail");

        Map<String,String> params = new HashMap<>();
        params.put("appReceiptNum", receiptNumber);

        // The reply is handled in this callback when it arrives, after onCreate has returned.
        APIS.Get_Cases_of_Status(CheckCasesStatus.this, params, new APIS.GetCases() {
            public void getCases(String jsonObject) {

                try {


                    // getJSONObject and getString throw when a key is missing, which lands in the
                    // catch below: the error is printed and the views stay as they were.
                    JSONObject Result = new JSONObject(jsonObject).getJSONObject("Result");

                    String receipt_number=Result.getString("receipt_number");
                    String case_status=Result.getString("case_status");

                    // an empty status means the receipt number was not recognised
                    if (!case_status.isEmpty()) {

                        String status_details=Result.getString("status_details");
                        String review1=Result.getString("review1");
                        String review2=Result.getString("review2");

                        txt_title1.setText(receipt_number);
                        txt_title2.setText(Html.fromHtml(review1));
                        txt_title3.setText(Html.fromHtml(review2));
                        // Only a recognised receipt leads to the server-side update.
                        update(case_status);
                    }
                    else {
                        showAlert(receipt_number);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(AppController.adRequest);
    }

    public void update(String status){
        // The user id is read from the stored "userid" preference at each call.
        Preferences preferences=new Preferences();
        Map<String,String> params = new HashMap<>();
        params.put("userid", preferences.getstr(getApplicationContext(),"userid"));
        // Same request shape as the delete in Edit_case, but with action "update" and the status
        // just fetched instead of the stored one.
        params.put("action", "update");
        params.put("case_type", case_type);
        params.put("cid", cid);
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        params.put("receiptNumber", receiptNumber);
        params.put("applicantEmail", applicantEmail);
        params.put("status", status);

        // The reply is not read here.
        APIS.Get_Cases(CheckCasesStatus.this, params, new APIS.GetCases() {
            public void getCases(String json) {

            }
        });
    }

    public void showAlert(String receipt){


        // Shown only for a reply whose case_status is empty.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Warning!");
        alertDialog.setMessage("Receipt/Case Number is invalid");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancelling and then finishing closes the dialog and returns to the
                        // screen that opened this one, since there is nothing to show for an
                        // unknown receipt.
                        dialog.cancel();
                        finish();
                    }
                });

        alertDialog.show();

    }

}
