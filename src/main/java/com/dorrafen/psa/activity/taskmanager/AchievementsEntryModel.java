/*
 * One deliverable with code, description, status, two dates, note and properties, plus the list of
 * its AchievementsAttachmentModel attachments. Dates and status are held as text and are never
 * parsed or compared here. Serializable, so the attachments must serialize too, which they do.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;
import java.util.List;

public class AchievementsEntryModel implements Serializable {

	private String delivlineid;
	private String delivcode;
	private String delivdesc;
	private String status;
	/**
	 * delivefdate and delivafdate are separate values; nothing here orders them or checks one
	 * against the other.
	 */
	private String delivefdate;
	private String delivafdate;
	private String delivnote;
	private String delivproperties;
	/**
	 * Stored and returned by reference and null until setList runs. Callers must check for null
	 * before iterating, and a change to the returned list changes this entry's attachments.
	 */
	private List<AchievementsAttachmentModel> list;

	public AchievementsEntryModel() {
	}

	public String getDelivlineid() {
		return delivlineid;
	}

	public void setDelivlineid(String delivlineid) {
		this.delivlineid = delivlineid;
	}

	public String getDelivcode() {
		return delivcode;
	}

	public void setDelivcode(String delivcode) {
		this.delivcode = delivcode;
	}

	public String getDelivdesc() {
		return delivdesc;
	}

	public void setDelivdesc(String delivdesc) {
		this.delivdesc = delivdesc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDelivefdate() {
		return delivefdate;
	}

	public void setDelivefdate(String delivefdate) {
		this.delivefdate = delivefdate;
	}

	public String getDelivafdate() {
		return delivafdate;
	}

	public void setDelivafdate(String delivafdate) {
		this.delivafdate = delivafdate;
	}

	public String getDelivnote() {
		return delivnote;
	}

	public void setDelivnote(String delivnote) {
		this.delivnote = delivnote;
	}

	public String getDelivproperties() {
		return delivproperties;
	}

	public void setDelivproperties(String delivproperties) {
		this.delivproperties = delivproperties;
	}

	public List<AchievementsAttachmentModel> getList() {
		return list;
	}

	public void setList(List<AchievementsAttachmentModel> list) {
		this.list = list;
	}

}
