/*
 * Holds one detail line of a timesheet as three Strings, set either all at once through the
 * constructor or one at a time through the setters.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ApproveTimeSheetDetail implements Serializable {


    private String reqid;
    private String dates;
    private String hours;

    public ApproveTimeSheetDetail() {
    }

    /**
     * Assigns the arguments in the order reqid, dates, hours, with no parsing; a null argument
     * stays null.
     */
    public ApproveTimeSheetDetail(String reqid, String dates, String hours) {
        this.reqid = reqid;
        this.dates = dates;
        this.hours = hours;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }


}
