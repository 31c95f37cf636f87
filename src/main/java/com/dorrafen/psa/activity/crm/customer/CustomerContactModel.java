/*
 * Plain holder for one customer contact record in which every value is a String kept exactly as
 * set, with no parsing, checking or defaults, so any field not given to a constructor or setter
 * reads as null.
 */
package com.dorrafen.psa.activity.crm.customer;

import java.io.Serializable;

/**
 * Serializable lets instances go through Java serialization; no serialVersionUID is declared, so
 * the default id is computed from the class shape and adding or removing fields changes it.
 */
public class CustomerContactModel implements Serializable {

    private String title;
    private String desc;
    private String customgroup;
    private String customgroupname;
    private String currency;
    private String custgroupid;
    /**
     * Kept as text like every other field; nothing in this class turns it into a number.
     */
    private String decimal;
    private String empid;
    private String empname;
    private String name;
    private String contact;
    private String custgroupdesc;
    private String custgroupcode;

    /**
     * Leaves all thirteen fields null; callers fill them through the setters.
     */
    public CustomerContactModel() {
    }

    /**
     * Sets only contact and name; the other eleven fields stay null until their setters run.
     */
    public CustomerContactModel(String contact, String name) {
        this.contact = contact;
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public String getCustomgroupname() {
        return customgroupname;
    }

    public String getEmpname() {
        return empname;
    }

    public String getContact() {
        return contact;
    }

    public String getCustomgroup() {
        return customgroup;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTitle() {
        return title;
    }

    public String getCustgroupid() {
        return custgroupid;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getEmpid() {
        return empid;
    }

    public String getCustgroupdesc() {
        return custgroupdesc;
    }

    public String getCustgroupcode() {
        return custgroupcode;
    }

    /**
     * Each setter stores the argument as given, null included, with no trimming or checks and no
     * effect on any other field.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCustomgroup(String customgroup) {
        this.customgroup = customgroup;
    }

    public void setCustomgroupname(String customgroupname) {
        this.customgroupname = customgroupname;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustgroupid(String custgroupid) {
        this.custgroupid = custgroupid;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCustgroupdesc(String custgroupdesc) {
        this.custgroupdesc = custgroupdesc;
    }

    public void setCustgroupcode(String custgroupcode) {
        this.custgroupcode = custgroupcode;
    }
}
