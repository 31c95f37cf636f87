/*
 * Stores one fund-plan step as strings. The constructor sets eleven fields, stepdesc and currency
 * arrive only through their setters, and no member returns any field.
 */
package com.dorrafen.psa.activity.crm.chance;

public class FundPlanRecord {

    private String stepdesc;
    private String currency;
    private String empid;
    private String empname;
    private String date;
    private String time;
    private String step;
    private String status;
    private String preamount;
    private String than;
    private String notes;
    private String attachname;
    private String attachurl;

    /**
     * Takes positional string arguments in the order empid, empname, date, time, step, status,
     * preamount, than, notes, attachname, attachurl; a swapped pair still compiles.
     */
    public FundPlanRecord(String empid, String empname, String date, String time, String step, String status, String preamount, String than, String notes, String attachname, String attachurl) {
        this.empid = empid;
        this.empname = empname;
        this.date = date;
        this.time = time;
        this.step = step;
        this.status = status;
        this.preamount = preamount;
        this.than = than;
        this.notes = notes;
        this.attachname = attachname;
        this.attachurl = attachurl;
    }

    public void setStepdesc(String stepdesc) {
        this.stepdesc = stepdesc;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
