/*
 * Binds employee picker rows for a RecyclerView, showing a selection check, name, position and
 * description. The check image is drawn from each model's own selected flag; any change to that
 * flag is made outside this class. When a listener exists, a tap on the row is reported with the
 * tag "link" and a long press with an empty tag.
 */
package com.dorrafen.psa.activity.teamtimesheet.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSEmplistModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TeamTSEmplistAdapter extends BaseMultiItemQuickAdapter<TeamTSEmplistModel, BaseViewHolder> {
	private OnItemClickListener2 itemClickListener;

	public TeamTSEmplistAdapter(List<TeamTSEmplistModel> datas, Context context) {
		super(datas);
		// Only type 0 is registered, so items must report type 0.
		addItemType(0, R.layout.teamts_emplist_item);
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String dateFormat = preferences.getString("dateformat", "");
	}

	public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final TeamTSEmplistModel item) {
		// The icon is redrawn on every bind from the model flag; selproj02 marks a selected row
		// and selproj01 an unselected one.
		if (item.isIsselect()) {
			helper.setBackgroundRes(R.id.ig_check, R.drawable.selproj02);
		} else {
			helper.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);
		}
		helper.setText(R.id.tv_empname, item.getEmpname());
		helper.setText(R.id.tv_position, item.getPosition());
		helper.setText(R.id.tv_desc, item.getDesc());
		if (itemClickListener != null) {
			helper.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The whole row reports the tag "link"; the receiver reads the position at
					// click time.
					itemClickListener.onItemClick(item, helper.getAdapterPosition(), "link");
				}
			});
			helper.itemView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemClickListener.onItemLongClick(item, helper.getAdapterPosition(), "");
					// False leaves the long press unconsumed.
					return false;
				}
			});
		}
	}

}
