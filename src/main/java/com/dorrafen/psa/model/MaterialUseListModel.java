/*
 * Holds one material use list entry of eight strings with matching getters and setters that store
 * values unchanged.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class MaterialUseListModel implements Serializable {

    /**
     * status is text; this class neither checks nor maps its values.
     */
    private String status;
    private String reqid;
    private String desc;
    private String requireddate;
    private String projdesc;
    private String catedesc;
    /**
     * id and reqid are separate fields: the five-argument constructor fills id, so getReqid
     * returns null for such an object until setReqid is called.
     */
    private String id;
    private String proj;

    public MaterialUseListModel() {
    }

    /**
     * Leaves reqid, projdesc and proj null, so callers that need those must set them afterwards.
     */
    public MaterialUseListModel(String id, String desc, String status, String catedesc, String requireddate) {
        this.id = id;
        this.desc = desc;
        this.status = status;
        this.catedesc = catedesc;
        this.requireddate = requireddate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }
}
