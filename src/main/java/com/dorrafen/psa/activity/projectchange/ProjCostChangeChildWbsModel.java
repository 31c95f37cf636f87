/*
 * Holds one row of a cost change breakdown, built either as a WBS row (id, description, type, cost
 * change) or as a category row (category id and description with its cost change). Each
 * constructor leaves the other kind's fields null. The sign text, the open flag and the nested
 * ProjChangeProDatailModel are set only through setters after construction.
 */
package com.dorrafen.psa.activity.projectchange;

import java.io.Serializable;

public class ProjCostChangeChildWbsModel implements Serializable {

    private String wbsid;
    private String wbsdesc;
    private String wbstype;
    private String costchange;
    private String categoryid;
    private String categorydesc;
    private String sign;
    /**
     * Neither constructor sets this, so every row starts false, i.e. closed, until
     * setOpenorclose(true) is called.
     */
    private boolean openorclose;
    /**
     * Null after either constructor; only setItem fills it.
     */
    private ProjChangeProDatailModel item;

    public ProjCostChangeChildWbsModel(String wbsid, String wbsdesc, String wbstype, String costchange) {
        this.wbsid = wbsid;
        this.wbsdesc = wbsdesc;
        this.wbstype = wbstype;
        this.costchange = costchange;
    }

    /**
     * The argument order differs from the WBS constructor: the amount comes first here, then
     * category id and description. For example, ("1200", "C01", "Labour") sets costchange to
     * "1200" and categoryid to "C01", and leaves wbsid, wbsdesc and wbstype null.
     */
    public ProjCostChangeChildWbsModel(String costchange, String categoryid, String categorydesc) {
        this.costchange = costchange;
        this.categoryid = categoryid;
        this.categorydesc = categorydesc;
    }

    public String getWbsid() {
        return wbsid;
    }

    public void setWbsid(String wbsid) {
        this.wbsid = wbsid;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getWbstype() {
        return wbstype;
    }

    public void setWbstype(String wbstype) {
        this.wbstype = wbstype;
    }

    public String getCostchange() {
        return costchange;
    }

    public void setCostchange(String costchange) {
        this.costchange = costchange;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getCategorydesc() {
        return categorydesc;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isOpenorclose() {
        return openorclose;
    }

    public void setOpenorclose(boolean openorclose) {
        this.openorclose = openorclose;
    }

    public ProjChangeProDatailModel getItem() {
        return item;
    }

    public void setItem(ProjChangeProDatailModel item) {
        this.item = item;
    }
}
