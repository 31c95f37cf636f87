package com.dorrafen.psa.activity.userdefined.model;

import java.io.Serializable;

/**
 * Serializable bean for one user-defined document row; every field except the selection flag is
 * kept as the raw string it was given, with no parsing or validation.
 */
public class UserDefinedMainModel implements Serializable{

	/**
	 * Fixed so serialized instances stay readable while the field set is unchanged; changing
	 * fields without updating this breaks deserialization of stored or passed objects.
	 */
	private static final long serialVersionUID = 2130902919740522740L;
	private String busid;
	private String date;
	private String docdesc;
	private String empid;
	private String empname;
	private String plussign;
	private String readflag;
	private String reviewedby;
	private String swrollback;
	private String tid;
	private String uuid;
	/**
	 * UI-only selection state; defaults to false and is serialized along with the data fields.
	 */
	private boolean selected;
	
	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}
	/**
	 * @return the busid
	 */
	public String getBusid() {
		return busid;
	}
	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}
	/**
	 * @return the docdesc
	 */
	public String getDocdesc() {
		return docdesc;
	}
	/**
	 * @return the empid
	 */
	public String getEmpid() {
		return empid;
	}
	/**
	 * @return the empname
	 */
	public String getEmpname() {
		return empname;
	}
	/**
	 * @return the plussign
	 */
	public String getPlussign() {
		return plussign;
	}
	/**
	 * @return the readflag
	 */
	public String getReadflag() {
		return readflag;
	}
	/**
	 * @return the reviewedby
	 */
	public String getReviewedby() {
		return reviewedby;
	}
	/**
	 * @return the swrollback
	 */
	public String getSwrollback() {
		return swrollback;
	}
	/**
	 * @return the tid
	 */
	public String getTid() {
		return tid;
	}
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	/**
	 * @param busid the busid to set
	 */
	public void setBusid(String busid) {
		this.busid = busid;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * @param docdesc the docdesc to set
	 */
	public void setDocdesc(String docdesc) {
		this.docdesc = docdesc;
	}
	/**
	 * @param empid the empid to set
	 */
	public void setEmpid(String empid) {
		this.empid = empid;
	}
	/**
	 * @param empname the empname to set
	 */
	public void setEmpname(String empname) {
		this.empname = empname;
	}
	/**
	 * @param plussign the plussign to set
	 */
	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}
	/**
	 * @param readflag the readflag to set
	 */
	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
	/**
	 * @param reviewedby the reviewedby to set
	 */
	public void setReviewedby(String reviewedby) {
		this.reviewedby = reviewedby;
	}
	/**
	 * @param selected the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	/**
	 * @param swrollback the swrollback to set
	 */
	public void setSwrollback(String swrollback) {
		this.swrollback = swrollback;
	}
	/**
	 * @param tid the tid to set
	 */
	public void setTid(String tid) {
		this.tid = tid;
	}
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
}
