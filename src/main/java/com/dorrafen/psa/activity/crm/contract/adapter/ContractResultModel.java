/*
 * Pairs a contract id with a status string, both kept as raw text.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

public class ContractResultModel {

    private String contractid;
    private String status;

    public String getContractId() {
        return contractid;
    }

    public String getStatus() {
        return status;
    }

    public void setContractId(String contractid) {
        this.contractid = contractid;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
