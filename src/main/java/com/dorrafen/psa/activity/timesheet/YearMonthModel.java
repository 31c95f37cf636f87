package com.dorrafen.psa.activity.timesheet;

/**
 * One month cell of the month picker: its label and whether it is the chosen one.
 */
public class YearMonthModel {

    /**
     * res is only the label text. select is the one field that changes after construction.
     */
    private String res;
    private boolean select;

    public YearMonthModel(String res, boolean select) {
        this.res = res;
        this.select = select;
    }

    public String getRes() {
        return res;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
