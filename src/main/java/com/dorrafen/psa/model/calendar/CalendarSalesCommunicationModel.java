/*
 * Holds one sales communication entry for a calendar. It keeps the sales opportunity and task with
 * their descriptions, a category, location, invitees, date and edate, and times. It also has
 * notify and reminder settings, photo references, an attachment name, a contact, notes, comments,
 * and source and identifiers. It extends no other model and keeps every field itself. The
 * twenty-five-argument constructor fills all fields except attachname, comments and list, which
 * are left null for setters.
 */
package com.dorrafen.psa.model.calendar;

import java.util.List;
import java.io.Serializable;

/**
 * Because the class is Serializable, the two List fields serialize through the List implementation
 * they hold, and that implementation must itself be serializable.
 */
public class CalendarSalesCommunicationModel implements Serializable {

    private String saleoppdesc;
    private String saleopp;
    private String btime;
    private String etime;
    private String remtime;
    /**
     * isremind, remdate and remtime are kept as given; no rule here ties remdate or remtime to
     * isremind.
     */
    private String isremind;
    private String remdate;
    /**
     * attachname is not a constructor parameter; it is null until setAttachname runs.
     */
    private String attachname;
    private String task;
    private String taskdesc;
    private String date;
    /**
     * comments and notes are independent fields here. The constructor sets notes, while
     * getComments returns only what setComments stored. This differs from the project task entry,
     * whose getComments reads its notes.
     */
    private String comments;
    private String category;
    private String categorydesc;
    private String location;
    private String photoid;
    private String photoorgpath;
    private String photopath;
    private String source;
    private String id;
    private String uuid;
    /**
     * list and invitees are separate lists. The constructor fills invitees, so getList returns
     * null until setList is called, and neither setter touches the other list.
     */
    private List<CalendarInviteesModel> list;
    private List<CalendarInviteesModel> invitees;
    private String notify;
    private String notes;
    /**
     * edate and incweekend are raw strings with no check against date.
     */
    private String edate;
    private String incweekend;
    private String contact;

    public CalendarSalesCommunicationModel() {
    }

    /**
     * Every parameter except invitees is a String, so a positional swap compiles silently. Here id
     * precedes uuid, and contact sits between incweekend and the reminder triple isremind,
     * remdate, remtime.
     */
    public CalendarSalesCommunicationModel(String saleopp, String saleoppdesc, String category, String categorydesc, String task, String taskdesc, String location, List<CalendarInviteesModel> invitees, String date, String btime, String etime, String notify, String notes, String photopath, String photoorgpath, String photoid, String source, String id, String uuid, String edate, String incweekend, String contact, String isremind, String remdate, String remtime) {
        this.saleopp = saleopp;
        this.saleoppdesc = saleoppdesc;
        this.category = category;
        this.categorydesc = categorydesc;
        this.task = task;
        this.taskdesc = taskdesc;
        this.location = location;
        this.invitees = invitees;
        this.date = date;
        this.btime = btime;
        this.etime = etime;
        this.notify = notify;
        this.notes = notes;
        this.photopath = photopath;
        this.photoorgpath = photoorgpath;
        this.photoid = photoid;
        this.source = source;
        this.id = id;
        this.uuid = uuid;
        this.edate = edate;
        this.incweekend = incweekend;
        this.contact = contact;
        this.isremind = isremind;
        this.remdate = remdate;
        this.remtime = remtime;
    }

    public List<CalendarInviteesModel> getInvitees() {
        return invitees;
    }

    /**
     * Keeps the caller's list reference, so the caller's later edits to that list are visible
     * through getInvitees.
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getIncweekend() {
        return incweekend;
    }

    public void setIncweekend(String incweekend) {
        this.incweekend = incweekend;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }


    public String getSaleoppdesc() {
        return saleoppdesc;
    }

    public void setSaleoppdesc(String saleoppdesc) {
        this.saleoppdesc = saleoppdesc;
    }

    public String getSaleopp() {
        return saleopp;
    }

    public void setSaleopp(String saleopp) {
        this.saleopp = saleopp;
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

    public String getAttachname() {
        return attachname;
    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategorydesc() {
        return categorydesc;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public String getPhotoorgpath() {
        return photoorgpath;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<CalendarInviteesModel> getList() {
        return list;
    }

    public void setList(List<CalendarInviteesModel> list) {
        this.list = list;
    }
}
