/*
 * Carries one detail record as thirteen private fields of plain mutable state: two raw Lists and
 * eleven Strings. Each field is read and written only through its own getter and setter, with no
 * validation, defaults or derived values. After the no-argument constructor every field is null,
 * so a reader must either set a field first or handle null. Date-like values such as finishdate
 * and reqdate are kept as Strings exactly as given, never parsed or checked.
 */
package com.dorrafen.psa.model.contractfinishapps;

import java.util.List;
import java.io.Serializable;

/**
 * Implements Serializable with no declared serialVersionUID, so Java derives one from the class's
 * shape. Adding, removing or retyping a field changes that value, and previously serialized copies
 * will then fail to deserialize.
 */
public class ContractFinishDetailModel implements Serializable {

    /**
     * A raw List, so the compiler does not check element types and each reader has to cast what it
     * takes out. For this object to serialize, the list and every element in it must be
     * serializable at runtime.
     */
    private List attach;
    /**
     * A raw List like attach: no element type is enforced, and the setter stores the caller's
     * reference rather than a copy.
     */
    private List optionalfields;
    private String tid;
    private String empname;
    private String finishdate;
    private String showtransfer;
    private String contractid;
    private String custname;
    private String contractname;
    private String reason;
    private String reqdate;
    private String notes;
    private String status;

    public ContractFinishDetailModel() {
    }

    public List getAttach() {
        return attach;
    }

    public void setAttach(List attach) {
        this.attach = attach;
    }

    public List getOptionalfields() {
        return optionalfields;
    }

    public void setOptionalfields(List optionalfields) {
        this.optionalfields = optionalfields;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getFinishdate() {
        return finishdate;
    }

    public void setFinishdate(String finishdate) {
        this.finishdate = finishdate;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getContractid() {
        return contractid;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getContractname() {
        return contractname;
    }

    public void setContractname(String contractname) {
        this.contractname = contractname;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
