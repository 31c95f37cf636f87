/*
 * Serves as one flexible training record. The same type describes a document with its members and
 * contents lists, and also each member or content entry inside those lists. Every field is a
 * string or list kept exactly as set, with no conversion, so a given instance may fill only some
 * of its fields.
 */
package com.dorrafen.psa.activity.train.model;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, the serial version is derived from the class shape, so adding
 * or removing a field changes it.
 */
public class TrainEntryModel implements Serializable {

    /**
     * members and contents both hold instances of this same class, so an entry in them can carry
     * lists of its own. The setters keep the given lists rather than copies.
     */
    private List<TrainEntryModel> members;
    private List<TrainEntryModel> contents;
    private String empname;
    private String notes;
    /**
     * btime, etime, sdate, edate, date, reqdate and deadline are all unparsed strings; nothing
     * here checks their format or their order.
     */
    private String btime;
    private String etime;
    private String comment;
    private String course;
    private String sdate;
    private String edate;
    private String docdesc;
    private String tid;
    private String name;
    private String job;
    private String date;
    private String status;
    /**
     * hours is text, so adding hours across entries means parsing each one, and a null or
     * non-numeric value makes such a parse throw.
     */
    private String hours;
    private String trainclass;
    private String location;
    private String reqdate;
    private String deadline;
    private String docid;
    /**
     * showtransfer and showflow are strings rather than booleans, and this class gives them no
     * meaning.
     */
    private String showtransfer;
    private String showflow;

    public List<TrainEntryModel> getMembers() {
        return members;
    }

    public void setMembers(List<TrainEntryModel> members) {
        this.members = members;
    }

    public List<TrainEntryModel> getContents() {
        return contents;
    }

    public void setContents(List<TrainEntryModel> contents) {
        this.contents = contents;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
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

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getTrainclass() {
        return trainclass;
    }

    public void setTrainclass(String trainclass) {
        this.trainclass = trainclass;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

}
