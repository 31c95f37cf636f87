package com.dorrafen.psa.activity.crm.chance;

/**
 * A status filter of the sales-chance list (all, going, won, lost) and whether it is ticked.
 */
public class SalesChanceItem {

    private String name;
    private int type;
    private boolean checked;

    public SalesChanceItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * type is stored exactly as passed, and no range is checked.
     */
    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * isSelected and isChecked read the same flag. It is false until setChecked is called.
     */
    public boolean isSelected() {
        return checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
