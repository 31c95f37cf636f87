package com.dorrafen.psa.activity.crm.chance;

public class SquoteBean {

    private String empname;
    private String currency;
    private String quoteid;
    private String quotename;
    private String status;
    private String price;
    private String quotedate;
    private String notes;

    public SquoteBean(String quoteid, String quotename, String status, String price, String quotedate, String notes) {
        this.quoteid = quoteid;
        this.quotename = quotename;
        this.status = status;
        this.price = price;
        this.quotedate = quotedate;
        this.notes = notes;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
