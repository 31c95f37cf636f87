/*
 * Serializable holder of task coordination view settings: a listway, a projsort field, a
 * projsorttype and a taskmore list of strings. The no-argument constructor sets nothing, so every
 * field is null until its setter runs.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;
import java.util.List;

public class TaskCoordSettingModel implements Serializable {

	private String listway;
	private String projsort;
	private String projsorttype;
	/**
	 * Held by reference: the setter stores the given list and the getter returns that same list,
	 * so a caller changing it changes this model.
	 */
	private List<String> taskmore;

	public TaskCoordSettingModel() {
	}

	public String getListway() {
		return listway;
	}

	public void setListway(String listway) {
		this.listway = listway;
	}

	public String getProjsort() {
		return projsort;
	}

	public void setProjsort(String projsort) {
		this.projsort = projsort;
	}

	public String getProjsorttype() {
		return projsorttype;
	}

	public void setProjsorttype(String projsorttype) {
		this.projsorttype = projsorttype;
	}

	public List<String> getTaskmore() {
		return taskmore;
	}

	public void setTaskmore(List<String> taskmore) {
		this.taskmore = taskmore;
	}

}
