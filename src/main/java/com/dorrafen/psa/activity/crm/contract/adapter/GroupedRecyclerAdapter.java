/*
 * Flattens a list of groups into one RecyclerView sequence where each group is a header row
 * followed by its child rows. Subclasses supply group and child counts and create and bind both
 * holder kinds; this class works out each adapter position from those counts alone. getItemCount,
 * getItemViewType and onBindViewHolder each walk the groups from the start, so the counts must not
 * change between those calls without the adapter being notified.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter over groups, each a header row followed by its child rows. Subclasses
 * give the group and child counts and create and bind the two kinds of holders.
 */
public abstract class GroupedRecyclerAdapter<G extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed back to the subclass create methods as viewType, so they receive 0 for headers and 1
     * for children.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    public abstract int getGroupCount();

    public abstract int getChildCount(int group);

    public abstract G onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract C onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(G holder, int groupPosition);

    public abstract void onBindChildViewHolder(C holder, int groupPosition, int childPosition);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            // Each group adds its header plus its children; child counts 2, 0 and 3 give 3 + 1 + 4
            // = 8 items.
            count += 1 + getChildCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A child index of -1 marks a header row.
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The casts in onBindViewHolder rely on this pairing: a group viewType must always get the
        // G holder and a child viewType the C holder.
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // place[0] is the group and place[1] the child index, or -1 for the header.
        int[] place = locate(position);
        if (place[1] < 0) {
            onBindGroupViewHolder((G) holder, place[0]);
        } else {
            onBindChildViewHolder((C) holder, place[0], place[1]);
        }
    }

    /**
     * The group of an adapter position and the child within it, -1 for the group's header.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int size = 1 + getChildCount(group);
            // With child counts 2, 0 and 3, groups span positions 0–2, 3 and 4–7; position 4 gives
            // group 2 and child 4 − 4 − 1 = -1, the header, and position 5 gives child 0.
            if (position < start + size) {
                return new int[]{group, position - start - 1};
            }
            start += size;
        }
        // Reached only for a position at or past getItemCount, or for any position when there are
        // no groups.
        throw new IndexOutOfBoundsException("position " + position);
    }
}
