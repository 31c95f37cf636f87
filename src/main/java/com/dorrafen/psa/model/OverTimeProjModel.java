/*
 * Serializable holder for an overtime project entry: project number, description and WBS as
 * Strings, with getters, setters, both constructors and a toString of all three.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class OverTimeProjModel implements Serializable {
	 /**
	  * A fixed serialVersionUID lets stored or passed instances deserialize across compatible
	  * rebuilds.
	  */
	 private static final long serialVersionUID = 1L;
	
	private String proj;
	private String projdesc;
	private String swwbs;
	/**
	 * Order here is project, description, WBS, unlike MterialProjectModel, which puts WBS second.
	 */
	public OverTimeProjModel(String proj, String projdesc, String swwbs) {
		super();
		this.proj = proj;
		this.projdesc = projdesc;
		this.swwbs = swwbs;
	}
	public String getProj() {
		return proj;
	}
	public String getProjdesc() {
		return projdesc;
	}
	public String getSwwbs() {
		return swwbs;
	}
	public void setProj(String proj) {
		this.proj = proj;
	}
	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}
	public void setSwwbs(String swwbs) {
		this.swwbs = swwbs;
	}
	@Override
	public String toString() {
		return "OverTimeProjModel [proj=" + proj + ", projdesc=" + projdesc + ", swwbs=" + swwbs + "]";
	}
	public OverTimeProjModel() {
		super();
	}
	 
}
