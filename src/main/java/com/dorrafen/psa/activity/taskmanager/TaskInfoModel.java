/*
 * Serializable flat record of one task's details: number and taskdesc, projdesc and projmanager,
 * pmwbs_manager, planned and real start and end dates, planned and real day counts, progress,
 * finishrule and notes. Every value is a String kept exactly as set, with no parsing or checks, so
 * callers must parse dates and numbers themselves.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class TaskInfoModel implements Serializable {

	private String number;
	private String taskdesc;
	private String projdesc;
	private String projmanager;
	private String pmwbs_manager;
	/**
	 * plansdate, planedate, realsdate and realedate are plain strings. No date format is enforced
	 * here, so comparing them needs the format the producer uses.
	 */
	private String plansdate;
	private String planedate;
	private String realsdate;
	private String realedate;
	/**
	 * Day counts are strings too. An empty or null value passes through unchanged, so convert it
	 * before doing any arithmetic.
	 */
	private String planedays;
	private String realdays;
	/**
	 * progress is stored as text, and nothing here limits its range.
	 */
	private String progress;
	private String finishrule;
	private String notes;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTaskdesc() {
		return taskdesc;
	}

	public void setTaskdesc(String taskdesc) {
		this.taskdesc = taskdesc;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public String getProjmanager() {
		return projmanager;
	}

	public void setProjmanager(String projmanager) {
		this.projmanager = projmanager;
	}

	public String getPmwbs_manager() {
		return pmwbs_manager;
	}

	public void setPmwbs_manager(String pmwbs_manager) {
		this.pmwbs_manager = pmwbs_manager;
	}

	public String getPlansdate() {
		return plansdate;
	}

	public void setPlansdate(String plansdate) {
		this.plansdate = plansdate;
	}

	public String getPlanedate() {
		return planedate;
	}

	public void setPlanedate(String planedate) {
		this.planedate = planedate;
	}

	public String getRealsdate() {
		return realsdate;
	}

	public void setRealsdate(String realsdate) {
		this.realsdate = realsdate;
	}

	public String getRealedate() {
		return realedate;
	}

	public void setRealedate(String realedate) {
		this.realedate = realedate;
	}

	public String getPlanedays() {
		return planedays;
	}

	public void setPlanedays(String planedays) {
		this.planedays = planedays;
	}

	public String getRealdays() {
		return realdays;
	}

	public void setRealdays(String realdays) {
		this.realdays = realdays;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getFinishrule() {
		return finishrule;
	}

	public void setFinishrule(String finishrule) {
		this.finishrule = finishrule;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

}
