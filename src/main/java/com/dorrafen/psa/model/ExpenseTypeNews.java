/*
 * Holds a type code with its description, a tax switch, pmresmethod, unit cost and default
 * currency values as strings. An instance is built either empty or through a six-argument
 * constructor, and every value can be changed later through setters, with no checks.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ExpenseTypeNews implements Serializable {
	private static final long serialVersionUID = 1996365218875712910L;
	private String type;
	private String typedesc;
	/**
	 * The "0" default survives only the no-argument constructor. The six-argument constructor
	 * overwrites it with its swtax argument, even when that argument is null.
	 */
	private String swtax = "0";
	private String pmresmethod;
	private String unitcost;
	private String defcurr;
	private String defcurrdec;

	

	/**
	 * Sets six fields in one step. pmresmethod is not a parameter, so it stays null until
	 * setPmresmethod is called.
	 */
	public ExpenseTypeNews(String type, String typedesc,
			String swtax, String unitcost,String defcurr,String defcurrdec) {
		this.type = type;
		this.typedesc = typedesc;
		this.swtax = swtax;
		this.unitcost = unitcost;
		this.defcurr = defcurr;
		this.defcurrdec = defcurrdec;
	}

	public ExpenseTypeNews() {
	}

	public String getDefcurr() {
		return defcurr;
	}

	public String getDefcurrdec() {
		return defcurrdec;
	}

	public String getPmresmethod() {
		return pmresmethod;
	}

	

	public String getSwtax() {
		return swtax;
	}

	public String getType() {
		return type;
	}

	public String getTypedesc() {
		return typedesc;
	}

	public String getUnitcost() {
		return unitcost;
	}

	public void setDefcurr(String defcurr) {
		this.defcurr = defcurr;
	}

	public void setDefcurrdec(String defcurrdec) {
		this.defcurrdec = defcurrdec;
	}

	public void setPmresmethod(String pmresmethod) {
		this.pmresmethod = pmresmethod;
	}
	


	public void setSwtax(String swtax) {
		this.swtax = swtax;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}

	public void setUnitcost(String unitcost) {
		this.unitcost = unitcost;
	}

}
