/*
 * One row of the office-type picker: a display title and whether it is the current choice, both
 * fixed at construction.
 */
package com.elvelia.ITracker.Lite.Locator;

public class Row_Locator_case_type {
    String ct_title;
    boolean select = false;

    public Row_Locator_case_type(String ct_title, boolean select) {
        this.ct_title = ct_title;
        this.select = select;
    }

    public String getCt_title() {
        return ct_title;
    }
    public boolean isSelect() {
        return select;
    }
}
