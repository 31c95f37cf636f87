package com.dorrafen.psa.model.contractstartapps;

import java.io.Serializable;

/**
 * 
 * 合同开启的主页面数据
 *
 */
public class ContractStartMainModel implements Serializable{
	
	/**
	 * Changing this fixed version id makes objects serialized under the old id unreadable.
	 */
	private static final long serialVersionUID = 593932537242853650L;
	private String reqid; 
	private String contractdesc; 
	private String notes; 
	private String empname; 
	private String plussign;
	private String readflag; 								//是否已读
	private String reqdate; 
	/**
	 * As a primitive boolean it defaults to false on a new instance. Because it is not transient,
	 * the selection is serialized together with the data.
	 */
	private boolean isSelected;							//是否被选中
	
	private String reviewedby; 
	private String tid; 
	private String swrollback; 
	/**
	 * value and code are independent plain Strings in this class; setting one never changes the
	 * other.
	 */
	private String value; 
	private String code; 
	private String empid; 
	/**
	 * Like readflag, these flag-like fields are raw Strings that this class never parses. An unset
	 * field is null, not false.
	 */
	private String allowcountersign; 
	private String allowsignempgrp;
	private String todoaction;
	private String docemp;
	
	public String getReqid() {
		return reqid;
	}
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	public String getContractdesc() {
		return contractdesc;
	}
	public void setContractdesc(String contractdesc) {
		this.contractdesc = contractdesc;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getEmpname() {
		return empname;
	}
	public void setEmpname(String empname) {
		this.empname = empname;
	}
	public String getPlussign() {
		return plussign;
	}
	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}
	public String getReadflag() {
		return readflag;
	}
	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
	public String getReqdate() {
		return reqdate;
	}
	public void setReqdate(String reqdate) {
		this.reqdate = reqdate;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getReviewedby() {
		return reviewedby;
	}
	public void setReviewedby(String reviewedby) {
		this.reviewedby = reviewedby;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getSwrollback() {
		return swrollback;
	}
	public void setSwrollback(String swrollback) {
		this.swrollback = swrollback;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getEmpid() {
		return empid;
	}
	public void setEmpid(String empid) {
		this.empid = empid;
	}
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
	
}
