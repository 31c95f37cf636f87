package com.dorrafen.psa.home.home_recycle_tool;

import java.util.HashMap;

/**
 * A home tile was tapped; itemData is the tile's map (ItemImage, ItemText, versionId, oatype ...).
 */
public interface HomeItemClickListener {

    /**
     * The map is the adapter's own item, not a copy.
     */
    void onItemClick(HashMap<String, Object> itemData);
}
