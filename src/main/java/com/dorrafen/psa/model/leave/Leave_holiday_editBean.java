/*
 * Holds one leave request as it is edited: twenty-three string fields covering ids, status, dates,
 * times, type, notes, flags and photo references. Accessors only store and return values, so
 * nothing here keeps dates, times and dtaken consistent with each other; the code that fills the
 * bean must set related fields together.
 */
package com.dorrafen.psa.model.leave;

import java.io.Serializable;

public class Leave_holiday_editBean implements Serializable {

    private String reqid;
    private String status;
    private String notes;
    /**
     * dtaken is not derived from bdate and edate; changing the range leaves it as it was until
     * setDtaken is called.
     */
    private String dtaken;
    /**
     * starttime and endtime are separate from btime, etime, ebtime and eetime; each has its own
     * setter and none is copied into another.
     */
    private String starttime;
    private String endtime;
    private String reqdate;
    /**
     * Dates are text, so no check ensures bdate is not after edate; that ordering rests on whoever
     * sets them.
     */
    private String bdate;
    private String edate;
    private String btime;
    private String eetime;
    private String etime;
    private String ebtime;
    private String type;
    private String asofdate;
    /**
     * Kept as a string, not a boolean, so code testing it must match the exact text stored; null
     * means it was never set.
     */
    private String lvhalfdayenable;
    /**
     * repeat is plain text and is not interpreted here.
     */
    private String repeat;
    /**
     * photopath, photoorgpath and photoid are independent; setting one path does not update the id
     * or the other path.
     */
    private String photopath;
    private String photoorgpath;
    private String photoid;
    private String showflow;
    private String typedesc;
    private String lvnotes;

    public Leave_holiday_editBean() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDtaken() {
        return dtaken;
    }

    public void setDtaken(String dtaken) {
        this.dtaken = dtaken;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getBdate() {
        return bdate;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getEetime() {
        return eetime;
    }

    public void setEetime(String eetime) {
        this.eetime = eetime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getEbtime() {
        return ebtime;
    }

    public void setEbtime(String ebtime) {
        this.ebtime = ebtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAsofdate() {
        return asofdate;
    }

    public void setAsofdate(String asofdate) {
        this.asofdate = asofdate;
    }

    public String getLvhalfdayenable() {
        return lvhalfdayenable;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public void setLvnotes(String lvnotes) {
        this.lvnotes = lvnotes;
    }

    public void setLvhalfdayenable(String lvhalfdayenable) {
        this.lvhalfdayenable = lvhalfdayenable;
    }
}
