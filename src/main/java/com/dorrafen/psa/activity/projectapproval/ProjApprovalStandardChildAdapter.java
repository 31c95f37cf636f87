/*
 * Lists the resource lines of one cost category; each row shows description, unit cost, count,
 * cost total and net cost total under localized captions. setItems can swap the list later, and
 * notifying the change makes the attached list redraw. Rows are recycled through a ChildRowHolder
 * kept as the view's tag. The captions are set once per inflated row, and the values are rebound
 * on every getView call.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

public class ProjApprovalStandardChildAdapter extends BaseAdapter{
    // 上下文,列表数据,适配器填充器
    private Context context;
    private LayoutInflater inflater;
    private List<ModelBasicCategory> items;


    public ProjApprovalStandardChildAdapter(Context context,List<ModelBasicCategory> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so the attached list re-queries
     * getCount and getView; passing null empties it.
     */
    public void setItems(List<ModelBasicCategory> modelBasicList) {
        this.items = modelBasicList;
        notifyDataSetChanged();
    }

    /**
     * Cached child views of one row; the label fields hold captions that stay the same between
     * records.
     */
    class ChildRowHolder {
        RelativeLayout rootLayout;
        TextView descView;
        TextView unitCostView;
        TextView unitCostLabel;
        TextView countView;
        TextView countLabel;
        TextView costView;
        TextView costLabel;
        TextView jingCostView;
        TextView jingCostLabel;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }


    @Override
    public ModelBasicCategory getItem(int position) {
        // Returns null for a null list, but getCount is zero then, so getView is not reached for
        // any position.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildRowHolder holder;
        ModelBasicCategory model = getItem(position);
        if (convertView == null) {
            holder = new ChildRowHolder();
            convertView = inflater.inflate(R.layout.projapproval_standardchild_item, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rll_item);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.unitCostView = (TextView) convertView.findViewById(R.id.tv_unitcost);
            holder.unitCostLabel = (TextView) convertView.findViewById(R.id.tv_unitcostres);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            holder.countLabel = (TextView) convertView.findViewById(R.id.tv_countres);
            holder.costView = (TextView) convertView.findViewById(R.id.tv_costtotal);
            holder.costLabel = (TextView) convertView.findViewById(R.id.tv_costtotalres);
            holder.jingCostView = (TextView) convertView.findViewById(R.id.tv_jingcost);
            holder.jingCostLabel = (TextView) convertView.findViewById(R.id.tv_jingcostres);

            // Captions come from ResourceCache localized strings and are set only when the row is
            // first inflated.
            holder.unitCostLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.unit_cost));
            holder.countLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_num));
            holder.costLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.hantaxcost));
            holder.jingCostLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.jingcost));

            convertView.setTag(holder);
        } else
            holder = (ChildRowHolder) convertView.getTag();

        // Values are rebound on every call, so a recycled row never keeps the previous model's
        // numbers.
        holder.descView.setText(model.getResdesc());
        holder.unitCostView.setText(model.getUnitcost());
        holder.countView.setText(model.getCount());
        holder.costView.setText(model.getCosttotal());
        holder.jingCostView.setText(model.getNetcosttotal());
        return convertView;
    }

}
