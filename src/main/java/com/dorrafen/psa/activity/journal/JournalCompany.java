/*
 * Holds one journal entry as thirteen text fields. The ten-argument constructor fills the first
 * ten and leaves name, imageurl and reader null until their setters run; the no-argument
 * constructor leaves every field null.
 */
package com.dorrafen.psa.activity.journal;

import java.io.Serializable;

public class JournalCompany implements Serializable {

	private String reqid;
	private String title;
	private String empid;
	private String date;
	private String time;
	private String comments;
	private String favorer;
	private String objector;
	/**
	 * hasread is text rather than a boolean; how its value is compared is up to the caller.
	 */
	private String hasread;
	private String projdesc;
	/**
	 * name, imageurl and reader are set only through setters, never by a constructor.
	 */
	private String name;
	private String imageurl;
	private String reader;

	/**
	 * Leaves every field null, for callers that fill the entry through setters.
	 */
	public JournalCompany() {
	}

	/**
	 * Arguments map by position to the fields of the same name; because all ten are Strings,
	 * swapping two arguments still compiles and silently puts data in the wrong field.
	 */
	public JournalCompany(String reqid, String title, String empid, String date, String time, String comments, String favorer, String objector, String hasread, String projdesc) {
		this.reqid = reqid;
		this.title = title;
		this.empid = empid;
		this.date = date;
		this.time = time;
		this.comments = comments;
		this.favorer = favorer;
		this.objector = objector;
		this.hasread = hasread;
		this.projdesc = projdesc;
	}

	public String getReqid() {
		return reqid;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEmpid() {
		return empid;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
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

	public String getHasread() {
		return hasread;
	}

	public void setHasread(String hasread) {
		this.hasread = hasread;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getReader() {
		return reader;
	}

	public void setReader(String reader) {
		this.reader = reader;
	}

}
