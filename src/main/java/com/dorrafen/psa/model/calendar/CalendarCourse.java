/*
 * Holds one course entry for a calendar as plain strings. It can be built with a no-argument
 * constructor plus setters, or with a nine-argument constructor for the common fields. No value is
 * parsed or checked: dates, times and hours are stored exactly as passed, and any field left unset
 * stays null.
 */
package com.dorrafen.psa.model.calendar;

import java.io.Serializable;

public class CalendarCourse implements Serializable {

    private String subject;
    /**
     * btime and etime are not set by the nine-argument constructor; they stay null until setBtime
     * or setEtime is called.
     */
    private String btime;
    private String etime;
    private String date;
    private String hours;
    private String course;
    /**
     * classname and classstr are separate fields, and the constructor fills only classstr, so
     * getClassname returns null on a constructed instance until setClassname is called.
     */
    private String classname;
    private String location;
    private String notes;
    private String starstr;
    private String endstr;
    private String classstr;

    public CalendarCourse() {
    }

    /**
     * Argument order differs from field order: date comes before starstr and endstr, and course
     * before classstr. Every parameter is a String, so a positional swap still compiles.
     */
    public CalendarCourse(String subject, String date, String starstr, String endstr, String hours, String course, String classstr, String location, String notes) {
        this.subject = subject;
        this.date = date;
        this.starstr = starstr;
        this.endstr = endstr;
        this.hours = hours;
        this.course = course;
        this.classstr = classstr;
        this.location = location;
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

    public String getClassstr() {
        return classstr;
    }

    public void setClassstr(String classstr) {
        this.classstr = classstr;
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

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
