/*
 * Holds one saved case as eleven strings, set once by the constructor and read through getters;
 * since there are no setters, a case's values stay fixed once it is built. The adapters show
 * case_status as the status text, and send status, case_type and the other fields as request
 * parameters or intent extras.
 */
package com.elvelia.ITracker.Lite.My_Case;

public class Row_cases {

    String
    cid
    ,userid
    ,first_name
    ,last_name
    ,recieptNo
    ,applicant_email
    ,case_status
    ,case_type
    ,case_title
    ,case_date
    ,status;

    /**
     * Every parameter is a String, so swapped arguments still compile; callers must follow this
     * exact order.
     */
    public Row_cases(String cid, String userid, String first_name, String last_name, String recieptNo, String applicant_email, String case_status, String case_type, String case_title, String case_date, String status) {
        this.cid = cid;
        this.userid = userid;
        this.first_name = first_name;
        this.last_name = last_name;
        this.recieptNo = recieptNo;
        this.applicant_email = applicant_email;
        this.case_status = case_status;
        this.case_type = case_type;
        this.case_title = case_title;
        this.case_date = case_date;
        this.status = status;
    }

    public String getCid() {
        return cid;
    }

    public String getUserid() {
        return userid;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getRecieptNo() {
        return recieptNo;
    }

    public String getApplicant_email() {
        return applicant_email;
    }

    public String getCase_status() {
        return case_status;
    }

    public String getCase_type() {
        return case_type;
    }

    public String getCase_date() {
        return case_date;
    }

    public String getStatus() {
        return status;
    }

    public String getCase_title() {
        return case_title;
    }
}
