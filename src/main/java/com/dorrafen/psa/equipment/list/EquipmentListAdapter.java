/*
 * Shows a read-only list of equipment requests. getView reuses a tagged ListViewHolder, and
 * bindView fills in the description, the formatted docdate, the notes and a status label whose
 * text and color come from the status code, then lets DialogHelper set the read marker from stored
 * state for the reqid. Colors and the date format are resolved once in the constructor.
 */
package com.dorrafen.psa.equipment.list;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.model.equipment.EquipmentListBean;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class EquipmentListAdapter extends BaseAdapter {
    private List<EquipmentListBean> items = null;
    private int blackColor;
    private int grayColor;
    private int orangeColor;
    private int redColor;
    private String dateFormat;
    private Activity activity;
    public static int referenceCount = 0;

    /**
     * Resolves the four status colors and the date format once, so binding a row needs no resource
     * lookups.
     */
    public EquipmentListAdapter(Activity activity, List<EquipmentListBean> items, Handler handler) {
        this.activity = activity;
        this.items = items;
        dateFormat = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");

        blackColor = activity.getResources().getColor(R.color.Black);
        grayColor = activity.getResources().getColor(R.color.greay);
        orangeColor = activity.getResources().getColor(R.color.global_orange);
        redColor = activity.getResources().getColor(R.color.red);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public EquipmentListBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EquipmentListBean item = getItem(position);
        ListViewHolder holder = null;
        // A new row is inflated when there is nothing to recycle or the recycled view has no
        // holder; otherwise the cached views are reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ListViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.equipment_list_item, null);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_from_toTime);
            holder.hoursView = (TextView) convertView.findViewById(R.id.tv_hours);

            //add the read flag view
            holder.readFlagView = (TextView) convertView.findViewById(R.id.tv_readflag);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        bindView(holder, position, item);
        return convertView;
    }

    private void bindView(ListViewHolder holder, int position, EquipmentListBean item) {
        if (holder != null) {
            holder.descView.setText(item.getEqpdesc());
            // The formatted docdate goes into the tv_hours view, and the notes further down go
            // into tv_from_toTime.
            holder.hoursView.setText(DateUtil.formatDate(activity, item.getDocdate(), dateFormat));
            // Maps each status to a label and color: "0" open in black, "1" pending in orange, "2"
            // approved in gray, "3" rejected in red, "4" device_assign in gray. Any other value,
            // including null, sets no new text and uses black.
            int color = blackColor;
            if ("0".equals(item.getStatus())) {
                holder.stateView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.open));
                color = blackColor;
            } else if ("1".equals(item.getStatus())) {
                holder.stateView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.pending));
                color = orangeColor;
            } else if ("2".equals(item.getStatus())) {
                holder.stateView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approved));
                color = grayColor;
            } else if ("3".equals(item.getStatus())) {
                holder.stateView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ts_reject));
                color = redColor;
            } else if ("4".equals(item.getStatus())) {
                holder.stateView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.device_assign));
                color = grayColor;
            }
            holder.stateView.setTextColor(color);
            holder.timeView.setText(item.getNotes());

            //對應數據增加 是否讀取標記處理
            DialogHelper.loadAndToggleVisibility(activity, CookieTool.ModuleKeys.equUseApp, item.getReqid(), holder.readFlagView);
        }
    }

    /**
     * Caches the row's text views so a recycled row skips findViewById.
     */
    class ListViewHolder {
        private TextView descView;
        private TextView stateView;
        private TextView timeView;
        private TextView hoursView;

        private TextView readFlagView;
    }

}
