package com.elvelia.ITracker.Lite.CaseType;

/**
 * One case type row from the server feed: id, title, description, timestamp and app index as
 * strings, plus a select flag. The flag is fixed at construction, and casestype sets it when the
 * title equals the type the caller passed in.
 */
public class Row_case_type {

    String ct_id,ct_title,ct_description,ct_timestamp,ct_app_index;
    boolean select = false;


    public Row_case_type(String ct_id, String ct_title, String ct_description, String ct_timestamp, String ct_app_index, boolean select) {
        this.ct_id = ct_id;
        this.ct_title = ct_title;
        this.ct_description = ct_description;
        this.ct_timestamp = ct_timestamp;
        this.ct_app_index = ct_app_index;
        this.select = select;
    }

    /**
     * casestype returns this value, not ct_id, as the keyid result extra.
     */
    public String getCt_app_index() {
        return ct_app_index;
    }

    public String getCt_id() {
        return ct_id;
    }

    public String getCt_title() {
        return ct_title;
    }

    public String getCt_description() {
        return ct_description;
    }

    public String getCt_timestamp() {
        return ct_timestamp;
    }

    public boolean isSelect() {
        return select;
    }
}
