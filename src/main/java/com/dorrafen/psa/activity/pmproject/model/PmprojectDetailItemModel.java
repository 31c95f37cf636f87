/*
 * Serializable bean for one detail line: ten String fields and a boolean selected, with plain
 * getters and setters. Nothing is computed or cross-checked, so each value is exactly what was
 * last set.
 */
package com.dorrafen.psa.activity.pmproject.model;

import java.io.Serializable;

/**
 * Because no serialVersionUID is declared, changing the fields changes the derived one and breaks
 * reading older serialized copies.
 */
public class PmprojectDetailItemModel implements Serializable {

    /**
     * Defaults to false and is independent of every other field here.
     */
    private boolean selected;
    private String jobid;
    private String sallevel;
    /**
     * baohedays, days, baoherate and cost are all strings with no link between them. For example,
     * days is not derived from startdate and enddate, and cost is not recalculated when the others
     * change.
     */
    private String baohedays;
    private String startdate;
    private String enddate;
    private String reqid;
    private String days;
    private String baoherate;
    private String cost;
    private String comments;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getJobid() {
        return jobid;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public String getSallevel() {
        return sallevel;
    }

    public void setSallevel(String sallevel) {
        this.sallevel = sallevel;
    }

    public String getBaohedays() {
        return baohedays;
    }

    public void setBaohedays(String baohedays) {
        this.baohedays = baohedays;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getBaoherate() {
        return baoherate;
    }

    public void setBaoherate(String baoherate) {
        this.baoherate = baoherate;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
