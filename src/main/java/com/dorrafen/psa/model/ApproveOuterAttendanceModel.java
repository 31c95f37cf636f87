/*
 * Holds one approval record as plain fields: twelve String values, a boolean selection flag and a
 * public SlideView_LinearLayout reference. Callers build it with the no-argument constructor, fill
 * it through the setters and read it back through the getters. No method checks, converts or links
 * one value to another, so each String stays null and the flag stays false until a setter runs.
 * Because it implements Serializable, an instance can pass through Java serialization.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import java.io.Serializable;

public class ApproveOuterAttendanceModel implements Serializable {

    private String reqid;
    private String readflag;
    /**
     * Selection flag, read through isSelecteds; as a primitive it starts false, not null.
     */
    private boolean selecteds;
    private String reason;
    private String empname;
    private String bdate;
    private String edate;
    /**
     * days is kept as text with no link to bdate or edate, so nothing here checks that it matches
     * the range; any parsing is left to callers.
     */
    private String days;
    private String tid;
    private String empid;
    private String btime;
    private String eetime;
    private String reviewedby;
    /**
     * Public field with no accessor, so callers assign and read it directly; it is not transient,
     * so default serialization writes it along with the private fields.
     */
    public SlideView_LinearLayout slideView;

    public ApproveOuterAttendanceModel() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public boolean isSelecteds() {
        return selecteds;
    }

    public void setSelecteds(boolean selecteds) {
        this.selecteds = selecteds;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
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

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getEetime() {
        return eetime;
    }

    public void setEetime(String eetime) {
        this.eetime = eetime;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }


}
