/*
 * Shows each WBS record's description with one amount, chosen by a mode fixed at construction.
 * Mode 100 shows the revenue total, 101 and 104 show the cost total, and 103 shows the net value.
 * Rows are reused through a holder kept in the view's tag and are rebound on every call.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

public class ProjApprovalWbsAmountAdapter extends BaseAdapter{
    // 列表数据,适配器填充器
    private LayoutInflater inflater;
    private List<ModelProjApprovalWBSMain> items;
    /**
     * Fixed for the adapter's life; bindRow switches on it for every row.
     */
    private int mode;

    public ProjApprovalWbsAmountAdapter(Context context, List<ModelProjApprovalWBSMain> items, int mode) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    class WbsRowHolder{
        private TextView wbsView;// WBS
        private TextView valueView;//值
    }

    public void bindRow(WbsRowHolder holder, ModelProjApprovalWBSMain item){
        holder.wbsView.setText(item.getWbsdesc());
        switch (mode){
            case 100:
                holder.valueView.setText(item.getRevenuetotal());
                break;
            case 104 :
            // 104 falls through to 101, so both modes show the cost total.
            case 101 :
                holder.valueView.setText(item.getCosttotal());
                break;
            case 103 :
                holder.valueView.setText(item.getNetvalue());
                break;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public ModelProjApprovalWBSMain getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WbsRowHolder holder;
        ModelProjApprovalWBSMain item = getItem(position);
        if (convertView == null){
            holder = new WbsRowHolder();
            convertView = inflater.inflate(R.layout.projapproval_wbs_item, null);
            holder.wbsView = (TextView) convertView.findViewById(R.id.tv_wbs);
            // The single value view is found under tv_income whatever the mode.
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_income);
            convertView.setTag(holder);
        } else {
            holder = (WbsRowHolder) convertView.getTag();
        }
        bindRow(holder, item);
        return convertView;
    }
}
