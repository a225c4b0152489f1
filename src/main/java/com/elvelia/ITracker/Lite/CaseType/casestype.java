/*
 * Lets the user pick a case type from a server list and hands the choice back to the calling
 * activity. onCreate reads the current type from the intent and requests the list through
 * APIS.Get_Cases_Type. In the callback it parses the JSON into Row_case_type rows and binds them
 * to a Cases_type_Adapter. Tapping a row sets RESULT_OK with the row's title and app index, then
 * finishes the activity.
 */
package com.elvelia.ITracker.Lite.CaseType;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.APIS;
import com.elvelia.ITracker.Lite.Utils.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class casestype extends AppCompatActivity {

    RecyclerView recyclerView;
    List<Row_case_type> list;
    /**
     * Title of the currently chosen case type, from the "type" intent extra; it is null when the
     * caller sends none, and then no row is marked selected.
     */
    String type;

    @Override
    public void onBackPressed() {
        AppController.hideKeyboard(this);
        super.onBackPressed();
    }

    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casestype);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        View vback = findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        TextView caseType = (TextView) findViewById(R.id.caseType);
        caseType.setText("Select Case Type");



        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

        // Read before the request is sent, so the callback can compare each title against it.
        type = getIntent().getStringExtra("type");

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Map<String, String> params = new HashMap<String, String>();
        params.put("case_type", "");

        APIS.Get_Cases_Type(this, params, new APIS.GetCases() {
            @Override
            public void getCases(String string) {
                try {
                    JSONObject jsonRoot = new JSONObject(string);

                    // Expects a top-level object whose "root" array holds one object per case
                    // type; a missing key or field throws, is caught below, and no adapter gets
                    // set.
                    JSONArray feedArray = jsonRoot.getJSONArray("root");
                    list = new ArrayList<Row_case_type>();

                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);

                        // The last argument marks the row whose title equals type,
                        // case-sensitively; for example, type "Civil" selects only rows titled
                        // exactly "Civil".
                        list.add(new Row_case_type(feedObj.getString("ct_id"), feedObj.getString("ct_title"),feedObj.getString("ct_description"),feedObj.getString("ct_timestamp"), feedObj.getString("ct_app_index"),feedObj.getString("ct_title").equals(type)));
                    }

                    Cases_type_Adapter adapter = new Cases_type_Adapter(list,getApplicationContext(), new Cases_type_Adapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(Row_case_type item) {
                            Intent intent = new Intent();
                            // "keyName" carries the title and "keyid" carries the app index.
                            intent.putExtra("keyName", item.getCt_title());
                            intent.putExtra("keyid", item.getCt_app_index());
                            setResult(RESULT_OK, intent);
                            finish();//finishing activity

                        }
                    });



                    recyclerView.setAdapter(adapter);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        mAdView = (AdView) findViewById(R.id.adView);

        mAdView.loadAd(AppController.adRequest);


    }



}
