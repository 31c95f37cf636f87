/*
 * Serializable holder for one target-output header record and its list of line items
 * (TargetItemModel). Every value, amounts and flags included, is kept as a String, so nothing here
 * parses, validates or formats data. Callers fill it through the setters and read it back through
 * the getters.
 */
package com.dorrafen.psa.activity.targetoutput.model;

import java.io.Serializable;
import java.util.List;

/**
 * 主表实例
 */
public class TargetDetailModel implements Serializable {
    /**
     * Fixed serial version id; changing it makes instances serialized earlier fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = -1728006435243132491L;
    private String tid;
    private String type;
    private String date;
    private String notes; // 描述
    private String empname;
    private String empid;



    private String typedesc;
    /**
     * Amounts stay as raw strings, so any arithmetic needs the caller to parse them and to handle
     * null or non-numeric text.
     */
    private String currentamt;
    private String adjustmentamt;
    private String projectdesc;

    /**
     * These flags are strings rather than booleans, so they can be null until set, and their
     * meaning depends on how callers read the text.
     */
    private String showflow;
    private String showtransfer;
    private String reqid;
    // 产值明细
    private List<TargetItemModel> items;

    public String getAdjustmentamt() {
        return adjustmentamt;
    }

    public String getCurrentamt() {
        return currentamt;
    }

    public String getDate() {
        return date;
    }

    public String getEmpid() {
        return empid;
    }

    public String getEmpname() {
        return empname;
    }

    /**
     * Returns the same list reference given to setItems, not a copy, so changes made through it
     * alter this model; it is null on a new instance until setItems is called.
     */
    public List<TargetItemModel> getItems() {
        return items;
    }



    public String getNotes() {
        return notes;
    }

    public String getProjectdesc() {
        return projectdesc;
    }

    public String getReqid() {
        return reqid;
    }


    public String getShowflow() {
        return showflow;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public String getTid() {
        return tid;
    }

    public String getType() {
        return type;
    }


    public String getTypedesc() {
        return typedesc;
    }


    public void setAdjustmentamt(String adjustmentamt) {
        this.adjustmentamt = adjustmentamt;
    }

    public void setCurrentamt(String currentamt) {
        this.currentamt = currentamt;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    /**
     * Stores the caller's list as is; serializing the header also serializes the items only when
     * the list implementation itself is serializable, since TargetItemModel already is.
     */
    public void setItems(List<TargetItemModel> items) {
        this.items = items;
    }



    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setProjectdesc(String projectdesc) {
        this.projectdesc = projectdesc;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }
}
