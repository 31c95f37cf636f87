/*
 * Holds one timesheet entry for an approval list: thirteen String fields, two boolean flags and a
 * public SlideView_LinearLayout reference. It can be built empty and filled by setters, or built
 * from six values by the convenience constructor. Getters return exactly what was stored; nothing
 * is validated or derived apart from the copying the constructor does. The selected flag has two
 * getters that return the same field, so either can be used.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import java.io.Serializable;

public class ApproveTimeSheet implements Serializable {

    /**
     * Public and outside the getter/setter pattern; it is not transient, so default serialization
     * includes it.
     */
    public SlideView_LinearLayout slideView;

    private String docid;
    /**
     * Read by both getSelected and isSelected; starts false.
     */
    private boolean selected;
    private String tid;
    private String empname;
    private String reqdate;
    private String readflag;
    private String docemp;
    private String reviewedby;
    private String docdesc;
    private String bdate;
    private String edate;
    private String hours;
    private String empid;
    /**
     * Second per-row flag, separate from selected; it also starts false and changes only through
     * setLongClick.
     */
    private boolean longClick;
    private String name;

    public ApproveTimeSheet() {
    }

    /**
     * Stores docemp in both docemp and empid, and the name argument in empname rather than in the
     * name field. For example, new ApproveTimeSheet("E1", "Ann", "D9", b, e, "8") makes getEmpid()
     * and getDocemp() both return "E1" and getEmpname() return "Ann", while getName() returns
     * null. tid, reqdate, readflag, reviewedby, docdesc and name stay null, and both flags stay
     * false.
     */
    public ApproveTimeSheet(String docemp, String name, String docid, String bdate, String edate, String hours) {
        this.docemp = docemp;
        this.empid = docemp;
        this.empname = name;
        this.docid = docid;
        this.bdate = bdate;
        this.edate = edate;
        this.hours = hours;
    }

    /**
     * Returns the value set by setName only; no constructor assigns this field.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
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

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public boolean getLongClick() {
        return longClick;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    /**
     * Returns the same field as getSelected, so the two getters always agree.
     */
    public boolean isSelected() {
        return selected;
    }
}
