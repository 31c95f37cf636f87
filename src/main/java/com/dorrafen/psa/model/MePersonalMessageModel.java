/*
 * Carries one person's identity and background record as plain strings: birth date and place,
 * several identity-document numbers, marital status, native, disability, political and education
 * entries, plus a request id and a status. Most items come twice, once plain and once with a new
 * prefix, so one object can hold two values for the same item side by side. The class never
 * copies, compares or validates between the two. Every field starts null and is read and written
 * only through its own getter and setter, and the class is Serializable so whole objects can be
 * written out by Java serialization.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class MePersonalMessageModel implements Serializable {


    /**
     * Birth date kept as raw text with no date format enforced, so whatever string the caller sets
     * is returned unchanged.
     */
    private String birthday;
    private String birthaddress;
    /**
     * The identity numbers from here through idalien are free-form strings that nothing trims,
     * masks or checks, and any of them may be null.
     */
    private String idcard;
    private String ssn;
    private String passport;
    private String empcard;
    private String idmedical;
    private String idref;
    private String idalien;
    /**
     * Unlike most fields, reqid has no new-prefixed twin.
     */
    private String reqid;
    /**
     * First of the new-prefixed fields. Each is a separate field, so setting newbirthday leaves
     * birthday untouched and the reverse.
     */
    private String newbirthday;
    private String newbirthaddress;
    /**
     * mstatus and newmstatus follow the same pair pattern as the identity fields.
     */
    private String mstatus;
    private String newmstatus;
    private String newidcard;
    private String newssn;
    private String newpassport;
    private String newempcard;
    private String newidmedical;
    private String newidref;
    private String newidalien;
    private String newdisability;
    private String newnative;
    /**
     * Named natives because native is a reserved word in Java, and its two accessors do not share
     * one name (see getNatives).
     */
    private String natives;
    private String disability;
    private String newpolitical;
    private String neweducation;
    private String political;
    private String education;
    /**
     * A single string with no new-prefixed twin, and the class gives it no fixed set of values.
     */
    private String status;

    /**
     * Sets nothing, so every field reads null until its setter is called.
     */
    public MePersonalMessageModel() {
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthaddress() {
        return birthaddress;
    }

    public void setBirthaddress(String birthaddress) {
        this.birthaddress = birthaddress;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getSsn() {
        return ssn;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getEmpcard() {
        return empcard;
    }

    public void setEmpcard(String empcard) {
        this.empcard = empcard;
    }

    public String getIdmedical() {
        return idmedical;
    }

    public void setIdmedical(String idmedical) {
        this.idmedical = idmedical;
    }

    public String getIdref() {
        return idref;
    }

    public void setIdref(String idref) {
        this.idref = idref;
    }

    public String getIdalien() {
        return idalien;
    }

    public void setIdalien(String idalien) {
        this.idalien = idalien;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getNewbirthday() {
        return newbirthday;
    }

    public void setNewbirthday(String newbirthday) {
        this.newbirthday = newbirthday;
    }

    public String getNewbirthaddress() {
        return newbirthaddress;
    }

    public void setNewbirthaddress(String newbirthaddress) {
        this.newbirthaddress = newbirthaddress;
    }

    public String getMstatus() {
        return mstatus;
    }

    public void setMstatus(String mstatus) {
        this.mstatus = mstatus;
    }

    public String getNewmstatus() {
        return newmstatus;
    }

    public void setNewmstatus(String newmstatus) {
        this.newmstatus = newmstatus;
    }

    public String getNewidcard() {
        return newidcard;
    }

    public void setNewidcard(String newidcard) {
        this.newidcard = newidcard;
    }

    public String getNewssn() {
        return newssn;
    }

    public void setNewssn(String newssn) {
        this.newssn = newssn;
    }

    public String getNewpassport() {
        return newpassport;
    }

    public void setNewpassport(String newpassport) {
        this.newpassport = newpassport;
    }

    public String getNewempcard() {
        return newempcard;
    }

    public void setNewempcard(String newempcard) {
        this.newempcard = newempcard;
    }

    public String getNewidmedical() {
        return newidmedical;
    }

    public void setNewidmedical(String newidmedical) {
        this.newidmedical = newidmedical;
    }

    public String getNewidref() {
        return newidref;
    }

    public void setNewidref(String newidref) {
        this.newidref = newidref;
    }

    public String getNewidalien() {
        return newidalien;
    }

    public void setNewidalien(String newidalien) {
        this.newidalien = newidalien;
    }

    public String getNewdisability() {
        return newdisability;
    }

    public void setNewdisability(String newdisability) {
        this.newdisability = newdisability;
    }

    public String getNewnative() {
        return newnative;
    }

    public void setNewnative(String newnative) {
        this.newnative = newnative;
    }

    /**
     * Reads the field that setNative writes. Under JavaBeans naming this getter defines a property
     * natives and the setter defines a property native, so code that pairs accessors by name sees
     * two one-way properties instead of one read-write property. Renaming either method changes
     * the property name it exposes.
     */
    public String getNatives() {
        return natives;
    }

    /** The server sends this value under "native", a Java keyword. */
    public void setNative(String natives) {
        this.natives = natives;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public String getNewpolitical() {
        return newpolitical;
    }

    public void setNewpolitical(String newpolitical) {
        this.newpolitical = newpolitical;
    }

    public String getNeweducation() {
        return neweducation;
    }

    public void setNeweducation(String neweducation) {
        this.neweducation = neweducation;
    }

    public String getPolitical() {
        return political;
    }

    public void setPolitical(String political) {
        this.political = political;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
