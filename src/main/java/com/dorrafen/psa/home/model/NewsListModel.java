/*
 * Serializable bean of String properties plus two booleans, allowShow and select, with a getter
 * and setter for each field and no other behavior.
 */
package com.dorrafen.psa.home.model;

import java.io.Serializable;

/**
 * 新闻列表的Model
 */
public class NewsListModel implements Serializable {

	/**
	 * The fixed serialVersionUID keeps earlier serialized instances readable while the number
	 * stays the same.
	 */
	private static final long serialVersionUID = 4520614619426759541L;
	/**
	 * String properties are null until set and carry no validation; any numeric or boolean use of
	 * them needs parsing by the caller.
	 */
	private String attention;
	private String attentionname;
	private String bindto;
	private String cachedelete;
	private String classid;
	private String dtype;
	/**
	 * iscollection, isread and issigndelete are Strings, not booleans, so their text has to be
	 * compared rather than tested directly.
	 */
	private String iscollection;
	private String iscreatedprojlocation;
	private String ishaspage;
	private String isread;
	private String issigndelete;
	private String newscontent;
	private String newsdate;
	private String newsempid;
	private String newsid;
	private String newstitle;
	private String officeplaceid;
	private String proj;
	private String proj_deflocationdesc;
	private String proj_latitude;
	private String proj_longitude;
	/**
	 * projcode, proj and projdesc are three independent Strings; nothing here keeps them in sync.
	 */
	private String projcode;
	private String projdesc;
	private String reqid;
	private String srctype;
	/**
	 * trendsid and newsid are stored separately, and neither is derived from the other.
	 */
	private String trendsid;
	private String type;
	private String typedesc;
	private String wbs;
	
	/**
	 * These two booleans default to false, unlike the String fields, which default to null. They
	 * are not transient, so they are serialized along with the rest.
	 */
	private boolean allowShow;
	private boolean select;
	/**
	 * Getters return stored values directly, with no fallback for unset fields.
	 */
	public String getAttention() {
		return attention;
	}
	public String getAttentionname() {
		return attentionname;
	}
	public String getBindto() {
		return bindto;
	}
	public String getCachedelete() {
		return cachedelete;
	}
	public String getClassid() {
		return classid;
	}
	public String getDtype() {
		return dtype;
	}
	public String getIscollection() {
		return iscollection;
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
	public String getIssigndelete() {
		return issigndelete;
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
	public String getProj_latitude() {
		return proj_latitude;
	}
	public String getProj_longitude() {
		return proj_longitude;
	}
	public String getProjcode() {
		return projcode;
	}
	public String getProjdesc() {
		return projdesc;
	}
	public String getReqid() {
		return reqid;
	}
	public String getSrctype() {
		return srctype;
	}
	public String getTrendsid() {
		return trendsid;
	}
	public String getType() {
		return type;
	}
	public String getTypedesc() {
		return typedesc;
	}
	
	public String getWbs() {
		return wbs;
	}
	/**
	 * The boolean accessors use the JavaBeans is-prefix instead of get.
	 */
	public boolean isAllowShow() {
		return allowShow;
	}
	public boolean isSelect() {
		return select;
	}
	/**
	 * The setters are not in field order, but each one touches only its own field.
	 */
	public void setAllowShow(boolean allowShow) {
		this.allowShow = allowShow;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	public void setAttentionname(String attentionname) {
		this.attentionname = attentionname;
	}
	public void setBindto(String bindto) {
		this.bindto = bindto;
	}
	public void setCachedelete(String cachedelete) {
		this.cachedelete = cachedelete;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public void setDtype(String dtype) {
		this.dtype = dtype;
	}
	public void setIscollection(String iscollection) {
		this.iscollection = iscollection;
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
	public void setIssigndelete(String issigndelete) {
		this.issigndelete = issigndelete;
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
	public void setProjcode(String projcode) {
		this.projcode = projcode;
	}
	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	/**
	 * Changes only this object's flag; no other instance is affected.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}
	public void setSrctype(String srctype) {
		this.srctype = srctype;
	}
	public void setTrendsid(String trendsid) {
		this.trendsid = trendsid;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
	}
	
	/**
	 * Like the other setters, it stores the value unchecked, including null.
	 */
	public void setWbs(String wbs) {
		this.wbs = wbs;
	}
    
}
