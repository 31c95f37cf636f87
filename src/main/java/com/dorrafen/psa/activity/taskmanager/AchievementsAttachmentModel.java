/*
 * One attachment entry of a deliverable. It holds id, name, path, size, uploader and date as text,
 * a text flag, and a selection flag that a screen can toggle. Serializable so entries travel with
 * their parent AchievementsEntryModel.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class AchievementsAttachmentModel implements Serializable {

	private String attachid;
	private String attachname;
	private String attachpath;
	private String attachsize;
	private String attachuploader;
	private String attachdate;
	/**
	 * A flag kept as text, not as a boolean; its values are not interpreted here.
	 */
	private String isnetworklink;
	/**
	 * The only non-text field, false by default. As a plain field it is serialized with the rest,
	 * so a selection made on screen travels with the object when it is passed on.
	 */
	private boolean selected;

	/**
	 * Leaves every text field null and selected false.
	 */
	public AchievementsAttachmentModel() {
	}

	public String getAttachid() {
		return attachid;
	}

	public void setAttachid(String attachid) {
		this.attachid = attachid;
	}

	public String getAttachname() {
		return attachname;
	}

	public void setAttachname(String attachname) {
		this.attachname = attachname;
	}

	public String getAttachpath() {
		return attachpath;
	}

	public void setAttachpath(String attachpath) {
		this.attachpath = attachpath;
	}

	public String getAttachsize() {
		return attachsize;
	}

	public void setAttachsize(String attachsize) {
		this.attachsize = attachsize;
	}

	public String getAttachuploader() {
		return attachuploader;
	}

	public void setAttachuploader(String attachuploader) {
		this.attachuploader = attachuploader;
	}

	public String getAttachdate() {
		return attachdate;
	}

	public void setAttachdate(String attachdate) {
		this.attachdate = attachdate;
	}

	public String getIsnetworklink() {
		return isnetworklink;
	}

	public void setIsnetworklink(String isnetworklink) {
		this.isnetworklink = isnetworklink;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
