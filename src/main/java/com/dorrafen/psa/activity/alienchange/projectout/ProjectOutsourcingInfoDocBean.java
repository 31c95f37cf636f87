/*
 * Serializable line item of a project outsourcing request, the element type of
 * ProjectOutsourcingInfoBean's infoDocList. It holds the resource code and description, quantity,
 * unit text, notes, user and required date, all as strings.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import java.io.Serializable;

public class ProjectOutsourcingInfoDocBean implements Serializable {

    private String uuid;
    private String requireddate;
    private String rescode;
    private String resdesc;
    /**
     * The quantity is a String, so any arithmetic needs parsing by the caller, and a blank or
     * non-numeric value is stored without complaint.
     */
    private String useqty;
    private String uomdesc;
    private String notes;
    private String useuser;
    /**
     * Neither constructor sets position or sortLetters, so they stay 0 and null until their
     * setters run.
     */
    private int position;
    private String sortLetters;

    /**
     * No-argument constructor for filling the bean field by field through setters.
     */
    public ProjectOutsourcingInfoDocBean() {
    }

    /**
     * Fills the eight server fields in this parameter order; all are Strings, so a swapped
     * argument still compiles.
     */
    public ProjectOutsourcingInfoDocBean(String uuid, String requireddate, String rescode, String resdesc, String useqty, String uomdesc, String notes, String useuser) {
        this.uuid = uuid;
        this.requireddate = requireddate;
        this.rescode = rescode;
        this.resdesc = resdesc;
        this.useqty = useqty;
        this.uomdesc = uomdesc;
        this.notes = notes;
        this.useuser = useuser;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getRescode() {
        return rescode;
    }

    public void setRescode(String rescode) {
        this.rescode = rescode;
    }

    public String getResdesc() {
        return resdesc;
    }

    public void setResdesc(String resdesc) {
        this.resdesc = resdesc;
    }

    public String getUseqty() {
        return useqty;
    }

    public void setUseqty(String useqty) {
        this.useqty = useqty;
    }

    public String getUomdesc() {
        return uomdesc;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUseuser() {
        return useuser;
    }

    public void setUseuser(String useuser) {
        this.useuser = useuser;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
