/*
 * Holds one leave entry as the strings reqid, typedesc, fdate, tdate and dtaken, with plain
 * accessors that store and return values unchanged.
 */
package com.dorrafen.psa.model.leave;

import java.io.Serializable;

public class ApprovalLeave_edit_GroupBean implements Serializable {

    /**
     * Text, not a number: summing dtaken across entries needs parsing, and a null or empty value
     * must be handled by the caller.
     */
    private String dtaken;
    private String fdate;
    private String reqid;
    private String tdate;
    private String typedesc;

    public ApprovalLeave_edit_GroupBean() {
    }

    public String getDtaken() {
        return dtaken;
    }

    public void setDtaken(String dtaken) {
        this.dtaken = dtaken;
    }

    public String getFdate() {
        return fdate;
    }

    public void setFdate(String fdate) {
        this.fdate = fdate;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }
}
