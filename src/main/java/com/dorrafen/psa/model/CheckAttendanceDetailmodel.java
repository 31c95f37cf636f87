/*
 * Holds one attendance detail record as nine Strings, filled by setters and returned unchanged by
 * the getters. Flags such as showflow and showtransfer are text rather than booleans, so callers
 * must compare their exact values.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class CheckAttendanceDetailmodel implements Serializable {

    private String time;
    /**
     * showflow and showtransfer are independent fields; setting one never affects the other.
     */
    private String showflow;
    private String date;
    private String status;
    private String notes;
    private String tid;
    private String showtransfer;
    /**
     * docemp and empname are stored separately, and nothing here keeps them consistent with each
     * other.
     */
    private String docemp;
    private String empname;

    public CheckAttendanceDetailmodel() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }
}
