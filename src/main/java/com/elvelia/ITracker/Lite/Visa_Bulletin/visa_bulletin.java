/*
 * Shows the visa bulletin list twelve entries at a time. When APIS.Get_Bulletin delivers the rows,
 * allRows keeps all of them and shownRows gets the first page plus a paging row. Each click on
 * that row replaces it with the next twelve entries and a new paging row while entries remain. It
 * then rebuilds the adapter and scrolls the first new entry to the top. Both lists are shared
 * between the load callback and the click listener.
 */
package com.elvelia.ITracker.Lite.Visa_Bulletin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.elvelia.ITracker.Lite.R;
import com.elvelia.ITracker.Lite.Utils.APIS;
import com.elvelia.ITracker.Lite.Utils.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class visa_bulletin extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView.SmoothScroller smoothScroller ;
    View vback;
    /**
     * allRows is the full result; shownRows is the visible prefix plus at most one trailing paging
     * row.
     */
    List<Visa_bulletin_row> allRows,shownRows ;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visa_bulletin);

        final Map<String, String> params = new HashMap<String, String>();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

         smoothScroller = new LinearSmoothScroller(getApplicationContext()) {
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
         mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        smoothScroller.setTargetPosition(0);
        mLayoutManager.startSmoothScroll(smoothScroller);

        vback = findViewById(R.id.vback);
        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // The rows come back through this callback, which fills both lists and attaches the
        // adapter; params is sent empty.
        APIS.Get_Bulletin(this, params, new APIS.GetBulletin() {
            @Override
            public void getbulletin(List<Visa_bulletin_row> rows)
            {

                // Shows at most the first 12 rows, then, while rows remain, appends a
                // "Previous 12 Months" row carrying year "1" in its URL field.
                allRows = rows;
                shownRows = new ArrayList<Visa_bulletin_row>();
                // Copies only indices 0 to 11, so a list of 12 or fewer entries is shown whole and
                // gets no paging row.
                for(int i=0; i<allRows.size(); i++)
                {
                    if (i < 12)
                    {
                        shownRows.add(allRows.get(i));
                    }
                }
                if (allRows.size() > shownRows.size())
                    shownRows.add(new Visa_bulletin_row("1","Previous 12 Months"));
                setAdapter();

            }


        });

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(AppController.adRequest);
    }

    /**
     * Builds a fresh adapter over the same shownRows list on every call; the listener passed here
     * is what grows that list.
     */
    public void setAdapter() {

        
        Visa_bulletin_adapter visa_bulletin_adapter = new Visa_bulletin_adapter(shownRows, getApplicationContext(), new Visa_bulletin_adapter.BulletinAdapter() {
            @Override
            public void getYear(int year,final int pos)
            {
                // Drops the paging row, which is added only at the end; count then equals the
                // number of real entries already shown.
                shownRows.remove(shownRows.size()-1);
                int count = shownRows.size();

                if (allRows.size() > shownRows.size())
                {
                    // Appends at most twelve further entries, from index count up to count + 11,
                    // stopping at the end of allRows.
                    for (int i = count; i < allRows.size(); i++)
                    {
                        if (i < count + 12)
                        {
                            shownRows.add(allRows.get(i));
                        }


                    }
                }


                // Example with 30 rows: the first click arrives with year 1 and pos 12. It removes
                // the paging row, appends indices 12 to 23 and adds a paging row with counter 2 at
                // position 24. The next click appends 24 to 29 and, with all 30 shown, adds no
                // paging row.
                if (allRows.size() > shownRows.size())
                {
                    shownRows.add(new Visa_bulletin_row(String.valueOf(year+1),"Previous 12 Months"));
                }

                setAdapter();

                // pos is where the paging row sat, which after the rebuild holds the first newly
                // appended entry, so both scroll calls bring that entry to the top.
                smoothScroller.setTargetPosition(pos);
                mLayoutManager.startSmoothScroll(smoothScroller);
                final LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();
                llm.scrollToPositionWithOffset(pos, 0);
            }
        });
        recyclerView.setAdapter(visa_bulletin_adapter);

    }
}
