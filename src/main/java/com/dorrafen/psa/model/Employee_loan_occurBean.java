/*
 * Serializable bean of five String fields: two amounts, a description, a request date and
 * paycount. Each has a plain getter and setter, and no value is converted.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Employee_loan_occurBean implements Serializable {

    private String orgamt;
    private String curramt;
    private String desc;
    private String reqdate;
    /**
     * A count held as text, so a caller needing a number must parse it and handle null.
     */
    private String paycount;

    public Employee_loan_occurBean() {
    }

    public String getOrgamt() {
        return orgamt;
    }

    public void setOrgamt(String orgamt) {
        this.orgamt = orgamt;
    }

    public String getCurramt() {
        return curramt;
    }

    public void setCurramt(String curramt) {
        this.curramt = curramt;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getPaycount() {
        return paycount;
    }

    public void setPaycount(String paycount) {
        this.paycount = paycount;
    }
}
