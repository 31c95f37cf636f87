/*
 * Serializable row of a team member resource list: resid, empname, a precent value and a selected
 * flag that starts false.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class TeamMembersResListModel implements Serializable {

	private String resid;
	private String empname;
	/**
	 * precent is text, so parse it before any arithmetic.
	 */
	private String precent;
	private boolean selected;

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public String getEmpname() {
		return empname;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public String getPrecent() {
		return precent;
	}

	public void setPrecent(String precent) {
		this.precent = precent;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
