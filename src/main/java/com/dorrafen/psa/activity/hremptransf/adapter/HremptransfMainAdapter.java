/*
 * Binds each transfer request row to its data: formatted request date, notes, a reviewer line, the
 * employee avatar and name, an unread marker and a check image. The caller's selection list is
 * shared with the adapter, and toggleSelection keeps that list, each model's selected flag and the
 * check image in step. The constructor reads the date format and builds the reviewer prefix once,
 * so convert only concatenates. Item and long clicks go to the OnItemClickListener2, but only for
 * rows bound after setItemListener was called.
 */
package com.dorrafen.psa.activity.hremptransf.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.leave.model.HremptransfMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Adapter for the transfer request list, with a check box per item.
 */
public class HremptransfMainAdapter extends BaseMultiItemQuickAdapter<HremptransfMainModel, BaseViewHolder> {

    private Context context;
    private OnItemClickListener2 itemListener;
    /**
     * A row shows the unread marker only when its readflag equals this value; a null readflag
     * hides it.
     */
    private String readFlagValue = "0";
    /**
     * The caller's own list, not a copy, so additions and removals made here are visible to the
     * caller, which uses it as the set of checked rows.
     */
    private List<HremptransfMainModel> selectedItems;
    private String reviewerLabel;
    private String dateFormat;

    public HremptransfMainAdapter(List<HremptransfMainModel> data, Context context, List<HremptransfMainModel> selected) {
        super(data);
        this.context = context;
        this.selectedItems = selected;
        // Only view type 0 is mapped to a layout, so every model is expected to report that type.
        addItemType(0, R.layout.hr_main_item);
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Falls back to an empty string when no format is stored; the value is passed unchanged to
        // DateUtil.formatDate for every row.
        dateFormat = sp.getString("dateformat", "");
        // Built once here so each row shows the localized label followed by a colon, two spaces
        // and the reviewer value.
        reviewerLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    /**
     * Flips the model's flag and updates the list and icon together: selproj02 marks a checked row
     * and selproj01 an unchecked one, matching what convert draws. Removal relies on
     * List.remove(Object), so it removes the first element equal to the model.
     */
    public void toggleSelection(BaseViewHolder helper, HremptransfMainModel model) {
        if (!model.isSelected()) {
            model.setSelected(true);
            selectedItems.add(model);
            helper.setImageResource(R.id.ig_check, R.drawable.selproj02);
        } else {
            selectedItems.remove(model);
            model.setSelected(false);
            helper.setImageResource(R.id.ig_check, R.drawable.selproj01);
        }
    }

    /**
     * Must be set before rows are bound, because convert attaches click handlers only when this
     * listener is non-null.
     */
    public void setItemListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, HremptransfMainModel item) {
        helper.setText(R.id.tv_date, DateUtil.formatDate(context, item.getReqdate(), dateFormat));
        helper.setText(R.id.tv_desc, item.getNotes());
        helper.setText(R.id.tv_reviewedby, reviewerLabel + item.getReviewedby());

        RoundedImageView ivEmployee = (RoundedImageView) helper.getView(R.id.iv_employee);
        TextView tvEmpInitial = (TextView) helper.getView(R.id.tv_employee);
        TextView tvEmpName = (TextView) helper.getView(R.id.tv_empname);
        TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), ivEmployee, tvEmpName, tvEmpInitial, item.getEmpname());

        if (readFlagValue.equals(item.getReadflag())) {
            helper.setVisible(R.id.tv_readflag, true);
        } else {
            helper.setVisible(R.id.tv_readflag, false);
        }

        // Rows are recycled, so the check image is set on every bind from the model flag rather
        // than left from a previous item.
        if (item.isSelected()) {
            helper.setImageResource(R.id.ig_check, R.drawable.selproj02);
        } else {
            helper.setImageResource(R.id.ig_check, R.drawable.selproj01);
        }

        // Taps on the check area only toggle selection; the whole-row click below handles opening
        // the item.
        helper.setOnClickListener(R.id.linear_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(helper, item);
            }
        });

        if (itemListener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it reflects the row's
                    // current place in the list rather than its place at bind time.
                    itemListener.onItemClick(item, helper.getAdapterPosition(), "");
                }
            });

            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(item, helper.getAdapterPosition(), "");
                    // Returning false leaves the long click unconsumed, so the view's other
                    // long-click handling still runs after the listener is notified.
                    return false;
                }
            });
        }
    }
}
