/*
 * Holds one WBS row of a purchase requisition, with its description, amount strings, a String
 * selection flag, the category list and the adapter and view that show those categories. The
 * constructor fills six fields. budgamt, selected, list, adapter and view stay null until their
 * setters run. The row gets its displayed category list through setView, which builds the
 * inherited holder from the given view and connects it to whatever adapter is stored at that
 * moment.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import android.view.View;

import java.io.Serializable;
import java.util.List;

/**
 * One WBS row of a purchase requisition holding its categories, amounts, selection state and the
 * adapter that lists those categories.
 */
public class PurchasRequisitionEntryModel extends PrItemRenderer implements Serializable {
    private String wbs;
    private String wbsdesc;
    private String reqamt;
    private String budgamt;
    /**
     * Second requested-amount string, passed into the constructor next to reqamt; nothing in this
     * class compares the two or keeps them in step.
     */
    private String wbsBackupsReqamt;
    private String currency;
    /**
     * Kept as the raw String it was given; no parsing or rounding happens here.
     */
    private String currdec;
    /**
     * A String flag, unlike the boolean selected field of the list-row models, and null until
     * setSelected is called.
     */
    private String selected;
    /**
     * setList only stores this reference and never hands it to the adapter, so the category list
     * and the adapter's data are set separately.
     */
    private List<PrCategoryModel> list;
    private PrCategoryAdapter adapter;
    private View view;

    public PurchasRequisitionEntryModel(String wbs, String wbsdesc, String reqamt, String wbsBackupsReqamt,
            String currency, String currdec) {
        // Runs PrItemRenderer's no-argument constructor; no holder exists until setView creates
        // one.
        super();
        this.wbs = wbs;
        this.wbsdesc = wbsdesc;
        this.reqamt = reqamt;
        this.wbsBackupsReqamt = wbsBackupsReqamt;
        this.currency = currency;
        this.currdec = currdec;
    }

    public PrCategoryAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PrCategoryAdapter adapter) {
        this.adapter = adapter;
    }

    public View getView() {
        return view;
    }

    /**
     * Builds the holder from the view and attaches the current adapter to its category list. The
     * adapter must already be set or the list gets null.
     */
    public void setView(View view) {
        this.view = view;
        // Each call replaces any earlier holder with a fresh one built from the given view.
        setHolder(new ItemHolder(view));
        this.getHolder().listView.setAdapter(getAdapter());
    }

    public List<PrCategoryModel> getList() {
        return list;
    }

    public void setList(List<PrCategoryModel> list) {
        this.list = list;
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

    public String getWbsBackupsReqamt() {
        return wbsBackupsReqamt;
    }

    public void setWbsBackupsReqamt(String wbsBackupsReqamt) {
        this.wbsBackupsReqamt = wbsBackupsReqamt;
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

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
