/*
 * Holds a case type title and whether it is the current selection, set only by the constructor and
 * read by Cases_type_Adapter.
 */
package com.elvelia.ITracker.Lite.Report;

public class Row_case_type {
        String ct_title;
        boolean select=false;

    public Row_case_type(String ct_title, boolean select) {
        this.ct_title=ct_title;
        this.select=select;
    }
    public String getCt_title() {
        return ct_title;
    }
    public boolean isSelect() {
        return select;
    }

}
