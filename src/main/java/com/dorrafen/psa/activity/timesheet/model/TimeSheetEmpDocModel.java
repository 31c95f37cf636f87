/*
 * Holds one employee's figures and the date-grouped lines beneath them, each as a plain property
 * stored exactly as set.
 */
package com.dorrafen.psa.activity.timesheet.model;

import java.io.Serializable;
import java.util.List;

/**
 * An employee's timesheet document waiting for approval, with its date groups.
 */
public class TimeSheetEmpDocModel implements Serializable {

    private String empid;
    private String empname;
    private String empcode;
    /**
     * actualworktime and waitrecords are strings set from outside. The class does not derive them
     * from details, so they can differ from what the list holds.
     */
    private String actualworktime;
    private String waitrecords;
    /**
     * Holds date-group objects of the type that nests lines in its own list. The setter keeps the
     * given list, not a copy.
     */
    private List<TimeSheetEmpDocListModel> details;

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getEmpcode() {
        return empcode;
    }

    public void setEmpcode(String empcode) {
        this.empcode = empcode;
    }

    public String getActualworktime() {
        return actualworktime;
    }

    public void setActualworktime(String actualworktime) {
        this.actualworktime = actualworktime;
    }

    public String getWaitrecords() {
        return waitrecords;
    }

    public void setWaitrecords(String waitrecords) {
        this.waitrecords = waitrecords;
    }

    public List<TimeSheetEmpDocListModel> getDetails() {
        return details;
    }

    public void setDetails(List<TimeSheetEmpDocListModel> details) {
        this.details = details;
    }
}
