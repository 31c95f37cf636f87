/*
 * Binds bid approval records to list rows and keeps a multi-selection list in sync as the user
 * taps each row's check area. The constructor reads the date format and the localized label
 * strings once. `convert` then fills every field on each bind, because rows are recycled.
 * `toggleSelection` updates the model's flag, the shared selection list and the check icon
 * together. Row taps and long presses go to an optional `OnItemClickListener2`, which must be set
 * before rows are bound for them to receive it.
 */
package com.dorrafen.psa.activity.bidapprove;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidapps.model.BidappsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BidApproveAdapter extends BaseMultiItemQuickAdapter<BidappsModel, BaseViewHolder> {

    /**
     * Holds the caller's own list object, not a copy, so the adds and removes in `toggleSelection`
     * are visible to whoever passed it in.
     */
    private List<BidappsModel> selectedList;
    private Context context;
    private OnItemClickListener2 itemListener;
   /**
    * Compared against each model's read flag to pick between the two visibility states of the
    * read-flag view.
    */
   private String readFlagValue = "0";

    //资源字符串
    private String proAmount;
    private String proJect;
    private String proManager;
    private String proNote;
    private String proReviewedby;

    /**
	 * 日期格式
	 */
	private String dateformat;

    /**
     * Label prefixes and the date format are resolved once here, so later changes to the stored
     * format or the locale are not seen by an existing adapter.
     */
    public BidApproveAdapter(List<BidappsModel> data, Context context, List<BidappsModel> selectedList) {
        super(data);
        this.context = context;
        this.selectedList = selectedList;
        // Only item type 0 is registered, so every row uses the `bid_apporve_item` layout.
        addItemType(0, R.layout.bid_apporve_item);
		SharedPreferences spf = context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS);
		dateformat = spf.getString("dateformat", "");

        ResourceCache resourceCache = ResourceCache.getInstance(context);
        proAmount = resourceCache.getLocalizedString(R.string.Bid_Amount) + ":";
        proJect = resourceCache.getLocalizedString(R.string.projectname) + ":";
        proManager = resourceCache.getLocalizedString(R.string.Bid_Manager) + ":";
        proNote = resourceCache.getLocalizedString(R.string.comment);
        proReviewedby = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":";
    }


    /**
     * The model's selected flag, its membership in `selectedList` and the check background are
     * changed in one step so the three stay consistent; `convert` later redraws the icon from the
     * flag alone.
     */
    public void toggleSelection(BaseViewHolder holder, BidappsModel model) {
        if (model.isSelected()) {
            selectedList.remove(model);
            model.setSelected(false);
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj01); // unselected
        } else {
            model.setSelected(true);
            selectedList.add(model);
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj02); // selected
        }
    }


    public void setItemListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }


    /**
     * Every text, visibility and background is set on each call, because a recycled holder still
     * shows the previous item's values otherwise.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final BidappsModel model) {
		holder.setText(R.id.tv_amountres,proAmount);
		holder.setText(R.id.tv_projdesces,proJect);
		holder.setText(R.id.tv_managerres,proManager);
		holder.setText(R.id.tv_reviewedbyres,proReviewedby);

        TextView tvNote  = (TextView) holder.getView(R.id.tv_notes);
        tvNote.setHint(proNote);

        holder.setText(R.id.tv_amount, model.getAmount());
        holder.setText(R.id.tv_projdesc, model.getProjdesc());
        holder.setText(R.id.tv_manager, model.getManager());
        holder.setText(R.id.tv_notes, model.getNotes());
        holder.setText(R.id.tv_reviewedby, model.getReviewedby());
        try {
            // Any exception from date formatting is swallowed so that one bad date does not stop
            // the rest of the row from binding.
            holder.setText(R.id.tv_date, DateUtil.formatDate(context, model.getReqdate(), this.dateformat));
        } catch (Exception e) {
        }

        //头像部分
        RoundedImageView imgView = (RoundedImageView) holder.getView(R.id.iv_employee);
        TextView tvName = (TextView) holder.getView(R.id.tv_employee);
        TextView empName = (TextView) holder.getView(R.id.tv_empname);
        // The employee id, the avatar view, both name views and the employee name are handed to
        // `TelePhoneUtils`, which fills the avatar area.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), imgView, empName, tvName, model.getEmpname());

        // 选择动作
        holder.setOnClickListener(R.id.linear_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder, model);
            }
        });
        //未读标记
        if (readFlagValue.equals(model.getReadflag())) {
            // Both branches set the visibility, so a recycled row never keeps the indicator state
            // of the item it showed before.
            holder.setGone(R.id.tv_readflag,true);
        } else {
            holder.setGone(R.id.tv_readflag,false);
        }
        // The icon is redrawn from the model's flag so that a selection survives scrolling and
        // view recycling.
        if (model.isSelected()) {
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj02); // selected
        } else {
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj01); // unselected
        }

        // Click handlers are attached only when a listener already exists at bind time; rows bound
        // before `setItemListener` get none until they are rebound.
        if (itemListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than at bind time, so it
                    // reflects any moves since the row was bound.
                    itemListener.onItemClick(model, holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(model, holder.getAdapterPosition(), "");
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }


    }

}
