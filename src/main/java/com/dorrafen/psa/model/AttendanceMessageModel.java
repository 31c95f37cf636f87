/*
 * Holds one attendance message awaiting approval as ten String fields, a boolean flag and a public
 * SlideView_LinearLayout reference. It is filled by setters after the no-argument constructor and
 * read back unchanged by the getters. Date, time and isnextday stay separate Strings, so combining
 * them into a point in time is left to callers. The selecteds flag has two getters that read the
 * same field.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import java.io.Serializable;

public class AttendanceMessageModel implements Serializable {

    private String reqid;
    /**
     * Read by both getSelecteds and isSelecteds; starts false.
     */
    private boolean selecteds;
    private String time;
    private String readflag;
    private String empname;
    private String date;
    private String notes;
    private String tid;
    private String reviewedby;
    private String empid;
    /**
     * Stored as text alongside date and time, with no conversion here.
     */
    private String isnextday;
    /**
     * Public field with no accessor; it is not transient, so default serialization includes it.
     */
    public SlideView_LinearLayout slideView;

    public AttendanceMessageModel() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public boolean getSelecteds() {
        return selecteds;
    }

    public void setSelecteds(boolean selecteds) {
        this.selecteds = selecteds;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getIsnextday() {
        return isnextday;
    }

    public void setIsnextday(String isnextday) {
        this.isnextday = isnextday;
    }



    /**
     * Returns the same field as getSelecteds.
     */
    public boolean isSelecteds() {
        return selecteds;
    }
}
