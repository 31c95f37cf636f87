/*
 * Binds each pending change request to one row layout showing notes, processor, formatted request
 * date, employee avatar and name, an unread marker and a check image. Tapping the check area flips
 * the model's selected flag and adds it to or removes it from the selection list passed in by the
 * caller. That list is held by reference, so the owning screen sees every toggle. Row clicks and
 * long clicks go to an optional listener, which gets the item and its current adapter position.
 * The date format is read once, at construction.
 */
package com.dorrafen.psa.activity.conaccount.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.conaccountchange.model.ConaccountchangeModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ConaccountApproveAdapter extends BaseMultiItemQuickAdapter<ConaccountchangeModel, BaseViewHolder> {

    private Context context;
    private String commentHint;
    private String dateFormat;
    private String processorHint;
    private List<ConaccountchangeModel> selectedList;
    private OnItemClickListener2 itemListener;

    /**
     * The unread marker's visibility depends on whether the row's read flag equals this value.
     */
    private String unreadFlag = "0";

    public ConaccountApproveAdapter(List<ConaccountchangeModel> data, Context ctx,List<ConaccountchangeModel> selectedList) {
        super(data);
        context=ctx;
        this.selectedList=selectedList;
        // Only view type 0 is registered, so every row uses the same layout.
        addItemType(0, R.layout.conaccount_approve_item);

        SharedPreferences sp = context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS);
        // If the "dateformat" key is missing, an empty format string is passed to the date
        // formatter.
        dateFormat = sp.getString("dateformat", "");

        commentHint=ResourceCache.getInstance(context).getLocalizedString(R.string.comment);
        // A colon and two spaces are appended once here so the reviewer name can follow directly
        // in each row.
        processorHint=ResourceCache.getInstance(context).getLocalizedString(R.string.Processors)+":  ";
    }

    public void setItemListener(OnItemClickListener2 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ConaccountchangeModel item) {

        String notes=item.getNotes();
        ((TextView)holder.getView(R.id.tv_notes)).setHint(commentHint);
        holder.setText(R.id.tv_notes, notes);
        holder.setText(R.id.tv_reviewedby, processorHint+item.getReviewedby());

        // Any exception while formatting is ignored, so a bad or missing date leaves the date view
        // unchanged.
        try {
            String reqDateStr = item.getReqdate();
            holder.setText(R.id.tv_date, DateUtil.formatDate(context, reqDateStr, dateFormat));
        } catch (Exception e) {
        }

        RoundedImageView iv_emp = (RoundedImageView) holder.getView(R.id.iv_employee);
        TextView tv_emp = (TextView) holder.getView(R.id.tv_employee);
        TextView tv_empname = (TextView) holder.getView(R.id.tv_empname);
        TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(),iv_emp, tv_empname,tv_emp,item.getEmpname());

        holder.setOnClickListener(R.id.linear_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleItemSelected(holder, item);
            }
        });


        if (unreadFlag.equals(item.getReadflag())) {
            holder.setGone(R.id.tv_readflag, true);
        } else {
            holder.setGone(R.id.tv_readflag, false);
        }
        // The check image is set from the model on every bind because row views are recycled and
        // may still show a previous item's state.
        if (item.isSelected()) {
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj02);
        } else {
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);
        }


        // Click handlers are attached only when a listener is set, so setItemListener must be
        // called before rows bind. The position is read at click time rather than at bind time, so
        // it stays current after inserts or removals.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(item, holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(item, holder.getAdapterPosition(), "");
                    // Returning false leaves the long click unconsumed, so other long-click
                    // handling such as a context menu can still run.
                    return false;
                }
            });
        }

    }

    /**
     * Node的选中和未选中
     *
     * @param item
     */
    public void toggleItemSelected(BaseViewHolder holder, ConaccountchangeModel item) {
        // The model flag, the shared selection list and the check image are updated together.
        // Removal from the list relies on the model's equals.
        if (item.isSelected()) {
            selectedList.remove(item);
            item.setSelected(false);
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);
        } else {
            item.setSelected(true);
            selectedList.add(item);
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj02);
        }
    }
}
