/*
 * Binds a list of ProductionItem objects to produce_item_layout rows of a ListView. setItems swaps
 * the backing list and triggers a redraw. getView recycles row views through a ViewHolder kept in
 * each view's tag, and bindRow fills in the project, the description, a date formatted with the
 * saved "dateformat" preference, a coloured status label and a read marker. The date format and
 * the four colours are read once in the constructor and shared by every row.
 */
package com.dorrafen.psa.activity.productionvalue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class ProductionListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied. It is null until setItems is called, and getCount treats that
     * as empty.
     */
    private List<ProductionItem> items;
    private String dateFormat;
    /**
     * Resolved once here so that binding a row does no resource lookups for colours.
     */
    private int colorBlack, colorGrey, colorOrange, colorRed;

    public ProductionListAdapter(Context context){
        this.context = context;
        // An empty date format is passed on as-is to DateUtil.formatDate when no "dateformat" is
        // saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sharedPreferences.getString("dateformat", "");
        colorBlack = context.getResources().getColor(R.color.Black);//颜色黑色
        colorGrey = context.getResources().getColor(R.color.greay);//颜色灰色
        colorOrange = context.getResources().getColor(R.color.global_orange);//颜色橙色
        colorRed = context.getResources().getColor(R.color.red);//颜色红色
    }

    public void setItems(List<ProductionItem> items) {
        this.items = items;
        // notifyDataSetChanged makes the ListView call getCount and getView again against the new
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Because a null list counts as zero rows, the ListView does not ask for getItem before
        // setItems has supplied data.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public  View getView(int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. A recycled view already
        // carries its ViewHolder in its tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.produce_item_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder =(ViewHolder) convertView.getTag();
        }

        bindRow(holder, getItem(position));
        return convertView;
    }

    @Override
    public ProductionItem getItem(int position) {
        // Throws if items is null or position is out of range. Positions handed in by the ListView
        // stay below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a different item after setItems
        // replaces the list.
        return position;
    }

    class ViewHolder {
        TextView tvProject;
        TextView tvDate;
        TextView tvStatus;
        TextView tvReadFlag;
        TextView tvDesc;

        public ViewHolder(View view) {
            tvProject=view.findViewById(R.id.tv_project);
            tvStatus=view.findViewById(R.id.tv_status);
            tvDesc=view.findViewById(R.id.tv_desc);
            tvDate=view.findViewById(R.id.tv_date);
            tvReadFlag=view.findViewById(R.id.tv_readflag);
        }
    }
    private void bindRow(ViewHolder holder, ProductionItem item){
        holder.tvProject.setText(item.getProject());
        holder.tvDesc.setText(item.getDesc());
        // The same dateFormat string is used for every row, including the empty one when no
        // preference is saved.
        holder.tvDate.setText(DateUtil.formatDate(context,item.getDate(),dateFormat)); //日期
        // Status is compared as text against the literal codes "0" to "4", each branch setting
        // both the label and its colour.
        if ("0".equals(item.getStatus())) { //打开 黑色
            holder.tvStatus.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.open));
            holder.tvStatus.setTextColor(colorBlack);
        } else if ("1".equals(item.getStatus())) { //待审批 橙色
            holder.tvStatus.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.pending));
            holder.tvStatus.setTextColor(colorOrange);
        } else if ("2".equals(item.getStatus())) { //批准 灰色
            holder.tvStatus.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.approved));
            holder.tvStatus.setTextColor(colorGrey);
        } else if ("3".equals(item.getStatus())) { //拒绝 红色
            holder.tvStatus.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ts_reject));
            holder.tvStatus.setTextColor(colorRed);
        } else if ("4".equals(item.getStatus())) { //取消 灰色
            holder.tvStatus.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_cancel));
            holder.tvStatus.setTextColor(colorGrey);
        }
        // The read marker's visibility comes from the setting stored under checkProject and this
        // row's docid. Production_listActivity.onItemClick saves the same key pair when a row is
        // opened.
        DialogHelper.loadAndToggleVisibility(context, CookieTool.ModuleKeys.checkProject,item.getDocid(),holder.tvReadFlag);
    }
}
