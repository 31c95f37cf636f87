/*
 * Holds one schedule entry as a plain Serializable bean. Every field is a String with a matching
 * getter and setter. No field is parsed, checked or converted, so dates, times and flags keep
 * exactly the text the caller stored.
 */
package com.dorrafen.psa.activity.calendar;

import java.io.Serializable;

public class ScheduleListModel implements Serializable {
	
	/**
	 * Fixed explicitly so objects serialized by one build can be read by another while the fields
	 * change compatibly; changing this number, or removing or retyping a field, makes earlier
	 * serialized data fail to load.
	 */
	private static final long serialVersionUID = 1936506016339741264L;
	/**
	 * All fields start as null; a getter returns null until its setter has been called, and
	 * setters accept null as well.
	 */
	private String viewType;
	/**
	 * The start and end dates and times are separate strings in whatever format the producer used;
	 * nothing here combines, compares or orders them.
	 */
	private String bdate;
	private String btime;
	private String edate;
	private String eetime;
	private String source;
	private String ebtime;
	private String etime;
	private String id;
	private String desc;
	private String wbsdesc;
	private String proj;
	private String reqid;
	private String status;
	private String address;
	private String wbs;
	private String isouttype;
	/**
	 * isnextday, isouttype and finished are stored as text rather than booleans, so callers must
	 * compare the string values themselves.
	 */
	private String isnextday;
	private String notes;
	private String type;
	private String projdesc;
	private String docid;
	private String attachid;
	private String finished;
	private String attachpath;
	/**
	 * The replace fields follow the same pattern; getReplaceid is placed apart from setReplaceid
	 * but both use this one field.
	 */
	private String replaceid;
	private String replacetime;
	private String replaceaddress;
	/**
	 * uuid is only stored and returned; nothing in this class generates or checks it.
	 */
	private String uuid;
	private String worktime;
	
	

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getReplaceid() {
		return replaceid;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public String getBdate() {
		return bdate;
	}

	public void setBdate(String bdate) {
		this.bdate = bdate;
	}

	public String getFinished() {
		return finished;
	}

	public void setFinished(String finished) {
		this.finished = finished;
	}
	
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	public String getReplaceaddress() {
		return replaceaddress;
	}

	public void setReplaceaddress(String replaceaddress) {
		this.replaceaddress = replaceaddress;
	}

	public String getReplacetime() {
		return replacetime;
	}

	public void setReplacetime(String replacetime) {
		this.replacetime = replacetime;
	}

	public void setReplaceid(String replaceid) {
		this.replaceid = replaceid;
	}

	public String getAttachpath() {
		return attachpath;
	}

	public void setAttachpath(String attachpath) {
		this.attachpath = attachpath;
	}

	public String getAttachid() {
		return attachid;
	}

	public void setAttachid(String attachid) {
		this.attachid = attachid;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getIsnextday() {
		return isnextday;
	}

	public void setIsnextday(String isnextday) {
		this.isnextday = isnextday;
	}

	public String getIsouttype() {
		return isouttype;
	}

	public void setIsouttype(String isouttype) {
		this.isouttype = isouttype;
	}

	public String getReqid() {
		return reqid;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWbs() {
		return wbs;
	}

	public void setWbs(String wbs) {
		this.wbs = wbs;
	}

	public String getWbsdesc() {
		return wbsdesc;
	}

	public void setWbsdesc(String wbsdesc) {
		this.wbsdesc = wbsdesc;
	}

	public String getProj() {
		return proj;
	}

	public void setProj(String proj) {
		this.proj = proj;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getEetime() {
		return eetime;
	}

	public void setEetime(String eetime) {
		this.eetime = eetime;
	}

	public String getEbtime() {
		return ebtime;
	}

	public void setEbtime(String ebtime) {
		this.ebtime = ebtime;
	}

	public String getBtime() {
		return btime;
	}

	public void setBtime(String btime) {
		this.btime = btime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * worktime, like every field here, comes back exactly as it was set, with no formatting
	 * applied.
	 */
	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}
	
	
}
