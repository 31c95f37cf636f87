/*
 * Pairs an employee id with a name, both set by the only constructor, so every instance is built
 * with both values.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class EmplyModel implements Serializable {

	private String empid;
	private String empname;

	public EmplyModel(String empid, String empname) {
		this.empid = empid;
		this.empname = empname;
	}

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

}
