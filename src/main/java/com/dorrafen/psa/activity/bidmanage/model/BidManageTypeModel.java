/*
 * Holds one selectable type entry for lists built on MultiItemEntity from
 * BaseRecyclerViewAdapterHelper. It has a code, its description, a message string and a select
 * flag that starts false.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BidManageTypeModel implements Serializable, MultiItemEntity {

    private static final long serialVersionUID = 1349137130182540797L;
    private boolean select;
    private String type;
    private String typedesc;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public boolean isSelect() {
        return select;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    /**
     * Always returns 0, so every instance shares one view type no matter what its fields hold.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
