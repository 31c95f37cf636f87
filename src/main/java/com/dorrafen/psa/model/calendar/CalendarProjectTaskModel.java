/*
 * Holds one project task entry for a calendar. It has a date and an edate, begin and end times,
 * project and WBS codes with their descriptions, and notes. It also keeps a weekend-inclusion
 * string, reminder settings, and source and identifier strings. All sixteen fields are Strings
 * kept as given, with no parsing or checking. CalendarProjectCommunicationmodel extends it and
 * fills these fields through the sixteen-argument constructor.
 */
package com.dorrafen.psa.model.calendar;

import com.dorrafen.psa.model.Wbs;
import java.io.Serializable;

/**
 * Because the class is Serializable and every field is a String, a subclass keeps instances
 * serializable as long as the fields it adds are serializable too.
 */
public class CalendarProjectTaskModel implements Serializable {


    private String date;
    private String btime;
    private String etime;
    private String proj;
    private String projdesc;
    private String wbs;
    private String wbsdesc;
    private String notes;
    /**
     * edate and incweekend are stored as raw strings; nothing here checks that edate follows date
     * or limits what values incweekend takes.
     */
    private String edate;
    private String incweekend;
    private String isremind;
    private String remdate;
    private String remtime;
    private String source;
    private String uuid;
    private String id;

    public CalendarProjectTaskModel() {
    }

    /**
     * Order is date, btime, etime, proj, projdesc, wbs, wbsdesc, notes, edate, incweekend,
     * isremind, remdate, remtime, source, uuid, id. Here uuid comes before id, the reverse of the
     * subclass's parameter list. Every slot is a String, so a swap still compiles.
     */
    public CalendarProjectTaskModel(String date, String btime, String etime, String proj, String projdesc, String wbs, String wbsdesc, String notes, String edate, String incweekend, String isremind, String remdate, String remtime, String source, String uuid, String id) {
        this.date = date;
        this.btime = btime;
        this.etime = etime;
        this.proj = proj;
        this.projdesc = projdesc;
        this.wbs = wbs;
        this.wbsdesc = wbsdesc;
        this.notes = notes;
        this.edate = edate;
        this.incweekend = incweekend;
        this.isremind = isremind;
        this.remdate = remdate;
        this.remtime = remtime;
        this.source = source;
        this.uuid = uuid;
        this.id = id;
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

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The screens read the entry's notes under this name. */
    public String getComments() {
        // Returns the notes field, so setNotes changes what getComments returns and there is no
        // separate comments value to set.
        return notes;
    }
}
