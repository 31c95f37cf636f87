/*
 * Holds one contact row of a customer's detail as nine Strings, filled one by one through setters.
 * No constructor is declared, so each field starts null.
 */
package com.dorrafen.psa.activity.crm.customer;

public class CustomerDetailContactModel {

    private String contact;
    private String contactname;
    private String position;
    private String privatephone;
    private String email;
    private String status;
    private String custconid;
    /**
     * Authority is kept as text; this class gives it no meaning or allowed values.
     */
    private String authority;
    private String gender;

    /**
     * Getters return the stored reference unchanged, so an unset field reads as null.
     */
    public String getContactname() {
        return contactname;
    }

    public String getContact() {
        return contact;
    }

    public String getPrivatephone() {
        return privatephone;
    }

    public String getAuthority() {
        return authority;
    }

    public String getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Each setter stores its argument as given and touches no other field.
     */
    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPrivatephone(String privatephone) {
        this.privatephone = privatephone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCustconid(String custconid) {
        this.custconid = custconid;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
