/*
 * Holds an id, name, mobilephone, email, note, phone and a selected flag, all settable.
 * getDescription is the only member that derives a value.
 */
package com.dorrafen.psa.activity.contant;

import java.io.Serializable;

public class ContactItem implements Serializable {

	private String id;
	private String name;
	private String mobilephone;
	private String email;
	private String note;
	private String phone;
	private boolean selected;

	/**
	 * Leaves all fields null and selected false until setters fill them.
	 */
	public ContactItem() {
	}

	public ContactItem(String id, String name, String mobilephone, String email, String note, String phone) {
		this.id = id;
		this.name = name;
		this.mobilephone = mobilephone;
		this.email = email;
		this.note = note;
		this.phone = phone;
	}

	/**
	 * Joins the two fields with one space: name "Ann" and mobilephone "5550100" give "Ann
	 * 5550100". A null field is written as the text "null", so a missing number gives "Ann null".
	 */
	public String getDescription() {
		return name + " " + mobilephone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
