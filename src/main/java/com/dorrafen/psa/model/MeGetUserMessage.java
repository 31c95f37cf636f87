/*
 * Holds a user's profile and default working context as String fields: identity and contact text,
 * photo paths, and pairs of customer, project and WBS identifiers with their descriptions. Unlike
 * the other model classes it does not implement Serializable, so Java serialization of an instance
 * throws NotSerializableException.
 */
package com.dorrafen.psa.model;

public class MeGetUserMessage {
	/**
	 * Every field starts null and is only ever assigned through its setter.
	 */
	private String photoid;
	private String username;
	private String email;
	private String signature;
	private String dateformat;
	
	/**
	 * Each identifier is paired with a description, as in custid and custdesc. Setting one does
	 * not update the other.
	 */
	private String custid;
	private String custdesc;
	
	private String proj;
	private String projdesc;
	
	/**
	 * wbs and wbsdesc follow the same pattern as the customer and project pairs.
	 */
	private String wbs;
	private String wbsdesc;
	
	private String wechat;
	private String mobilenum;

	/**
	 * Two separate photo path strings are kept, and nothing here derives one from the other.
	 */
	private String photopath;
	private String photoorgpath;
	
	/**
	 * fmtproj is stored apart from proj and projdesc, and nothing here keeps it in step with them.
	 */
	private String fmtproj;
	private String invoiceheader;
	/**
	 * Explicit no-argument constructor that sets nothing, leaving every field null.
	 */
	public MeGetUserMessage(){}


	public String getCustdesc() {
		return custdesc;
	}


	public String getCustid() {
		return custid;
	}


	public String getDateformat() {
		return dateformat;
	}


	public String getEmail() {
		return email;
	}


	public String getFmtproj() {
		return fmtproj;
	}


	/**
	 * Returns the stored text, or null if setInvoiceheader was never called.
	 */
	public String getInvoiceheader() {
		return invoiceheader;
	}


	public String getMobilenum() {
		return mobilenum;
	}


	public String getPhotoid() {
		return photoid;
	}


	public String getPhotoorgpath() {
		return photoorgpath;
	}


	public String getPhotopath() {
		return photopath;
	}


	public String getProj() {
		return proj;
	}


	public String getProjdesc() {
		return projdesc;
	}


	public String getSignature() {
		return signature;
	}


	public String getUsername() {
		return username;
	}


	public String getWbs() {
		return wbs;
	}


	public String getWbsdesc() {
		return wbsdesc;
	}


	public String getWechat() {
		return wechat;
	}


	public void setCustdesc(String custdesc) {
		this.custdesc = custdesc;
	}


	public void setCustid(String custid) {
		this.custid = custid;
	}


	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public void setFmtproj(String fmtproj) {
		this.fmtproj = fmtproj;
	}


	public void setInvoiceheader(String invoiceheader) {
		this.invoiceheader = invoiceheader;
	}


	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}


	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}


	public void setPhotoorgpath(String photoorgpath) {
		this.photoorgpath = photoorgpath;
	}


	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}


	public void setProj(String proj) {
		this.proj = proj;
	}


	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}


	public void setSignature(String signature) {
		this.signature = signature;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public void setWbs(String wbs) {
		this.wbs = wbs;
	}


	public void setWbsdesc(String wbsdesc) {
		this.wbsdesc = wbsdesc;
	}


	/**
	 * Stores the value unchanged; null is accepted.
	 */
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
}
