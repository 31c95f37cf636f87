/*
 * Serializable settings for a task list: a proj and projdesc, lists of status and prjstatus
 * strings, a sortby field and a sorttype. It also holds projs, a list of further TaskSettingModel
 * objects, so one instance can carry project entries nested inside it. Nothing is defaulted, and
 * every field is null until set.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;
import java.util.List;

public class TaskSettingModel implements Serializable {

	private String proj;
	private String projdesc;
	private List<String> status;
	private List<String> prjstatus;
	private String sortby;
	private String sorttype;
	/**
	 * Each element is a full TaskSettingModel and may hold its own projs list. Code walking this
	 * list should not assume only one level.
	 */
	private List<TaskSettingModel> projs;

	public TaskSettingModel() {
	}

	public String getProj() {
		return proj;
	}

	public void setProj(String proj) {
		this.proj = proj;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public List<String> getStatus() {
		return status;
	}

	public void setStatus(List<String> status) {
		this.status = status;
	}

	public List<String> getPrjstatus() {
		return prjstatus;
	}

	public void setPrjstatus(List<String> prjstatus) {
		this.prjstatus = prjstatus;
	}

	public String getSortby() {
		return sortby;
	}

	public void setSortby(String sortby) {
		this.sortby = sortby;
	}

	public String getSorttype() {
		return sorttype;
	}

	public void setSorttype(String sorttype) {
		this.sorttype = sorttype;
	}

	public List<TaskSettingModel> getProjs() {
		return projs;
	}

	public void setProjs(List<TaskSettingModel> projs) {
		this.projs = projs;
	}

}
