/*
 * Lists the user's cases from the server and applies positions stored locally in CasesDB. The
 * ordered list goes to a Cases_Adapter and is also shared through Edit_case's static row_cases.
 * The add button opens AddNewCase while fewer than five cases are loaded, and otherwise shows an
 * upgrade dialog. A static onPause flag, set when the add or edit screen starts, makes the next
 * onResume fetch again. Any failure while loading or ordering hides the list and shows the "no"
 * text.
 */
package com.elvelia.ITracker.Lite.My_Case;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.Database.CasesDB;
import com.elvelia.ITracker.Lite.Database.Row_cases_db;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.APIS;
import com.elvelia.ITracker.Lite.Utils.AppController;
import com.elvelia.ITracker.Lite.Utils.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CasesStatus extends AppCompatActivity implements View.OnClickListener {
    Cases_Adapter adapter;
    ImageButton btn_add;
    TextView no;
    RecyclerView recyclerView;
    List<Row_cases> row_cases;
    Preferences preferences;
    Button btn_edit;
    /**
     * This is static, so every instance shares it. onResume refetches only while it is true and
     * then clears it.
     */
    static boolean onPause = false;
    /**
     * The case count from the last successful fetch. It gates the five-case limit and stays 0
     * until a fetch succeeds.
     */
    int Size = 0;
    private AdView mAdView;

    @Override
    public void onBackPressed() {
        AppController.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cases_status);
        btn_edit = (Button) findViewById(R.id.btn_edit);
        btn_add = (ImageButton) findViewById(R.id.btn_add);
        no = (TextView) findViewById(R.id.no);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        no.setVisibility(View.GONE);
        View v = findViewById(R.id.vback);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_add.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        // Edit stays hidden until a fetch succeeds, so it only opens on a loaded list.
        btn_edit.setVisibility(View.GONE);
        getCases();

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(AppController.adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate skips this because onCreate already fetched.
        if (onPause) {
            getCases();
        }
        onPause = false;
    }

    public void getCases() {
        preferences = new Preferences();

        // A fetch needs only the user id and action. The other fields are sent as empty strings.
        Map<String, String> params = new HashMap<>();
        params.put("userid", preferences.getstr(getApplicationContext(), "userid"));
        params.put("action", "fetch");
        params.put("case_type", "");
        params.put("cid", "");
        params.put("firstName", "");
        params.put("lastName", "");
        params.put("receiptNumber", "");
        params.put("applicantEmail", "");
        params.put("status", "");

        APIS.Get_Cases(CasesStatus.this, params, new APIS.GetCases() {
            @Override
            public void getCases(String json) {
                try {
                    JSONObject jsonobject = new JSONObject(json);
                    JSONArray root = jsonobject.getJSONArray("root");
                    row_cases = new ArrayList<>();
                    for (int i = 0; i < root.length(); i++) {
                        JSONObject ji = root.getJSONObject(i);
                        JSONObject cases = ji.getJSONObject("Cases");
                        // Each root entry holds a "Cases" object. A missing key throws, and the
                        // catch then shows the empty state.
                        Row_cases rs = new Row_cases(cases.getString("cid"), cases.getString("userid"), cases.getString("first_name"), cases.getString("last_name"), cases.getString("recieptNo"), cases.getString("applicant_email"), cases.getString("case_status"), cases.getString("case_type"), cases.getString("ct_title"), cases.getString("case_date"), cases.getString("status"));
                        row_cases.add(rs);
                    }
                    CasesDB db = new CasesDB(CasesStatus.this);
                    // ClearDB runs on the fresh list first. It drops stored cases the server no
                    // longer returns and moves the rest to their stored positions.
                    ClearDB(db);
                    // Apply the locally stored order; new cases get stored with their position
                    for (int i = 0; i < row_cases.size(); i++) {
                        Row_cases row = row_cases.get(i);
                        // A result of -1 means the case is not stored yet. It is then saved at its
                        // current index i.
                        int pos = db.getCasesPos(row.getCid());
                        if (pos == -1) {
                            db.AddCases(row_cases.get(i).getCid(), i);
                        } else {
                            // Positions inside the list are moved to; a case stored past the end
                            // keeps its place and its stored position is rewritten to the current
                            // index.
                            if (pos < row_cases.size()) {
                                // GetCurrent returns an int, so remove drops by index. For
                                // example, [A,B,C] with B stored at 0 becomes [B,A,C].
                                row_cases.remove(GetCurrent(row.getCid()));
                                row_cases.add(pos, row);
                            } else {
                                db.updateCases(row.getCid(), i);
                            }
                        }
                    }
                    db.close();
                    // The adapter and Edit_case get the same list object, not a copy.
                    Edit_case.row_cases = row_cases;
                    Size = row_cases.size();
                    adapter = new Cases_Adapter(row_cases, getApplicationContext());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    no.setVisibility(View.GONE);
                    btn_edit.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // Parse or database errors leave the list hidden and show the "no" text
                    // instead.
                    recyclerView.setVisibility(View.GONE);
                    no.setVisibility(View.VISIBLE);
                    btn_edit.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        });
    }

    // Removes stored cases that no longer exist and reorders the rest by their stored position
    public void ClearDB(CasesDB db) {
        // Loads the stored cases of the current user; preferences was set at the start of
        // getCases.
        List<Row_cases_db> oldData = db.getAllCases(preferences.getstr(getApplicationContext(), "userid"));
        // Applied in ascending stored position, so a move never shifts a row already placed.
        Collections.sort(oldData, new Comparator<Row_cases_db>() {
            @Override
            public int compare(Row_cases_db a, Row_cases_db b) {
                // Subtraction compares two small non-negative positions in ascending order.
                return a.getPos() - b.getPos();
            }
        });

        for (int i = 0; i < oldData.size(); i++) {
            int flag = 0;
            // Searches the server list for the stored id. The flag records whether it was found.
            for (int j = 0; j < row_cases.size(); j++) {
                Row_cases row = row_cases.get(j);
                if (row.getCid().equals(oldData.get(i).getId())) {
                    flag = 1;
                    // A row moved further on is met again at its place and left there.
                    if (oldData.get(i).getPos() < row_cases.size()) {
                        row_cases.remove(j);
                        // For example, with [A,B,C] and C stored at 0, C is removed from index 2
                        // and inserted at 0, giving [C,A,B].
                        row_cases.add(oldData.get(i).getPos(), row);
                    }
                }
            }
            // A stored case the server no longer returns is deleted from the local table.
            if (flag == 0) {
                db.deleteCases(oldData.get(i).getId());
            }
        }
    }

    /**
     * A linear scan for the row with this cid. It returns 0 when none matches, but getCases always
     * passes a cid taken from the list.
     */
    public int GetCurrent(String cid) {
        for (int i = 0; i < row_cases.size(); i++) {
            if (row_cases.get(i).getCid().equals(cid)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // With 4 cases loaded the form opens, and with 5 the upgrade dialog appears
                // instead.
                if (Size < 5) {
                    Intent intent = new Intent(getApplicationContext(), AddNewCase.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // This makes the next onResume reload, so a case added in AddNewCase shows up.
                    onPause = true;
                } else {
                    android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(this);
                    builder1.setTitle("Warning!");
                    builder1.setMessage("You can store up to 5 Cases only. If you wish to add more, you need to download I-tracker app");
                    builder1.setCancelable(true);

                    builder1.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Tries the store app's market URI first. If no activity handles it,
                            // it falls back to the store's web page.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ITracker")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ITracker")));
                            }
                        }
                    });
                    builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    android.support.v7.app.AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
                break;
            case R.id.btn_edit:
                Intent intent = new Intent(getApplicationContext(), Edit_case.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // After editing, the next onResume fetches the list again.
                onPause = true;
                break;
        }
    }
}
