/*
 * Holds twenty-nine values: twenty-seven Strings and two lists of CalendarInviteesModel. It can be
 * built empty or through a twenty-five-argument constructor, after which the remaining fields are
 * filled by setters. No method parses dates or times, checks ranges or keeps paired fields in
 * step, so those rules belong to callers.
 */
package com.dorrafen.psa.model.calendar;

import org.json.JSONArray;
import java.util.List;
import java.io.Serializable;

public class CalendarBusinessPartner implements Serializable {

    /**
     * btime and etime are kept as text next to date and edate; nothing checks that the end follows
     * the start.
     */
    private String btime;
    private String etime;
    /**
     * remtime, remdate and isremind are stored apart, so isremind can be set without remdate or
     * remtime and nothing here objects.
     */
    private String remtime;
    private String remdate;
    private String isremind;
    /**
     * One of the four fields the long constructor leaves null, with photo, photostatus and list;
     * they are set only through setters.
     */
    private String attachname;
    private String date;
    /**
     * The _id fields sit beside company, category and task, each stored on its own, so a name and
     * its id can drift apart if only one is updated.
     */
    private String company_id;
    private String task_id;
    /**
     * photopath, photoorgpath, photoid, photo and photostatus are five independent Strings; none
     * is derived from another.
     */
    private String photopath;
    private String photo;
    private String edate;
    /**
     * Stored as text; the values callers expect are not checked here.
     */
    private String incweekend;
    private String photostatus;
    private String photoid;
    /**
     * list and invitees share one element type but are separate fields; the constructor fills
     * invitees only, and nothing copies one into the other.
     */
    private List<CalendarInviteesModel> list;
    private String company;
    private String category;
    private String task;
    private String location;
    private String source;
    private String id;
    /**
     * id and uuid are two independent values; nothing here creates either.
     */
    private String uuid;
    private String notes;
    private List<CalendarInviteesModel> invitees;
    private String notify;
    private String photoorgpath;
    private String contact;
    private String category_id;

    public CalendarBusinessPartner() {
    }

    /**
     * Twenty-five positional parameters in an order unlike the field order, most of them Strings,
     * so swapping two adjacent arguments still compiles and stores values in the wrong fields;
     * check each call against this signature when adding or moving a parameter. The invitees list
     * is kept by reference, not copied.
     */
    public CalendarBusinessPartner(String company, String category, String task, String location, List<CalendarInviteesModel> invitees, String date, String btime, String etime, String notify, String notes, String photopath, String photoorgpath, String photoid, String source, String id, String uuid, String edate, String incweekend, String contact, String isremind, String remdate, String remtime, String company_id, String category_id, String task_id) {
        this.company = company;
        this.category = category;
        this.task = task;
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
        this.company_id = company_id;
        this.category_id = category_id;
        this.task_id = task_id;
    }

    /**
     * Returns the stored list itself; edits through it change this object.
     */
    public List<CalendarInviteesModel> getInvitees() {
        return invitees;
    }

    /**
     * Keeps the caller's list object, so later changes to it by the caller appear here as well.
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

    public String getPhotoorgpath() {
        return photoorgpath;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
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

    public String getRemdate() {
        return remdate;
    }

    public void setRemdate(String remdate) {
        this.remdate = remdate;
    }

    public String getIsremind() {
        return isremind;
    }

    public void setIsremind(String isremind) {
        this.isremind = isremind;
    }

    public String getAttachname() {
        return attachname;
    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public String getPhotostatus() {
        return photostatus;
    }

    public void setPhotostatus(String photostatus) {
        this.photostatus = photostatus;
    }

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    /**
     * Returns the separate list field, which stays null unless setList was called.
     */
    public List<CalendarInviteesModel> getList() {
        return list;
    }

    public void setList(List<CalendarInviteesModel> list) {
        this.list = list;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
