/*
 * Carries one timesheet document's summary values as strings, set and read through plain accessors
 * with no checks; every field is null until set.
 */
package com.dorrafen.psa.activity.timesheet.model;

import java.io.Serializable;

/**
 * One timesheet document inside a year group of the document list.
 */
public class TimeSheetDocModel implements Serializable {

    private String docid;
    /**
     * linenum is text, so ordering by it compares characters: "10" sorts before "9" unless a
     * caller parses it first.
     */
    private String linenum;
    private String perioddesc;
    /**
     * Both work times are strings, so any total or difference needs parsing by the caller, and a
     * null or non-numeric value makes such a parse throw.
     */
    private String standardworktime;
    private String actualworktime;
    private String status;
    /**
     * bdate and edate are stored unparsed, so nothing here checks their format or that bdate comes
     * before edate.
     */
    private String bdate;
    private String edate;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getLinenum() {
        return linenum;
    }

    public void setLinenum(String linenum) {
        this.linenum = linenum;
    }

    public String getPerioddesc() {
        return perioddesc;
    }

    public void setPerioddesc(String perioddesc) {
        this.perioddesc = perioddesc;
    }

    public String getStandardworktime() {
        return standardworktime;
    }

    public void setStandardworktime(String standardworktime) {
        this.standardworktime = standardworktime;
    }

    public String getActualworktime() {
        return actualworktime;
    }

    public void setActualworktime(String actualworktime) {
        this.actualworktime = actualworktime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
}
