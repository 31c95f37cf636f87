/*
 * Serializable data holder for one task row. It keeps identifiers, description, planned and actual
 * dates, counts and flags as strings with plain getters and setters, plus a transient View that
 * click handlers attach before calling back. Nothing is converted or checked here; dates and
 * counts stay strings until the code that reads them parses or formats them.
 */
package com.dorrafen.psa.activity.taskmanager.model;

import android.view.View;

import java.io.Serializable;

public class TaskCoopEntryModel implements Serializable {

	/**
	 * A fixed serial version keeps previously serialized instances readable after the class
	 * changes, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -3143934488378773932L;
	private String pmwbs_path;

	public String getPmwbs_path() {
		return pmwbs_path;
	}

	public void setPmwbs_path(String pmwbs_path) {
		this.pmwbs_path = pmwbs_path;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Every value is kept as a string. The adapter compares a flag such as isnewmsg with "1",
	 * formats the dates for display and shows the counts unchanged.
	 */
	private String uuid, wbs, proj, taskdesc,
			task, sdate, edate, realsdate, realedate , role,
			trendscount, filecount, isnewmsg, managerid, manager,isrelevantresult,isresultcomplete;
	/**
	 * transient keeps the View out of serialization, since a View cannot be serialized; after
	 * deserialization this field is null.
	 */
	private transient View view;

	public String getEdate() {
		return edate;
	}

	public String getFilecount() {
		return filecount;
	}

	public String getIsnewmsg() {
		return isnewmsg;
	}

	public String getIsrelevantresult() {
		return isrelevantresult;
	}

	public String getIsresultcomplete() {
		return isresultcomplete;
	}

	public String getManager() {
		return manager;
	}

	public String getManagerid() {
		return managerid;
	}

	public String getProj() {
		return proj;
	}

	public String getRealedate() {
		return realedate;
	}

	public String getRealsdate() {
		return realsdate;
	}

	public String getRole() {
		return role;
	}

	public String getSdate() {
		return sdate;
	}

	public String getTask() {
		return task;
	}

	public String getTaskdesc() {
		return taskdesc;
	}

	public String getTrendscount() {
		return trendscount;
	}

	public View getView() {
		return view;
	}

	public String getWbs() {
		return wbs;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public void setFilecount(String filecount) {
		this.filecount = filecount;
	}

	public void setIsnewmsg(String isnewmsg) {
		this.isnewmsg = isnewmsg;
	}

	public void setIsrelevantresult(String isrelevantresult) {
		this.isrelevantresult = isrelevantresult;
	}

	public void setIsresultcomplete(String isresultcomplete) {
		this.isresultcomplete = isresultcomplete;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public void setManagerid(String managerid) {
		this.managerid = managerid;
	}

	public void setProj(String proj) {
		this.proj = proj;
	}

	public void setRealedate(String realedate) {
		this.realedate = realedate;
	}

	public void setRealsdate(String realsdate) {
		this.realsdate = realsdate;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public void setTaskdesc(String taskdesc) {
		this.taskdesc = taskdesc;
	}

	public void setTrendscount(String trendscount) {
		this.trendscount = trendscount;
	}

	/**
	 * Overwrites any earlier view, so the model holds only the view attached most recently.
	 */
	public void setView(View view) {
		this.view = view;
	}

	public void setWbs(String wbs) {
		this.wbs = wbs;
	}
}
