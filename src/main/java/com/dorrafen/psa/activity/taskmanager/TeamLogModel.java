/*
 * Serializable entry of a team log with eleven String values: reqid and parentid; the employee's
 * empid, empname and imgUrl; a title, date and time; and comments, favorer and immutable. Each
 * value has a plain getter and setter, and the no-argument constructor leaves all of them null.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class TeamLogModel implements Serializable {

	private String reqid;
	private String parentid;
	private String empid;
	private String empname;
	private String imgUrl;
	private String title;
	/**
	 * date and time are separate strings. Nothing here joins or validates them.
	 */
	private String date;
	private String time;
	private String comments;
	/**
	 * favorer and immutable are plain text, not booleans or lists. Their content is whatever the
	 * producer sets.
	 */
	private String favorer;
	private String immutable;

	public TeamLogModel() {
	}

	public String getReqid() {
		return reqid;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getFavorer() {
		return favorer;
	}

	public void setFavorer(String favorer) {
		this.favorer = favorer;
	}

	public String getImmutable() {
		return immutable;
	}

	public void setImmutable(String immutable) {
		this.immutable = immutable;
	}

}
