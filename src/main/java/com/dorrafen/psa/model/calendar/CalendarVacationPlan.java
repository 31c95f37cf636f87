/*
 * Holds one vacation plan entry as plain strings: request id, subject, date, start and end
 * strings, hours, type description and notes, plus begin and end times. Values are stored as
 * given, so hours is text rather than a number. CalendarVacation extends it and reaches these
 * private fields only through the getters and setters.
 */
package com.dorrafen.psa.model.calendar;

import java.io.Serializable;

public class CalendarVacationPlan implements Serializable {

    private String subject;
    /**
     * btime and etime are not constructor parameters; they stay null until setBtime or setEtime is
     * called. They are separate from starstr and endstr, which the constructor does fill.
     */
    private String btime;
    private String etime;
    private String date;
    private String hours;
    private String typedesc;
    private String reqid;
    private String notes;
    private String starstr;
    private String endstr;

    public CalendarVacationPlan() {
    }

    /**
     * Order is reqid, subject, date, starstr, endstr, hours, typedesc, notes. All are Strings, so
     * a positional swap compiles without error.
     */
    public CalendarVacationPlan(String reqid, String subject, String date, String starstr, String endstr, String hours, String typedesc, String notes) {
        this.reqid = reqid;
        this.subject = subject;
        this.date = date;
        this.starstr = starstr;
        this.endstr = endstr;
        this.hours = hours;
        this.typedesc = typedesc;
        this.notes = notes;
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
