/*
 * Carries one generic extra calendar entry: subject, date, location, begin and end times, notify
 * and event strings, reminder settings, a source and identifiers, plus two lists of invitees. All
 * scalar fields are Strings stored as given, without validation. The invitee lists hold
 * CalendarInviteesModel objects, which carry only an employee id. The fifteen-argument constructor
 * fills most fields; createempname, taskdesc and inviteelist are left for setters.
 */
package com.dorrafen.psa.model.calendar;

import java.util.List;
import org.json.JSONArray;
import java.io.Serializable;

/**
 * Because the class is Serializable, the two List fields serialize through whatever List
 * implementation they hold, and that implementation must itself be serializable for an instance to
 * serialize.
 */
public class CalendarExtraObjectType implements Serializable {

    private String etime;
    private String btime;
    /**
     * isremind, remdate and remtime are kept as raw strings; nothing here checks that a reminder
     * date or time is present when isremind is set.
     */
    private String remtime;
    private String isremind;
    private String remdate;
    /**
     * createempname and taskdesc are not constructor parameters; they stay null until their
     * setters run.
     */
    private String createempname;
    private String taskdesc;
    private String subject;
    private String date;
    private String uuid;
    /**
     * inviteelist and invitees are two independent lists. The constructor fills only invitees, so
     * getInviteelist returns null on a constructed instance until setInviteelist is called. Code
     * reading one list never sees entries placed in the other.
     */
    private List<CalendarInviteesModel> inviteelist;
    private String source;
    private String id;
    private String location;
    private String event;
    private String notes;
    private List<CalendarInviteesModel> invitees;
    private String notify;

    public CalendarExtraObjectType() {
    }

    /**
     * Every parameter after invitees is a String, so swapping btime and etime or id and uuid still
     * compiles. The order is subject, date, location, invitees, btime, etime, notify, event,
     * notes, source, id, uuid, isremind, remdate, remtime.
     */
    public CalendarExtraObjectType(String subject, String date, String location, List<CalendarInviteesModel> invitees, String btime, String etime, String notify, String event, String notes, String source, String id, String uuid, String isremind, String remdate, String remtime) {
        this.subject = subject;
        this.date = date;
        this.location = location;
        this.invitees = invitees;
        this.btime = btime;
        this.etime = etime;
        this.notify = notify;
        this.event = event;
        this.notes = notes;
        this.source = source;
        this.id = id;
        this.uuid = uuid;
        this.isremind = isremind;
        this.remdate = remdate;
        this.remtime = remtime;
    }

    public List<CalendarInviteesModel> getInvitees() {
        return invitees;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getInvitees.
     */
    public void setInvitees(List<CalendarInviteesModel> invitees) {
        this.invitees = invitees;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }


    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getRemtime() {
        return remtime;
    }

    public void setRemtime(String remtime) {
        this.remtime = remtime;
    }

    public String getIsremind() {
        return isremind;
    }

    public void setIsremind(String isremind) {
        this.isremind = isremind;
    }

    public String getRemdate() {
        return remdate;
    }

    public void setRemdate(String remdate) {
        this.remdate = remdate;
    }

    public String getCreateempname() {
        return createempname;
    }

    public void setCreateempname(String createempname) {
        this.createempname = createempname;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<CalendarInviteesModel> getInviteelist() {
        return inviteelist;
    }

    public void setInviteelist(List<CalendarInviteesModel> inviteelist) {
        this.inviteelist = inviteelist;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
