/*
 * Binds each BkrecnoticeDetaillistItemModel into a bkr_detaillist_item row: the amount, a status
 * shown as localized text in a status color, the formatted request date and the claimant's name,
 * each behind its cached label. Status texts, colors, labels and the date format are resolved once
 * in the constructor, so convert only reads fields. Clicks and long clicks reach an
 * OnItemClickListener2 when one was set before binding.
 */
package com.dorrafen.psa.activity.finder;

import android.content.Context;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeDetaillistItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BkrecnoticeDetaillistAdapter extends BaseMultiItemQuickAdapter<BkrecnoticeDetaillistItemModel, BaseViewHolder>{
	
	private Context context;
	private OnItemClickListener2 itemListener;
	
	// status codes of a detail line
	private String statusOpenCode = "0";
	private String statusPendingCode = "1";
	private String statusApprovedCode = "2";
    private String statusRejectedCode = "3";
    
    private String dateFormat,openText,pendingText,approvedText,rejectedText;
    private int blackColor,greyColor,orangeColor;
    private String amountLabel, requestDateLabel, claimedByLabel ;

	public BkrecnoticeDetaillistAdapter(List<BkrecnoticeDetaillistItemModel> datas, Context context) {
		super(datas);
		this.context=context;
		addItemType(0, R.layout.bkr_detaillist_item);
        dateFormat=context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        openText = ResourceCache.getInstance(context).getLocalizedString(R.string.open);
        pendingText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_pending);
        approvedText = ResourceCache.getInstance(context).getLocalizedString(R.string.approved);
        rejectedText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_reject);
        
        // Colors are resolved to ARGB ints once here, so each bind only passes an int.
        blackColor = context.getResources().getColor(R.color.Black);
        greyColor = context.getResources().getColor(R.color.greay);
        orangeColor = context.getResources().getColor(R.color.global_orange);
        amountLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.amount);
        requestDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.requestDate);
        claimedByLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_ClaimedBy);
	}
	
	public void setItemListener(OnItemClickListener2 listener) {
		itemListener = listener;
	}
	
	@Override
	protected void convert(final BaseViewHolder holder, final BkrecnoticeDetaillistItemModel item) {
		
		
		holder.setText(R.id.tv_moneyres,amountLabel);        
        holder.setText(R.id.tv_money,item.getMoney());
        
        // status text and color
        String status = item.getStatus();
        // A null or unknown status matches no branch and leaves empty text in black; calling
        // equals on the constant keeps a null status from throwing. For example, status "1" gives
        // pendingText in orange.
        String statusStr = "";
    	int color = blackColor;
        if(statusOpenCode.equals(status)){
        	statusStr = openText;
        	color = blackColor;
        }else if(statusPendingCode.equals(status)){
        	statusStr = pendingText;
        	color = orangeColor;
        }else if(statusApprovedCode.equals(status)){
        	statusStr = approvedText;
        	color = greyColor;
        }else if(statusRejectedCode.equals(status)){
        	statusStr = rejectedText;
        	color = blackColor;
        }
        holder.setText(R.id.tv_status, statusStr);
        holder.setTextColor(R.id.tv_status, color);

        // If formatting throws, the exception is dropped and tv_reqdate keeps whatever text it
        // held before, which for a recycled row is an earlier row's date.
        try {
            holder.setText(R.id.tv_reqdate,DateUtil.formatDate(context, item.getReqdate(), dateFormat));
        } catch (Exception e) {
        }
        holder.setText(R.id.tv_reqdateres, requestDateLabel);
		
		holder.setText(R.id.tv_empnameres,claimedByLabel);
        holder.setText(R.id.tv_empname,item.getEmpname());

		if (itemListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onItemClick(item, holder.getAdapterPosition(), "");
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemListener.onItemLongClick(item, holder.getAdapterPosition(), "");
					// False leaves the long press unconsumed, so a click may still follow when the
					// touch lifts.
					return false;
				}
			});
		}
	}
	
	
}
