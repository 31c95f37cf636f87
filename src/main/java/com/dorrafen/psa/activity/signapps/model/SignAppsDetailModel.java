/*
 * Plain serializable holder for one record's detail values, each kept as a String with no parsing,
 * checking or defaults. Each field is read and written only through its matching getter and
 * setter, so the caller must interpret any flag-like or numeric content and cope with nulls.
 * Because the class implements Serializable and every field is a String, a whole instance can be
 * passed wherever Java serialization is used.
 */
package com.dorrafen.psa.activity.signapps.model;

import java.io.Serializable;

public class SignAppsDetailModel implements Serializable {
	
	/**
	 * Fixed version id for Java serialization. Bytes written under one value fail to deserialize,
	 * with an InvalidClassException, once this number changes.
	 */
	private static final long serialVersionUID = 4094375204744042207L;
	
	/**
	 * Every field starts as null until its setter is called, so any getter can return null for a
	 * value that was never filled.
	 */
	private String docemp;
	private String tid;
	private String reqid;
	private String reqdate;
	private String empname;
	private String gainsname;
	private String notes;
	private String signtype;
	private String gainsnum;
	private String usetype;
	/**
	 * Stored as text like every other field, so any numeric use needs the caller to parse it and
	 * handle null or non-numeric input.
	 */
	private String signcount;
	private String signdate;
	private String reqsign;
	private String todoaction;
	private String showtransfer;
	private String plussign;
	private String swrollback;
	/**
	 * No value set is enforced for this or any other field. Any string is accepted, including null
	 * and empty.
	 */
	private String allowcountersign;
	private String allowsignempgrp;
	public String getAllowcountersign() {
		return allowcountersign;
	}
	public void setAllowcountersign(String allowcountersign) {
		this.allowcountersign = allowcountersign;
	}
	public String getAllowsignempgrp() {
		return allowsignempgrp;
	}
	public void setAllowsignempgrp(String allowsignempgrp) {
		this.allowsignempgrp = allowsignempgrp;
	}
	public String getPlussign() {
		return plussign;
	}
	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}
	public String getShowtransfer() {
		return showtransfer;
	}
	public void setShowtransfer(String showtransfer) {
		this.showtransfer = showtransfer;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getReqid() {
		return reqid;
	}
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	public String getReqdate() {
		return reqdate;
	}
	public void setReqdate(String reqdate) {
		this.reqdate = reqdate;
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
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getSigntype() {
		return signtype;
	}
	public void setSigntype(String signtype) {
		this.signtype = signtype;
	}
	public String getGainsnum() {
		return gainsnum;
	}
	public void setGainsnum(String gainsnum) {
		this.gainsnum = gainsnum;
	}
	public String getUsetype() {
		return usetype;
	}
	public void setUsetype(String usetype) {
		this.usetype = usetype;
	}
	public String getSigncount() {
		return signcount;
	}
	public void setSigncount(String signcount) {
		this.signcount = signcount;
	}
	public String getSigndate() {
		return signdate;
	}
	public void setSigndate(String signdate) {
		this.signdate = signdate;
	}
	public String getReqsign() {
		return reqsign;
	}
	public void setReqsign(String reqsign) {
		this.reqsign = reqsign;
	}
	
	public String getTodoaction() {
		return todoaction;
	}
	public void setTodoaction(String todoaction) {
		this.todoaction = todoaction;
	}
	
	public String getDocemp() {
		return docemp;
	}
	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}
	
	public String getSwrollback() {
		return swrollback;
	}
	public void setSwrollback(String swrollback) {
		this.swrollback = swrollback;
	}
	
}
