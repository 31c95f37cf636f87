/*
 * Holds one customer contact entry as eleven Strings, each with one getter and one setter. No
 * constructor is declared, so every field starts null and reads back null until set. Values are
 * stored as given, without checks.
 */
package com.dorrafen.psa.activity.crm.customer;

public class CustomerMaintainContactModel {

    private String custid;
    private String custname;
    /**
     * Kept as a String rather than a boolean; this class does not decide which values mean the
     * contact is the main one.
     */
    private String ismain;
    private String position;
    private String department;
    private String title;
    /**
     * Stored apart from title; nothing keeps the two in step.
     */
    private String titledesc;
    private String status;
    private String telephone;
    private String email;
    private String notes;

    /**
     * Getters return the stored reference unchanged, null included.
     */
    public String getCustid() {
        return custid;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getCustname() {
        return custname;
    }

    public String getIsmain() {
        return ismain;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public String getPosition() {
        return position;
    }

    public String getDepartment() {
        return department;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Setters accept any value, null included, and affect only their own field.
     */
    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setIsmain(String ismain) {
        this.ismain = ismain;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
