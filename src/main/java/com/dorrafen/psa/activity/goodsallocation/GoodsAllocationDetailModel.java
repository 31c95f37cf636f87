/*
 * Serializable holder for eight String properties, each with a plain getter and setter that store
 * and return the value as given, with null as the default and no validation.
 */
package com.dorrafen.psa.activity.goodsallocation;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class shape,
 * and changing the fields changes it.
 */
public class GoodsAllocationDetailModel implements Serializable {

    private String tid;
    /**
     * Kept as a String like showflow, so whatever text arrives is stored unchanged and callers
     * must compare it as text.
     */
    private String showtransfer;
    private String date;
    private String empname;
    private String desc;
    private String catedesc;
    private String notes;
    private String showflow;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

}
