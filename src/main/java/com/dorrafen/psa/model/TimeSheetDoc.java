/*
 * Holds six String values, reqid, a startDate to endDate range, a single date, isot and state,
 * with plain accessors and no check that the range is ordered.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class TimeSheetDoc implements Serializable {

    private String reqid;
    private String startDate;
    private String endDate;
    /**
     * Independent of startDate and endDate; nothing keeps it inside that range.
     */
    private String date;
    private String isot;
    /**
     * Stored like the other fields and included when the object is serialized.
     */
    private String state;

    public TimeSheetDoc() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIsot() {
        return isot;
    }

    public void setIsot(String isot) {
        this.isot = isot;
    }

    public void setState(String state) {
        this.state = state;
    }
}
