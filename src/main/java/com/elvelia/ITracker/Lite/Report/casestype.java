/*
 * Picker screen that lists the titles from the bugType string array and returns the tapped one to
 * its caller. The caller's current value arrives in the "type" extra, and the row whose title
 * equals it is flagged as selected so the adapter shows its mark. Tapping a row puts that title in
 * the "keyid" extra, sets RESULT_OK and finishes. Leaving with back sets no result, so the caller
 * receives RESULT_CANCELED.
 */
package com.elvelia.ITracker.Lite.Report;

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
import com.elvelia.ITracker.Lite.Utils.AppController;

import java.util.ArrayList;
import java.util.List;

public class casestype extends AppCompatActivity {
RecyclerView recyclerView;
    String type="";
    List<Row_case_type> list;
    @Override
    public void onBackPressed() {
        AppController.hideKeyboard(casestype.this);
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casestype);

        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);


        View vback=findViewById(R.id.vback);

        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView tv=(TextView)findViewById(R.id.caseType);

        tv.setText("Select Screen");



        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

        // Must be non-null because equals is called on it below; BugReport always supplies the
        // field's current text.
        type=getIntent().getStringExtra("type");

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        String []caseType=getResources().getStringArray(R.array.bugType);


        list=new ArrayList<>();

        for (int i=0;i<caseType.length;i++){
            // The comparison is exact and case-sensitive: with type "Login", only an entry spelled
            // exactly "Login" is marked.
            list.add(new Row_case_type(caseType[i],type.equals(caseType[i])));
        }

        Cases_type_Adapter c_adapter=new Cases_type_Adapter(list, getApplicationContext(), new Cases_type_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(Row_case_type item) {
                Intent intent = new Intent();
                intent.putExtra("keyid", item.getCt_title());
                // The result is set before finish so BugReport.onActivityResult receives the
                // title.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        recyclerView.setAdapter(c_adapter);
        mAdView = (AdView) findViewById(R.id.adView);

        // Start loading the ad in the background.
        mAdView.loadAd(AppController.adRequest);
    }
    private AdView mAdView;
}
