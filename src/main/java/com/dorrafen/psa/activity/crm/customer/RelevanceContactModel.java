/*
 * Holds one related contact as five Strings. All start null because no constructor is declared.
 */
package com.dorrafen.psa.activity.crm.customer;

public class RelevanceContactModel {

    private String contactid;
    private String contactname;
    private String mobilephone;
    private String notes;
    private String email;

    public String getContactname() {
        return contactname;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Getters return stored values unchanged, so an unset field reads as null.
     */
    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    /**
     * Notes can be set, but this class offers no getter for it.
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
