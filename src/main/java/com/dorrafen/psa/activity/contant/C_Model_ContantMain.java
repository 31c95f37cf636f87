/*
 * Holds one contact with its identifiers, name, phones, company and status, plus sortLetters,
 * compnameValue and mobilephoneValue. Three constructors fill different subsets, every other field
 * stays null until its setter runs, and each getter returns exactly what was stored. It implements
 * Serializable without a serialVersionUID, so the JVM computes one from the class's fields and
 * methods. Adding, removing or retyping a field therefore changes that value, and instances
 * serialized before the change can no longer be read.
 */
package com.dorrafen.psa.activity.contant;

import java.io.Serializable;

public class C_Model_ContantMain implements Serializable {

	private String contactid;
	private String contactname;
	private String mobilephone;
	private String compname;
	private String status;
	private String telephone;
	private String email;
	private String lstupdate;
	private String directorname;
	private String notes;
	private String from;
	private String perstate;
	/**
	 * No constructor sets sortLetters, compnameValue or mobilephoneValue, so they stay null until
	 * their setters are called.
	 */
	private String sortLetters;
	private String compnameValue;
	private String mobilephoneValue;
	private String custconid;
	private String firstName;
	/**
	 * False on every new instance; no constructor sets it.
	 */
	private boolean selected;

	/**
	 * Leaves every String field null and selected false, so a caller must fill each field through
	 * a setter before reading it.
	 */
	public C_Model_ContantMain() {
	}

	/**
	 * Fills contactid, contactname, mobilephone, compname and status; telephone and every other
	 * field stay null.
	 */
	public C_Model_ContantMain(String contactid, String contactname, String mobilephone, String compname, String status) {
		this.contactid = contactid;
		this.contactname = contactname;
		this.mobilephone = mobilephone;
		this.compname = compname;
		this.status = status;
	}

	/**
	 * Does the same as the five-argument constructor and also sets telephone. The six Strings are
	 * taken by position, so swapping two arguments still compiles and silently stores the values
	 * in the wrong fields.
	 */
	public C_Model_ContantMain(String contactid, String contactname, String mobilephone, String compname, String status, String telephone) {
		this.contactid = contactid;
		this.contactname = contactname;
		this.mobilephone = mobilephone;
		this.compname = compname;
		this.status = status;
		this.telephone = telephone;
	}

	public String getContactid() {
		return contactid;
	}

	public void setContactid(String contactid) {
		this.contactid = contactid;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getCompname() {
		return compname;
	}

	public void setCompname(String compname) {
		this.compname = compname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLstupdate() {
		return lstupdate;
	}

	public void setLstupdate(String lstupdate) {
		this.lstupdate = lstupdate;
	}

	public String getDirectorname() {
		return directorname;
	}

	public void setDirectorname(String directorname) {
		this.directorname = directorname;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getPerstate() {
		return perstate;
	}

	public void setPerstate(String perstate) {
		this.perstate = perstate;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getCompnameValue() {
		return compnameValue;
	}

	public void setCompnameValue(String compnameValue) {
		this.compnameValue = compnameValue;
	}

	public String getMobilephoneValue() {
		return mobilephoneValue;
	}

	public void setMobilephoneValue(String mobilephoneValue) {
		this.mobilephoneValue = mobilephoneValue;
	}

	public void setCustconid(String custconid) {
		this.custconid = custconid;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
