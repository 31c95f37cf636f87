package com.dorrafen.psa.model.calendar;

import java.util.List;
import java.io.Serializable;

public class CalendarProjectCommunicationmodel implements Serializable {


    private String proj;
    private String projdesc;
    private String category;
    private String categorydesc;
    private String location;
    private List<CalendarInviteesModel> invitees;
    private String date;
    private String btime;
    private String etime;
    private String notify;
    private String notes;
    private String photopath;
    private String photoorgpath;
    private String photoid;
    private String source;
    private String id;
    private String uuid;
    private String edate;
    private String incweekend;
    private String isremind;
    private String remdate;
    private String remtime;
    private String attachname;
    private String wbs;
    private String wbsdesc;
    private String comments;
    private List<CalendarInviteesModel> list;

    public CalendarProjectCommunicationmodel() {
    }

    public CalendarProjectCommunicationmodel(String proj, String projdesc, String category, String categorydesc, String location, List<CalendarInviteesModel> invitees, String date, String btime, String etime, String notify, String notes, String photopath, String photoorgpath, String photoid, String source, String id, String uuid, String edate, String incweekend, String isremind, String remdate, String remtime) {
        this.proj = proj;
        this.projdesc = projdesc;
        this.category = category;
        this.categorydesc = categorydesc;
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
        this.isremind = isremind;
        this.remdate = remdate;
        this.remtime = remtime;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getRemtime() {
        return remtime;
    }

    public void setRemtime(String remtime) {
        this.remtime = remtime;
    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getAttachname() {
        return attachname;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public String getComments() {
        return comments;
    }

    public List<CalendarInviteesModel> getList() {
        return list;
    }
}
