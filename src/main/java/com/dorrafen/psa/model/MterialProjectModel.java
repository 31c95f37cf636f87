/*
 * Serializable holder for a project record: project number, WBS, description and project type, all
 * Strings. It offers getters, setters, a full constructor, a no-argument constructor and a
 * toString of all four fields.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class MterialProjectModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;
	private String proj;// 项目
	private String swwbs;// WBS
	private String projdesc;// 项目描述
	private String projtype;// 项目类型
	/**
	 * Argument order is project, WBS, description, type, matching the field order.
	 */
	public MterialProjectModel(String proj, String swwbs, String projdesc, String projtype) {
		super();
		this.proj = proj;
		this.swwbs = swwbs;
		this.projdesc = projdesc;
		this.projtype = projtype;
	}
	public String getProj() {
		return proj;
	}
	public String getProjdesc() {
		return projdesc;
	}
	public String getProjtype() {
		return projtype;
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
	public void setProjtype(String projtype) {
		this.projtype = projtype;
	}
	public void setSwwbs(String swwbs) {
		this.swwbs = swwbs;
	}
	@Override
	public String toString() {
		return "MterialProjectModel [proj=" + proj + ", swwbs=" + swwbs + ", projdesc=" + projdesc + ", projtype="
				+ projtype + "]";
	}
	public MterialProjectModel() {
		super();
	}
	
}
