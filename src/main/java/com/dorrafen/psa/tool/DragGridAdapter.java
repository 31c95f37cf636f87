package com.dorrafen.psa.tool;

import android.content.Context;

import com.dorrafen.psa.activity.crm.chance.ChannelItem;

import java.util.List;

/**
 * Channel adapter of the DragGrid: the chosen channels, which can be reordered by dragging.
 * isChanged tells whether the order or content changed since the screen opened.
 */
public class DragGridAdapter extends ChannelAdapter {

    private boolean dragging;
    private boolean changed;

    public DragGridAdapter(Context context, List<ChannelItem> list, String type) {
        super(context, list, type);
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Moves the item at from to position to, shifting the ones between.
     */
    public void moveItem(int from, int to) {
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size() || from == to) {
            return;
        }
        ChannelItem item = items.remove(from);
        items.add(to, item);
        changed = true;
        notifyDataSetChanged();
    }

    @Override
    public void addItem(ChannelItem cItem) {
        changed = true;
        super.addItem(cItem);
    }

    @Override
    public void removeSelected() {
        changed = true;
        super.removeSelected();
    }
}
