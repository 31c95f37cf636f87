/*
 * Holds one row of a selectable list: nine String fields, two boolean flags and a public
 * SlideView_LinearLayout reference. The Strings and flags go through plain getters and setters
 * with no checks, while the layout reference has no accessor and is read and assigned directly.
 * Both flags start false, and the Strings start null.
 */
package com.dorrafen.psa.model.equipment;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import java.io.Serializable;

public class EquipmentListApproveBean implements Serializable {

    /**
     * Public and accessed directly rather than through a getter or setter. Its value is whatever a
     * caller last assigned, and nothing in this class sets or clears it.
     */
    public SlideView_LinearLayout slideView_linearLayout;

    private String reqid;
    private boolean selected;
    /**
     * An independent flag that starts false. Setting it never changes selected, and setting
     * selected never changes it.
     */
    private boolean longClick;
    private String empname;
    private String readflag;
    private String reviewedby;
    private String docdate;
    private String notes;
    private String eqpdesc;
    private String tid;
    private String empid;

    public EquipmentListApproveBean() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    /**
     * getSelected and isSelected both return selected, so either accessor convention reads the
     * same value.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getLongClick() {
        return longClick;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getEqpdesc() {
        return eqpdesc;
    }

    public void setEqpdesc(String eqpdesc) {
        this.eqpdesc = eqpdesc;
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

    public boolean isSelected() {
        return selected;
    }
}
