/*
 * Serializable holder for one record of string values plus a list of attachments, with no logic of
 * its own. Each field is read and written only through its matching getter and setter. Nothing
 * validates or converts values, and a field that no setter has touched reads as null.
 */
package com.dorrafen.psa.model.leave;

import com.dorrafen.psa.model.MoreAttachModel;

import java.io.Serializable;
import java.util.List;

/**
 * Instances can go through Java serialization only if everything stored in them is serializable
 * too.
 */
public class Leave_holiday_edit_detailBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after fields are added
	 * or removed; changing this number makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -3161906754255206614L;
	/**
	 * Every value is kept as a String, so callers parse and compare text themselves; setters store
	 * null or empty text as given.
	 */
	private String balance;
	private String bdate;
	private String btime;
	private String docemp;
	private String dtaken;
	private String edate;
	private String eetime;
	private String empname;
	private String endtime;
	private String etime;
	private String isallowleave;
	private String lvhalfdayenable;
	private String lvnotes;
	private String notes;
	private String orgdesc;
	private String proj;
	private String projdesc;
	private String relateproj;
	private String repeat;
	private String showflow;
	private String showtransfer;
	private String starttime;
	private String status;
	private String substituteid;
	private String substitutename;
	private String tid;
	private String type;
	private String typedesc;
	private String wbs;
	private String wbsdesc;
	/**
	 * Serializing the bean writes this list and each element, so the list and the MoreAttachModel
	 * instances in it must be serializable at that time; the field starts null, not empty.
	 */
	private List<MoreAttachModel> attach;
	private String ebtime;
	public String getEbtime() {
		return ebtime;
	}
	public void setEbtime(String ebtime) {
		this.ebtime = ebtime;
	}
	/**
	 * Returns the stored list itself, or null if none was set; changes made through it change this
	 * bean.
	 */
	public List<MoreAttachModel> getAttach() {
		return attach;
	}
	/**
	 * Keeps the caller's list by reference with no copy, so later edits to that list show up here.
	 */
	public void setAttach(List<MoreAttachModel> attach) {
		this.attach = attach;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getBdate() {
		return bdate;
	}
	public void setBdate(String bdate) {
		this.bdate = bdate;
	}
	public String getBtime() {
		return btime;
	}
	public void setBtime(String btime) {
		this.btime = btime;
	}
	public String getDocemp() {
		return docemp;
	}
	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}
	public String getDtaken() {
		return dtaken;
	}
	public void setDtaken(String dtaken) {
		this.dtaken = dtaken;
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
	public String getEmpname() {
		return empname;
	}
	public void setEmpname(String empname) {
		this.empname = empname;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getIsallowleave() {
		return isallowleave;
	}
	public void setIsallowleave(String isallowleave) {
		this.isallowleave = isallowleave;
	}
	public String getLvhalfdayenable() {
		return lvhalfdayenable;
	}
	public void setLvhalfdayenable(String lvhalfdayenable) {
		this.lvhalfdayenable = lvhalfdayenable;
	}
	public String getLvnotes() {
		return lvnotes;
	}
	public void setLvnotes(String lvnotes) {
		this.lvnotes = lvnotes;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getOrgdesc() {
		return orgdesc;
	}
	public void setOrgdesc(String orgdesc) {
		this.orgdesc = orgdesc;
	}
	public String getProj() {
		return proj;
	}
	public void setProj(String proj) {
		this.proj = proj;
	}
	public String getProjdesc() {
		return projdesc;
	}
	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}
	public String getRelateproj() {
		return relateproj;
	}
	public void setRelateproj(String relateproj) {
		this.relateproj = relateproj;
	}
	public String getRepeat() {
		return repeat;
	}
	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}
	public String getShowflow() {
		return showflow;
	}
	public void setShowflow(String showflow) {
		this.showflow = showflow;
	}
	public String getShowtransfer() {
		return showtransfer;
	}
	public void setShowtransfer(String showtransfer) {
		this.showtransfer = showtransfer;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSubstituteid() {
		return substituteid;
	}
	public void setSubstituteid(String substituteid) {
		this.substituteid = substituteid;
	}
	public String getSubstitutename() {
		return substitutename;
	}
	public void setSubstitutename(String substitutename) {
		this.substitutename = substitutename;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTypedesc() {
		return typedesc;
	}
	public void setTypedesc(String typedesc) {
		this.typedesc = typedesc;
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
}
