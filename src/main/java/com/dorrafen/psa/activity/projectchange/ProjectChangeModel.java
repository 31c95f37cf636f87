/*
 * Holds one project change request as shown in the list and passed on to the detail screen, with
 * every value, amounts and dates included, kept as a String. The class is Serializable so a list
 * of these can travel in an Intent extra; the list screen turns readflag from "0" to "1" when a
 * row is opened.
 */
package com.dorrafen.psa.activity.projectchange;

import java.io.Serializable;

public class ProjectChangeModel implements Serializable{
	/**
	 * A fixed id keeps Java serialization from computing one from the class shape, so objects
	 * written and read by this same class stay compatible.
	 */
	private static final long serialVersionUID = -7641939502126356897L;
	private String reqid;
    private String docdesc;
    private String orgname;
    private String projdesc;
    private String projstatus;
    private String finishdate;
    private String currency;
    private String revenue;
    private String cost;
    private String profit;
    private String readflag; // 当前审批人是否已查看   0：未查看  1：已查看
	private String empid;
	private String reviewedby;
	private String plussign;

	/**
	 * Leaves every field null for filling through the setters.
	 */
	public ProjectChangeModel() {
		super();
	}

	/**
	 * Sets ten fields; readflag, empid, reviewedby and plussign stay null until set.
	 */
	public ProjectChangeModel(String reqid, String docdesc, String orgname, String projdesc, String projstatus, String finishdate, String currency, String revenue,
			String cost, String profit) {
		super();
		this.reqid = reqid;
		this.docdesc = docdesc;
		this.orgname = orgname;
		this.projdesc = projdesc;
		this.projstatus = projstatus;
		this.finishdate = finishdate;
		this.currency = currency;
		this.revenue = revenue;
		this.cost = cost;
		this.profit = profit;
	}

	public String getCost() {
		return cost;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDocdesc() {
		return docdesc;
	}

	public String getEmpid() {
		return empid;
	}

	public String getFinishdate() {
		return finishdate;
	}

	public String getOrgname() {
		return orgname;
	}

	public String getPlussign() {
		return plussign;
	}

	public String getProfit() {
		return profit;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public String getProjstatus() {
		return projstatus;
	}

	public String getReadflag() {
		return readflag;
	}

	public String getReqid() {
		return reqid;
	}

	public String getRevenue() {
		return revenue;
	}

	public String getReviewedby() {
		return reviewedby;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDocdesc(String docdesc) {
		this.docdesc = docdesc;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public void setFinishdate(String finishdate) {
		this.finishdate = finishdate;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public void setProjstatus(String projstatus) {
		this.projstatus = projstatus;
	}

	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public void setRevenue(String revenue) {
		this.revenue = revenue;
	}

	public void setReviewedby(String reviewedby) {
		this.reviewedby = reviewedby;
	}

}
