/*
 * Holds one record whose date, traceid, time, type, notes and attachurl are fixed by the
 * constructor. The contact fields, followname, week, timeStyle and typeValue are added later
 * through setters. It is Serializable without a serialVersionUID, so changing its fields changes
 * the computed value, and instances serialized earlier stop deserializing.
 */
package com.dorrafen.psa.activity.contant;

import java.io.Serializable;

public class C_Model_ContantTrack implements Serializable {

	private String date;
	/**
	 * Has a getter but no setter, so traceid cannot change after construction.
	 */
	private String traceid;
	private String time;
	private String type;
	private String notes;
	/**
	 * Like traceid, it is set only by the constructor and read through getAttachurl.
	 */
	private String attachurl;
	private String contactid;
	private String contactname;
	private String mobilephone;
	private String compname;
	private String followname;
	private String week;
	private String timeStyle;
	private String typeValue;

	/**
	 * This is the only constructor, so every instance needs these six Strings in this order.
	 * Because all of them are Strings, swapping date and time, or type and notes, still compiles.
	 * The remaining eight fields start null.
	 */
	public C_Model_ContantTrack(String date, String traceid, String time, String type, String notes, String attachurl) {
		this.date = date;
		this.traceid = traceid;
		this.time = time;
		this.type = type;
		this.notes = notes;
		this.attachurl = attachurl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTraceid() {
		return traceid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getAttachurl() {
		return attachurl;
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

	public String getFollowname() {
		return followname;
	}

	public void setFollowname(String followname) {
		this.followname = followname;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getTimeStyle() {
		return timeStyle;
	}

	public void setTimeStyle(String timeStyle) {
		this.timeStyle = timeStyle;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

}
