/*
 * Binds each BkrecnoticeappsModel into a bkr_approve_item row of a RecyclerView: cached localized
 * labels, the amounts, a formatted request date, the employee picture and name, an unread marker
 * and a check box. Tapping the check area flips the model's selected flag and adds or removes the
 * model from selectedList. That list is handed in by the creator and changed in place, so the
 * creator sees the current selection. Row clicks and long clicks go to an OnItemClickListener2
 * only if setItemListener ran before the row was bound.
 */
package com.dorrafen.psa.activity.finder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeappsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BkrecnoticeApproveAdapter  extends BaseMultiItemQuickAdapter<BkrecnoticeappsModel, BaseViewHolder>{

	private Context context;
	private OnItemClickListener2 itemListener;
	
    private String dateFormat;
	private String claimAmountLabel, payerLabel, receivedAmountLabel, claimedAmountLabel, processorsLabel;
	/**
	 * Owned by the caller; toggleSelection adds and removes entries here, keeping it in step with
	 * each model's selected flag.
	 */
	private List<BkrecnoticeappsModel> selectedList;
	/**
	 * A readflag equal to this hides tv_readflag; any other value, null included, shows it.
	 */
	private String unreadFlagValue = "0";
	
	public BkrecnoticeApproveAdapter(List<BkrecnoticeappsModel> datas, Context context, List<BkrecnoticeappsModel> selectedList) {
		super(datas);
		this.context=context;
		this.selectedList = selectedList;
		addItemType(0, R.layout.bkr_approve_item);
        // Read once from the config preferences; an absent key gives an empty format string, which
        // is passed to DateUtil as is.
        dateFormat=context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        
        claimAmountLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_ClaimAmount);
        payerLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_Payer);
        receivedAmountLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_ReceivedAmount);
        claimedAmountLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_ClaimedAmount);
        processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
	}

	/**
	 * Removal goes through List.remove(Object), so it relies on the model's equals. selproj02
	 * marks a selected row and selproj01 an unselected one, matching what convert draws.
	 */
	public void toggleSelection(BaseViewHolder holder,BkrecnoticeappsModel model) {
	        if(model.isSelected())
	        {
	        	selectedList.remove(model);
	            model.setSelected(false);
	            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);
	        }
	        else
	        {
	            model.setSelected(true);
	            selectedList.add(model);
	            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj02);

	        }
	        
	    }
	
	public void setItemListener(OnItemClickListener2 listener) {
		itemListener = listener;
	}
	
	@Override
	protected void convert(final BaseViewHolder holder, final BkrecnoticeappsModel model) {
		
		holder.setText(R.id.tv_bkrecnoticependamtres, claimAmountLabel);
		holder.setText(R.id.tv_bkrecnoticepaynameres, payerLabel);
        holder.setText(R.id.tv_bkrecnoticeamtres, receivedAmountLabel);
        holder.setText(R.id.tv_bkrecnoticeconfamtres, claimedAmountLabel);
        
		holder.setText(R.id.tv_bkrecnoticependamt, model.getMonay());
		holder.setText(R.id.tv_bkrecnoticepayname, model.getBkrecnoticepayname());
        holder.setText(R.id.tv_bkrecnoticeamt, model.getBkrecnoticeamt());
        holder.setText(R.id.tv_bkrecnoticeconfamt, model.getBkrecnoticeconfamt());
        holder.setText(R.id.tv_docdesc, model.getDocdesc());
        holder.setText(R.id.tv_reviewedby, processorsLabel + model.getReviewedby());

        try {
            holder.setText(R.id.tv_reqdate,DateUtil.formatDate(context,model.getReqdate(), dateFormat));
        } catch (Exception e) {
        }
        
        // employee picture and name
        RoundedImageView iv_pic = (RoundedImageView) holder.getView(R.id.iv_employee);
        TextView tv_emp = (TextView) holder.getView(R.id.tv_employee);
        TextView tv_name = (TextView) holder.getView(R.id.tv_empname);
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), iv_pic, tv_name, tv_emp, model.getEmpname());
       
        holder.setOnClickListener(R.id.linear_check, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	toggleSelection(holder,model);
            }
        });
        
        // unread marker
		if (unreadFlagValue.equals(model.getReadflag())) {
			holder.setGone(R.id.tv_readflag, true);
		} else {
			holder.setGone(R.id.tv_readflag, false);
		}
		
		// The check background is set from the model on every bind because a recycled row still
		// shows the previous row's state; toggleSelection only repaints the holder it was clicked
		// in.
		if(model.isSelected()){
			holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj02);
		}else{
			holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);
		}
		
		if (itemListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getAdapterPosition is read at click time, so it reflects inserts and
					// removals made after binding; it can be -1 (RecyclerView.NO_POSITION) while
					// layout is pending or after the item was removed.
					itemListener.onItemClick(model, holder.getAdapterPosition(), "");
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemListener.onItemLongClick(model, holder.getAdapterPosition(), "");
					// Returning false leaves the long press unconsumed, so Android can still
					// deliver a click when the touch lifts.
					return false;
				}
			});
		}
	}
	
	
}
