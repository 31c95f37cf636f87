/*
 * Holds one record with its header strings, a list of detail lines and a list of attachments. Only
 * a no-argument constructor and getters are declared, so plain code can read the fields but not
 * set them; outside reflection or deserialization nothing can fill them, and any field never
 * filled stays null.
 */
package com.dorrafen.psa.model.matrec;

import java.util.List;
import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;

public class MatrecappsEntryModel implements Serializable {


    private String tid;
    private String empname;
    private String reqdate;
    private String matdocdesc;
    private String projdesc;
    private String wbsdesc;
    private String catedesc;
    private String recdate;
    private String desc;
    private String status;
    private String docemp;
    private String matdoc;
    private String proj;
    private String wbs;
    private String catecode;
    private String showflow;
    private String showtransfer;
    private List<MatrecappsDetailModel> details;
    private List<MoreAttachModel> attach;

    public MatrecappsEntryModel() {
    }

    public String getTid() {
        return tid;
    }

    public String getEmpname() {
        return empname;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getMatdocdesc() {
        return matdocdesc;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public String getRecdate() {
        return recdate;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatus() {
        return status;
    }

    public String getDocemp() {
        return docemp;
    }

    public String getMatdoc() {
        return matdoc;
    }

    public String getProj() {
        return proj;
    }

    public String getWbs() {
        return wbs;
    }

    public String getCatecode() {
        return catecode;
    }

    public String getShowflow() {
        return showflow;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller adding or removing lines changes
     * this model; it is null when no list was filled.
     */
    public List<MatrecappsDetailModel> getDetails() {
        return details;
    }

    /**
     * Like getDetails, this returns the live list, or null.
     */
    public List<MoreAttachModel> getAttach() {
        return attach;
    }
}
