package com.dorrafen.psa.activity.crm.model;

public class InvoiceItem {

    private String description;
    private String date;
    private String requestamount;
    private String status;
    private String uuid;
    private String desc;
    private String reqDate;
    private String reqamt;

    public InvoiceItem(String uuid, String desc, String reqDate, String status, String reqamt) {
        this.uuid = uuid;
        this.desc = desc;
        this.description = desc;
        this.reqDate = reqDate;
        this.date = reqDate;
        this.status = status;
        this.reqamt = reqamt;
        this.requestamount = reqamt;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getRequestAmount() {
        return requestamount;
    }

    public String getStatus() {
        return status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRequestAmount(String requestamount) {
        this.requestamount = requestamount;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
