/*
 * Extends the project task entry with a category and its description, a location, an invitee list,
 * a notify string, three photo references and an attachment name. It reuses the parent's date,
 * time, project, notes, reminder and identifier fields. The long constructor routes the shared
 * values up to CalendarProjectTaskModel and keeps only the extra ones in this class.
 */
package com.dorrafen.psa.model.calendar;

import java.util.List;

/** A project communication entry: a project task entry with its category, place, invitees, photo and attachment. */
public class CalendarProjectCommunicationmodel extends CalendarProjectTaskModel {

    private String category;
    private String categorydesc;
    /**
     * location, invitees and notify exist only in this subclass; the parent has no fields of these
     * names.
     */
    private String location;
    private List<CalendarInviteesModel> invitees;
    private String notify;
    private String photopath;
    private String photoorgpath;
    private String photoid;
    private String attachname;

    public CalendarProjectCommunicationmodel() {
    }

    /**
     * Parameter order differs from the parent's: proj and projdesc come first here but fourth and
     * fifth in the parent call, and source, id, uuid here are passed on in the parent's source,
     * uuid, id order. wbs and wbsdesc are passed as null, so getWbs and getWbsdesc return null
     * until set. attachname is not a parameter and stays null.
     */
    public CalendarProjectCommunicationmodel(String proj, String projdesc, String category, String categorydesc, String location, List<CalendarInviteesModel> invitees, String date, String btime, String etime, String notify, String notes, String photopath, String photoorgpath, String photoid, String source, String id, String uuid, String edate, String incweekend, String isremind, String remdate, String remtime) {
        super(date, btime, etime, proj, projdesc, null, null, notes, edate, incweekend, isremind, remdate, remtime, source, uuid, id);
        this.category = category;
        this.categorydesc = categorydesc;
        this.location = location;
        this.invitees = invitees;
        this.notify = notify;
        this.photopath = photopath;
        this.photoorgpath = photoorgpath;
        this.photoid = photoid;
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

    public List<CalendarInviteesModel> getInvitees() {
        return invitees;
    }

    public void setInvitees(List<CalendarInviteesModel> invitees) {
        this.invitees = invitees;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public String getPhotoorgpath() {
        return photoorgpath;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    public String getAttachname() {
        return attachname;
    }

    /** The screen reads the invitees its constructor sets under this name. */
    public List<CalendarInviteesModel> getList() {
        // Returns the same list as getInvitees, so a setInvitees call changes what both getters
        // return.
        return invitees;
    }
}
