/*
 * Binds each customer approval item to a single row layout, showing description, notes, processor,
 * formatted date and employee, and showing or hiding the read-flag view. Selection lives in two
 * places at once: each model's selected flag and the list handed in by the caller, and
 * toggleSelected changes both together with the checkbox background. Row click and long click are
 * passed to an optional listener with the current adapter position. The listener only reaches rows
 * bound after setItemListener is called.
 */
package com.dorrafen.psa.activity.customerapps.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.customersapps.model.CustomerappsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CustomerAppsAdapter extends BaseMultiItemQuickAdapter<CustomerappsModel, BaseViewHolder> {

    private Context context;
    private OnItemClickListener2 itemListener;
    private List<CustomerappsModel> selectedList;

    /**
     * When an item's read flag equals this value the read-flag view is hidden; any other value,
     * including null, shows it.
     */
    private String readFlagValue = "0";

    /**
     * These three values are read once in the constructor, so convert does not look them up again
     * for every row.
     */
    private String dateFormat;
    private String commentHint;
    private String reviewedByPrefix;

    /**
     * Instantiates a new customer approve adapter.
     *
     * @param data        the data
     * @param context     the context
     * @param selectedLis the selected list
     */
    public CustomerAppsAdapter(List<CustomerappsModel> data, Context context, List<CustomerappsModel> selectedLis) {
        super(data);
        this.context = context;
        this.selectedList = selectedLis;
        // Only view type 0 is registered, so items must report type 0 to get this layout.
        addItemType(0, R.layout.customerapps_apporve_item);

        // A missing "dateformat" preference gives an empty pattern, which is passed to DateUtil
        // unchanged.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        commentHint = ResourceCache.getInstance(context).getLocalizedString(R.string.comment);
        // The prefix ends in a colon and two spaces, so a reviewer "Lee" is shown as "<label>:
        // Lee".
        reviewedByPrefix = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) +":  ";
    }


    /**
     * Toggles the selection of one item.
     *
     * @param helper the helper
     * @param item   the item
     */
    public void toggleSelected(final BaseViewHolder helper, CustomerappsModel item) {
        // The flag and the shared list change together, so the caller's selected list always
        // matches the flags set through this method; removal depends on the model's equals.
        if (item.isSelected()) {
            selectedList.remove(item);
            item.setSelected(false);
            helper.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);
        } else {
            item.setSelected(true);
            selectedList.add(item);
            helper.setBackgroundRes( R.id.ig_check, R.drawable.selproj02);
        }
    }

    public void setItemListener(OnItemClickListener2 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerappsModel item) {
        // The hint is set on every bind because row views are recycled between items.
        TextView notes = (TextView) helper.getView(R.id.tv_notes);
        notes.setHint(commentHint);

        helper.setText(R.id.tv_customerdesc, item.getCustomerdesc());
        helper.setText(R.id.tv_notes, item.getNotes());
        helper.setText(R.id.tv_reviewedby, reviewedByPrefix + item.getReviewedby());
        // Any exception while formatting is swallowed, so the date view keeps whatever text it
        // held before this bind.
        try {
            helper.setText(R.id.tv_date, DateUtil.formatDate(context, item.getReqdate(), dateFormat));
        } catch (Exception e) {
        }

        RoundedImageView empImg = (RoundedImageView) helper.getView(R.id.iv_employee);

        TextView empId = (TextView) helper.getView(R.id.tv_employee);

        TextView empName = (TextView) helper.getView(R.id.tv_empname);

        // Avatar, name and id views are filled by TelePhoneUtils from the employee id and name.
        TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), empImg, empName, empId, item.getEmpname());


        // Tapping the check area toggles selection directly and does not go through the item
        // listener.
        helper.setOnClickListener(R.id.linear_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelected(helper, item);
            }
        });


        if (readFlagValue.equals(item.getReadflag())) {
            helper.setGone(R.id.tv_readflag, true);
        } else {
            helper.setGone(R.id.tv_readflag, false);
        }


        // The checkbox background is set again on every bind so a recycled row does not keep the
        // previous item's state.
        if (item.isSelected()) {
            helper.setBackgroundRes(R.id.ig_check, R.drawable.selproj02);
        } else {
            helper.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);
        }

        // Listeners are attached only when one has been set; rows bound before setItemListener
        // keep no click handler.
        if (itemListener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not at bind time, so it
                    // reflects where the row is now.
                    itemListener.onItemClick(item, helper.getAdapterPosition(), "");
                }
            });
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(item, helper.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so other long-press
                    // handling on the view, such as a context menu, can still run.
                    return false;
                }
            });
        }
    }
}
