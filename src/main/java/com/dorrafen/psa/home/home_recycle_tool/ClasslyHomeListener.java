package com.dorrafen.psa.home.home_recycle_tool;

import com.dorrafen.psa.home.model.ClasslyHomeModel;

import java.util.List;

/**
 * The tiles of the home categories changed; classes holds every category with its tiles.
 */
public interface ClasslyHomeListener {

    /**
     * Always passes the full list, even when a single tile changed.
     */
    void onItemsChanged(List<ClasslyHomeModel> classes);
}
