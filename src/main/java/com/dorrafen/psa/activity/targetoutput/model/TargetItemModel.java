/*
 * Serializable row of target figures for one path entry in a TargetDetailModel item list: prior
 * and new targets, completed amounts, wbs-prefixed figures, and summed totals with a percentage.
 * All values are plain strings with no computation between them, so totals and the percentage must
 * be set by the caller and are never checked against the other fields.
 */
package com.dorrafen.psa.activity.targetoutput.model;

import java.io.Serializable;

public class TargetItemModel implements Serializable {
    /**
     * Fixed serial version id; changing it breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 6595715527885126494L;
    private String path;

    private String completed;
    private String beforetarget;
    private String newtarget;
    private String wbstarget;
    private String wbscompleted;
    private String sumtarget;
    /**
     * Kept as text: nothing here derives it from sumcompleted and sumtarget, so the three can
     * disagree if set inconsistently.
     */
    private String sumpercent;
    private String sumcompleted;

    public String getBeforetarget() {
        return beforetarget;
    }

    public String getCompleted() {
        return completed;
    }

    public String getNewtarget() {
        return newtarget;
    }

    public String getPath() {
        return path;
    }

    public String getSumcompleted() {
        return sumcompleted;
    }

    public String getSumpercent() {
        return sumpercent;
    }

    public String getSumtarget() {
        return sumtarget;
    }

    public String getWbscompleted() {
        return wbscompleted;
    }

    public String getWbstarget() {
        return wbstarget;
    }

    public void setBeforetarget(String beforetarget) {
        this.beforetarget = beforetarget;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public void setNewtarget(String newtarget) {
        this.newtarget = newtarget;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSumcompleted(String sumcompleted) {
        this.sumcompleted = sumcompleted;
    }

    public void setSumpercent(String sumpercent) {
        this.sumpercent = sumpercent;
    }

    public void setSumtarget(String sumtarget) {
        this.sumtarget = sumtarget;
    }

    public void setWbscompleted(String wbscompleted) {
        this.wbscompleted = wbscompleted;
    }

    public void setWbstarget(String wbstarget) {
        this.wbstarget = wbstarget;
    }
}
