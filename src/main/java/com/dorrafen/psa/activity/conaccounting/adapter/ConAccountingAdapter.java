/*
 * Binds each approval request row of a multi-type RecyclerView adapter and keeps a selection list
 * that the caller owns. The constructor registers one item type and reads the date format and
 * localized labels once, so convert only formats per row. Tapping the check area goes through
 * toggleSelection, which keeps each model's selected flag, the shared list and the check icon in
 * step. Row taps and long presses are forwarded to the listener given to setItemListener, which
 * must be set before rows bind to take effect on them.
 */
package com.dorrafen.psa.activity.conaccounting.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.conaccountingapps.model.ConaccountingappsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ConAccountingAdapter extends BaseMultiItemQuickAdapter<ConaccountingappsModel, BaseViewHolder> {

	private Context context;
	/**
	 * Readflag value that shows the unread badge; any other value, null included, hides it.
	 */
	private String unreadFlag="0";
	private String commentHint;
	private String processorLabel;
	/**
	 * The very list instance the caller passed in, so adding and removing here changes the
	 * caller's selection directly.
	 */
	private List<ConaccountingappsModel> selectedList;
	private String dateFormat;
	/**
	 * Flips a row between selected and unselected; the model flag, list membership and icon change
	 * together so the drawn checks match selectedList.
	 */
	public void toggleSelection(BaseViewHolder holder, ConaccountingappsModel model) {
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
	public ConAccountingAdapter(List<ConaccountingappsModel> data, Context context, List<ConaccountingappsModel> selectedList) {

		super(data);
		this.context = context;
		this.selectedList = selectedList;
		// Only item type 0 is registered, mapped to the approval row layout.
		addItemType(0, R.layout.conaccount_approve_item);
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		// When no format was saved, an empty string is what DateUtil receives.
		dateFormat = sp.getString("dateformat", "");
		
		commentHint = ResourceCache.getInstance(context).getLocalizedString(R.string.comment);
		
		processorLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
	}

	@Override
	protected void convert(final BaseViewHolder holder, final ConaccountingappsModel model) {
		
		TextView notesText = ((TextView)holder.getView(R.id.tv_notes));
		notesText.setHint(commentHint);
		holder.setText(R.id.tv_notes, model.getNotes());
		
		holder.setText(R.id.tv_reviewedby, processorLabel + model.getReviewedby());
		
		// Any exception while formatting is swallowed so one bad date does not stop the rest of
		// the row from binding.
		try {
			holder.setText(R.id.tv_date, DateUtil.formatDate(context, model.getReqdate(), dateFormat));
		} catch (Exception e) {}
		
		RoundedImageView avatar = (RoundedImageView)holder.getView(R.id.iv_employee);
		TextView empText = (TextView)holder.getView(R.id.tv_employee);
		TextView empNameText = (TextView)holder.getView(R.id.tv_empname);
		TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), avatar, empNameText, empText, model.getEmpname());
		
		holder.setOnClickListener(R.id.linear_check, new  View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toggleSelection(holder, model);
			}
		});
		
		if(unreadFlag.equals(model.getReadflag())){
			holder.setVisible(R.id.tv_readflag, true);
		}else{
			holder.setVisible(R.id.tv_readflag, false);
		}
		
		if(model.isSelected()){
			holder.setImageResource(R.id.ig_check, R.drawable.selproj02);
		}else{
			holder.setImageResource(R.id.ig_check, R.drawable.selproj01);
		}
		
		// Listeners are attached only if one was set before this row bound; setting it later
		// affects only rows bound afterwards.
		if (itemListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onItemClick(model, holder.getAdapterPosition(), "");
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemListener.onItemLongClick(model, holder.getAdapterPosition(), "");
					// Returning false leaves the long press unconsumed, so the context menu that
					// the list view registers on the RecyclerView can still open.
					return false;
				}
			});
		}
	}

	private OnItemClickListener2 itemListener;

	public void setItemListener(OnItemClickListener2 itemClickListener2) {
		itemListener = itemClickListener2;
	}
}
