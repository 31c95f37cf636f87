/*
 * Serializable row of an employee picker: an empid and empname plus a selected flag, which starts
 * false and which list code can toggle through setSelected.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class SelectTaskManagerModel implements Serializable {

	private String empid;
	private String empname;
	private boolean selected;

	public String getEmpid() {
		return empid;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public String getEmpname() {
		return empname;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
