/*
 * Stores one detail record as thirty-eight fields: thirty-six Strings and two lists, one of
 * MoreAttachModel and one of Lookup. Values are set either through accessors or partly through the
 * eight-argument constructor, which leaves every other field null. No method derives, validates or
 * links one field to another, so any relation among the time fields, such as worktime against
 * btime and etime, is left to callers.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.model.tslookup.Lookup;
import java.util.List;
import java.io.Serializable;

public class TimeSheetDetail implements Serializable {

    private String proj;
    /**
     * Kept as raw text alongside btime; nothing here orders the two or computes worktime from
     * them.
     */
    private String etime;
    private String wbs;
    private String btime;
    /**
     * Stored separately from btime and etime, so changing either time leaves this value as it was.
     */
    private String worktime;
    private String date;
    /**
     * Flags in this class, such as issettlement, isot and isnextday, are Strings, not booleans;
     * their accepted values are decided by callers and each reads null until set.
     */
    private String issettlement;
    private String isot;
    /**
     * Holds the list reference passed to setAttach; it is null until then, so callers must check
     * before iterating.
     */
    private List<MoreAttachModel> attach;
    private String projdesc;
    private String isnextday;
    private String notes;
    private List<Lookup> lpDatas;
    /**
     * Paired with wbs the way projdesc is paired with proj; each is filled independently, so a
     * code and its description can disagree if only one is updated.
     */
    private String wbsdesc;
    private String docid;
    /**
     * uuid and docid are separate values; nothing here generates either one.
     */
    private String uuid;
    private String showpunchcard;
    /**
     * clockin, clockout and clocktime are three independent Strings; clocktime is not computed
     * from the other two.
     */
    private String clockin;
    private String clockout;
    private String clocktime;
    private String docemp;
    private String ismodify;
    private String isapprover;
    private String showtransfer;
    private String showot;
    private String tmformat;
    private String tid;
    private String isscan;
    /**
     * newphotoid and deletephotoid are two separate text fields, so one record can carry both at
     * once.
     */
    private String newphotoid;
    private String deletephotoid;
    private String istscheckat;
    private String isshowsettl;
    /**
     * task and taskdesc are filled only through their setters; the eight-argument constructor
     * leaves both null.
     */
    private String task;
    private String taskdesc;
    private String tcdate;
    private String reqid;
    private String status;
    private String showflow;

    public TimeSheetDetail() {
    }

    /**
     * Parameter order is proj, projdesc, wbs, wbsdesc, btime, etime, worktime, notes, which
     * differs from the field order; all are Strings, so a swapped pair compiles and lands in the
     * wrong field. The other thirty fields, including both lists, stay null.
     */
    public TimeSheetDetail(String proj, String projdesc, String wbs, String wbsdesc, String btime, String etime, String worktime, String notes) {
        this.proj = proj;
        this.projdesc = projdesc;
        this.wbs = wbs;
        this.wbsdesc = wbsdesc;
        this.btime = btime;
        this.etime = etime;
        this.worktime = worktime;
        this.notes = notes;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIssettlement() {
        return issettlement;
    }

    public void setIssettlement(String issettlement) {
        this.issettlement = issettlement;
    }

    public String getIsot() {
        return isot;
    }

    public void setIsot(String isot) {
        this.isot = isot;
    }

    /**
     * Returns the stored list itself, not a copy; edits through it change this record.
     */
    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it show up here
     * too.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getIsnextday() {
        return isnextday;
    }

    public void setIsnextday(String isnextday) {
        this.isnextday = isnextday;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Same sharing as attach: the Lookup list is stored and returned without copying.
     */
    public List<Lookup> getLpDatas() {
        return lpDatas;
    }

    public void setLpDatas(List<Lookup> lpDatas) {
        this.lpDatas = lpDatas;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getShowpunchcard() {
        return showpunchcard;
    }

    public void setShowpunchcard(String showpunchcard) {
        this.showpunchcard = showpunchcard;
    }

    public String getClockin() {
        return clockin;
    }

    public void setClockin(String clockin) {
        this.clockin = clockin;
    }

    public String getClockout() {
        return clockout;
    }

    public void setClockout(String clockout) {
        this.clockout = clockout;
    }

    public String getClocktime() {
        return clocktime;
    }

    public void setClocktime(String clocktime) {
        this.clocktime = clocktime;
    }

    public String getDocemp() {
        return docemp;
    }

    public String getIsmodify() {
        return ismodify;
    }

    public String getIsapprover() {
        return isapprover;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public String getShowot() {
        return showot;
    }

    public String getTmformat() {
        return tmformat;
    }

    public String getTid() {
        return tid;
    }

    public String getIsscan() {
        return isscan;
    }

    public String getNewphotoid() {
        return newphotoid;
    }

    public String getDeletephotoid() {
        return deletephotoid;
    }

    public String getIstscheckat() {
        return istscheckat;
    }

    public String getIsshowsettl() {
        return isshowsettl;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public String getTcdate() {
        return tcdate;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setIsapprover(String isapprover) {
        this.isapprover = isapprover;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public void setIsmodify(String ismodify) {
        this.ismodify = ismodify;
    }

    public void setShowot(String showot) {
        this.showot = showot;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public void setTmformat(String tmformat) {
        this.tmformat = tmformat;
    }

    public void setIsscan(String isscan) {
        this.isscan = isscan;
    }

    public void setIsshowsettl(String isshowsettl) {
        this.isshowsettl = isshowsettl;
    }

    public void setIstscheckat(String istscheckat) {
        this.istscheckat = istscheckat;
    }

    public void setTcdate(String tcdate) {
        this.tcdate = tcdate;
    }
}
