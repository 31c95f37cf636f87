/*
 * Holds the details of one document request as a serializable bean of string fields, each read and
 * written through a plain getter and setter. No accessor checks, trims or converts its value, so
 * null and empty strings pass through as given. Values that look numeric, such as the size, stay
 * text for the caller to parse.
 */
package com.dorrafen.psa.activity.docapps.model;

import java.io.Serializable;

public class DocappsDetailModel implements Serializable {
	/**
	 * The fixed version id keeps serialized instances readable across rebuilds; changing it makes
	 * earlier serialized forms fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7907745128281059951L;
	/** 加签 */
	private String plussign;
	/** 文件名 */
	private String docname;
	private String allowcountersign;
	/** 员工名字 */
	private String empname;
	/** 撤回权限 */
	private String swrollback;
	/** 文件大小 */
	private String docsize;
	/**
	 * Like every field here, kept as a raw string with no accessor logic, so any value passed to
	 * the setter is returned unchanged.
	 */
	private String todoaction;
	private String showtransfer;
	/** 申请号 */
	private String reqid;
	private String allowsignempgrp;
	/** 文档路径 */
	private String docpath;
	/** 描述 */
	private String docdesc;
	private String tid;
	/** 文档员工 */
	private String docemp;

	/**
	 * Each getter only returns its field and each setter only assigns it, so a value stays as set
	 * until the next set call, and an unset field reads as null.
	 */
	public String getAllowcountersign() {
		return allowcountersign;
	}

	public String getAllowsignempgrp() {
		return allowsignempgrp;
	}

	public String getDocdesc() {
		return docdesc;
	}

	public String getDocemp() {
		return docemp;
	}

	public String getDocname() {
		return docname;
	}

	public String getDocpath() {
		return docpath;
	}

	public String getDocsize() {
		return docsize;
	}

	public String getEmpname() {
		return empname;
	}

	public String getPlussign() {
		return plussign;
	}

	public String getReqid() {
		return reqid;
	}

	public String getShowtransfer() {
		return showtransfer;
	}

	public String getSwrollback() {
		return swrollback;
	}

	public String getTid() {
		return tid;
	}

	public String getTodoaction() {
		return todoaction;
	}

	public void setAllowcountersign(String allowcountersign) {
		this.allowcountersign = allowcountersign;
	}

	public void setAllowsignempgrp(String allowsignempgrp) {
		this.allowsignempgrp = allowsignempgrp;
	}

	public void setDocdesc(String docdesc) {
		this.docdesc = docdesc;
	}

	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}

	public void setDocname(String docname) {
		this.docname = docname;
	}

	public void setDocpath(String docpath) {
		this.docpath = docpath;
	}

	public void setDocsize(String docsize) {
		this.docsize = docsize;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public void setShowtransfer(String showtransfer) {
		this.showtransfer = showtransfer;
	}

	public void setSwrollback(String swrollback) {
		this.swrollback = swrollback;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTodoaction(String todoaction) {
		this.todoaction = todoaction;
	}

}
