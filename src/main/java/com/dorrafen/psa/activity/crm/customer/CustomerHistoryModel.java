/*
 * Holds one history entry of a customer as eight Strings, each with a getter and a setter. All
 * fields start null because no constructor is declared.
 */
package com.dorrafen.psa.activity.crm.customer;

public class CustomerHistoryModel {

    private String type;
    private String reqid;
    /**
     * Both dates are text; nothing parses them or checks that todate is not earlier than date.
     */
    private String date;
    private String todate;
    /**
     * The amounts are Strings and no arithmetic happens here, so remainamt is whatever was set and
     * is not derived from ticketcash and completeamt.
     */
    private String ticketcash;
    private String completeamt;
    private String remainamt;
    private String notes;

    public String getType() {
        return type;
    }

    public String getReqid() {
        return reqid;
    }

    public String getDate() {
        return date;
    }

    public String getTodate() {
        return todate;
    }

    public String getTicketcash() {
        return ticketcash;
    }

    public String getCompleteamt() {
        return completeamt;
    }

    public String getRemainamt() {
        return remainamt;
    }

    public String getNotes() {
        return notes;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTodate(String todate) {
        this.todate = todate;
    }

    public void setTicketcash(String ticketcash) {
        this.ticketcash = ticketcash;
    }

    public void setCompleteamt(String completeamt) {
        this.completeamt = completeamt;
    }

    public void setRemainamt(String remainamt) {
        this.remainamt = remainamt;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
