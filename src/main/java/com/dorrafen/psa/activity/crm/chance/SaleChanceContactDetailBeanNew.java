/*
 * Holds a contact's role on a sales chance as strings: main flag, position, department, title code
 * and text, status, telephone, email and notes. Unlike SaleChanceContactDetailBean, it is built
 * through an eleven-argument constructor and has no no-arg constructor.
 */
package com.dorrafen.psa.activity.crm.chance;

public class SaleChanceContactDetailBeanNew {

    private String ismain;
    private String title;
    private String status;
    private String chancedesc;
    private String position;
    private String department;
    private String titledesc;
    private String telephone;
    private String email;
    private String notes;
    /**
     * chance is set only by the constructor; no getter or setter exposes it.
     */
    private String chance;

    /**
     * Argument order is chance, chancedesc, ismain, position, department, title, titledesc,
     * status, telephone, email, notes, which is not the field order. All are strings, so a swap
     * compiles silently.
     */
    public SaleChanceContactDetailBeanNew(String chance, String chancedesc, String ismain, String position, String department, String title, String titledesc, String status, String telephone, String email, String notes) {
        this.chance = chance;
        this.chancedesc = chancedesc;
        this.ismain = ismain;
        this.position = position;
        this.department = department;
        this.title = title;
        this.titledesc = titledesc;
        this.status = status;
        this.telephone = telephone;
        this.email = email;
        this.notes = notes;
    }

    public String getIsmain() {
        return ismain;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getChancedesc() {
        return chancedesc;
    }

    public String getPosition() {
        return position;
    }

    public String getDepartment() {
        return department;
    }

    public String getTitledesc() {
        return titledesc;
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

    public void setIsmain(String ismain) {
        this.ismain = ismain;
    }

    /**
     * Setting title leaves titledesc untouched, so the code and its text can disagree unless both
     * are set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setChancedesc(String chancedesc) {
        this.chancedesc = chancedesc;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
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
