/*
 * Plain Serializable data holder in which each field is a String with a matching getter and
 * setter. It has no logic and no validation, and every field stays null until its setter is
 * called.
 */
package com.dorrafen.psa.home.model;

import java.io.Serializable;

/**
 * 
 * 系统消息/我的动态  item
 *
 */
public class ActiveAllmsgItemModle implements Serializable{

	/**
	 * The fixed serialVersionUID keeps previously serialized instances readable after fields
	 * change, as long as this number stays the same.
	 */
	private static final long serialVersionUID = -1768340074226609530L;
	/**
	 * Every property is a String, even proj_latitude and proj_longitude, so any numeric or boolean
	 * reading of a value needs parsing by the caller.
	 */
	private String bindto;
	private String date;
	private String dtype;
	private String empid;
	private String iscreatedprojlocation;
	private String ishaspage;
	private String isread;
	private String msgid;
	private String msgsubject;
	private String newcomment;
	private String newscontent;
	private String newsdate;
	private String newsempid;
	private String newsid;
	private String newstitle;
	private String officeplaceid;
	/**
	 * proj, projdesc and the proj_ fields are independent Strings; nothing here keeps them
	 * consistent with one another.
	 */
	private String proj;
	private String proj_deflocationdesc;
	private String proj_latitude;
	private String proj_longitude;
	private String projdesc;
	private String publishdt;
	private String reqid;
	private String showcontent;
	private String srctype;
	private String status;
	private String title;
	private String type;
	private String typedesc;
	
	/**
	 * Getters return the stored reference directly, so a property that was never set comes back as
	 * null and callers should check before use.
	 */
	public String getBindto() {
		return bindto;
	}
	public String getDate() {
		return date;
	}
	public String getDtype() {
		return dtype;
	}
	public String getEmpid() {
		return empid;
	}
	public String getIscreatedprojlocation() {
		return iscreatedprojlocation;
	}
	public String getIshaspage() {
		return ishaspage;
	}
	public String getIsread() {
		return isread;
	}
	public String getMsgid() {
		return msgid;
	}
	public String getMsgsubject() {
		return msgsubject;
	}
	public String getNewcomment() {
		return newcomment;
	}
	public String getNewscontent() {
		return newscontent;
	}
	public String getNewsdate() {
		return newsdate;
	}
	public String getNewsempid() {
		return newsempid;
	}
	public String getNewsid() {
		return newsid;
	}
	public String getNewstitle() {
		return newstitle;
	}
	public String getOfficeplaceid() {
		return officeplaceid;
	}
	public String getProj() {
		return proj;
	}
	public String getProj_deflocationdesc() {
		return proj_deflocationdesc;
	}
	/**
	 * Latitude and longitude are separate Strings; setting one leaves the other untouched, so a
	 * half-filled pair is possible.
	 */
	public String getProj_latitude() {
		return proj_latitude;
	}
	public String getProj_longitude() {
		return proj_longitude;
	}
	public String getProjdesc() {
		return projdesc;
	}
	public String getPublishdt() {
		return publishdt;
	}
	public String getReqid() {
		return reqid;
	}


	public String getShowcontent() {
		return showcontent;
	}
	public String getSrctype() {
		return srctype;
	}
	public String getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * type and typedesc are two independent values; typedesc is not computed from type.
	 */
	public String getType() {
		return type;
	}
	
	public String getTypedesc() {
		return typedesc;
	}
	/**
	 * Setters accept any value, including null and empty strings, without checks and replace the
	 * previous value. They have no side effects, so the order of setter calls does not matter.
	 */
	public void setBindto(String bindto) {
		this.bindto = bindto;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}
	public void setIscreatedprojlocation(String iscreatedprojlocation) {
		this.iscreatedprojlocation = iscreatedprojlocation;
	}
	public void setIshaspage(String ishaspage) {
		this.ishaspage = ishaspage;
	}
	
	public void setIsread(String isread) {
		this.isread = isread;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public void setMsgsubject(String msgsubject) {
		this.msgsubject = msgsubject;
	}
	public void setNewcomment(String newcomment) {
		this.newcomment = newcomment;
	}
	public void setNewscontent(String newscontent) {
		this.newscontent = newscontent;
	}
	public void setNewsdate(String newsdate) {
		this.newsdate = newsdate;
	}
	public void setNewsempid(String newsempid) {
		this.newsempid = newsempid;
	}
	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}
	public void setNewstitle(String newstitle) {
		this.newstitle = newstitle;
	}
	public void setOfficeplaceid(String officeplaceid) {
		this.officeplaceid = officeplaceid;
	}
	public void setProj(String proj) {
		this.proj = proj;
	}
	public void setProj_deflocationdesc(String proj_deflocationdesc) {
		this.proj_deflocationdesc = proj_deflocationdesc;
	}
	public void setProj_latitude(String proj_latitude) {
		this.proj_latitude = proj_latitude;
	}
	public void setProj_longitude(String proj_longitude) {
		this.proj_longitude = proj_longitude;
	}
	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}
	public void setPublishdt(String publishdt) {
		this.publishdt = publishdt;
	}
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public void setShowcontent(String showcontent) {
		this.showcontent = showcontent;
	}
	public void setSrctype(String srctype) {
		this.srctype = srctype;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Like every other setter here, this one only assigns its own field.
	 */
	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}

	
}
