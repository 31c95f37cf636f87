/*
 * Holds one history entry as four independent strings, each with a plain getter and setter and no
 * checks. The date is text, so sorting entries by it depends on the format the caller supplies.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import java.io.Serializable;

public class BidHistoryListModel implements Serializable {

    private static final long serialVersionUID = -4577800911937013178L;

    private String desc;
    private String empname;

    private String date;
    private String notes;

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getEmpname() {
        return empname;
    }

    public String getNotes() {
        return notes;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
