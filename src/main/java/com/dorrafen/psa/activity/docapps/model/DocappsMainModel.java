/*
 * Holds one row of a document request list as a serializable bean: string fields plus a boolean
 * selection mark, each exposed through a plain getter and setter. No accessor validates or
 * converts a value. Dates and sizes stay as text, so any parsing, sorting or arithmetic on them is
 * left to callers.
 */
package com.dorrafen.psa.activity.docapps.model;

import java.io.Serializable;

public class DocappsMainModel implements Serializable {

	/**
	 * The fixed version id keeps serialized rows compatible across rebuilds; changing it breaks
	 * deserialization of earlier forms.
	 */
	private static final long serialVersionUID = 2699667764939806862L;
	/** 文档类型 */
	private String doctype;
	/**
	 * This is the only non-string field; as a primitive it starts false and can never be null,
	 * unlike every other field here.
	 */
	private boolean selected;
	/** 已阅状态 */
	private String readflag;
	private String docname;
	/** 审核人 */
	private String reviewedby;
	/** 创建日期 */
	private String reqdate;
	/** 申请号 */
	private String reqid;
	/**
	 * The size is stored as text, so comparing two rows by size needs parsing first.
	 */
	private String docsize;
	private String empid;
	private String empname;
	/** 是否加签 */
	private String plussign;
	private String tid;
	/** 描述 */
	private String docdesc;
	private String swrollback;

	public String getDocdesc() {
		return docdesc;
	}

	public String getDocname() {
		return docname;
	}

	public String getDocsize() {
		return docsize;
	}

	public String getDoctype() {
		return doctype;
	}

	public String getEmpid() {
		return empid;
	}

	public String getEmpname() {
		return empname;
	}

	public String getPlussign() {
		return plussign;
	}

	public String getReadflag() {
		return readflag;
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

	/**
	 * The boolean getter uses the is-prefix bean convention rather than get.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setDocdesc(String docdesc) {
		this.docdesc = docdesc;
	}

	public void setDocname(String docname) {
		this.docname = docname;
	}

	public void setDocsize(String docsize) {
		this.docsize = docsize;
	}

	public void setDoctype(String doctype) {
		this.doctype = doctype;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}

	public void setReadflag(String readflag) {
		this.readflag = readflag;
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
