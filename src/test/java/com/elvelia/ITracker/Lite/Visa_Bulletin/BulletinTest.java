package com.elvelia.ITracker.Lite.Visa_Bulletin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Button;

import com.elvelia.ITracker.Lite.AppCase;
import com.elvelia.ITracker.Lite.R;

import org.junit.Test;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** J9 visa bulletin. */
public class BulletinTest extends AppCase {

    private static Button button(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.btn);
    }

    @Test
    public void rowOpensItsPageInTheWebView() throws Exception {
        visa_bulletin screen = open(visa_bulletin.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Button first = button(list, 0);
        first.performClick();
        Intent page = nextStarted();
        assertEquals(first.getTag(R.id.btn), page.getStringExtra("web"));

        WebView web = open(VisaWebview.class, page).findViewById(R.id.webView);
        assertEquals(page.getStringExtra("web"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void previousTwelveMonthsPagesThroughTheList() throws Exception {
        visa_bulletin screen = open(visa_bulletin.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        int[][] pages = {{13, 12}, {25, 24}, {36, -1}};
        for (int[] page : pages) {
            assertEquals(page[0], list.getAdapter().getItemCount());
            if (page[1] >= 0) {
                Button more = button(list, page[1]);
                assertEquals("Previous 12 Months", more.getText().toString());
                more.performClick();
                settle();
            }
        }
        String oldest = YearMonth.now().minusMonths(35).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
        assertEquals(oldest, button(list, 35).getText().toString());
    }
}
