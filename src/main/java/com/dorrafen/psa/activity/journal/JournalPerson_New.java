/*
 * Serializable holder of one journal entry whose fields are all strings: ids of the entry and its
 * parent, title, status, date, time, content, comments, favorer, objector, type, dir, newcomment,
 * projdesc, path, contentdelethtml and immutable. An instance is filled either by the
 * fifteen-argument constructor or field by field through setters. Values are stored and returned
 * exactly as given, with no parsing, trimming or checks, so null and empty strings pass through
 * unchanged.
 */
package com.dorrafen.psa.activity.journal;

import java.io.Serializable;

public class JournalPerson_New implements Serializable {

	private String reqid;
	private String parentid;
	private String title;
	private String status;
	/**
	 * Date and time are kept as two separate strings, and their format is never checked here.
	 */
	private String date;
	private String time;
	private String content;
	private String comments;
	private String favorer;
	private String objector;
	private String type;
	private String dir;
	private String newcomment;
	private String projdesc;
	private String path;
	/**
	 * contentdelethtml and immutable are not constructor arguments, so they stay null until their
	 * setters are called.
	 */
	private String contentdelethtml;
	private String immutable;

	/**
	 * Leaves every field null; the setters fill them afterwards.
	 */
	public JournalPerson_New() {
	}

	/**
	 * Assigns fifteen of the seventeen fields in declaration order, storing each argument as
	 * given, nulls included.
	 */
	public JournalPerson_New(String reqid, String parentid, String title, String status, String date, String time, String content, String comments, String favorer, String objector, String type, String dir, String newcomment, String projdesc, String path) {
		this.reqid = reqid;
		this.parentid = parentid;
		this.title = title;
		this.status = status;
		this.date = date;
		this.time = time;
		this.content = content;
		this.comments = comments;
		this.favorer = favorer;
		this.objector = objector;
		this.type = type;
		this.dir = dir;
		this.newcomment = newcomment;
		this.projdesc = projdesc;
		this.path = path;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDir() {
		return dir;
	}

	public String getNewcomment() {
		return newcomment;
	}

	public void setNewcomment(String newcomment) {
		this.newcomment = newcomment;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getContentdelethtml() {
		return contentdelethtml;
	}

	public void setContentdelethtml(String contentdelethtml) {
		this.contentdelethtml = contentdelethtml;
	}

	public String getImmutable() {
		return immutable;
	}

	public void setImmutable(String immutable) {
		this.immutable = immutable;
	}

}
