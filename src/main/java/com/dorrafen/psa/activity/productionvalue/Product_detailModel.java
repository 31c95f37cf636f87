/*
 * Holds one detail record as text fields plus a list of ProductItemModel line items, with a plain
 * getter and setter for each. Every scalar value is a String, so no parsing, range check or
 * arithmetic happens here, and callers that treat rates, amounts or dates as numbers must convert
 * them themselves. A record is filled either all at once by the long constructor, which covers
 * only part of the fields, or one field at a time through setters after the no-argument
 * constructor. Serializable lets the whole record, including the detail list, be written out as
 * one object.
 */
package com.dorrafen.psa.activity.productionvalue;

import com.dorrafen.psa.activity.productionvalue.model.ProductItemModel;

import java.io.Serializable;
import java.util.List;

/**
 * 产值申报详情
 */
public class Product_detailModel implements Serializable {
    /**
     * None of the fields has a default value, so each stays null until the constructor or its
     * setter assigns it; getters return that null as is.
     */
    private String docid;
    private String date;
    private String period;
    private String desc;
    private String proj;
    private String projdesc;
    private String swwbs;
    private String wbs;
    private String wbsdesc;
    private String task;
    private String taskdesc;
    private String lastrate;
    private String accpoc;
    private String currate;
    private String curpoc;
    private String notes;
    private String photopath;
    private String photoorgpath;
    private String photoid;
    private String showflow;
    private String status;
    private String accwork;
    private String poctype;
    private String network;

    /**
     * network and poctype are not parameters of the long constructor, so they are set only through
     * these setters.
     */
    public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getPoctype() {
		return poctype;
	}

	public void setPoctype(String poctype) {
		this.poctype = poctype;
	}

	/**
	 * These fields belong to the same class even though they follow the accessors above.
	 * periodwork, totalpoc, pocdate, empname, docemp and detail, like accwork, are never set by
	 * the long constructor.
	 */
	private String periodwork;
    private String tid;
    private String showtransfer;
    private String totalpoc;
    private String pocdate;
    private String empname;
    private String docemp;
    /**
     * Java serialization of this object succeeds only if the list instance stored here and every
     * ProductItemModel in it are serializable at runtime.
     */
    private List<ProductItemModel> detail;

    /**
     * Assigns its arguments by position, in the order written, ending with tid and then
     * showtransfer. Because all of them are Strings, swapping two arguments compiles without error
     * and silently stores values in the wrong fields. accwork, poctype, network, periodwork,
     * totalpoc, pocdate, empname, docemp and detail are left null.
     */
    public Product_detailModel(String docid, String date, String period, String desc, String proj, String projdesc, String swwbs, String wbs, String wbsdesc, String task, String taskdesc, String lastrate, String accpoc, String currate, String curpoc, String notes, String photopath, String photoorgpath, String photoid, String showflow, String status, String tid, String showtransfer) {
        this.docid = docid;
        this.date = date;
        this.period = period;
        this.desc = desc;
        this.proj = proj;
        this.projdesc = projdesc;
        this.swwbs = swwbs;
        this.wbs = wbs;
        this.wbsdesc = wbsdesc;
        this.task = task;
        this.taskdesc = taskdesc;
        this.lastrate = lastrate;
        this.accpoc = accpoc;
        this.currate = currate;
        this.curpoc = curpoc;
        this.notes = notes;
        this.photopath = photopath;
        this.photoorgpath = photoorgpath;
        this.photoid = photoid;
        this.showflow = showflow;
        this.status = status;
        this.tid = tid;
        this.showtransfer = showtransfer;
    }

    /**
     * Leaves every field null so that setters, or any code that fills fields one by one, can
     * populate the record.
     */
    public Product_detailModel() {
    }

    /**
     * totalpoc is independent of accpoc and curpoc; nothing here adds or compares them.
     */
    public String getTotalpoc() {
        return totalpoc;
    }

    public void setTotalpoc(String totalpoc) {
        this.totalpoc = totalpoc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getSwwbs() {
        return swwbs;
    }

    public void setSwwbs(String swwbs) {
        this.swwbs = swwbs;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    /**
     * lastrate and currate are stored separately from accpoc and curpoc; changing one does not
     * update another.
     */
    public String getLastrate() {
        return lastrate;
    }

    public void setLastrate(String lastrate) {
        this.lastrate = lastrate;
    }

    public String getAccpoc() {
        return accpoc;
    }

    public void setAccpoc(String accpoc) {
        this.accpoc = accpoc;
    }

    public String getCurrate() {
        return currate;
    }

    public void setCurrate(String currate) {
        this.currate = currate;
    }

    public String getCurpoc() {
        return curpoc;
    }

    public void setCurpoc(String curpoc) {
        this.curpoc = curpoc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public String getPhotoorgpath() {
        return photoorgpath;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getAccwork() {
        return accwork;
    }

    public void setAccwork(String accwork) {
        this.accwork = accwork;
    }

    public String getPeriodwork() {
        return periodwork;
    }

    public void setPeriodwork(String periodwork) {
        this.periodwork = periodwork;
    }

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

    /**
     * pocdate, empname and docemp have accessors but are not printed by toString below.
     */
    public String getPocdate() {
        return pocdate;
    }

    public void setPocdate(String pocdate) {
        this.pocdate = pocdate;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this record.
     */
    public List<ProductItemModel> getDetail() {
        return detail;
    }

    /**
     * Stores the given list reference as is; a null list is accepted and is later returned
     * unchanged by getDetail.
     */
    public void setDetail(List<ProductItemModel> detail) {
        this.detail = detail;
    }

    /**
     * Prints docid through showtransfer for logging. pocdate, empname, docemp and the detail list
     * are not included, so a new field appears here only if it is added by hand. A null field
     * prints as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "Product_detailModel{" +
                "docid='" + docid + '\'' +
                ", date='" + date + '\'' +
                ", period='" + period + '\'' +
                ", desc='" + desc + '\'' +
                ", proj='" + proj + '\'' +
                ", projdesc='" + projdesc + '\'' +
                ", swwbs='" + swwbs + '\'' +
                ", wbs='" + wbs + '\'' +
                ", wbsdesc='" + wbsdesc + '\'' +
                ", task='" + task + '\'' +
                ", taskdesc='" + taskdesc + '\'' +
                ", lastrate='" + lastrate + '\'' +
                ", accpoc='" + accpoc + '\'' +
                ", currate='" + currate + '\'' +
                ", curpoc='" + curpoc + '\'' +
                ", notes='" + notes + '\'' +
                ", photopath='" + photopath + '\'' +
                ", photoorgpath='" + photoorgpath + '\'' +
                ", photoid='" + photoid + '\'' +
                ", showflow='" + showflow + '\'' +
                ", status='" + status + '\'' +
                ", totalpoc='" + totalpoc + '\'' +
                ", poctype='" + poctype + '\'' +
                ", network='" + network + '\'' +
                ", accwork='" + accwork + '\'' +
                ", periodwork='" + periodwork + '\'' +
                ", tid='" + tid + '\'' +
                ", showtransfer='" + showtransfer + '\'' +
                '}';
    }
}
