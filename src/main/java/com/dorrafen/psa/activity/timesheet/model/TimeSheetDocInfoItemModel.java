/*
 * Holds one line of a timesheet document with its ids, date, project, description, hours and
 * status, all Strings with plain getters and setters and no checks, so any may be null. It
 * implements Serializable so lines can travel in Intents or Bundles.
 */
package com.dorrafen.psa.activity.timesheet.model;

import java.io.Serializable;

/**
 * One line of a timesheet document.
 */
public class TimeSheetDocInfoItemModel implements Serializable {

    private String reqid;
    private String uuid;
    /**
     * Kept as the raw string received; nothing here parses or formats it.
     */
    private String date;
    private String projdesc;
    private String desc;
    private String worktime;
    /**
     * Raw status code, stored without mapping to a label.
     */
    private String status;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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
}
