/*
 * Holds one leave request for approval as sixteen String fields, two boolean flags and a public
 * SlideView_LinearLayout reference. It is built empty and filled only through setters; getters
 * return the stored values unchanged. Times, dates and the amount taken are all kept as text, so
 * any parsing or ordering check is left to callers. The selected flag has two getters that read
 * the same field.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import java.io.Serializable;

public class Approve_Leave_SummaryBean implements Serializable {

    /**
     * Public field, named slideView_linearLayout here while the sibling models call it slideView,
     * so code that handles several model types must use each class's own name. It is not
     * transient, so default serialization includes it.
     */
    public SlideView_LinearLayout slideView_linearLayout;

    private String reqid;
    /**
     * Read by both getSelected and isSelected; starts false.
     */
    private boolean selected;
    private String starttime;
    private String endtime;
    private String bdate;
    private String edate;
    /**
     * The amount taken is text, with no tie to bdate and edate or to starttime and endtime.
     */
    private String dtaken;
    private String readflag;
    private String btime;
    private String eetime;
    private String reviewedby;
    private String typedesc;
    /**
     * Kept as a String rather than a boolean, so its meaning depends on the exact text the caller
     * stores and compares.
     */
    private String lvhalfdayenable;
    private String notes;
    private String empid;
    private String empname;
    /**
     * Independent of selected; starts false and changes only through setLongClick.
     */
    private boolean longClick;
    private String tid;

    public Approve_Leave_SummaryBean() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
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

    public String getDtaken() {
        return dtaken;
    }

    public void setDtaken(String dtaken) {
        this.dtaken = dtaken;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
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

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getLvhalfdayenable() {
        return lvhalfdayenable;
    }

    public void setLvhalfdayenable(String lvhalfdayenable) {
        this.lvhalfdayenable = lvhalfdayenable;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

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

    public boolean getLongClick() {
        return longClick;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Same result as getSelected; both return the selected field.
     */
    public boolean isSelected() {
        return selected;
    }
}
