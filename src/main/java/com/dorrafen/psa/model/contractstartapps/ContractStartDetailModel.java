/*
 * Holds the details of one contract-start request as plain mutable data, with the same fields as
 * ContractPauseDetailModel except that it has no pause date. Every field starts as null and is set
 * and read only through direct getters and setters, with no validation, defaults or conversion. It
 * is Serializable with a fixed version id, so the object and its two lists can be written out and
 * restored as one unit.
 */
package com.dorrafen.psa.model.contractstartapps;

import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 项目开启的详细信息
 *
 */
public class ContractStartDetailModel implements Serializable {

	/**
	 * Changing this id makes previously serialized instances of this class fail to load. Keeping
	 * it lets data written before a compatible field change still be read.
	 */
	private static final long serialVersionUID = 6877400357172799109L;
	private String plussign; 
	private String tid; 									//任务ID
	private String swrollback; 
	private String custname; 								//客户
	private String contractname; 						//合同名称
	private String contractid; 							//合同号
	private String empname; 								//申请人
	private String reqdate; 								//申请日期
	private String reason;								//原因
	private String notes; 								//备注
	private String docemp; 
	/**
	 * This and the following flag-like fields are raw Strings. Nothing here turns them into
	 * booleans, so an unset field stays null rather than false.
	 */
	private String ismodify; 
	private String allowcountersign; 
	private String allowsignempgrp; 
	private String showtransfer; 
	private String todoaction; 
	/**
	 * Serializing this model requires this list and the one below, and all their elements, to be
	 * serializable at run time. Otherwise writing it throws NotSerializableException.
	 */
	private List<MoreAttachModel> attach;				//附件列表
	private List<OptionalfieldsModel> optionalfields; 	//表头附加字段
	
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
	public String getCustname() {
		return custname;
	}
	public void setCustname(String custname) {
		this.custname = custname;
	}
	public String getContractname() {
		return contractname;
	}
	public void setContractname(String contractname) {
		this.contractname = contractname;
	}
	public String getContractid() {
		return contractid;
	}
	public void setContractid(String contractid) {
		this.contractid = contractid;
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
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getDocemp() {
		return docemp;
	}
	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}
	public String getIsmodify() {
		return ismodify;
	}
	public void setIsmodify(String ismodify) {
		this.ismodify = ismodify;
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
	public List<MoreAttachModel> getAttach() {
		return attach;
	}
	/**
	 * Keeps the passed list reference itself, not a copy, so the caller and this model share one
	 * list.
	 */
	public void setAttach(List<MoreAttachModel> attach) {
		this.attach = attach;
	}
	public String getShowtransfer() {
		return showtransfer;
	}
	public void setShowtransfer(String showtransfer) {
		this.showtransfer = showtransfer;
	}
	public String getTodoaction() {
		return todoaction;
	}
	public void setTodoaction(String todoaction) {
		this.todoaction = todoaction;
	}
	public String getPlussign() {
		return plussign;
	}
	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}
	public List<OptionalfieldsModel> getOptionalfields() {
		return optionalfields;
	}
	public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
		this.optionalfields = optionalfields;
	}
}
