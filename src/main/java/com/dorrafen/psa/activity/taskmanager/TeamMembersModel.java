/*
 * Holds one task team member, filled by fastjson from an item of the list reply's "datas" array,
 * with plain getters and setters plus a selection flag. The activity reads empid and empname to
 * open timesheets, taskresid when deleting and empid when dismissing.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class TeamMembersModel implements Serializable {

	/**
	 * A fixed id keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = -7750701051734203060L;
	private String empname;
	private String tel;
	private String orgcode;
	private String empid;
	private String email;
	private String position;
	private String mobile;
	private String status;
	private String realtime;
	private String plantime;
	private String imageurl;
	/**
	 * Id posted as "taskresids" by a delete, while empid is posted by a dismiss.
	 */
	private String taskresid;
	private String isprotected;
	
	/**
	 * Selection flag exposed as isSelect and setSelect, separate from the server fields.
	 */
	private boolean selected;
	
	public String getEmail() {
		return email;
	}
	
	public String getEmpid() {
		return empid;
	}
	
	public String getEmpname() {
		return empname;
	}
	
	public String getImageurl() {
		return imageurl;
	}
	
	public String getIsprotected() {
		return isprotected;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public String getOrgcode() {
		return orgcode;
	}
	
	public String getPlantime() {
		return plantime;
	}
	
	public String getPosition() {
		return position;
	}
	
	public String getRealtime() {
		return realtime;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getTaskresid() {
		return taskresid;
	}
	
	/**
	 * The accessor pair is named telephone while the field is tel, so bean-based mapping sees this
	 * property as telephone.
	 */
	public String getTelephone() {
		return tel;
	}
	
	public boolean isSelect() {
		return selected;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setEmpid(String empid) {
		this.empid = empid;
	}
	
	public void setEmpname(String empname) {
		this.empname = empname;
	}
	
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	
	public void setIsprotected(String isprotected) {
		this.isprotected = isprotected;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public void setOrgcode(String orgcode) {
		this.orgcode = orgcode;
	}
	
	public void setPlantime(String plantime) {
		this.plantime = plantime;
	}
	
	public void setPosition(String position) {
		this.position = position;
	}
	
	public void setRealtime(String realtime) {
		this.realtime = realtime;
	}
	
	public void setSelect(boolean selected) {
		this.selected = selected;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setTaskresid(String taskresid) {
		this.taskresid = taskresid;
	}
	
	public void setTelephone(String tel) {
		this.tel = tel;
	}
}
