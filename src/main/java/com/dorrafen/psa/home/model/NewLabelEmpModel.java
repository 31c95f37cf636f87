/*
 * Serializable holder of six String properties with plain getters and setters. Every property is
 * null until set, and unreadcount is a String, so it must be parsed before any arithmetic.
 */
package com.dorrafen.psa.home.model;

import java.io.Serializable;

/**
 *
 * 人员item  model
 */
public class NewLabelEmpModel implements Serializable {

	/**
	 * Keeps stored instances readable for as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 3247427355360933752L;
	private String newsdate;
	private String newsempid;
	private String newsempname;
	private String newstitle;
	private String srctype;
	private String unreadcount;

	public String getNewsdate() {
		return newsdate;
	}

	public String getNewsempid() {
		return newsempid;
	}

	public String getNewsempname() {
		return newsempname;
	}
	public String getNewstitle() {
		return newstitle;
	}
	public String getSrctype() {
		return srctype;
	}
	public String getUnreadcount() {
		return unreadcount;
	}
	/**
	 * Setters store values exactly as given, without checks.
	 */
	public void setNewsdate(String newsdate) {
		this.newsdate = newsdate;
	}
	public void setNewsempid(String newsempid) {
		this.newsempid = newsempid;
	}
	public void setNewsempname(String newsempname) {
		this.newsempname = newsempname;
	}
	public void setNewstitle(String newstitle) {
		this.newstitle = newstitle;
	}
	public void setSrctype(String srctype) {
		this.srctype = srctype;
	}
	public void setUnreadcount(String unreadcount) {
		this.unreadcount = unreadcount;
	}
	
	

}
