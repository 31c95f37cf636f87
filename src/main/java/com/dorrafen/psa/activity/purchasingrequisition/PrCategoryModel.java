/*
 * Holds one purchase requisition category row: its codes, its amounts as strings, a child list of
 * PrResourceModel and the view state used to render them. setAdapter and setView must come before
 * setList. setView builds the ItemHolder and binds its list view to whatever adapter is set at
 * that moment, and setList writes to that holder's icon, text and list. The open flag picks the
 * expand or collapse icon and label each time setList runs; setOpen alone changes nothing on
 * screen.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import android.content.Context;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.io.Serializable;
import java.util.List;

public class PrCategoryModel extends PrItemRenderer implements Serializable {
    private String category;
    private String catedesc, tids;
    private String reqamt;
    private String budgamt;
    private String selected;
    private List<PrResourceModel> list;
    private String wbs;
    private boolean open;
    private String currency;
    private String currdec;
    private PrResourceAdapter adapter;
    private boolean show;
    private View view;
    /**
     * Stored apart from reqamt; nothing in this class copies one into the other.
     */
    private String categoryBackupsReqamt;

    public PrResourceAdapter getAdapter() {
        return adapter;
    }

    /**
     * Simply replaces the adapter; a view already bound by setView keeps the old one until setView
     * runs again.
     */
    public void setAdapter(PrResourceAdapter adapter) {
        if (this.adapter != null) {
            this.adapter = null;
        }
        this.adapter = adapter;

    }

    public String getCategoryBackupsReqamt() {
        return categoryBackupsReqamt;
    }

    public void setCategoryBackupsReqamt(String reqamt) {
        this.categoryBackupsReqamt = reqamt;
    }

    public View getView() {
        return view;
    }

    /**
     * Creates a new holder for the view and gives its list view the current adapter, which is null
     * if setAdapter has not been called yet.
     */
    public void setView(View view) {
        this.view = view;
        setHolder(new ItemHolder(view));
        this.getHolder().listView.setAdapter(getAdapter());
    }


    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }


    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrdec() {
        return currdec;
    }

    public void setCurrdec(String currdec) {
        this.currdec = currdec;
    }

    public PrCategoryModel(String category, String catedesc, String reqamt, String budgamt) {
        super();
        this.category = category;
        this.catedesc = catedesc;
        this.reqamt = reqamt;
        this.budgamt = budgamt;
    }

    public List<PrResourceModel> getList() {
        return list;
    }

    /**
     * The list is always stored, but the holder is only updated when an adapter is set and the
     * list has at least one element, so an empty list leaves the previous display in place. While
     * an adapter is set, list must not be null. Example: with open true, the icon becomes
     * cellaccess_top and the text PR_ClickClose, then open is passed to adapter.updateList.
     */
    public void setList(List<PrResourceModel> list, Context context) {
        this.list = list;
        if (adapter != null && list.size() > 0) {
            if (open) {
                getHolder().resourceIcon.setBackgroundResource(R.drawable.cellaccess_top);
                getHolder().resourceText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.PR_ClickClose));
            } else {
                getHolder().resourceIcon.setBackgroundResource(R.drawable.cellaccess_down);
                getHolder().resourceText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.PR_ClickOpen));
            }
            adapter.updateList(list, this.getHolder().listView, open);
        }

    }

    public String getTids() {
        return tids;
    }

    public void setTids(String tids) {
        this.tids = tids;
    }


    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getReqamt() {
        return reqamt;
    }

    public void setReqamt(String reqamt) {
        this.reqamt = reqamt;
    }

    public String getBudgamt() {
        return budgamt;
    }

    public void setBudgamt(String budgamt) {
        this.budgamt = budgamt;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }



    /**
     * Lists only the data fields; tids, wbs, currency, categoryBackupsReqamt and the view state
     * are left out.
     */
    @Override
    public String toString() {
        return "PrCategoryModel{" +
                "category='" + category + '\'' +
                ", catedesc='" + catedesc + '\'' +
                ", reqamt='" + reqamt + '\'' +
                ", budgamt='" + budgamt + '\'' +
                ", selected='" + selected + '\'' +
                ", list=" + list +
                '}';
    }
}
