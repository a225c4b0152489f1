/*
 * Pairs a link with a label for one bulletin button; paging rows keep a counter in the link
 * instead.
 */
package com.elvelia.ITracker.Lite.Visa_Bulletin;

public class Visa_bulletin_row {
    String URL;
    String year;

    public Visa_bulletin_row(String URL, String year)
    {
        this.URL = URL;
        this.year = year;
    }

    public String getURL() {
        return URL;
    }


    public String getYear() {
        return year;
    }


}
