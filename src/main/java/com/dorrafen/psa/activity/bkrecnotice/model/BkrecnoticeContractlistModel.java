/*
 * Pairs a contract string with a contractid string, each set and read independently. The
 * serialVersionUID, fixed at 1, keeps the serialized form stable across compatible changes.
 */
package com.dorrafen.psa.activity.bkrecnotice.model;

import java.io.Serializable;

public class BkrecnoticeContractlistModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String contract;
    private String contractid;

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getContractid() {
        return contractid;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }
}
