/*
 * Holds one person or one workflow record for the transfer, countersign and rollback screens.
 * Employee fields come from the transfer search response, while step, role and actiontime are
 * shown by RollbackAdapter; the selected flag picks the mark drawn by both RecyclerView adapters.
 * The class is Serializable, so instances can be put into an Intent or Bundle.
 */
package com.dorrafen.psa.activity.approveall;

import java.io.Serializable;

/**
 * 转办的人
 * */
public class TransferPersonModel implements Serializable {

    /**
     * Keeping this value fixed lets serialized instances load again after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 7078466505213405028L;
	private String empid;//工号
	private String empname;//姓名
	private String orgname;//部门
	private String position;//职位
	private boolean selected;//是否选中
	
	/**
	 * The fields below describe a workflow record rather than an employee; nothing in this class
	 * sets them.
	 */
	private String nodename;
	private String step;
	private String role;
	private String actiontime;//回退、转办与加签时间
	private String toapprover;//回退、转办与加签人
	
	/**
	 * Sets only the four employee fields; selected starts false and the record fields stay null.
	 */
	public TransferPersonModel(String empid, String empname, String orgname, String position) {
		super();
		this.empid = empid;
		this.empname = empname;
		this.orgname = orgname;
		this.position = position;
	}
	
	
	/**
	 * Used by the search response parser, which then fills the fields through the setters.
	 */
	public TransferPersonModel() {
		super();
	}


	public String getActiontime() {
		return actiontime;
	}
	public String getEmpid() {
		return empid;
	}
	public String getEmpname() {
		return empname;
	}
	public String getNodename() {
		return nodename;
	}
	public String getOrgname() {
		return orgname;
	}
	public String getPosition() {
		return position;
	}
	public String getRole() {
		return role;
	}
	public String getStep() {
		return step;
	}
	public String getToapprover() {
		return toapprover;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setActiontime(String actiontime) {
		this.actiontime = actiontime;
	}
	public void setEmpid(String empid) {
		this.empid = empid;
	}
	public void setEmpname(String empname) {
		this.empname = empname;
	}
	public void setNodename(String nodename) {
		this.nodename = nodename;
	}
	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setStep(String step) {
		this.step = step;
	}
	public void setToapprover(String toapprover) {
		this.toapprover = toapprover;
	}
	
	
}
