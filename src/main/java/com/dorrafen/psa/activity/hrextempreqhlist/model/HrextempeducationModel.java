/*
 * Holds one education entry, six text fields plus attach, a list of AttachListModel from the
 * expenses package, as Serializable state with plain getters and setters.
 */
package com.dorrafen.psa.activity.hrextempreqhlist.model;

import com.dorrafen.psa.activity.expenses.AttachListModel;
import java.io.Serializable;
import java.util.List;

public class HrextempeducationModel implements Serializable {

    /**
     * Kept by reference and null until set; serializing this entry serializes each attachment too,
     * so AttachListModel has to be Serializable for that to succeed.
     */
    private List<AttachListModel> attach;
    private String school;
    private String edumajor;
    private String degree;
    /**
     * degree and defdegree are independent strings; setting one leaves the other unchanged.
     */
    private String defdegree;
    /**
     * sdate and edate are stored exactly as given, with no parsing or order check.
     */
    private String sdate;
    private String edate;

    public List<AttachListModel> getAttach() {
        return attach;
    }

    public void setAttach(List<AttachListModel> attach) {
        this.attach = attach;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getEdumajor() {
        return edumajor;
    }

    public void setEdumajor(String edumajor) {
        this.edumajor = edumajor;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getDefdegree() {
        return defdegree;
    }

    public void setDefdegree(String defdegree) {
        this.defdegree = defdegree;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

}
