package com.dorrafen.psa.activity.conchangeapps.model;

public class ConchangeappsMainModel {

    private boolean selected;
    private String tid;
    private String empname;
    private String reqid;
    private String reqdate;
    private String notes;
    private String readflag;
    private String empid;
    private String reviewedby;

    public String getTid() {
        return tid;
    }

    public String getEmpname() {
        return empname;
    }

    public String getReqid() {
        return reqid;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getNotes() {
        return notes;
    }

    public String getReadflag() {
        return readflag;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getEmpid() {
        return empid;
    }

    public String getReviewedby() {
        return reviewedby;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
