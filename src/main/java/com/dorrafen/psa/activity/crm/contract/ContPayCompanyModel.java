package com.dorrafen.psa.activity.crm.contract;

import java.io.Serializable;

public class ContPayCompanyModel implements Serializable {

    private String companydesc;
    private String receamount;
    private String invoicedamount;
    private String comment;
    private String reqid;
    private String company;
    private String invoicedate;

    public String getCompanydesc() {
        return companydesc;
    }

    public String getReceamount() {
        return receamount;
    }

    public String getInvoicedamount() {
        return invoicedamount;
    }

    public String getComment() {
        return comment;
    }

    public String getReqid() {
        return reqid;
    }

    public String getCompany() {
        return company;
    }

    public String getInvoicedate() {
        return invoicedate;
    }
}
