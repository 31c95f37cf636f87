/*
 * Holds one calendar-day line and, on the same object, the month's lists of non-working days and
 * per-day states used to mark the calendar. Every field is a String or list with plain getters and
 * setters and no checks, so any may be null. It implements Serializable so it can travel in
 * Intents and Bundles, which also needs the list element types to be Serializable once the lists
 * are set.
 */
package com.dorrafen.psa.activity.timesheet.model;

import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.TsCalendarItemWork;
import java.io.Serializable;
import java.util.List;

/**
 * One line of a calendar day (type "0" timesheet, "3" leave), with the month's day states; viewType "0" marks the "no entries" row.
 */
public class TimeSheetDatelistallModel implements Serializable {

    private String reqid;
    private String uuid;
    private String docid;
    /**
     * Type code per the class note; DayListAdapter shows typedesc, not this code.
     */
    private String type;
    private String typedesc;
    /**
     * DayListAdapter shows "0" as to submit, "1" pending, "2" approved, "3" or "9" rejected; other
     * codes show blank.
     */
    private String status;
    private String projdesc;
    /**
     * Null or empty makes DayListAdapter show the project alone.
     */
    private String wbsdesc;
    private String worktime;
    private String notes;
    /**
     * "0" makes DayListAdapter draw the empty-day placeholder and ignore the other fields.
     */
    private String viewType;
    /**
     * Month-wide data carried on a line object; DayListAdapter does not read it.
     */
    private List<TsCalendarItemUnWork> unworkdates;
    private List<TsCalendarItemWork> datestatus;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public List<TsCalendarItemUnWork> getUnworkdates() {
        return unworkdates;
    }

    public void setUnworkdates(List<TsCalendarItemUnWork> unworkdates) {
        this.unworkdates = unworkdates;
    }

    public List<TsCalendarItemWork> getDatestatus() {
        return datestatus;
    }

    public void setDatestatus(List<TsCalendarItemWork> datestatus) {
        this.datestatus = datestatus;
    }
}
