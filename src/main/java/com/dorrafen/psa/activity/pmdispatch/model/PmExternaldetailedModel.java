/*
 * Serializable bean for one external row: nine String fields with plain getters and setters. No
 * field is validated, and all stay null until set.
 */
package com.dorrafen.psa.activity.pmdispatch.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the derived one and breaks older
 * serialized copies.
 */
public class PmExternaldetailedModel implements Serializable {

    private String extcatedesc;
    /**
     * startdate and enddate are unchecked text; nothing here makes sure enddate does not come
     * before startdate.
     */
    private String startdate;
    private String enddate;
    /**
     * ceqty and billrate are held as strings, so totals or rates must be parsed by the caller
     * before any arithmetic.
     */
    private String ceqty;
    private String extempname;
    private String statusdesc;
    private String actiondesc;
    private String billrate;
    private String comments;

    public String getExtcatedesc() {
        return extcatedesc;
    }

    public void setExtcatedesc(String extcatedesc) {
        this.extcatedesc = extcatedesc;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getCeqty() {
        return ceqty;
    }

    public void setCeqty(String ceqty) {
        this.ceqty = ceqty;
    }

    public String getExtempname() {
        return extempname;
    }

    public void setExtempname(String extempname) {
        this.extempname = extempname;
    }

    public String getStatusdesc() {
        return statusdesc;
    }

    public void setStatusdesc(String statusdesc) {
        this.statusdesc = statusdesc;
    }

    public String getActiondesc() {
        return actiondesc;
    }

    public void setActiondesc(String actiondesc) {
        this.actiondesc = actiondesc;
    }

    public String getBillrate() {
        return billrate;
    }

    public void setBillrate(String billrate) {
        this.billrate = billrate;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
