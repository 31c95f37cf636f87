/*
 * Carries one communication record of a sales chance as plain mutable state: who logged it, when
 * and where it happens, its task, notes and status, an optional reminder, the linked customer and
 * contact, file attachments and invited employees. Each field starts null and is filled through
 * its setter. Every value except the two lists is kept as text, so dates, times and flags are
 * neither parsed nor checked here.
 */
package com.dorrafen.psa.activity.crm.chance;

import com.dorrafen.psa.model.MoreAttachModel;
import java.util.List;

public class SalesChanceCommunicationBean {

    private String comid;
    private String chancedesc;
    private String empname;
    /**
     * date, btime and etime are raw strings; nothing here parses them or compares them with each
     * other.
     */
    private String date;
    private String task;
    private String notes;
    private String address;
    private String status;
    private String btime;
    private String etime;
    private String contactname;
    /**
     * isremind is a string, not a boolean, so callers decide which text turns a reminder on;
     * remdate and remtime are stored whether or not it is set.
     */
    private String isremind;
    private String remdate;
    private String remtime;
    private String custdesc;
    private String empid;
    /**
     * Both lists are held by reference as passed to their setters and are null until then, so
     * readers must handle null as well as empty.
     */
    private List<MoreAttachModel> attach;
    private List<Invitee> invits;

    public String getCustdesc() {
        return custdesc;
    }

    public List<Invitee> getInvits() {
        return invits;
    }

    public String getContactname() {
        return contactname;
    }

    public String getTask() {
        return task;
    }

    public String getAddress() {
        return address;
    }

    public String getNotes() {
        return notes;
    }

    public String getStatus() {
        return status;
    }

    public String getIsremind() {
        return isremind;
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

    public String getRemdate() {
        return remdate;
    }

    public String getRemtime() {
        return remtime;
    }

    public String getComid() {
        return comid;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public String getEmpname() {
        return empname;
    }

    public String getEmpid() {
        return empid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public void setChancedesc(String chancedesc) {
        this.chancedesc = chancedesc;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setIsremind(String isremind) {
        this.isremind = isremind;
    }

    public void setRemdate(String remdate) {
        this.remdate = remdate;
    }

    public void setRemtime(String remtime) {
        this.remtime = remtime;
    }

    public void setCustdesc(String custdesc) {
        this.custdesc = custdesc;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }
    /**
     * Replaces the whole invitee list; passing null clears it, and later changes to the caller's
     * list show through here because no copy is made.
     */
    public void setInvits(List<Invitee> invits) {
        this.invits = invits;
    }

    /**
     * An employee invited to the communication.
     */
    public static class Invitee {

        private String empid;

        public String getEmpid() {
            return empid;
        }

        public void setEmpid(String empid) {
            this.empid = empid;
        }
    }
}
