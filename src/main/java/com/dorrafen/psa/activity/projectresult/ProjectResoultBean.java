/*
 * Carries one row of the project result list as plain strings copied from the server reply, plus a
 * selection flag that only the list adapter sets. ProjectResoultLoader fills it through the
 * eight-argument constructor and then the remaining setters. Getters and setters use lower-case
 * suffixes such as getReqid, which differ from the field names.
 */
package com.dorrafen.psa.activity.projectresult;

import java.io.Serializable;

/**
 * Project result bean
 */
public class ProjectResoultBean implements Serializable {

	/**
	 * Fixed stream identifier for Serializable; changing it stops earlier serialized instances
	 * from being read back.
	 */
	private static final long serialVersionUID = 2156796853641996978L;
	private String reqId;
	private String empId;
	private String empName;
	private String reqDate;
	private String gainsType;
	private String gainsCode;
	private String gainsName;
	private String projDesc;
	private String tid;
	private String readFlag;
	private String reviewedBy;
	/**
	 * Starts false; the loader never sets it, only the adapter's select and deselect methods do.
	 */
	private boolean select;
	private String plusSign;
	private String swRollback;

	/**
	 * Leaves every string null and select false.
	 */
	public ProjectResoultBean() {

	}

	public String getEmpid() {
		return empId;
	}

	public String getEmpname() {
		return empName;
	}

	public String getGainscode() {
		return gainsCode;
	}

	public String getGainsname() {
		return gainsName;
	}

	public String getGainstype() {
		return gainsType;
	}

	public String getPlussign() {
		return plusSign;
	}

	public String getProjdesc() {
		return projDesc;
	}

	public String getReadflag() {
		return readFlag;
	}

	public String getReqdate() {
		return reqDate;
	}

	public String getReqid() {
		return reqId;
	}

	public String getReviewedby() {
		return reviewedBy;
	}

	public String getSwrollback() {
		return swRollback;
	}

	public String getTid() {
		return tid;
	}

	public boolean isSelect() {
		return select;
	}

	public void setEmpid(String empid) {
		this.empId = empid;
	}

	public void setEmpname(String empname) {
		this.empName = empname;
	}

	public void setGainscode(String gainscode) {
		this.gainsCode = gainscode;
	}

	public void setGainsname(String gainsname) {
		this.gainsName = gainsname;
	}

	public void setGainstype(String gainstype) {
		this.gainsType = gainstype;
	}

	public void setPlussign(String plussign) {
		this.plusSign = plussign;
	}

	public void setProjdesc(String projdesc) {
		this.projDesc = projdesc;
	}

	public void setReadflag(String readflag) {
		this.readFlag = readflag;
	}

	public void setReqdate(String reqdate) {
		this.reqDate = reqdate;
	}

	public void setReqid(String reqid) {
		this.reqId = reqid;
	}

	public void setReviewedby(String reviewedby) {
		this.reviewedBy = reviewedby;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setSwrollback(String swrollback) {
		this.swRollback = swrollback;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	/**
	 * Sets eight fields only; empId, readFlag, reviewedBy, plusSign and swRollback stay null until
	 * their setters run, and empname is the second argument while there is no empid argument.
	 */
	public ProjectResoultBean(String reqid, String empname, String reqdate, String gainstype, String gainscode,
			String gainsname, String projdesc, String tid) {
		this.reqId = reqid;
		this.empName = empname;
		this.reqDate = reqdate;
		this.gainsType = gainstype;
		this.gainsCode = gainscode;
		this.gainsName = gainsname;
		this.projDesc = projdesc;
		this.tid = tid;
	}
}
