/*
 * Gathers one person's profile as text fields plus educationlist, a list of HrextempeducationModel
 * entries that themselves carry attachment lists. Everything is Serializable and moves through
 * getters and setters that store and return values unchanged, so the object graph nests three
 * levels: this model, its education rows, and their attachments.
 */
package com.dorrafen.psa.activity.hrextempreqhlist.model;

import java.io.Serializable;
import java.util.List;

public class HrextempMsgModel implements Serializable {

    /**
     * Held by reference: getEducationlist returns the same list that setEducationlist stored, so
     * changes made through either side show in both. Null until set; serializing this object also
     * serializes each row and each row's attachments, which all have to be Serializable.
     */
    private List<HrextempeducationModel> educationlist;
    private String idcard;
    private String phone;
    private String email;
    private String name;
    private String extcatedesc;
    /**
     * gender, like every other field here, is free text; this class enforces no set of allowed
     * values.
     */
    private String gender;
    private String entitydesc;
    private String startdate;
    private String enddate;
    /**
     * billrate is stored as a String; the class does no numeric parsing, rounding or formatting,
     * so callers get back exactly the text they set.
     */
    private String billrate;
    private String billmethoddesc;
    private String residdesc;
    private String statusdesc;
    private String extmajordesc;
    private String nationdesc;
    /**
     * isnative is text rather than a boolean, so any truth test on it is up to the caller's string
     * comparison.
     */
    private String isnative;
    /**
     * birthday, startdate and enddate are all unparsed strings; no date format or ordering is
     * checked here.
     */
    private String birthday;
    private String longext;

    public List<HrextempeducationModel> getEducationlist() {
        return educationlist;
    }

    public void setEducationlist(List<HrextempeducationModel> educationlist) {
        this.educationlist = educationlist;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtcatedesc() {
        return extcatedesc;
    }

    public void setExtcatedesc(String extcatedesc) {
        this.extcatedesc = extcatedesc;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEntitydesc() {
        return entitydesc;
    }

    public void setEntitydesc(String entitydesc) {
        this.entitydesc = entitydesc;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getBillrate() {
        return billrate;
    }

    public void setBillrate(String billrate) {
        this.billrate = billrate;
    }

    public String getBillmethoddesc() {
        return billmethoddesc;
    }

    public void setBillmethoddesc(String billmethoddesc) {
        this.billmethoddesc = billmethoddesc;
    }

    public String getResiddesc() {
        return residdesc;
    }

    public void setResiddesc(String residdesc) {
        this.residdesc = residdesc;
    }

    public String getStatusdesc() {
        return statusdesc;
    }

    public void setStatusdesc(String statusdesc) {
        this.statusdesc = statusdesc;
    }

    public String getExtmajordesc() {
        return extmajordesc;
    }

    public void setExtmajordesc(String extmajordesc) {
        this.extmajordesc = extmajordesc;
    }

    public String getNationdesc() {
        return nationdesc;
    }

    public void setNationdesc(String nationdesc) {
        this.nationdesc = nationdesc;
    }

    public String getIsnative() {
        return isnative;
    }

    public void setIsnative(String isnative) {
        this.isnative = isnative;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLongext() {
        return longext;
    }

    public void setLongext(String longext) {
        this.longext = longext;
    }

}
