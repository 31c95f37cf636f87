/*
 * Serializable row holder made of String values plus one boolean selection state, each exposed
 * through a plain getter and setter without validation. The boolean defaults to false, so a new
 * instance starts unselected until setSelected(true) is called.
 */
package com.dorrafen.psa.activity.signapps.model;

import java.io.Serializable;

public class SignAppsMainModel implements Serializable {
	/**
	 * Fixed serialization version id. Changing it makes previously serialized instances unreadable
	 * as this class.
	 */
	private static final long serialVersionUID = -5252989547590312309L;
	private String tid;
	private String empname;
	private String gainsname;
	private String usetype;							
	private String reqid;
	private String signdate;
	private String plussign;
	private String swrollback;
	public String getSwrollback() {
		return swrollback;
	}
	public void setSwrollback(String swrollback) {
		this.swrollback = swrollback;
	}
	public String getPlussign() {
		return plussign;
	}
	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}
	/**
	 * These fields are declared after some accessors but belong to the same serialized state.
	 * Source order changes nothing for the getters and setters.
	 */
	private String empid;
	private String reqsign;
	private String gainsnum;
	private String reviewedby;
	private String readflag;

	/**
	 * This is the only primitive field, defaulting to false rather than null. It is not transient,
	 * so a serialized copy keeps its selection.
	 */
	private boolean selected;

	public String getEmpid() {
		return empid;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public String getGainsnum() {
		return gainsnum;
	}

	public void setGainsnum(String gainsnum) {
		this.gainsnum = gainsnum;
	}

	public String getReqsign() {
		return reqsign;
	}

	public void setReqsign(String reqsign) {
		this.reqsign = reqsign;
	}


	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getEmpname() {
		return empname;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public String getGainsname() {
		return gainsname;
	}

	public void setGainsname(String gainsname) {
		this.gainsname = gainsname;
	}

	public String getUsetype() {
		return usetype;
	}

	public void setUsetype(String usetype) {
		this.usetype = usetype;
	}

	public String getReqid() {
		return reqid;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public String getSigndate() {
		return signdate;
	}

	public void setSigndate(String signdate) {
		this.signdate = signdate;
	}

	public String getReviewedby() {
		return reviewedby;
	}

	public void setReviewedby(String reviewedby) {
		this.reviewedby = reviewedby;
	}

	public String getReadflag() {
		return readflag;
	}

	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
	

}
