/*
 * Holds one invoice request as plain strings, with the date and amount kept unparsed. Getters and
 * setters read and replace each field except uuid, which only the constructor sets.
 */
package com.dorrafen.psa.activity.crm.model;

public class InvoiceItem {

    private String description;
    private String date;
    private String requestamount;
    private String status;
    private String uuid;

    /**
     * Parameters arrive as uuid, description, date, status, amount, which is not the field order,
     * so a positional call must follow this signature and not the field list.
     */
    public InvoiceItem(String uuid, String desc, String reqDate, String status, String reqamt) {
        this.uuid = uuid;
        this.description = desc;
        this.date = reqDate;
        this.status = status;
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
