/*
 * Holds one follow-up record as plain strings: contact, follower, type, date, time, notes, the
 * notify-manager value, company name and contact id. Being Serializable, it can be placed whole in
 * an Intent extra or Bundle.
 */
package com.dorrafen.psa.activity.contant;

import java.io.Serializable;

public class TrackDetailBean implements Serializable {

	private String contactName;
	private String followName;
	private String type;
	private String date;
	private String time;
	private String notes;
	private String notifyManager;
	private String companyName;
	private String contactId;

	/**
	 * Sets eight of the nine fields. followName and notifyManager have no setters, so the values
	 * given here are the only ones they ever hold.
	 */
	public TrackDetailBean(String contactName, String followName, String type, String date, String time, String notes, String notifyManager, String companyName) {
		this.contactName = contactName;
		this.followName = followName;
		this.type = type;
		this.date = date;
		this.time = time;
		this.notes = notes;
		this.notifyManager = notifyManager;
		this.companyName = companyName;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getFollowName() {
		return followName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotifyManager() {
		return notifyManager;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getContactId() {
		return contactId;
	}

	/**
	 * This is the only way contactId gets a value, since the constructor leaves it null. Note the
	 * lowercase i, which differs from getContactId.
	 */
	public void setContactid(String contactId) {
		this.contactId = contactId;
	}

}
