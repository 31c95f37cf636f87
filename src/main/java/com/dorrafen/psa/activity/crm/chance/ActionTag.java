package com.dorrafen.psa.activity.crm.chance;

/**
 * Tag set on the buttons of BottomButtonBar and on the rows of the popups and dialogs: the action
 * id (setId) or, for the rows of a list dialog, the row's position (setIndex).
 */
public class ActionTag extends ButtonTag {

    /**
     * Only meaningful for list-dialog rows. It defaults to 0, the same value as the first row's
     * position, so an unset index reads as row 0.
     */
    private int index;

    public ActionTag() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
