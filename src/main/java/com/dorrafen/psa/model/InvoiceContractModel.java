/*
 * Holds six text properties about a contract, each exposed through a plain getter and setter with
 * no validation, so fields start null and keep whatever was last set. The class is Serializable
 * with a fixed serialVersionUID, so streams written before compatible fields were added still
 * load.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class InvoiceContractModel implements Serializable {

    private static final long serialVersionUID = 9137917576294712679L;

    private String contractid;
    private String contractdesc;
    private String content;
    private String entity;
    private String entityname;
    /**
     * This is a String rather than a boolean, so any text, including null, is stored and returned
     * as given.
     */
    private String isinvoiceproj;

    public String getContent() {
        return content;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public String getContractid() {
        return contractid;
    }

    public String getEntity() {
        return entity;
    }

    public String getEntityname() {
        return entityname;
    }


    public String getIsinvoiceproj() {
        return isinvoiceproj;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setEntityname(String entityname) {
        this.entityname = entityname;
    }

    public void setIsinvoiceproj(String isinvoiceproj) {
        this.isinvoiceproj = isinvoiceproj;
    }
    
    

}
