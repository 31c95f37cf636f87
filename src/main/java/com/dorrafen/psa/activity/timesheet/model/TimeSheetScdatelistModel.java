/*
 * Combines one line's identifiers, timing, project, WBS and notes with month-level calendar lists
 * in a single object, so one value can carry both the line and the day states. Every field is a
 * plain string or list stored as set, with no conversion. isstart and status are held as text
 * codes and are never checked here.
 */
package com.dorrafen.psa.activity.timesheet.model;

import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.model.TsCalendarItemWork;
import java.io.Serializable;
import java.util.List;

/**
 * One scan-mode timesheet line of a day (isstart "0"/"1" running, "2" done), with the month's day states.
 */
public class TimeSheetScdatelistModel implements Serializable {

    private String reqid;
    private String uuid;
    private String docid;
    private String currentdate;
    /**
     * isstart is a string code, so comparisons need equals rather than ==, which tests identity.
     * It reads null until set.
     */
    private String isstart;
    private String status;
    /**
     * btime, etime and worktime are independent text values. The class never recomputes worktime
     * from the times, so changing one leaves the others as they were.
     */
    private String btime;
    private String etime;
    private String worktime;
    /**
     * proj and wbs each sit beside a description field. Setting a code leaves its description
     * unchanged, so the two need setting together.
     */
    private String proj;
    private String projdesc;
    private String wbs;
    private String wbsdesc;
    private String notes;
    /**
     * These three lists carry month-level data on a line-level object. They use the same types as
     * the month view model and are held by reference, not copied.
     */
    private List<TsCalendarItemUnWork> unworkdates;
    private List<TsCalendarItemWork> datestatus;
    private List<Lookup> lpDatas;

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

    public String getCurrentdate() {
        return currentdate;
    }

    public void setCurrentdate(String currentdate) {
        this.currentdate = currentdate;
    }

    public String getIsstart() {
        return isstart;
    }

    public void setIsstart(String isstart) {
        this.isstart = isstart;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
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

    public List<Lookup> getLpDatas() {
        return lpDatas;
    }

    public void setLpDatas(List<Lookup> lpDatas) {
        this.lpDatas = lpDatas;
    }
}
