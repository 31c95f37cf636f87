/*
 * Binds repayment-request approval items into a RecyclerView with a checkbox on each row for
 * multi-select. Selection lives both in each model's selected flag and in the caller's
 * selectedList. toggleSelection updates the flag, the list and the check icon together, and
 * convert redraws the icon from the flag. convert also shows the request date, the repayment
 * amount, the processor line, the employee avatar through TelePhoneUtils and an unread marker. Row
 * clicks and long clicks go to an optional OnItemClickListener2.
 */
package com.dorrafen.psa.activity.approval.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * 还款申请列表适配器
 */

public class RepayRequestAdapter extends BaseMultiItemQuickAdapter<CashMainModel,BaseViewHolder> {
    private Context context;

    private String dateFormat;
    private String Reviewedby;
    private String showCurrency;
    private OnItemClickListener2 itemListener;
    /**
     * The caller's list is stored directly, without a copy, so selections made here change that
     * list itself.
     */
    private List<CashMainModel> selectedList;

    public RepayRequestAdapter(List<CashMainModel> data, Context context ,List<CashMainModel> selectlist) {
        super(data);
        this.context = context;
        this.selectedList =selectlist;
        addItemType(0, R.layout.errepayreq_approvelist_item);

        SharedPreferences preferences= context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        showCurrency = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        // The caption is built once with a colon and two spaces, and each row appends the
        // processor name to it.
        Reviewedby = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    /**
     * Flips the model's flag and its list membership together. This keeps them in step only if
     * they agree at the start: a model flagged as selected but absent from the list is just
     * unflagged. List.remove matches by equals and drops only the first match.
     */
    public void toggleSelection(final BaseViewHolder helper,final CashMainModel model) {
        if (model.isSelected()) {
            selectedList.remove(model);
            model.setSelected(false);
            helper.setImageResource(R.id.ig_check, R.drawable.selproj01);
        } else {
            model.setSelected(true);
            selectedList.add(model);
            helper.setImageResource(R.id.ig_check, R.drawable.selproj02);
        }

    }

    public void setItemListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final CashMainModel model) {
        holder.setText(R.id.tv_date, DateUtil.formatDate(context, model.getReqdate(), dateFormat));
        // The repayment amount goes into the tv_desc view. A currency switch of "1" appends the
        // currency code, for example "200 X".
        if (TextUtils.equals("1", showCurrency)) {
            holder.setText(R.id.tv_desc, model.getRpamt() + " " + model.getCurrency());
        } else {
            holder.setText(R.id.tv_desc, model.getRpamt());
        }
        holder.setText(R.id.tv_reviewedby, Reviewedby  + model.getReviewedby());
        RoundedImageView rImageView = (RoundedImageView)holder.getView(R.id.iv_employee);
        TextView stoneText = (TextView) holder.getView(R.id.tv_employee);
        TextView nameText = (TextView) holder.getView(R.id.tv_empname);
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), rImageView, nameText, stoneText, model.getEmpname());
        // A readflag of "0" shows the unread marker. Any other value, including null, hides it.
        if ("0".equals( model.getReadflag())) {
            holder.setVisible(R.id.tv_readflag, true);
        } else {
            holder.setVisible(R.id.tv_readflag, false);
        }

        // The check icon is set from the model flag on every bind, so a recycled row never shows
        // another item's selection.
        if(model.isSelected()){
            holder.setImageResource(R.id.ig_check, R.drawable.selproj02);
        } else {
            holder.setImageResource(R.id.ig_check, R.drawable.selproj01);
        }
        // Tapping the check area toggles selection and updates the icon straight on this holder,
        // without notifying the adapter.
        holder.setOnClickListener(R.id.linear_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder,model);
            }
        });
        if (itemListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(model, holder.getAdapterPosition(),"");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so the ordinary click
                    // listener also runs when the finger lifts.
                    itemListener.onItemLongClick(model, holder.getAdapterPosition(),"" );
                    return false;
                }
            });
        }

    }
}
