/*
 * Binds one row per attendance correction request using a single registered layout. The project
 * description is shown only when the source equals the project-location type tag. When clockType
 * is "1", the time is shown with a formatted date and a next-day suffix; otherwise only as HH:mm.
 * The status code 0-3 maps to a localized label and a color, and the read-flag view is toggled per
 * request id. Clicks and long clicks pass the item and its current adapter position to the
 * listener.
 */
package com.dorrafen.psa.activity.tc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationMainActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.CheckOnWorkAttendanceRetroactiveModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TcSignAdapter extends BaseMultiItemQuickAdapter<CheckOnWorkAttendanceRetroactiveModel, BaseViewHolder> {
    private Context context;
    /**
     * "1" adds the formatted date and the next-day suffix to the time column.
     */
    private String clockType;
    /**
     * Compared with each item's status; any other value gives an empty label in black.
     */
    private String statusOpen = "0"; // 0-待提交
    private String statusPending = "1";// 1-待审批
    private String statusApproved = "2";// 2-已批准
    private String statusRejected = "3";// 3-拒绝
    private String openText;
    private String pendingText;
    private String approvedText;
    private String rejectText;
    /**
     * Compared with ProjLocationMainActivity.PROJ_TYPE_TAG to decide whether the project
     * description is shown.
     */
    private String source;
    private String nextDayText;
    private int blackColor;
    private int orangeColor;
    private int greyColor;
    private int redColor;
    private String dateFormat;

    public TcSignAdapter(List<CheckOnWorkAttendanceRetroactiveModel> list, Context context, String clockType, String source) {
        // 设置多布局
        super(list);
        // Only type 0 is registered, so this one layout serves every item.
        addItemType(0, R.layout.tc_sign_item);
        this.context = context;
        this.clockType = clockType;
        this.source = source;
        openText = ResourceCache.getInstance(context).getLocalizedString(R.string.open);
        pendingText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_pending);
        approvedText = ResourceCache.getInstance(context).getLocalizedString(R.string.approved);
        rejectText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_reject);

        nextDayText = " " + ResourceCache.getInstance(context).getLocalizedString(R.string.TC_NextDay);
        blackColor = context.getResources().getColor(R.color.Black);
        greyColor = context.getResources().getColor(R.color.greay);
        orangeColor = context.getResources().getColor(R.color.global_orange);
        redColor = context.getResources().getColor(R.color.red);
        // Read from the "config" preferences, empty when absent, and passed to DateUtil.formatDate
        // for each row.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat","");
    }

    private OnItemClickListener2 itemClickListener;

    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CheckOnWorkAttendanceRetroactiveModel item) {
        if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, source)) {
            helper.setText(R.id.tv_projdesc, item.getProjdesc());
            helper.setVisible(R.id.tv_projdesc, true);
        } else {
            helper.setVisible(R.id.tv_projdesc, false);
        }
        if (TextUtils.equals("1", clockType)) {
            String date = "";
            try {
                // A formatting failure leaves date empty so only the time shows; on success the
                // trailing space separates date from time.
                date = DateUtil.formatDate(context, item.getDate(), dateFormat) + " ";
            } catch (Exception e) {
            }
            String time = "";
            try {
                // Example: "1730" becomes "17:30"; with isnextday "1" the row reads date, "17:30",
                // then the space-prefixed next-day text.
                time = item.getTime().substring(0, 2) + ":" + item.getTime().substring(2, 4);
            } catch (Exception e) {
            }
            if (TextUtils.equals("1", item.getIsnextday())) {
                helper.setText(R.id.tv_time, date + time + nextDayText);
            } else {
                helper.setText(R.id.tv_time, date + time);
            }
        } else {
            String sTime = "";
            try {
                sTime = item.getTime().substring(0, 2) + ":" + item.getTime().substring(2, 4);
                helper.setText(R.id.tv_time, sTime);
            } catch (Exception e) {
                // Clearing on failure keeps a recycled holder from showing the previous item's
                // time.
                helper.setText(R.id.tv_time, "");
            }
        }
        helper.setText(R.id.tv_note, item.getNotes());
        String status = item.getStatus();
        String statusStr = "";
        // Defaults used for an unrecognised status.
        int colorInt = blackColor;
        if (statusOpen.equals(status)) {
            statusStr = openText;
            colorInt = blackColor;
        } else if (statusPending.equals(status)) {
            statusStr = pendingText;
            colorInt = orangeColor;
        } else if (statusApproved.equals(status)) {
            statusStr = approvedText;
            colorInt = greyColor;
        } else if (statusRejected.equals(status)) {
            statusStr = rejectText;
            colorInt = redColor;
        }
        helper.setText(R.id.tv_status, statusStr);
        helper.setTextColor(R.id.tv_status, colorInt);
        TextView readFlagView = (TextView) helper.getView(R.id.tv_readflag);
        // Visibility is looked up per request id under the attendance module key.
        DialogHelper.loadAndToggleVisibility(context, CookieTool.ModuleKeys.attendance, item.getReqid(), readFlagView);
        // 长按,单击事件
        if (itemClickListener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it follows later inserts and removals
                    // rather than the position at bind.
                    itemClickListener.onItemClick(item, helper.getAdapterPosition(), "");
                }
            });
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(item, helper.getAdapterPosition(), "");
                    // Not consumed, so Android still delivers the click when the finger lifts.
                    return false;
                }
            });
        }

    }
}
