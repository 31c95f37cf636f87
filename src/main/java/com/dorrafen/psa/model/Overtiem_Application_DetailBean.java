/*
 * Serializable record holding one entry's strings plus a list of MoreAttachModel attachments, each
 * field with a plain getter and setter. No constructor is declared, so the implicit no-argument
 * one leaves every field null until its setter runs. Times, hours and flags are kept exactly as
 * given, with no parsing, range check or cross-field rule.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;
import java.util.List;

public class Overtiem_Application_DetailBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form readable across builds while the fields
     * stay compatible. Changing the value makes older serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -5920416938587862801L;


    private String tid;//Overtime tid
    private String empname;//员工名字
    private String status;//流程状态
    private String date;//日期
    private String btime;//开始时间
    private String etime;//结束时间
    /**
     * Stored as given and never computed from btime and etime here, so nothing in this class keeps
     * the three values consistent.
     */
    private String hours;//总时间
    private String reqid;//reason_id
    private String notes;//reason_details
    private String proj;//项目号
    private String projdesc;//项目名
    private String wbs;//WBS号
    private String wbsdesc;//WBS名
    /**
     * This is a string flag rather than a boolean, and its allowed values are not checked. No code
     * here reads it or adjusts etime.
     */
    private String isnextday;//加班是否跨天
    /**
     * This field, along with clockin, clockout, showflow and showtransfer, is carried through
     * untouched like every other field.
     */
    private String clocktime;
    private String clockin;
    private String clockout;
    private String showflow;
    private String showtransfer;
    /**
     * The list reference is stored and returned as is, without copying, so changes made through
     * either reference appear in the bean. It is null until setAttach is called. Java
     * serialization of this bean only succeeds if the list and its elements are serializable too.
     */
    private List<MoreAttachModel> attach;

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public String getBtime() {
        return btime;
    }

    public String getClockin() {
        return clockin;
    }

    public String getClockout() {
        return clockout;
    }

    public String getClocktime() {
        return clocktime;
    }

    public String getDate() {
        return date;
    }

    public String getEmpname() {
        return empname;
    }

    public String getEtime() {
        return etime;
    }

    public String getHours() {
        return hours;
    }

    public String getIsnextday() {
        return isnextday;
    }

    public String getNotes() {
        return notes;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getReqid() {
        return reqid;
    }

    public String getShowflow() {
        return showflow;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public String getStatus() {
        return status;
    }

    public String getTid() {
        return tid;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public void setClockin(String clockin) {
        this.clockin = clockin;
    }

    public void setClockout(String clockout) {
        this.clockout = clockout;
    }

    public void setClocktime(String clocktime) {
        this.clocktime = clocktime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setIsnextday(String isnextday) {
        this.isnextday = isnextday;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }
}
