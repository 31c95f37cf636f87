/*
 * Holds one contact of a sales chance as nine text fields with plain getters and setters. The
 * constructor fills seven of them, and authority and gender stay null until their setters run.
 */
package com.dorrafen.psa.activity.crm.chance;

public class SeedContactBean {

    /**
     * Not set by the constructor, so getAuthority returns null until setAuthority is called; the
     * same holds for gender.
     */
    private String authority;
    private String gender;
    private String contactname;
    private String telephone;
    private String email;
    /**
     * Contactid and chanceconid are two distinct ids in separate fields, and getContactid and
     * getChanceconid each return only their own.
     */
    private String contactid;
    private String chanceconid;
    private String persition;
    /**
     * Stored as text, not as a boolean, with no check on its value.
     */
    private String ismain;

    /**
     * Seven String parameters matched by position, with contactid first and chanceconid last.
     * Swapping the two id arguments therefore compiles without error and stores each id in the
     * other's field.
     */
    public SeedContactBean(String contactid, String contactname, String persition, String telephone, String email, String ismain, String chanceconid) {
        this.contactid = contactid;
        this.contactname = contactname;
        this.persition = persition;
        this.telephone = telephone;
        this.email = email;
        this.ismain = ismain;
        this.chanceconid = chanceconid;
    }

    public String getContactname() {
        return contactname;
    }

    public String getGender() {
        return gender;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getAuthority() {
        return authority;
    }

    public String getContactid() {
        return contactid;
    }

    public String getChanceconid() {
        return chanceconid;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public void setChanceconid(String chanceconid) {
        this.chanceconid = chanceconid;
    }
}
