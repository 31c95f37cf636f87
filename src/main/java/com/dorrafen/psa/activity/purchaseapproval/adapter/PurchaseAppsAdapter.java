/*
 * Binds purchase-approval rows for a RecyclerView through BaseMultiItemQuickAdapter, using one
 * layout for item type 0. convert fills each row from a PurchaseappsModel with labels prepared
 * once in the constructor, shows the unread marker and the check state, and wires up the row's
 * clicks. The check area calls toggleSelection, which keeps each model's selected flag and the
 * caller's selectedModels list in step. Taps and long presses on the rest of the row go to the
 * OnItemClickListener2 given to setItemListener.
 */
package com.dorrafen.psa.activity.purchaseapproval.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.purchaseapps.model.PurchaseappsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PurchaseAppsAdapter extends BaseMultiItemQuickAdapter<PurchaseappsModel, BaseViewHolder> {

    /** context */
    private Context context;

    /**
     * Receives row taps and long presses. It must be set before rows are bound, because convert
     * attaches those handlers only when this is non-null.
     */
    private OnItemClickListener2 itemListener;

    /** dateFormat */
    private String dateFormat;

    /**
     * A readflag equal to this value decides whether the unread marker is shown.
     */
    private String readFlagValue = "0";
    private String amountLabel;
    private String projectLabel;

    private String commentLabel;
    private String processorsLabel;

    /**
     * This is the same list object the caller passes in; toggleSelection edits it in place.
     */
    private List<PurchaseappsModel> selectedModels; //选中的数据

    public PurchaseAppsAdapter(List<PurchaseappsModel> data, Context context, List<PurchaseappsModel> selectedModel) {
        super(data);
        this.context = context;
        this.selectedModels = selectedModel;
        // Maps item type 0 to the row layout, so each model must report type 0 to be bound with
        // it.
        this.addItemType(0, R.layout.purchase_apporve_item);
        // Date pattern from the "config" preferences; it is empty when nothing was ever stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = sharedPreferences.getString("dateformat", "");
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        // Labels are resolved once here. The amount and project labels get a trailing colon, and
        // the processors label gets a colon and two spaces.
        amountLabel = resourceCache
                .getLocalizedString(R.string.Purchase_Amount)
                + ":";
        projectLabel = resourceCache
                .getLocalizedString(R.string.projectname)
                + ":";
        commentLabel = resourceCache.getLocalizedString(R.string.comment);
        processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors)
                + ":  ";
    }

    /**
     * Same toggle as a tap on the check area. A selected model is removed from selectedModels and
     * unchecked; otherwise it is checked and appended. Only this holder's check image is redrawn.
     */
    public void toggleSelection(BaseViewHolder viewholder, PurchaseappsModel model) {
        if (model.isSelected()) {
            selectedModels.remove(model);
            model.setSelected(false);
            viewholder.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);
        } else {
            model.setSelected(true);
            selectedModels.add(model);
            viewholder.setBackgroundRes(R.id.ig_check, R.drawable.selproj02);
        }
    }

    public void setItemListener(OnItemClickListener2 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final PurchaseappsModel model) {
        // Labels and the notes hint are set on every bind because holders are reused across rows.
        holder.setText(R.id.tv_amountres, amountLabel);
        holder.setText(R.id.tv_projdesces, projectLabel);
        TextView notesView = holder.getView(R.id.tv_notes);
        notesView.setHint(commentLabel);

        holder.setText(R.id.tv_amount, model.getAmount());

        holder.setText(R.id.tv_projdesc, model.getProjdesc());

        holder.setText(R.id.tv_notes, model.getNotes());

        holder.setText(R.id.tv_reviewedby, processorsLabel + model.getReviewedby());

        // If date formatting throws, the exception is swallowed so the rest of the row still
        // binds.
        try {
            holder.setText(R.id.tv_date, DateUtil.formatDate(context, model.getReqdate(), dateFormat));
        } catch (Exception e) {
        }

        RoundedImageView avatarView = holder.getView(R.id.iv_employee);
        TextView employeeView = holder.getView(R.id.tv_employee);
        TextView empNameView = holder.getView(R.id.tv_empname);
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), 
                avatarView, empNameView, employeeView, model.getEmpname());

        // The listener captures this model and holder. It is replaced on each bind so it follows
        // whichever row the holder now shows.
        holder.setOnClickListener(R.id.linear_check, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(holder, model);
            }
        });

        // 是否显示未读标记
        if (readFlagValue.equals(model.getReadflag())) {
            // setGone's boolean is driven by whether readflag equals "0", the same rule the list
            // screen uses for unread rows.
            holder.setGone(R.id.tv_readflag, true);
        } else {
            holder.setGone(R.id.tv_readflag, false);
        }

        if (model.isSelected()) {
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj02);
        } else {
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);
        }

        if(itemListener!= null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the position reflects any
                    // inserts and removals since the bind.
                    itemListener.onItemClick(model, holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemListener.onItemLongClick(model, holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so the framework may go on
                    // to show a context menu.
                    return false;
                }
            });
        }
    }
}
