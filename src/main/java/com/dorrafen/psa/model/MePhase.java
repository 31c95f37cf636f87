/*
 * Mutable holder for an employee phase record: a phase code, its description and a WBS string,
 * with a no-argument constructor, a three-argument one and a toString showing all three fields.
 */
package com.dorrafen.psa.model;

/**
 * 员工阶段表
 * 
 */
public class MePhase{

	private String phasedesc;// 阶段描述
	private String phase;// 阶段
	private String swwbs;// wbs
	
	public MePhase() {
		super();
	}
	/**
	 * Arguments go description first, then phase code, then WBS.
	 */
	public MePhase(String phasedesc,String phase,String swwbs) {
		super();
		this.phasedesc = phasedesc;
		this.phase = phase;
		this.swwbs = swwbs;
	}
	public String getPhase() {
		return phase;
	}
	public String getPhasedesc() {
		return phasedesc;
	}
	public String getSwwbs() {
		return swwbs;
	}
	public void setPhase(String phase) {
		this.phase = phase;
	}
	public void setPhasedesc(String phasedesc) {
		this.phasedesc = phasedesc;
	}
	public void setSwwbs(String swwbs) {
		this.swwbs = swwbs;
	}
	@Override
	public String toString() {
		return "MePhase [phasedesc=" + phasedesc + ", phase=" + phase + ", swwbs=" + swwbs + "]";
	}
	
}
