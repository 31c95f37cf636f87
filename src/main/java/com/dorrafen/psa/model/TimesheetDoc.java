/*
 * Holds six String values, filled either through setters or in one call by the six-argument
 * constructor; no value is derived or checked.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class TimesheetDoc implements Serializable {

    private String status;
    /**
     * The field and accessors use docId with a capital I, so its property name is docId, not
     * docid.
     */
    private String docId;
    private String docdesc;
    private String worktime;
    private String bdate;
    private String edate;

    public TimesheetDoc() {
    }

    /**
     * status is the last parameter although it is the first field; all six are Strings, so a
     * misordered call compiles and stores values in the wrong fields.
     */
    public TimesheetDoc(String docId, String docdesc, String worktime, String bdate, String edate, String status) {
        this.docId = docId;
        this.docdesc = docdesc;
        this.worktime = worktime;
        this.bdate = bdate;
        this.edate = edate;
        this.status = status;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getBdate() {
        return bdate;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
