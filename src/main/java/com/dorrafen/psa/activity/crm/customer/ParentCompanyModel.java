/*
 * Serializable pair of a customer id and its description, both null until set.
 */
package com.dorrafen.psa.activity.crm.customer;

import java.io.Serializable;

public class ParentCompanyModel implements Serializable {

    private String custid;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
