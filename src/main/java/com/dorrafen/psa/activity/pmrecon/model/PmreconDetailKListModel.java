/*
 * Holds one entry of a second detail list as nine String fields, with pass-through getters and
 * setters and no validation. payrate, qty and subactamt are stored independently, so nothing here
 * keeps subactamt equal to payrate times qty. A caller that needs that product, for example "150"
 * and "2" giving 300, must parse and multiply the values itself.
 */
package com.dorrafen.psa.activity.pmrecon.model;

import java.io.Serializable;

public class PmreconDetailKListModel implements Serializable {

    private String empname;
    private String payrate;
    private String qty;
    private String subactamt;
    private String jobname;
    private String joblevel;
    /**
     * bactamt and adjamt are separate strings, and no total of them is kept. Changing one does not
     * alter the other.
     */
    private String bactamt;
    private String adjamt;
    private String note;

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getPayrate() {
        return payrate;
    }

    public void setPayrate(String payrate) {
        this.payrate = payrate;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getSubactamt() {
        return subactamt;
    }

    public void setSubactamt(String subactamt) {
        this.subactamt = subactamt;
    }

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getJoblevel() {
        return joblevel;
    }

    public void setJoblevel(String joblevel) {
        this.joblevel = joblevel;
    }

    public String getBactamt() {
        return bactamt;
    }

    public void setBactamt(String bactamt) {
        this.bactamt = bactamt;
    }

    public String getAdjamt() {
        return adjamt;
    }

    public void setAdjamt(String adjamt) {
        this.adjamt = adjamt;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
