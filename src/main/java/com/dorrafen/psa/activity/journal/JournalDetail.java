/*
 * Holds the details of one journal entry as a plain bean of strings and lists. It is filled either
 * field by field through the setters or mostly at once through the sixteen-argument constructor.
 * The reader, like and dislike lists nest more JournalDetail objects, while replies and
 * attachments use their own types. No method checks or converts a value, so every getter returns
 * exactly what was last stored.
 */
package com.dorrafen.psa.activity.journal;

import com.dorrafen.psa.model.MoreAttachModel;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes its lists, so the elements placed in attach and
 * list must themselves be Serializable for writing to succeed.
 */
public class JournalDetail implements Serializable{
	/**
	 * Fixed so that serialized instances stay readable after compatible edits; changing it makes
	 * objects written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 8113080220565654086L;
	
	private String reqid;
	
	private String empid;

	private String name;

	/**
	 * 标题
	 */
	private String title;
	
	/**
	 * 时间
	 */
	private String time;
	
	/**
	 * 内容
	 */
	private String content;
	
	/**
	 * 查看人列表
	 */
	private List<JournalDetail> listreader;
	
	/**
	 * 日志回复
	 */
	private List<JournalDetailHuifu> list;
	
	/**
	 * The date and time are kept as separate strings exactly as supplied; nothing here parses or
	 * validates either format.
	 */
	private String date;
	
	/**
	 * 点赞列表
	 */
	private List<JournalDetail> list2;
	
	/**
	 * 踩列表
	 */
	private List<JournalDetail> list3;
	
	/**
	 * 是否已点赞
	 */
	private String myselection;
	
	/**
	 * 评论个数
	 */
	private String commcount;
	
	/**
	 * 附件
	 */
	private List<MoreAttachModel> attach;
	
	/**
	 * 项目id
	 */
	private String proj;
	
	/**
	 * 项目描述
	 */
	private String projdesc;
	
	/**
	 * 目录id
	 */
	private String parentid;
	
	/**
	 * 目录路径
	 */
	private String path;
	
	private String reportdate;

	private String wbs;

	private String wbsdesc;
	
	/**
	 * Kept as a String rather than a boolean, as are myselection and commcount, so callers must
	 * compare or parse the text themselves; nothing here limits the allowed values.
	 */
	private String immutable;
	
	/**
	 * Leaves every field null, including all five lists, so a caller must check for null or set a
	 * list before iterating what a getter returns.
	 */
	public JournalDetail() {
		super();
	}

	public List<MoreAttachModel> getAttach() {
		return attach;
	}

	public void setAttach(List<MoreAttachModel> attach) {
		this.attach = attach;
	}
	public String getCommcount() {
		return commcount;
	}

	public void setCommcount(String commcount) {
		this.commcount = commcount;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getEmpid() {
		return empid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImmutable() {
		return immutable;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through the result show up in
	 * this object; the same holds for every list getter here.
	 */
	public List<JournalDetailHuifu> getList() {
		return list;
	}

	public List<JournalDetail> getList2() {
		return list2;
	}

	public List<JournalDetail> getList3() {
		return list3;
	}

	public List<JournalDetail> getListreader() {
		return listreader;
	}

	public String getMyselection() {
		return myselection;
	}

	public String getParentid() {
		return parentid;
	}

	public String getPath() {
		return path;
	}

	public String getProj() {
		return proj;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public String getReportdate() {
		return reportdate;
	}
	public String getReqid() {
		return reqid;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getWbs() {
		return wbs;
	}

	public String getWbsdesc() {
		return wbsdesc;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}
	public void setImmutable(String immutable) {
		this.immutable = immutable;
	}

	public void setList(List<JournalDetailHuifu> list) {
		this.list = list;
	}

	public void setList2(List<JournalDetail> list2) {
		this.list2 = list2;
	}

	public void setList3(List<JournalDetail> list3) {
		this.list3 = list3;
	}

	public void setListreader(List<JournalDetail> listreader) {
		this.listreader = listreader;
	}

	public void setMyselection(String myselection) {
		this.myselection = myselection;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setProj(String proj) {
		this.proj = proj;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public void setReportdate(String reportdate) {
		this.reportdate = reportdate;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWbs(String wbs) {
		this.wbs = wbs;
	}

	public void setWbsdesc(String wbsdesc) {
		this.wbsdesc = wbsdesc;
	}

	/**
	 * Sets every field except name, listreader, list, attach, reportdate and immutable, which stay
	 * null until their setters are called.
	 */
	public JournalDetail(String reqid, String empid, String title,
			String time, String content, String date,
			List<JournalDetail> list2, List<JournalDetail> list3,
			String myselection, String commcount, String proj,
			String projdesc, String parentid, String path, String wbs,
			String wbsdesc) {
		super();
		this.reqid = reqid;
		this.empid = empid;
		this.title = title;
		this.time = time;
		this.content = content;
		this.date = date;
		this.list2 = list2;
		this.list3 = list3;
		this.myselection = myselection;
		this.commcount = commcount;
		this.proj = proj;
		this.projdesc = projdesc;
		this.parentid = parentid;
		this.path = path;
		this.wbs = wbs;
		this.wbsdesc = wbsdesc;
	}
	

}
