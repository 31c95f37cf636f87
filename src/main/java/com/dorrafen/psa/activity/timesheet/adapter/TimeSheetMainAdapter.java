/*
 * Binds the entries of one timesheet document: project, formatted date, work time with a localized
 * hours suffix, and an optional description. The date format is read from the "config" shared
 * preferences when the adapter is built. Row clicks and long clicks go to an OnItemClickListener2
 * set through setItemListener.
 */
package com.dorrafen.psa.activity.timesheet.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDocInfoItemModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Adapter for the entries of one timesheet document, built on the BaseMultiItemQuickAdapter base
 * with a single layout for view type 0.
 */
public class TimeSheetMainAdapter extends BaseMultiItemQuickAdapter<TimeSheetDocInfoItemModel, BaseViewHolder> {
    private Context context;
    private String dateFormat;
    private String hoursSuffix;
    private OnItemClickListener2 listener;

    public TimeSheetMainAdapter(List<TimeSheetDocInfoItemModel> data, Context context) {
        super(data);
        this.context = context;
        // 第一个type
        addItemType(0, R.layout.timesheet_main_item);
        // The format is read only here, so a changed "dateformat" preference applies to adapters
        // built afterwards; a missing key yields an empty string.
        SharedPreferences sharePre = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sharePre.getString("dateformat", "");
        hoursSuffix = " " + ResourceCache.getInstance(context).getLocalizedString(R.string.Hours);
    }

    public void setItemListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TimeSheetDocInfoItemModel item) {
        helper.setText(R.id.tv_projdesc, item.getProjdesc());
        helper.setText(R.id.tv_date, DateUtil.formatDate(context, item.getDate(), dateFormat));
        helper.setText(R.id.tv_worktime, DialogHelper.getInstance().formatAmount(item.getWorktime()) + hoursSuffix);
        // setGone(id, true) shows the view and false hides it, so an empty or null description
        // removes its line from the row.
        if (TextUtils.isEmpty(item.getDesc())) {
            helper.setGone(R.id.tv_desc, false);
        } else {
            helper.setGone(R.id.tv_desc, true);
            helper.setText(R.id.tv_desc, item.getDesc());
        }
        // Listeners are attached only if one was set before this row was bound; setting one later
        // reaches rows on their next bind.
        if (listener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the reported position follows
                    // later inserts and removals.
                    listener.onItemClick(item, helper.getAdapterPosition(), "");
                }
            });
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(item, helper.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so a normal click can also
                    // be delivered when the finger lifts.
                    return false;
                }
            });

        }
    }
}
