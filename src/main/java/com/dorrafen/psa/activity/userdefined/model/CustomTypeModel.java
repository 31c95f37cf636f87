/*
 * Keeps one form type's code, name, icon path and cancel value as strings with plain accessors.
 */
package com.dorrafen.psa.activity.userdefined.model;

import java.io.Serializable;

/**
 * One custom OA form type from the server, shown as a home tile.
 */
public class CustomTypeModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String oatype;
	private String oaname;
	/**
	 * iconpath is stored as given; this class never loads it or checks it.
	 */
	private String iconpath;
	/**
	 * oacancel is text, not a boolean, and is never interpreted here.
	 */
	private String oacancel;

	public String getOatype() {
		return oatype;
	}

	public void setOatype(String oatype) {
		this.oatype = oatype;
	}

	public String getOaname() {
		return oaname;
	}

	public void setOaname(String oaname) {
		this.oaname = oaname;
	}

	public String getIconpath() {
		return iconpath;
	}

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	public String getOacancel() {
		return oacancel;
	}

	public void setOacancel(String oacancel) {
		this.oacancel = oacancel;
	}
}
