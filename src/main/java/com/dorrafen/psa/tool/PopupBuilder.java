/*
 * Settings holder for PopupHelper; each setter stores its value unchecked. build hands over this
 * very object, so settings changed after build still apply if they change before setCallback runs.
 */
package com.dorrafen.psa.tool;

import android.view.View;

/**
 * Collects the settings of a guide popup shown next to an anchor view; sizes are in dp.
 */
public class PopupBuilder {

    View anchor;
    int width;
    int height;
    /**
     * Used both as a leftward and a downward offset from the anchor's bottom-left corner.
     */
    int margin;
    boolean focusable;
    boolean outsideTouchable;
    /**
     * Creates the popup's content from an inflater; without it PopupHelper shows nothing.
     */
    DataHelper viewProvider;

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    public void setViewProvider(DataHelper viewProvider) {
        this.viewProvider = viewProvider;
    }

    public PopupHelper build() {
        return new PopupHelper(this);
    }
}
