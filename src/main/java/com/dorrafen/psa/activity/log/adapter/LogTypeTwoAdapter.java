/*
 * Binds team log rows into the type-0 layout: the date with its time, the like, comment and read
 * counts, the title, the author's avatar and names, and a new-comment badge. Tapping the author
 * area opens TelephoneListActivity with that employee's SortModel. Taps and long presses on the
 * whole row go to the optional LogItemListener. The date format is read once in the constructor
 * from shared preferences and reused by every bind.
 */
package com.dorrafen.psa.activity.log.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.log.model.LogPersonTeamModel;
import com.dorrafen.psa.activity.telephone.TelephoneListActivity;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LogTypeTwoAdapter extends BaseMultiItemQuickAdapter<LogPersonTeamModel, BaseViewHolder> {

    private LogItemListener itemListener;
    private Context context;

    /**
     * Compared with the item's hasread value to decide whether the new-comment badge is hidden.
     */
    private String privateStatus = "0";

    private String dateFormat;

    /**
     * Receives the bound LogPersonTeamModel, its adapter position at the moment of the gesture,
     * and an action string that this adapter always passes as empty.
     */
    public interface LogItemListener {

        public void onItemClick(final Object object, final int position, final String action);

        public void onItemLongClick(final Object object, final int position, final String action);

    }

    public LogTypeTwoAdapter(List<LogPersonTeamModel> data, Context context) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.log_type2_item);

        SharedPreferences sharedPreferences = context.getSharedPreferences("config", context.MODE_MULTI_PROCESS);
        // Falls back to "" when no "dateformat" entry was ever stored.
        dateFormat = sharedPreferences.getString("dateformat", "");
    }

    public void setItemListener(LogItemListener listener) {
        itemListener = listener;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final LogPersonTeamModel item) {

        //日期
        try {
            // A four-digit time such as "1405" is shown as "14:05"; any exception from date
            // formatting or from a short or null time leaves the date empty.
            helper.setText(R.id.tv_date, DateUtil.formatDate(context, item.getDate(), dateFormat) +" "+item.getTime().substring(0, 2)+":"+item.getTime().substring(2, 4));
        } catch (Exception e) {
            helper.setText(R.id.tv_date, "");
        }
        //点赞数
        helper.setText(R.id.tv_favorer, item.getFavorer());
        //评论数
        helper.setText(R.id.tv_comments, item.getComments());
        //阅读数
        helper.setText(R.id.tv_reader, item.getReader());
        //标题
        helper.setText(R.id.tv_title, item.getTitle());

        RoundedImageView imageView = (RoundedImageView) helper.getView(R.id.iv_employee);
        TextView tv_name = (TextView) helper.getView(R.id.tv_name);
        TextView tv_empname = (TextView) helper.getView(R.id.tv_empname);
        // TelePhoneUtils fills the avatar and both name views from the item's employee id alone.
        TelePhoneUtils.getIntance().showHeader(item.getEmpid(), imageView, tv_empname, tv_name);

        //是否有最新评论
        if (privateStatus.equals(item.getHasread())) {
            // A hasread of "0" hides the badge; any other value, including null, shows it.
            helper.setGone(R.id.tv_newcomment, true);
        } else {
            helper.setGone(R.id.tv_newcomment, false);
        }
        // This is set on every bind regardless of itemListener, so the author area stays tappable
        // even when no row listener was given.
        helper.setOnClickListener(R.id.rll_emp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SortModel is looked up at tap time, not at bind time, and travels as a
                // Serializable extra under the key "SortModel".
                SortModel sortmodel = TelePhoneUtils.getIntance().getSortModelEmp(item.getEmpid());
                Intent intent = new Intent(context, TelephoneListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("SortModel", sortmodel);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // Row handlers exist only if the listener was set before this row was bound; otherwise
        // only the author area reacts.
        if (itemListener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(item, helper.getAdapterPosition(), "");
                }
            });

            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(item, helper.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

    }
}
