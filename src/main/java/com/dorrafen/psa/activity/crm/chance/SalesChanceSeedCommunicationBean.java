/*
 * Holds one communication record of a sales chance as plain text fields plus two lists, with no
 * logic beyond storing and returning values. The fourteen-argument constructor fills the record
 * fields. Contactname, invitees, position and attach are filled only through their setters. The
 * no-argument constructor leaves every field null. Because the class implements Serializable,
 * serializing an instance also serializes both lists and every element in them, so their element
 * types must be serializable too.
 */
package com.dorrafen.psa.activity.crm.chance;

import java.io.Serializable;

import com.dorrafen.psa.model.MoreAttachModel;
import java.util.List;

public class SalesChanceSeedCommunicationBean implements Serializable {

    private String contactname;
    /**
     * Stored by reference: setInvitees keeps the caller's list and getInvitees hands back that
     * same list, so a change made through either side shows on the other.
     */
    private List<String> invitees;
    private String position;
    /**
     * Same reference rule as invitees: getAttach returns the very list passed to setAttach, not a
     * copy.
     */
    private List<MoreAttachModel> attach;
    private String status;
    private String task;
    private String date;
    private String btime;
    private String etime;
    private String notes;
    private String address;
    private String comid;
    private String remdate;
    private String remtime;
    /**
     * Kept as text rather than a boolean, and the bean neither checks nor converts what is stored.
     */
    private String isremind;
    private String empName;
    private String arg9;
    private String arg10;

    /**
     * Leaves every field, both lists included, null, so getInvitees and getAttach return null
     * until their setters run.
     */
    public SalesChanceSeedCommunicationBean() {
    }

    /**
     * All fourteen parameters are Strings matched by position, in an order unlike the field order
     * (comId first, remtime last). Swapping two arguments still compiles; for example, passing
     * btime and etime in reverse silently stores each value in the other's field.
     */
    public SalesChanceSeedCommunicationBean(String comId, String empName, String date, String task, String notes, String address, String status, String btime, String etime, String arg9, String arg10, String isremind, String remdate, String remtime) {
        this.comid = comId;
        this.empName = empName;
        this.date = date;
        this.task = task;
        this.notes = notes;
        this.address = address;
        this.status = status;
        this.btime = btime;
        this.etime = etime;
        this.arg9 = arg9;
        this.arg10 = arg10;
        this.isremind = isremind;
        this.remdate = remdate;
        this.remtime = remtime;
    }

    public String getTask() {
        return task;
    }

    public String getDate() {
        return date;
    }

    public String getBtime() {
        return btime;
    }

    public String getEtime() {
        return etime;
    }

    public String getNotes() {
        return notes;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getContactname() {
        return contactname;
    }

    public String getPosition() {
        return position;
    }

    public String getComid() {
        return comid;
    }

    public List<String> getInvitees() {
        return invitees;
    }

    public String getRemdate() {
        return remdate;
    }

    public String getRemtime() {
        return remtime;
    }

    public String getIsremind() {
        return isremind;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setInvitees(List<String> invitees) {
        this.invitees = invitees;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTask(String task) {
        this.task = task;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }
    public void setIsremind(String isremind) {
        this.isremind = isremind;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setBtime(String btime) {
        this.btime = btime;
    }
    public void setEtime(String etime) {
        this.etime = etime;
    }
    public void setRemdate(String remdate) {
        this.remdate = remdate;
    }
    public void setRemtime(String remtime) {
        this.remtime = remtime;
    }
    public void setComid(String comid) {
        this.comid = comid;
    }
}
