/*
 * Serializable record of one attachment: fileid and type, a photo name and two photo paths, an
 * address with longitude and latitude, and an attachment name and path. All values are Strings
 * stored as set, and the empty constructor leaves every one null.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class TaskManagerAttachModel implements Serializable {

	/**
	 * Nothing in this class checks fileid for null or uniqueness.
	 */
	private String fileid;
	private String type;
	private String photoname;
	private String photopath;
	private String photoorgpath;
	private String address;
	/**
	 * Coordinates are kept as text. Code placing them on a map must parse them to numbers first
	 * and must handle null or empty values.
	 */
	private String longitude;
	private String latitude;
	private String attachname;
	private String attachpath;

	public TaskManagerAttachModel() {
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public String getPhotoorgpath() {
		return photoorgpath;
	}

	public void setPhotoorgpath(String photoorgpath) {
		this.photoorgpath = photoorgpath;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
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

}
