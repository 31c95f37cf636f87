/*
 * Shows cost categories as collapsible groups. Each row has a header with the category description
 * and net cost total, plus a nested ChildListView fed by the adapter stored on the category model.
 * The expanded state lives on each model through isGroupExpand, so getView restores it for
 * recycled rows. A header click toggles that state in place. On expanding, the
 * ProjectCostEstimateList listener is asked to load that category's resources and receives the row
 * holder and the model.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

public class ProjApprovalStandardGroupAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<ModelBasicCategory> categories;
    /**
     * Receives loadResources only when a click expands a group, not on collapse and not when
     * getView draws a group that is already expanded.
     */
    protected ProjectCostEstimateList listener;

    public ProjApprovalStandardGroupAdapter(Context context, List<ModelBasicCategory> categories, ProjectCostEstimateList listener) {
        this.listener = listener;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Holder对象
     */
    static class GroupRowHolder {
        TextView categoryView;           // 描述
        TextView costView;           // 成本
        ImageView arrowView;
        LinearLayout groupLayout;        //分组
        LinearLayout itemsLayout;        //明细
        ChildListView childList;
        /**
         * Position of the category currently bound, refreshed on every getView so a click on a
         * recycled header resolves to the right model.
         */
        int position;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public ModelBasicCategory getItem(int position) {
        return categories != null ? categories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupRowHolder holder;
        ModelBasicCategory model = getItem(position);
        if (convertView == null) {
            holder = new GroupRowHolder();
            convertView = inflater.inflate(R.layout.projapproval_standardgroup_header, null);
            holder.categoryView = (TextView) convertView.findViewById(R.id.tv_category);
            holder.costView = (TextView) convertView.findViewById(R.id.tv_costtotal);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.ll_group);
            holder.itemsLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.childList = (ChildListView) convertView.findViewById(R.id.listViewItem);
            convertView.setTag(holder);
        } else
            holder = (GroupRowHolder) convertView.getTag();
        holder.position = position;

        holder.categoryView.setText(model.getCategorydesc());
        holder.costView.setText(model.getNetcosttotal());
        // Each category supplies its own child adapter, so a recycled row shows the new category's
        // lines once the adapter is swapped in.
        holder.childList.setAdapter(model.getAdapter());

        // The adapter itself handles the click, and the holder set as the tag lets onClick reach
        // this row's views and position without searching.
        holder.groupLayout.setOnClickListener(this);
        holder.groupLayout.setTag(holder);
        holder.arrowView.setTag(holder);

        // The expanded state is reapplied on every bind because a recycled row may still show the
        // other state from a previous category.
        if (model.isGroupExpand()) {
            holder.itemsLayout.setVisibility(View.VISIBLE);
            holder.arrowView.setBackgroundResource(R.drawable.cellaccess_top);
        } else {
            holder.itemsLayout.setVisibility(View.GONE);
            holder.arrowView.setBackgroundResource(R.drawable.cellaccess);
        }


        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the group header is handled; the arrow view is tagged but not registered for clicks
        // here.
        if (v.getId() == R.id.ll_group) {
            GroupRowHolder holder = (GroupRowHolder) v.getTag();
            ModelBasicCategory model = getItem(holder.position);
            // Changes the views and the model flag together, so the next getView for this position
            // draws the same state. Example: on a collapsed model, a click makes the items
            // visible, sets the flag to true, calls loadResources and switches the arrow to
            // cellaccess_top.
            if (model.isGroupExpand()) {
                holder.itemsLayout.setVisibility(View.GONE);
                model.setGroupExpand(false);
                holder.arrowView.setBackgroundResource(R.drawable.cellaccess);
                Log.i("tag", "rotationExpandIcon==true");
            } else {
                holder.itemsLayout.setVisibility(View.VISIBLE);
                model.setGroupExpand(true);
                listener.loadResources(holder, model);
                holder.arrowView.setBackgroundResource(R.drawable.cellaccess_top);
                Log.i("tag", "rotationExpandIcon==false");
            }
        }
    }
}
