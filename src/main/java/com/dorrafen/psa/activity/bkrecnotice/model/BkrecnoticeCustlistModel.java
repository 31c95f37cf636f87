/*
 * Holds one customer-list entry as plain string fields with getters and setters, and is
 * Serializable so instances can travel as serialized objects; no field is checked, defaulted or
 * derived from another.
 */
package com.dorrafen.psa.activity.bkrecnotice.model;

import java.io.Serializable;

public class BkrecnoticeCustlistModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable; changing it makes previously
     * serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 1117242322191283909L;
    //客户列表序列化参数
//    company	公司代码
// custid	客户内部ID
// custname	客户名
// custgroupcode	客户组代码
// custgroupdesc	客户组描述
    private String companyid;
    /**
     * Every field starts as null, and each getter returns null until its setter has been called.
     */
    private String custid;
    /**
     * company and companyid are separate fields, and nothing here keeps them in step.
     */
    private String company;
    private String custname;
    private String custgroupcode;
    private String custgroupdesc;
    /**
     * customer and name are stored apart from custid and custname, so setting one pair never fills
     * the other.
     */
    private String customer;
    private String name;

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getCustgroupcode() {
        return custgroupcode;
    }

    public void setCustgroupcode(String custgroupcode) {
        this.custgroupcode = custgroupcode;
    }

    public String getCustgroupdesc() {
        return custgroupdesc;
    }

    public void setCustgroupdesc(String custgroupdesc) {
        this.custgroupdesc = custgroupdesc;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
