/*
 * Holds one contract-pause request as a row of data: String fields set and read through plain
 * getters and setters, plus a boolean selection state kept alongside them. It is Serializable with
 * a fixed version id, and nothing here checks or converts any value.
 */
package com.dorrafen.psa.model.contractpauseapps;

import java.io.Serializable;

public class ContractPauseMainModel implements Serializable {

	private static final long serialVersionUID = -4059765392327080500L;
	private String reqid; 							
	private String contractdesc; 
	private String notes; 
	private String empname; 
	private String empid; 
	private String plussign;
	/**
	 * Stored as a raw String, not a boolean. This class never parses it, so the meaning of its
	 * values is left to the code that reads it, and an unset value is null.
	 */
	private String readflag; 						//是否已读
	private String reqdate; 
	/**
	 * As a primitive boolean it starts as false on a new instance. It is not transient, so the
	 * selection state is serialized along with the data fields.
	 */
	private boolean isSelected;					//是否被选中
	private String reviewedby; 
	private String tid; 
	private String swrollback; 
	
	public String getReqid() {
		return reqid;
	}
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	public String getContractdesc() {
		return contractdesc;
	}
	public void setContractdesc(String contractdesc) {
		this.contractdesc = contractdesc;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getEmpname() {
		return empname;
	}
	public void setEmpname(String empname) {
		this.empname = empname;
	}
	public String getPlussign() {
		return plussign;
	}
	public void setPlussign(String plussign) {
		this.plussign = plussign;
	}
	public String getReadflag() {
		return readflag;
	}
	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
	public String getReqdate() {
		return reqdate;
	}
	public void setReqdate(String reqdate) {
		this.reqdate = reqdate;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getReviewedby() {
		return reviewedby;
	}
	public void setReviewedby(String reviewedby) {
		this.reviewedby = reviewedby;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getSwrollback() {
		return swrollback;
	}
	public void setSwrollback(String swrollback) {
		this.swrollback = swrollback;
	}
	public String getEmpid() {
		return empid;
	}
	public void setEmpid(String empid) {
		this.empid = empid;
	}
}
