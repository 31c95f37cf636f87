/*
 * Binds each bid review row: labels, amount, project, notes, reviewer, formatted request date,
 * employee avatar, unread marker and check icon. Selection is held in two places at once, the
 * model's selected flag and the caller's selectedList, and toggleSelection changes both together.
 * Row taps and long presses go to the listener from setListener, and only rows bound after it is
 * set get those handlers. Labels and the date format are read once in the constructor and reused
 * for every row.
 */
package com.dorrafen.psa.activity.bidreview.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidreviewapps.model.BidreviewappsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class BidreviewAppsAdapter extends BaseMultiItemQuickAdapter<BidreviewappsModel, BaseViewHolder> {

    /**
     * The caller's own list, changed in place, so the caller sees each selection without needing a
     * callback.
     */
    private List<BidreviewappsModel> selectedList;

    private String dateFormat;
    private String quTaLabel;
    private String projectLabel;
    private String commentHint;
    private String processorsLabel;

    private Context context;
    private OnItemClickListener2 listener;
    /**
     * A row whose readflag equals "0" shows the unread marker.
     */
    private String readFlagValue = "0";

    public BidreviewAppsAdapter(List<BidreviewappsModel> list, Context mContext, List<BidreviewappsModel> selectedList) {
        super(list);
        this.context = mContext;
        this.selectedList = selectedList;
        // 初始化多布局
        addItemType(0, R.layout.bidreview_apporve_item);

        // Falls back to an empty format when "config" has no "dateformat"; the value is handed to
        // DateUtil on every bind.
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = sharedPreferences.getString("dateformat", "");

        // Labels are looked up once here rather than per row, with the colon separators already
        // added.
        ResourceCache resourceCache = ResourceCache.getInstance(mContext);
        quTaLabel = resourceCache.getLocalizedString(R.string.qu_ta) + ":";
        projectLabel = resourceCache.getLocalizedString(R.string.projectname) + ":";
        commentHint = resourceCache.getLocalizedString(R.string.comment);
        processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    /**
     * Toggle the selection state of an item.
     * <p>
     * The item is added to or removed from the selected list and the check icon is updated.
     *
     * @param holder The view holder showing the item
     * @param model  The item whose state is to be toggled
     */
    public void toggleSelection(BaseViewHolder holder, BidreviewappsModel model) {
        // Flag and list change together so they never disagree; the icon is set on the holder
        // directly, so no rebind is needed (selproj02 is the checked icon, matching convert).
        if (model.isSelected()) {
            selectedList.remove(model);
            model.setSelected(false);
            holder.setImageResource(R.id.ig_check, R.drawable.selproj01);
        } else {
            model.setSelected(true);
            selectedList.add(model);
            holder.setImageResource(R.id.ig_check, R.drawable.selproj02);
        }
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final BidreviewappsModel dataItem) {

        // Set on every bind because holders are recycled between rows.
        holder.setText(R.id.tv_amountres, quTaLabel);
        holder.setText(R.id.tv_projdesces, projectLabel);
        ((TextView) holder.getView(R.id.tv_notes)).setHint(commentHint);

        holder.setText(R.id.tv_amount, dataItem.getAmount());
        holder.setText(R.id.tv_projdesc, dataItem.getProjdesc());
        holder.setText(R.id.tv_notes, dataItem.getNotes());
        holder.setText(R.id.tv_reviewedby, processorsLabel + dataItem.getReviewedby());

        // Any formatting exception is swallowed, so tv_date keeps whatever text the recycled view
        // last held.
        try {
            String reqdate = DateUtil.formatDate(context, dataItem.getReqdate(), dateFormat);
            holder.setText(R.id.tv_date, reqdate);
        } catch (Exception e) {
        }

        RoundedImageView imgEmp = (RoundedImageView) holder.getView(R.id.iv_employee);
        TextView tvNamePic = (TextView) holder.getView(R.id.tv_employee);
        TextView tvname = (TextView) holder.getView(R.id.tv_empname);
        // Avatar, name text and name picture for empid are all filled by TelePhoneUtils.
        TelePhoneUtils.getIntance().showTodolistEmp(dataItem.getEmpid(), imgEmp, tvname, tvNamePic, dataItem.getEmpname());

        // Rebinding replaces this listener, so the captured holder and dataItem always belong to
        // the row currently shown.
        holder.setOnClickListener(R.id.linear_check, new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder, dataItem);
            }
        });

        // Comparing from the constant side means a null readflag hides the marker rather than
        // throwing.
        if (readFlagValue.equals(dataItem.getReadflag())) {
            holder.setVisible(R.id.tv_readflag, true);
        } else {
            holder.setVisible(R.id.tv_readflag, false);
        }

        // Recomputed from the model on every bind, since a recycled holder may still show another
        // row's icon.
        if (dataItem.isSelected()) {
            holder.setImageResource(R.id.ig_check, R.drawable.selproj02);
        } else {
            holder.setImageResource(R.id.ig_check, R.drawable.selproj01);
        }

        //设置监听的注册
        if (listener != null) {
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after rows are
                    // inserted or removed.
                    listener.onItemClick(dataItem, holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(dataItem, holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so the context menu
                    // registered on the list can still open.
                    return false;
                }
            });

        }
    }
}
