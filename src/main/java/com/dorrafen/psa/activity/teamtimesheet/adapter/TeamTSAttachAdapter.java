/*
 * Binds attachment rows for a RecyclerView using one registered layout, choosing the icons from
 * the network-link flag and the attachment type. It then fills in the name, size and formatted
 * date. When a listener has been set, taps on the row and on the link icon are reported with the
 * tags "item" and "link", and long presses are reported with an empty tag.
 */
package com.dorrafen.psa.activity.teamtimesheet.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.AttachListModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TeamTSAttachAdapter extends BaseMultiItemQuickAdapter<AttachListModel, BaseViewHolder> {
	private OnItemClickListener2 itemClickListener;
	private Context context;
	private String dateFormat;

	public TeamTSAttachAdapter(List<AttachListModel> datas, Context context) {
		super(datas);
		this.context = context;
		// Only item type 0 is registered, so every item must report type 0 to get this layout.
		addItemType(0, R.layout.teamts_acttach_item);
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = preferences.getString("dateformat", "");
	}

	public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final AttachListModel item) {
		// Only "1" takes the network-link branch; null or any other value falls through to the
		// file branch.
		if ("1".equals(item.getIsnetworklink())){
			helper.setText(R.id.tv_attachname, item.getAttachname());
			helper.setImageResource(R.id.iv_photo, R.drawable.network);
			helper.setImageResource(R.id.iv_link, R.drawable.copy);
		}else {
			helper.setImageResource(R.id.iv_link, R.drawable.attach_look);
			helper.setText(R.id.tv_attachname, item.getAttachname()+" ("+item.getAttachsize()+")");
			// Only attachtype "2" gets attach_wend; any other value, including null, gets
			// attach_photo3.
			if(!"2".equals(item.getAttachtype())){
				helper.setImageResource(R.id.iv_photo, R.drawable.attach_photo3);
			}else {
				helper.setImageResource(R.id.iv_photo, R.drawable.attach_wend);
			}
		}
		helper.setText(R.id.tv_attachname, item.getAttachname());
		helper.setText(R.id.tv_attachsize, item.getAttachsize());
		// Formatted with the pattern read from the "config" preferences in the constructor.
		helper.setText(R.id.tv_date, DateUtil.formatDate(context, item.getDate(), dateFormat));
		// Click handlers are attached only if a listener exists at bind time, so a listener set
		// later reaches only rows bound after that.
		if (itemClickListener != null) {
			helper.setOnClickListener(R.id.ll_item, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The adapter position is read when the tap happens, so it reflects moves made
					// after binding.
					itemClickListener.onItemClick(item, helper.getAdapterPosition(), "item");
				}
			});
			helper.setOnClickListener(R.id.iv_link, new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(item, helper.getAdapterPosition(), "link");
				}
			});
			helper.itemView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemClickListener.onItemLongClick(item, helper.getAdapterPosition(), "");
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
	}

}
