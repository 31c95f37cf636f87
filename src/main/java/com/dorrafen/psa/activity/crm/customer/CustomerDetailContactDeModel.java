/*
 * Holds one contact's detail record as nineteen independent Strings, each with one getter and one
 * setter. No constructor is declared, so every field starts null. The getters return whatever was
 * last stored, and nothing here checks, formats or derives one value from another.
 */
package com.dorrafen.psa.activity.crm.customer;

/**
 * With no constructor declared, only the implicit no-argument one exists, so a fresh instance has
 * every field null.
 */
public class CustomerDetailContactDeModel {

    /**
     * Status is plain text; this class enforces no set of allowed values.
     */
    private String status;
    private String title;
    /**
     * Kept apart from title; nothing ties the two together, so a caller that changes one must set
     * the other itself if they are meant to match.
     */
    private String titledesc;
    private String sex;
    private String appellation;
    private String country;
    private String classification;
    private String contactname;
    private String position;
    private String department;
    /**
     * Telephone and phone are two separate fields; setting one leaves the other unchanged.
     */
    private String telephone;
    private String phone;
    private String wechat;
    private String email;
    /**
     * Address, province, city and zipcode are stored separately; no combined address string is
     * built here.
     */
    private String address;
    private String province;
    private String city;
    private String zipcode;
    private String notes;

    /**
     * Getters hand back the stored value unchanged, so a field never set reads as null and display
     * code must handle that itself.
     */
    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public String getSex() {
        return sex;
    }

    public String getAppellation() {
        return appellation;
    }

    public String getCountry() {
        return country;
    }

    public String getClassification() {
        return classification;
    }

    public String getContactname() {
        return contactname;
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

    public String getPhone() {
        return phone;
    }

    public String getWechat() {
        return wechat;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Setters accept any value, null included, without trimming or validation.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
