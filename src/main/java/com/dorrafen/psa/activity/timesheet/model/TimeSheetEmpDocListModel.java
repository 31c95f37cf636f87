/*
 * One type models both levels: the list field holds instances of this same class, so an instance
 * can carry others nested inside it. All values are stored as given, with no checks.
 */
package com.dorrafen.psa.activity.timesheet.model;

import java.io.Serializable;
import java.util.List;

/**
 * A date group of an employee's timesheet lines (list), or one line of it.
 */
public class TimeSheetEmpDocListModel implements Serializable {

    private String date;
    private String reqid;
    private String tid;
    private String uuid;
    private String docid;
    private String projdesc;
    /**
     * worktime is text, so summing lines means parsing each value first.
     */
    private String worktime;
    private String status;
    private String notes;
    /**
     * selected is a primitive, so it starts false and can never be null, unlike the string fields.
     * It is not transient, so it is serialized along with the rest.
     */
    private boolean selected;
    /**
     * Holds children of this same type. The setter keeps the caller's list reference, and a null
     * list means no children have been set.
     */
    private List<TimeSheetEmpDocListModel> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<TimeSheetEmpDocListModel> getList() {
        return list;
    }

    public void setList(List<TimeSheetEmpDocListModel> list) {
        this.list = list;
    }
}
