/*
 * Summary of one deliverable for a list: line id, code, description, principal, two dates,
 * properties and status, all as text. It has no attachment list; AchievementsEntryModel carries
 * those. No constructor is declared, so the default one leaves every field null.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class AchievementsMainModel implements Serializable {

	private String delivlineid;
	private String delivcode;
	private String delivdesc;
	private String principal;
	/**
	 * actualdate and delivafdate are independent fields; nothing here copies one into the other.
	 */
	private String actualdate;
	private String delivafdate;
	private String delivproperties;
	private String status;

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

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getActualdate() {
		return actualdate;
	}

	public void setActualdate(String actualdate) {
		this.actualdate = actualdate;
	}

	public String getDelivafdate() {
		return delivafdate;
	}

	public void setDelivafdate(String delivafdate) {
		this.delivafdate = delivafdate;
	}

	public String getDelivproperties() {
		return delivproperties;
	}

	public void setDelivproperties(String delivproperties) {
		this.delivproperties = delivproperties;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
