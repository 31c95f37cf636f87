package com.dorrafen.psa.model.calendar;

import java.io.Serializable;

public class CalendarVacation implements Serializable {

    private String subject;
    private String btime;
    private String etime;
    private String date;
    private String hours;
    private String typedesc;
    private String reqid;
    private String notes;
    private String uuid;
    private String starstr;
    private String endstr;
    private String getArray;
    private String oppdesc;
    private String contactdesc;
    private String contentdesc;

    public CalendarVacation() {
    }

    public CalendarVacation(String uuid, String subject, String starstr, String endstr, String getArray, String oppdesc, String contactdesc, String contentdesc) {
        this.uuid = uuid;
        this.subject = subject;
        this.starstr = starstr;
        this.endstr = endstr;
        this.getArray = getArray;
        this.oppdesc = oppdesc;
        this.contactdesc = contactdesc;
        this.contentdesc = contentdesc;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStarstr() {
        return starstr;
    }

    public void setStarstr(String starstr) {
        this.starstr = starstr;
    }

    public String getEndstr() {
        return endstr;
    }

    public void setEndstr(String endstr) {
        this.endstr = endstr;
    }

    public String getGetArray() {
        return getArray;
    }

    public void setGetArray(String getArray) {
        this.getArray = getArray;
    }

    public String getOppdesc() {
        return oppdesc;
    }

    public void setOppdesc(String oppdesc) {
        this.oppdesc = oppdesc;
    }

    public String getContactdesc() {
        return contactdesc;
    }

    public void setContactdesc(String contactdesc) {
        this.contactdesc = contactdesc;
    }

    public String getContentdesc() {
        return contentdesc;
    }

    public void setContentdesc(String contentdesc) {
        this.contentdesc = contentdesc;
    }


    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
