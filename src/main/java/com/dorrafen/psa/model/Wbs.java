/*
 * Represents one WBS node for lists built with the com.chad.library adapter, holding the node's
 * code, description, path and progress figures as strings plus a selection flag for the UI.
 * getItemType always returns 0, so every node uses a single view type. Values pass through the
 * accessors unchanged.
 */
package com.dorrafen.psa.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * WBS 节点
 */
public class Wbs implements Serializable, MultiItemEntity {

    private static final long serialVersionUID = 199857029855184147L;

    /**
     * wbs
     */
    private String wbs;

    /**
     * wbsdesc
     */
    private String wbsdesc;

    /**
     * sapce
     */
    private String sapce;

    /**
     * path
     */
    private String path;

    /**
     * enable
     */
    private String enable;

    /**
     * structure
     */
    private String structure;

    /**
     * lastrate
     */
    private String lastrate;

    /**
     * accwork
     */
    private String accwork;
    /**
     * periodwork
     */
    private String periodwork;
    /**
     * totalpoc
     */
    private String totalpoc;

    /**
     * accpoc
     */
    private String accpoc;

    /**
     * Defaults to false; it is not transient, so the selection state is written out with the other
     * fields when an instance is serialized.
     */
    private boolean isSelected;

    @Override
    public int getItemType() {
        // A constant 0: an adapter that switches on item type must register a layout for type 0,
        // and nodes cannot be told apart by type.
        return 0;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getSapce() {
        return sapce;
    }

    public void setSapce(String sapce) {
        this.sapce = sapce;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getStructure() {
        return structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public String getLastrate() {
        return lastrate;
    }

    public void setLastrate(String lastrate) {
        this.lastrate = lastrate;
    }

    public String getAccwork() {
        return accwork;
    }

    public void setAccwork(String accwork) {
        this.accwork = accwork;
    }

    public String getTotalpoc() {
        return totalpoc;
    }

    public void setTotalpoc(String totalpoc) {
        this.totalpoc = totalpoc;
    }

    public String getAccpoc() {
        return accpoc;
    }

    public void setAccpoc(String accpoc) {
        this.accpoc = accpoc;
    }

    
    public boolean isSelected() {
        return isSelected;
    }

    
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    
    public String getPeriodwork() {
        return periodwork;
    }

    
    public void setPeriodwork(String periodwork) {
        this.periodwork = periodwork;
    }

    /**
     * Sets only code and description; all other fields stay null and isSelected stays false.
     */
    public Wbs(String wbs, String wbsdesc) {
        super();
        this.wbs = wbs;
        this.wbsdesc = wbsdesc;
    }

    public Wbs() {
        super();
    }
    
}
