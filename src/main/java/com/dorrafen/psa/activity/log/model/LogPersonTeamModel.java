/*
 * Serializable holder of one log entry: reqid, parentid, empid, title, status, date, time,
 * hasread, newcomment, comments, favorer, reader and immutable, all strings. The implicit
 * constructor leaves every field null, and the setters fill them. Values are stored and returned
 * as given, with no parsing or checks.
 */
package com.dorrafen.psa.activity.log.model;

import java.io.Serializable;

public class LogPersonTeamModel implements Serializable {

	private String reqid;
	private String parentid;
	private String empid;
	private String title;
	private String status;
	/**
	 * Date and time are separate strings, and neither format is checked.
	 */
	private String date;
	private String time;
	/**
	 * hasread is text, not a boolean, so readers compare it as a string.
	 */
	private String hasread;
	private String newcomment;
	/**
	 * comments, favorer and reader are strings too; any counts they hold need parsing by the
	 * caller.
	 */
	private String comments;
	private String favorer;
	private String reader;
	private String immutable;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getHasread() {
		return hasread;
	}

	public void setHasread(String hasread) {
		this.hasread = hasread;
	}

	public String getNewcomment() {
		return newcomment;
	}

	public void setNewcomment(String newcomment) {
		this.newcomment = newcomment;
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

	public String getReader() {
		return reader;
	}

	public void setReader(String reader) {
		this.reader = reader;
	}

	public String getImmutable() {
		return immutable;
	}

	public void setImmutable(String immutable) {
		this.immutable = immutable;
	}

}
