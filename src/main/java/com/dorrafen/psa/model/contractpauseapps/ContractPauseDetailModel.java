/*
 * Holds the details of one contract-pause request as plain mutable data. Every field is a String
 * or a List, starts as null, and is read and written only through matching getters and setters,
 * with no checks or conversion. Nothing here parses, validates or derives values, so the code that
 * fills or reads it must handle empty or missing values itself. It implements Serializable, so the
 * whole object, lists included, can be written out and read back as one unit.
 */
package com.dorrafen.psa.model.contractpauseapps;

import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 项目中断的详细信息
 *
 */
public class ContractPauseDetailModel implements Serializable {

	/**
	 * This fixed stream version id lets instances serialized before a compatible field change
	 * still be read. Changing the value makes such older data fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 663678695140987155L;
	private String plussign; 
	private String tid; 							//任务ID
	private String swrollback; 
	private String custname; 						//客户
	private String contractname; 				//合同名称
	private String contractid; 					//合同号
	private String empname; 						//申请人
	private String reqdate; 						//申请日期
	private String pausedate; 					//中断日期
	private String reason;						//原因
	private String notes; 						//备注
	private String docemp; 
	/**
	 * This and the three flag-like fields below are kept as raw Strings rather than booleans. No
	 * parsing happens here, so each reader decides how to interpret them, and an unset field is
	 * null rather than false.
	 */
	private String ismodify; 
	private String allowcountersign; 
	private String allowsignempgrp; 
	private String showtransfer; 
	private String todoaction; 
	/**
	 * Because the class is Serializable, this list and the one below, and every element in them,
	 * must be serializable at run time. Otherwise writing this model throws
	 * NotSerializableException.
	 */
	private List<MoreAttachModel> attach;		//附件列表
	private List<OptionalfieldsModel> optionalfields; 		//表头附加字段

	public List<OptionalfieldsModel> getOptionalfields() {
		return optionalfields;
	}

	/**
	 * Stores the caller's list reference directly, with no copy, so later changes made through
	 * that reference show up in this model. Null is accepted as is.
	 */
	public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
		this.optionalfields = optionalfields;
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

	public String getPausedate() {
		return pausedate;
	}

	public void setPausedate(String pausedate) {
		this.pausedate = pausedate;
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
	
}
