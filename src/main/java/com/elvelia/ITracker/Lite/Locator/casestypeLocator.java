/*
 * Screen that lets the user pick an office type for Locator. It lists every entry of the ofcType
 * string array through LocatorCases_type_Adapter, marks the entry equal to the "type" extra it was
 * started with, and on a row tap returns that row's title under "keyName" with RESULT_OK and
 * finishes. Leaving with back returns no data, so the caller keeps its previous value.
 */
package com.elvelia.ITracker.Lite.Locator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.CaseType.Row_case_type;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.AppController;

import java.util.ArrayList;
import java.util.List;

public class casestypeLocator extends AppCompatActivity {
    RecyclerView recyclerView;
    List<Row_case_type> list;
    String[] array;
    String type;
    private AdView mAdView;

    @Override
    public void onBackPressed() {
        AppController.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casestype);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        View vback = findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                casestypeLocator.this.onBackPressed();

            }
        });
        TextView header = (TextView) findViewById(R.id.caseType);
        // The activity_casestype layout's header is relabelled for office types.
        header.setText("Select Office Type");
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        type = getIntent().getStringExtra("type");

        // With no "type" extra, the empty string is used, so equals() has a value to compare with
        // and no row is marked.
        if(type == null){
            type = "";
        }

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        array = getResources().getStringArray(R.array.ofcType);

        List<Row_Locator_case_type> list = new ArrayList<>();
        for(int i = 0; i < array.length; i ++) {
            // The row whose title exactly equals the incoming text is marked selected. For
            // example, if the caller passes the second array entry, only that row shows the tick;
            // with text that matches nothing, no row does.
            list.add(new Row_Locator_case_type(array[i], array[i].equals(type)));
        }

        LocatorCases_type_Adapter adapter = new LocatorCases_type_Adapter(list, getApplicationContext(), new LocatorCases_type_Adapter.OnItemClickListener() {
            @Override public void onItemClick(Row_Locator_case_type item) {
                Intent intent = new Intent();
                // "keyName" is the extra Locator reads in onActivityResult, so both sides must use
                // the same key.
                intent.putExtra("keyName", item.getCt_title());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(AppController.adRequest);

    }


}
