/*
 * Binds loan-approval items into a RecyclerView with a checkbox on each row for multi-select.
 * Selection lives both in each model's selected flag and in the caller's selectedList.
 * toggleSelection changes the flag, the list membership and the check icon together, and convert
 * redraws the icon from the flag on each bind. convert also shows the date, the amount with
 * currency, notes, the processor line, the employee avatar through TelePhoneUtils and an unread
 * marker. Row clicks go to an optional OnItemClickListener2.
 */
package com.dorrafen.psa.activity.approval.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * 借款审批列表适配器
 */
public class LoanApproveAdapter extends BaseMultiItemQuickAdapter<CashMainModel,BaseViewHolder> {

    /**
     * The caller's list is assigned directly, so toggleSelection changes that same list.
     */
    private List<CashMainModel> selectedList;
    private Context context;
    /**
     * A readflag equal to this value shows the unread marker. Any other value, including null,
     * hides it.
     */
    private String unreadFlag = "0" ;
    private String dateFormat;
    private String Reviewedby;
    private OnItemClickListener2 itemListener;

    public LoanApproveAdapter(List<CashMainModel> data, Context context ,List<CashMainModel> selectlist) {
        super(data);
        this.context = context;
        this.selectedList =selectlist;
        addItemType(0, R.layout.loan_approve_adapter);

        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        // The caption is built once with a colon and two spaces, and convert appends each row's
        // processor name to it.
        Reviewedby = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    /**
     * Flips the selected flag and list membership together. They stay consistent only if they
     * agree at the start: a model flagged as selected but missing from the list is just unflagged.
     * remove relies on equals and drops only the first match.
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
        // Unlike the other adapters, this one always appends the currency and does not check the
        // multi-currency switch.
        holder.setText(R.id.tv_amount, model.getAmount() + " " + model.getCurrency());
        holder.setText(R.id.tv_desc, model.getNotes());
        holder.setText(R.id.tv_reviewedby, Reviewedby + model.getReviewedby());
        RoundedImageView rImageView = (RoundedImageView) holder.getView(R.id.iv_employee);
        TextView stoneText = (TextView) holder.getView(R.id.tv_employee);
        TextView nameText = (TextView) holder.getView(R.id.tv_empname);
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), rImageView, nameText, stoneText, model.getEmpname());
        if (unreadFlag.equals(model.getReadflag())) {
            holder.setVisible(R.id.tv_readflag, true);
        } else {
            holder.setVisible(R.id.tv_readflag, false);
        }

        // The icon is set from the model flag on every bind, so recycled rows never carry another
        // item's check state.
        if(model.isSelected()){
            holder.setImageResource(R.id.ig_check, R.drawable.selproj02);
        } else {
            holder.setImageResource(R.id.ig_check, R.drawable.selproj01);
        }
        // Tapping the check area toggles selection and updates the icon straight on the holder,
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
                    itemListener.onItemLongClick(model, holder.getAdapterPosition(),"");
                    // Returning false leaves the long press unconsumed, so the ordinary click
                    // listener also fires when the finger lifts.
                    return false;
                }
            });
        }
    }
}
