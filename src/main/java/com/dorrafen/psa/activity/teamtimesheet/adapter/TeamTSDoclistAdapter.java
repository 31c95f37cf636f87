/*
 * Binds timesheet document history rows for a RecyclerView, showing a date formatted with the
 * stored pattern, the description, the project and the work time followed by a localized hours
 * suffix. When a listener has been set, taps and long presses on the whole row are reported to
 * OnItemClickListener2 with an empty tag.
 */
package com.dorrafen.psa.activity.teamtimesheet.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDoclistModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TeamTSDoclistAdapter extends BaseMultiItemQuickAdapter<TeamTSDoclistModel, BaseViewHolder> {
	private OnItemClickListener2 itemClickListener;
	private String hoursSuffix;
	private String dateFormat;
	private Context context;

	public TeamTSDoclistAdapter(List<TeamTSDoclistModel> datas, Context context) {
		super(datas);
		this.context = context;
		addItemType(0, R.layout.teamts_history_item);
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		// Read once from the "config" preferences; an empty string is used when no format is
		// stored.
		dateFormat = preferences.getString("dateformat", "");

		// Leading space keeps the amount and the localized unit apart.
		hoursSuffix = " "+ResourceCache.getInstance(context).getLocalizedString(R.string.Hours);
	}

	public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final TeamTSDoclistModel item) {
		helper.setText(R.id.tv_date, DateUtil.formatDate(context, item.getDate(), dateFormat));
		helper.setText(R.id.tv_docdesc, item.getDocdesc());
		helper.setText(R.id.tv_project, item.getProject());
		// formatAmount output is concatenated directly with the suffix.
		helper.setText(R.id.tv_worktime, DialogHelper.getInstance().formatAmount(item.getWorktime())+hoursSuffix);
		// A listener set after a row is bound does not reach that row until it is bound again.
		if (itemClickListener != null) {
			helper.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(item, helper.getAdapterPosition(), "");
				}
			});
			helper.itemView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemClickListener.onItemLongClick(item, helper.getAdapterPosition(), "");
					return false;
				}
			});
		}
	}

}
