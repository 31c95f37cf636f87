package com.dorrafen.psa.tool;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Supplies the content of a guide popup built with PopupBuilder: its view and how it is placed.
 */
public interface DataHelper {

    int getItemType();

    int getLevel();

    int getMarginDp();

    int getHeightDp();

    View createView(LayoutInflater layoutInflater);
}
