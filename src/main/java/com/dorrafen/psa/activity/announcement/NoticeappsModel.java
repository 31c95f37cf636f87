/*
 * Serializable bean for one bulletin approval row, read by NoticeappsAdapter. Server fields are
 * plain strings, and the selected flag is list state set by the screen.
 */
package com.dorrafen.psa.activity.announcement;

import java.io.Serializable;

/**
 * One bulletin request waiting for approval.
 */
public class NoticeappsModel implements Serializable {

	/**
	 * Fixed at 1, so deserialization does not fail on a mismatch between automatically computed
	 * version ids. Change it only when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	private String reqid;
	private String tid;
	private String empid;
	private String empname;
	private String reqdate;
	private String docdesc;
	/**
	 * NoticeappsAdapter shows the unread marker only when this equals "0".
	 */
	private String readflag;
	/**
	 * Shown after the processors label in each row.
	 */
	private String reviewedby;
	/** 列表中是否选中 */
	private boolean selected;

	public String getReqid() {
		return reqid;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getEmpid() {
		return empid;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public String getEmpname() {
		return empname;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public String getReqdate() {
		return reqdate;
	}

	public void setReqdate(String reqdate) {
		this.reqdate = reqdate;
	}

	public String getDocdesc() {
		return docdesc;
	}

	public void setDocdesc(String docdesc) {
		this.docdesc = docdesc;
	}

	public String getReadflag() {
		return readflag;
	}

	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}

	public String getReviewedby() {
		return reviewedby;
	}

	public void setReviewedby(String reviewedby) {
		this.reviewedby = reviewedby;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
