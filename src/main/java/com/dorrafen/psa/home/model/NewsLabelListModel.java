/*
 * Carries one news label as six string fields read and written through plain accessors. No field
 * has a default, so each stays null until it is set. Because it implements Serializable, a label
 * can be passed whole in an Intent or Bundle.
 */
package com.dorrafen.psa.home.model;

import java.io.Serializable;

/**
 * A news label as the server lists it (labelid, labelname), with the class, bind-to and employee filters it stands for.
 */
public class NewsLabelListModel implements Serializable {

    private String labelid;
    private String labelname;
    private String classid;
    private String bindto;
    private String newsempid;
    private String srctype;

    public String getLabelid() {
        return labelid;
    }

    public void setLabelid(String labelid) {
        this.labelid = labelid;
    }

    public String getLabelname() {
        return labelname;
    }

    public void setLabelname(String labelname) {
        this.labelname = labelname;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getBindto() {
        return bindto;
    }

    public void setBindto(String bindto) {
        this.bindto = bindto;
    }

    public String getNewsempid() {
        return newsempid;
    }

    public void setNewsempid(String newsempid) {
        this.newsempid = newsempid;
    }

    public String getSrctype() {
        return srctype;
    }
}
