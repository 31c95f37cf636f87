/*
 * Holds five text values headed by empid, filled either through setters or all at once through the
 * five-argument constructor. No field is checked or derived from another.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class TelephoneMessage implements Serializable {


    private String empid;
    private String lstupdate;
    /**
     * Text, not a number; callers that count with it must parse it first.
     */
    private String count;
    private String lstnotes;
    private String lsttime;

    public TelephoneMessage() {
    }

    /**
     * Parameters follow the field order empid, lstupdate, count, lstnotes, lsttime; since all are
     * Strings, a misplaced argument compiles and is stored in the wrong field without error.
     */
    public TelephoneMessage(String empid, String lstupdate, String count, String lstnotes, String lsttime) {
        this.empid = empid;
        this.lstupdate = lstupdate;
        this.count = count;
        this.lstnotes = lstnotes;
        this.lsttime = lsttime;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getLstupdate() {
        return lstupdate;
    }

    public void setLstupdate(String lstupdate) {
        this.lstupdate = lstupdate;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getLstnotes() {
        return lstnotes;
    }

    public void setLstnotes(String lstnotes) {
        this.lstnotes = lstnotes;
    }

    public String getLsttime() {
        return lsttime;
    }

    public void setLsttime(String lsttime) {
        this.lsttime = lsttime;
    }


}
