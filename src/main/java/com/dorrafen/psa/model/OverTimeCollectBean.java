/*
 * Represents one overtime entry in a list. Document and request ids, employee id and name, date,
 * hours, notes, detail count, project reference, read flag, reviewer and tid are all held as
 * strings. Two booleans, selected and longClick, hold per-entry state, and a public
 * SlideView_LinearLayout field ties a slide view object to the entry. Every other field is private
 * and reached through getters and setters.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import java.io.Serializable;

public class OverTimeCollectBean implements Serializable {

    private String docid;
    /**
     * Starts false. Both getSelected and isSelected read it, so either can be used and they always
     * agree.
     */
    private boolean selected;
    private String reqid;
    private String notes;
    private String empname;
    private String date;
    private String hours;
    private String detailcount;
    private String refproj;
    private String readflag;
    private String tid;
    private String empid;
    private String reviewedby;
    /**
     * Starts false, and it is read through getLongClick rather than an is-prefixed getter.
     */
    private boolean longClick;
    /**
     * Public and not transient, so Java serialization of this bean also writes this field. It must
     * then be null or a Serializable object, or writing throws NotSerializableException.
     */
    public SlideView_LinearLayout slideView_linearLayout;

    public OverTimeCollectBean() {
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

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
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

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getDetailcount() {
        return detailcount;
    }

    public void setDetailcount(String detailcount) {
        this.detailcount = detailcount;
    }

    public String getRefproj() {
        return refproj;
    }

    public void setRefproj(String refproj) {
        this.refproj = refproj;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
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

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public boolean getLongClick() {
        return longClick;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }



    /**
     * Second reader of selected, in the is-form JavaBeans uses for booleans. Keep it returning the
     * same field as getSelected.
     */
    public boolean isSelected() {
        return selected;
    }
}
