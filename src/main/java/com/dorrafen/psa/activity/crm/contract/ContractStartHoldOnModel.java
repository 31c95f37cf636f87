/*
 * Serializable holder of strings (reason, pausedate, finishdate, nextapp, reqid, status,
 * constatus, notes, contractid) plus an attachment list. Each field sits behind a getter and
 * setter that store and return the value with no checks, so null or any other value passes through
 * unchanged.
 */
package com.dorrafen.psa.activity.crm.contract;

import com.dorrafen.psa.model.MoreAttachModel;

import java.io.Serializable;
import java.util.List;

public class ContractStartHoldOnModel implements Serializable {
  /**
   * Kept fixed so instances serialized before a compatible field change still deserialize; it must
   * change when a field change breaks compatibility.
   */
  private static final long serialVersionUID = 1973326407202848154L;
  private String reason; 
  private String pausedate;
  private String finishdate;
  private String nextapp;
  private String reqid;
  private String status;
  private String constatus;
  private String notes;
  private String contractid;

  /**
   * Declared as List, which is not itself Serializable; serializing this object works only when
   * the assigned list and its MoreAttachModel elements are serializable.
   */
  private List<MoreAttachModel> attach;


  public List<MoreAttachModel> getAttach() {
    return attach;
  }

  public String getConstatus() {
    return constatus;
  }

  public String getContractid() {
    return contractid;
  }

  public String getFinishdate() {
    return finishdate;
  }

  public String getNextapp() {
    return nextapp;
  }

  public String getNotes() {
    return notes;
  }

  public String getPausedate() {
    return pausedate;
  }

  public String getReason() {
    return reason;
  }

  public String getReqid() {
    return reqid;
  }

  public String getStatus() {
    return status;
  }

  public void setAttach(List<MoreAttachModel> attach) {
    this.attach = attach;
  }

  public void setConstatus(String constatus) {
    this.constatus = constatus;
  }

  public void setContractid(String contractid) {
    this.contractid = contractid;
  }

  public void setFinishdate(String finishdate) {
    this.finishdate = finishdate;
  }

  public void setNextapp(String nextapp) {
    this.nextapp = nextapp;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public void setPausedate(String pausedate) {
    this.pausedate = pausedate;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public void setReqid(String reqid) {
    this.reqid = reqid;
  }

  public void setStatus(String status) {
    this.status = status;
  }

}
