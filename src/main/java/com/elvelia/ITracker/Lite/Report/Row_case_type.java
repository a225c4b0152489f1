package com.elvelia.ITracker.Lite.Report;

/**
 * One picker row: the label text and whether it is the current choice.
 */
public class Row_case_type {
        String ct_id;
        boolean select=false;

    public Row_case_type(String ct_id, boolean select) {
        this.ct_id=ct_id;
        this.select=select;
    }
    public String getCt_id() {
        return ct_id;
    }
    public boolean isSelect() {
        return select;
    }

}
