/*
 * Pairs a company name string with a companyid string, each set and read independently with no
 * validation. The serialVersionUID is fixed at 1.
 */
package com.dorrafen.psa.activity.bkrecnotice.model;

import java.io.Serializable;

public class BkrecnoticeCompanylistModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String company;
    private String companyid;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
}
