/*
 * Describes one attachment, with name, type, format, size, two paths, link flag, time, date, id
 * and source, as Strings that stay null until set. Either the no-argument constructor or the
 * five-argument one fills it in. The getters and setters pass values through without checks.
 */
package com.dorrafen.psa.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Attachment bean used as an adapter item through MultiItemEntity and passed around as
 * Serializable; all text fields are Strings and isShowOnLine is the only primitive.
 */
public class MoreAttachModel implements Serializable,MultiItemEntity {
    /**
     * Fixed serialization version; changing it stops previously stored instances from loading.
     */
    private static final long serialVersionUID = 2153281943303179318L;

	private String attachname;
	private String attachtype;
	private String attachformat;
	private String attachsize;
	/**
	 * attachorgpath and attachpath are stored independently, and nothing here derives one from the
	 * other.
	 */
	private String attachorgpath;
	private String attachpath;
	/**
	 * A text flag rather than a boolean, so checks compare strings and must treat null explicitly.
	 */
	private String isnetworklink;
	private String time;
	private String date;
	private String attachid;
	private String docemp;
	private String source;
	/**
	 * Also a String despite the is-prefix, unlike the boolean isShowOnLine below.
	 */
	private String isViewSign;

	/**
	 * Starts false on every new instance, whichever constructor runs.
	 */
	private boolean isShowOnLine;

	/**
	 * Leaves all String fields null, to be filled later through the setters.
	 */
	public MoreAttachModel() {
	}
	/**
	 * Parameter order (name, path, orgpath, id, format) differs from the field order. Since all
	 * five are Strings, swapped arguments still compile. Fields it does not take stay null.
	 */
	public MoreAttachModel(String attachname, String attachpath, String attachorgpath, String attachid, String attachformat) {
		this.attachname = attachname;
		this.attachpath = attachpath;
		this.attachorgpath = attachorgpath;
		this.attachid = attachid;
		this.attachformat = attachformat;
	}
	public String getAttachformat() {
		return attachformat;
	}

	public String getAttachid() {
		return attachid;
	}

	public String getAttachname() {
		return attachname;
	}

	public String getAttachorgpath() {
		return attachorgpath;
	}

	public String getAttachpath() {
		return attachpath;
	}

	public String getAttachsize() {
		return attachsize;
	}

	public String getAttachtype() {
		return attachtype;
	}

	public String getDate() {
		return date;
	}

	public String getDocemp() {
		return docemp;
	}

	public String getIsViewSign() {
		return isViewSign;
	}

	public String getIsnetworklink() {
		return isnetworklink;
	}

	public String getSource() {
		return source;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Bean naming maps this getter and setShowOnLine to the property showOnLine.
	 */
	public boolean isShowOnLine() {
		return isShowOnLine;
	}

	public void setAttachformat(String attachformat) {
		this.attachformat = attachformat;
	}

	public void setAttachid(String attachid) {
		this.attachid = attachid;
	}

	public void setAttachname(String attachname) {
		this.attachname = attachname;
	}

	public void setAttachorgpath(String attachorgpath) {
		this.attachorgpath = attachorgpath;
	}

	public void setAttachpath(String attachpath) {
		this.attachpath = attachpath;
	}

	public void setAttachsize(String attachsize) {
		this.attachsize = attachsize;
	}

	public void setAttachtype(String attachtype) {
		this.attachtype = attachtype;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}

	public void setIsViewSign(String isViewSign) {
		this.isViewSign = isViewSign;
	}

	public void setIsnetworklink(String isnetworklink) {
		this.isnetworklink = isnetworklink;
	}

	/**
	 * Only changes the in-memory flag; no other field is touched.
	 */
	public void setShowOnLine(boolean showOnLine) {
		isShowOnLine = showOnLine;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Always returns 0, so every attachment is treated as the same item type in a multi-type
	 * adapter.
	 */
	@Override
	public int getItemType() {
		return 0;
	}
}
