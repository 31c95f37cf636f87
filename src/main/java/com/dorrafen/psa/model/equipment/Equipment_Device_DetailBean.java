/*
 * Holds six Strings, location, notes, photopath, btime, etime and incweekend, each with a plain
 * getter and setter and no validation. All start null and are stored as given.
 */
package com.dorrafen.psa.model.equipment;

import java.io.Serializable;

/**
 * Serializable but not Parcelable. EquipmentNameBean has fields with all six of these names, but
 * no conversion exists between the two types, so callers copy values field by field.
 */
public class Equipment_Device_DetailBean implements Serializable {

    private String location;
    private String notes;
    private String photopath;
    private String btime;
    private String etime;
    private String incweekend;

    public Equipment_Device_DetailBean() {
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

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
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

    public String getIncweekend() {
        return incweekend;
    }

    public void setIncweekend(String incweekend) {
        this.incweekend = incweekend;
    }
}
