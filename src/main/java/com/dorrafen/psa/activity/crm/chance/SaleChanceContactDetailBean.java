/*
 * Holds the detail of a sales-chance contact, which ContactApi fills by parsing the first datas
 * row with fastjson. fastjson creates the bean, then fills fields through the setters whose names
 * match the JSON keys. Keys absent from the reply leave their fields null.
 */
package com.dorrafen.psa.activity.crm.chance;

/**
 * The class declares no constructor, so the compiler supplies the public no-arg one, which is how
 * the bean is created before the setters run.
 */
public class SaleChanceContactDetailBean {

    /**
     * ismain is kept as the string the server sends, not as a boolean, and no value is checked
     * here.
     */
    private String ismain;
    private String title;
    private String sex;
    private String appellation;
    private String classification;
    /**
     * country, province and city are independent strings; nothing keeps them consistent with one
     * another.
     */
    private String country;
    private String titledesc;
    private String contactname;
    private String persition;
    private String department;
    private String compphone;
    private String notes;
    private String privatephone;
    private String wechat;
    /**
     * Phone, email and postcode values are stored as given; nothing here checks their format.
     */
    private String email;
    private String province;
    private String city;
    private String postcode;
    private String address;

    public String getIsmain() {
        return ismain;
    }

    public String getTitle() {
        return title;
    }

    public String getSex() {
        return sex;
    }

    public String getAppellation() {
        return appellation;
    }

    public String getClassification() {
        return classification;
    }

    public String getCountry() {
        return country;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public String getContactname() {
        return contactname;
    }

    public String getPersition() {
        return persition;
    }

    public String getDepartment() {
        return department;
    }

    public String getCompphone() {
        return compphone;
    }

    public String getNotes() {
        return notes;
    }

    public String getPrivatephone() {
        return privatephone;
    }

    public String getWechat() {
        return wechat;
    }

    public String getEmail() {
        return email;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Setters store values as given, with no trimming or checks.
     */
    public void setIsmain(String ismain) {
        this.ismain = ismain;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    /**
     * The setter name spells persition. fastjson maps keys through setter names, so this name must
     * stay matched to the reply key.
     */
    public void setPersition(String persition) {
        this.persition = persition;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setCompphone(String compphone) {
        this.compphone = compphone;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPrivatephone(String privatephone) {
        this.privatephone = privatephone;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
