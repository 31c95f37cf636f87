/*
 * Holds one row of a training list as plain fields with accessors, with a selection flag kept next
 * to the fields that come with the row.
 */
package com.dorrafen.psa.activity.train.model;

import java.io.Serializable;

public class TrainModel implements Serializable {

    private String docid;
    /**
     * selected is a primitive, so it starts false. It is not transient, so it is serialized with
     * the rest of the row.
     */
    private boolean selected;
    /**
     * readflag is a string code rather than a boolean, so any check against it compares text and
     * must allow for null.
     */
    private String readflag;
    private String tid;
    private String name;
    private String date;
    private String docdesc;
    /**
     * reviewedby is plain text. empid is stored apart from name, and nothing here checks that the
     * two match.
     */
    private String reviewedby;
    private String empid;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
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

}
