/*
 * Mutable holder pairing an employee work-task code with its description, using only the default
 * constructor.
 */
package com.dorrafen.psa.model;

/**
 * 员工工作任务表
 * 
 */
public class MeTask{

	private String task;// 工作任务
	private String taskdesc;// 任务描述
	public String getTask() {
		return task;
	}
	public String getTaskdesc() {
		return taskdesc;
	}
	public void setTask(String task) {
		this.task = task;
	}
	public void setTaskdesc(String taskdesc) {
		this.taskdesc = taskdesc;
	}
	
	
}
