/*
 * Holds one entry whose ten raw fields, from custid to ismain, are set by the constructor.
 * country, companyName, statusName, positionName and customerTypeName are filled later by setters
 * and stay null until then. Several getters are named differently from their fields: getId reads
 * custid, getCustomerName reads custname, getPhone reads mobilephone, getConId reads custconid and
 * getMainFlag reads ismain.
 */
package com.dorrafen.psa.activity.contant;

import java.io.Serializable;

public class CompanyItem implements Serializable {

	private String custid;
	private String custname;
	private String mobilephone;
	private String email;
	private String status;
	private String type;
	private String position;
	private String chancestatus;
	private String custconid;
	private String ismain;
	private String country;
	private String companyName;
	/**
	 * statusName, positionName and customerTypeName are stored apart from status, position and
	 * type; setting one of a pair leaves the other as it was.
	 */
	private String statusName;
	private String positionName;
	private String customerTypeName;
	/**
	 * False for every new instance; the constructor does not set it.
	 */
	private boolean selected;

	/**
	 * Takes ten String parameters in a fixed order and checks none of them. Because they share a
	 * type, a misplaced argument still compiles and only shows up as a wrong value read back
	 * through the renamed getters.
	 */
	public CompanyItem(String custid, String custname, String mobilephone, String email, String status, String type, String position, String chancestatus, String custconid, String ismain) {
		this.custid = custid;
		this.custname = custname;
		this.mobilephone = mobilephone;
		this.email = email;
		this.status = status;
		this.type = type;
		this.position = position;
		this.chancestatus = chancestatus;
		this.custconid = custconid;
		this.ismain = ismain;
	}

	public String getId() {
		return custid;
	}

	public String getCustomerName() {
		return custname;
	}

	public String getPhone() {
		return mobilephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setChancestatus(String chancestatus) {
		this.chancestatus = chancestatus;
	}

	public String getConId() {
		return custconid;
	}

	public String getMainFlag() {
		return ismain;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getCustomerTypeName() {
		return customerTypeName;
	}

	public void setCustomerTypeName(String customerTypeName) {
		this.customerTypeName = customerTypeName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
