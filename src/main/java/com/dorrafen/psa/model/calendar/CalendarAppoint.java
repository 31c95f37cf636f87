/*
 * Holds nine String values, with a seven-argument constructor for the common set and plain
 * accessors; nothing parses times or derives one value from another.
 */
package com.dorrafen.psa.model.calendar;

import java.io.Serializable;

public class CalendarAppoint implements Serializable {

    private String subject;
    /**
     * btime and etime are separate from starstr and endstr; the constructor fills only the latter
     * pair, so btime and etime stay null unless set directly.
     */
    private String btime;
    private String etime;
    private String date;
    /**
     * Stored as given; it is not computed from any start and end value, so it can disagree with
     * them.
     */
    private String hours;
    private String title;
    private String notes;
    private String starstr;
    private String endstr;

    public CalendarAppoint() {
    }

    /**
     * Argument order is subject, date, starstr, endstr, hours, title, notes; all are Strings, so a
     * swapped pair compiles and lands in the wrong field.
     */
    public CalendarAppoint(String subject, String date, String starstr, String endstr, String hours, String title, String notes) {
        this.subject = subject;
        this.date = date;
        this.starstr = starstr;
        this.endstr = endstr;
        this.hours = hours;
        this.title = title;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
