/*
 * Holds one selectable organisation entry for lists built on MultiItemEntity from
 * BaseRecyclerViewAdapterHelper. It has a select flag that starts false, and its string fields are
 * read and written through plain accessors.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BidManageOrgListModel implements Serializable, MultiItemEntity {

    private static final long serialVersionUID = -9127869209831859556L;
    private boolean select;
    private String orgcode;
    private String orgdesc;
    private String orgname;
    private String space;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public String getOrgdesc() {
        return orgdesc;
    }

    public String getOrgname() {
        return orgname;
    }

    /**
     * The space field is read and written through the names getSapce and setSapce, so code that
     * finds accessors by name must use that spelling.
     */
    public String getSapce() {
        return space;
    }

    public boolean isSelect() {
        return select;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public void setOrgdesc(String orgdesc) {
        this.orgdesc = orgdesc;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setSapce(String space) {
        this.space = space;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Every instance reports view type 0, so an adapter that picks layouts by MultiItemEntity type
     * gives all entries the same layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
