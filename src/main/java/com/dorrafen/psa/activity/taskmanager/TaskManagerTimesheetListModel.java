/*
 * Serializable row of a timesheet list: reqid, date, worktime, notes and status, all Strings kept
 * as set. The no-argument constructor leaves each one null, so list code should guard every
 * getter's result before formatting it.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class TaskManagerTimesheetListModel implements Serializable {

	private String reqid;
	private String date;
	private String worktime;
	private String notes;
	private String status;

	public TaskManagerTimesheetListModel() {
	}

	public String getReqid() {
		return reqid;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
