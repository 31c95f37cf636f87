/*
 * Holds two string flags for each field of a bond form: one says whether the field is shown, the
 * other whether it may be changed. The class only stores and returns these values and never reads
 * or compares them, so their meaning and format are set by whoever fills and reads the object.
 * Every field is null until its setter runs.
 */
package com.dorrafen.psa.activity.bond.model;

import java.io.Serializable;

/**
 * 保证金模块下Config信息的Model
 * 包括是否显示及是否可修改信息
 */
public class BondConfigModel implements Serializable{
	
	/**
	 * With this serial version kept fixed, Java serialization still reads older data after a field
	 * is added (the new field stays null), while renaming a field makes its old value drop out on
	 * reading.
	 */
	private static final long serialVersionUID = 5258858098900205642L;
	/**
	 * Each field comes as a _show and _allowed pair. Both are plain strings rather than booleans,
	 * so a caller must compare against whatever values the source sends, and null means the value
	 * was never set.
	 */
	private String reqdate_show;
	private String reqdate_allowed;
	private String no_show;
	private String no_allowed;
	private String status_show;
	private String status_allowed;
	private String projname_show;
	private String projname_allowed;
	private String userid_show;
	private String userid_allowed;
	private String bankaccount_show;
	private String bankaccount_allowed;
	private String bondamt_show;
	private String bondamt_allowed;
	/**
	 * The reqfate pair is separate from the reqdate pair above. BondDetailModel stores its request
	 * date under the same name reqfate, so check which pair callers read before merging or
	 * dropping either.
	 */
	private String reqfate_show;
	private String reqfate_allowed;
	private String paydate_show;
	private String paydate_allowed;
	private String exprefdate_show;
	private String exprefdate_allowed;
	private String notes_show;
	private String notes_allowed;
	private String attach_show;
	private String attach_allowed;
	private String custid_show;
	private String custid_allowed;
	private String desc_show;
	private String desc_allowed;
	
	/**
	 * Getters are listed alphabetically by field, not in declaration order. Each returns the
	 * stored string unchanged, including null.
	 */
	public String getAttach_allowed() {
		return attach_allowed;
	}
	public String getAttach_show() {
		return attach_show;
	}
	public String getBankaccount_allowed() {
		return bankaccount_allowed;
	}
	public String getBankaccount_show() {
		return bankaccount_show;
	}
	public String getBondamt_allowed() {
		return bondamt_allowed;
	}
	public String getBondamt_show() {
		return bondamt_show;
	}
	public String getCustid_allowed() {
		return custid_allowed;
	}
	public String getCustid_show() {
		return custid_show;
	}
	public String getDesc_allowed() {
		return desc_allowed;
	}
	public String getDesc_show() {
		return desc_show;
	}
	public String getExprefdate_allowed() {
		return exprefdate_allowed;
	}
	public String getExprefdate_show() {
		return exprefdate_show;
	}
	public String getNo_allowed() {
		return no_allowed;
	}
	public String getNo_show() {
		return no_show;
	}
	public String getNotes_allowed() {
		return notes_allowed;
	}
	public String getNotes_show() {
		return notes_show;
	}
	public String getPaydate_allowed() {
		return paydate_allowed;
	}
	public String getPaydate_show() {
		return paydate_show;
	}
	public String getProjname_allowed() {
		return projname_allowed;
	}
	public String getProjname_show() {
		return projname_show;
	}
	public String getReqdate_allowed() {
		return reqdate_allowed;
	}
	public String getReqdate_show() {
		return reqdate_show;
	}
	public String getReqfate_allowed() {
		return reqfate_allowed;
	}
	public String getReqfate_show() {
		return reqfate_show;
	}
	public String getStatus_allowed() {
		return status_allowed;
	}
	public String getStatus_show() {
		return status_show;
	}
	public String getUserid_allowed() {
		return userid_allowed;
	}
	public String getUserid_show() {
		return userid_show;
	}
	/**
	 * Setters store the argument as given, with no validation or trimming, so any string or null
	 * passed in is exactly what the matching getter later returns.
	 */
	public void setAttach_allowed(String attach_allowed) {
		this.attach_allowed = attach_allowed;
	}
	public void setAttach_show(String attach_show) {
		this.attach_show = attach_show;
	}
	public void setBankaccount_allowed(String bankaccount_allowed) {
		this.bankaccount_allowed = bankaccount_allowed;
	}
	public void setBankaccount_show(String bankaccount_show) {
		this.bankaccount_show = bankaccount_show;
	}
	public void setBondamt_allowed(String bondamt_allowed) {
		this.bondamt_allowed = bondamt_allowed;
	}
	public void setBondamt_show(String bondamt_show) {
		this.bondamt_show = bondamt_show;
	}
	public void setCustid_allowed(String custid_allowed) {
		this.custid_allowed = custid_allowed;
	}
	public void setCustid_show(String custid_show) {
		this.custid_show = custid_show;
	}
	public void setDesc_allowed(String desc_allowed) {
		this.desc_allowed = desc_allowed;
	}
	public void setDesc_show(String desc_show) {
		this.desc_show = desc_show;
	}
	public void setExprefdate_allowed(String exprefdate_allowed) {
		this.exprefdate_allowed = exprefdate_allowed;
	}
	public void setExprefdate_show(String exprefdate_show) {
		this.exprefdate_show = exprefdate_show;
	}
	public void setNo_allowed(String no_allowed) {
		this.no_allowed = no_allowed;
	}
	public void setNo_show(String no_show) {
		this.no_show = no_show;
	}
	public void setNotes_allowed(String notes_allowed) {
		this.notes_allowed = notes_allowed;
	}
	public void setNotes_show(String notes_show) {
		this.notes_show = notes_show;
	}
	public void setPaydate_allowed(String paydate_allowed) {
		this.paydate_allowed = paydate_allowed;
	}
	public void setPaydate_show(String paydate_show) {
		this.paydate_show = paydate_show;
	}
	public void setProjname_allowed(String projname_allowed) {
		this.projname_allowed = projname_allowed;
	}
	public void setProjname_show(String projname_show) {
		this.projname_show = projname_show;
	}
	public void setReqdate_allowed(String reqdate_allowed) {
		this.reqdate_allowed = reqdate_allowed;
	}
	public void setReqdate_show(String reqdate_show) {
		this.reqdate_show = reqdate_show;
	}
	public void setReqfate_allowed(String reqfate_allowed) {
		this.reqfate_allowed = reqfate_allowed;
	}
	public void setReqfate_show(String reqfate_show) {
		this.reqfate_show = reqfate_show;
	}
	public void setStatus_allowed(String status_allowed) {
		this.status_allowed = status_allowed;
	}
	public void setStatus_show(String status_show) {
		this.status_show = status_show;
	}
	public void setUserid_allowed(String userid_allowed) {
		this.userid_allowed = userid_allowed;
	}
	public void setUserid_show(String userid_show) {
		this.userid_show = userid_show;
	}
}
