/*
 * Holds one renewal entry of a contract: plan date, reminder date and notes, with the dates kept
 * as raw strings and never parsed here.
 */
package com.dorrafen.psa.activity.crm.contract;

public class RenewaldetailModel {

    private String plandate;
    private String reminddate;
    private String notes;

    public String getPlandate() {
        return plandate;
    }

    public String getReminddate() {
        return reminddate;
    }

    public String getNotes() {
        return notes;
    }

    public void setPlandate(String plandate) {
        this.plandate = plandate;
    }

    public void setReminddate(String reminddate) {
        this.reminddate = reminddate;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
