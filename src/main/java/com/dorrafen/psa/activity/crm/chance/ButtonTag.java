package com.dorrafen.psa.activity.crm.chance;

/**
 * Tag a bottom button or menu row carries: the action id its click handler switches on.
 */
public class ButtonTag {

    /**
     * Defaults to 0 when setId is never called.
     */
    private int id;

    public ButtonTag() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
