package com.dorrafen.psa.activity.appeal;

import java.io.Serializable;

/**
 * One grievance of the list: its id (grieid), type (GRIEVANCETYPE lookup key), description, date
 * and status ("0" open, "1" pending, "2" closed, "3" approved).
 */
public class GrievanceItem implements Serializable {

	/**
	 * Filled from the server field "grieid".
	 */
	private String grievanceId;
	private String type;
	private String desc;
	private String date;
	/**
	 * An empty status counts as open ("0") on the detail screen.
	 */
	private String status;

	public String getGrievanceId() {
		return grievanceId;
	}

	public void setGrievanceId(String grievanceId) {
		this.grievanceId = grievanceId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
