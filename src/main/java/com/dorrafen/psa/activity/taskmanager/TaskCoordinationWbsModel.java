package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;
import java.util.List;

/**
 * One WBS node of a project with its tasks, as the WBS task list returns it; isexpend is whether
 * the node is shown unfolded.
 */
public class TaskCoordinationWbsModel implements Serializable {

	private String wbspath;
	/**
	 * task stays null until setTask is called.
	 */
	private List<TaskCoordinationModel> task;
	private boolean isexpend;

	public String getWbspath() {
		return wbspath;
	}

	public void setWbspath(String wbspath) {
		this.wbspath = wbspath;
	}

	public List<TaskCoordinationModel> getTask() {
		return task;
	}

	public void setTask(List<TaskCoordinationModel> task) {
		this.task = task;
	}

	/**
	 * Bean naming turns isIsexpend into the property isexpend, which matches the field.
	 */
	public boolean isIsexpend() {
		return isexpend;
	}

	public void setIsexpend(boolean isexpend) {
		this.isexpend = isexpend;
	}
}
