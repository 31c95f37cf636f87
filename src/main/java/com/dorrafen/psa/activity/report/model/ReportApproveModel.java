/*
 * Holds one report row from the approval list: its ids, submitter, dates, notes and a selected
 * flag. The class is Serializable, so instances can be written with Java serialization. The fixed
 * serialVersionUID keeps older serialized copies readable after compatible field changes.
 */
package com.dorrafen.psa.activity.report.model;

import java.io.Serializable;

public class ReportApproveModel implements Serializable {

	private static final long serialVersionUID = 2507931470076796928L;

	private String tid;
	private String readflag;
	private String reqdate;
	private String notes;

	/**
	 * The approval screen checks this with TextUtils.isEmpty: when it is the only selected report
	 * and this value is non-empty, the report goes to the rollback list rather than the reject
	 * dialog.
	 */
	private String swrollback;
	private String empname;
	private String reviewedby;
	private String projdesc;
	private String empid;
	private String reportno;
	private String plussign;
	/**
	 * reqid and tid are the two ids passed to the rollback list for such a report.
	 */
	private String reqid;

	private boolean selected = false; // 记录是否选中

	public String getEmpid() {
		return empid;
	}

	public String getEmpname() {
		return empname;
	}

	public String getNotes() {
		return notes;
	}

	public String getPlussign() {
		return plussign;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public String getReadflag() {
		return readflag;
	}

	public String getReportno() {
		return reportno;
	}

	public String getReqdate() {
		return reqdate;
	}

	public String getReqid() {
		return reqid;
	}

	public String getReviewedby() {
		return reviewedby;
	}

	public String getSwrollback() {
		return swrollback;
	}

	public String getTid() {
		return tid;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}

	public void setReportno(String reportno) {
		this.reportno = reportno;
	}

	public void setReqdate(String reqdate) {
		this.reqdate = reqdate;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public void setReviewedby(String reviewedby) {
		this.reviewedby = reviewedby;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSwrollback(String swrollback) {
		this.swrollback = swrollback;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}
	
	
}
