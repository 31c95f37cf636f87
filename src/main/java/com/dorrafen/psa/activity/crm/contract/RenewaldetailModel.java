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
}
