/*
 * Binds team timesheet entry rows, showing the employee name, the formatted work time with a
 * localized hours suffix, the request id, a status label and notes. All localized strings are
 * resolved once in the constructor, and convert only picks among them. Status codes "0" to "6"
 * each map to one label. Taps and long presses on the whole row go to the optional
 * OnItemClickListener2 with an empty tag.
 */
package com.dorrafen.psa.activity.teamtimesheet.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDetailItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TeamTSDetailAdapter extends BaseMultiItemQuickAdapter<TeamTSDetailItemModel, BaseViewHolder> {
	private OnItemClickListener2 itemClickListener;
	private String hoursSuffix;

	private String statusOpen;
	private String statusPending;
	private String statusApproved;
	private String statusRejected;
	private String statusPosted;
	private String statusPosting;
	private String statusUnpostInProgress;

	public TeamTSDetailAdapter(List<TeamTSDetailItemModel> datas, Context context) {
		super(datas);
		addItemType(0, R.layout.teamts_emp_item);
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		// This local value is not stored or passed on anywhere in the class.
		String dateFormat = preferences.getString("dateformat", "");

		// Built with a leading space, so the row shows formatAmount's output, then a space, then
		// the localized word for hours.
		hoursSuffix = " "+ResourceCache.getInstance(context).getLocalizedString(R.string.Hours);
		// Each status label is looked up here once rather than on every bind.
		statusOpen = ResourceCache.getInstance(context).getLocalizedString(R.string.open);
		statusPending = ResourceCache.getInstance(context).getLocalizedString(R.string.pending);
		statusApproved = ResourceCache.getInstance(context).getLocalizedString(R.string.approved);
		statusRejected = ResourceCache.getInstance(context).getLocalizedString(R.string.ca_reject);
		statusPosted = ResourceCache.getInstance(context).getLocalizedString(R.string.TeamS_Posted);
		statusPosting = ResourceCache.getInstance(context).getLocalizedString(R.string.TeamS_Posting);
		statusUnpostInProgress = ResourceCache.getInstance(context).getLocalizedString(R.string.TeamS_UnpostInProgress);
	}

	public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final TeamTSDetailItemModel item) {
		helper.setText(R.id.tv_empname, item.getEmpname());
		helper.setText(R.id.tv_worktime, DialogHelper.getInstance().formatAmount(item.getWorktime())+hoursSuffix);

		helper.setText(R.id.tv_reqid, item.getReqid());
		// Passes true by default and passes false only in the final else branch, which toggles the
		// request id row for codes outside "0" to "6".
		helper.setGone(R.id.ll_reqid, true);
		// TextUtils.equals accepts null, so a null status matches no code and ends in the else
		// branch.
		if (TextUtils.equals("0", item.getStatus())) {
			helper.setText(R.id.tv_status, statusOpen);
		} else if (TextUtils.equals("1", item.getStatus())) {
			helper.setText(R.id.tv_status, statusPending);
		} else if (TextUtils.equals("2", item.getStatus())) {
			helper.setText(R.id.tv_status, statusApproved);
		} else if (TextUtils.equals("3", item.getStatus())) {
			helper.setText(R.id.tv_status, statusRejected);
		} else if (TextUtils.equals("4", item.getStatus())) {
			helper.setText(R.id.tv_status, statusPosted);
		} else if (TextUtils.equals("5", item.getStatus())) {
			helper.setText(R.id.tv_status, statusPosting);
		} else if (TextUtils.equals("6", item.getStatus())) {
			helper.setText(R.id.tv_status, statusUnpostInProgress);
		}else {
			helper.setGone(R.id.ll_reqid, false);
		}

		helper.setText(R.id.tv_notes, item.getNotes());
		// Handlers are attached only when a listener exists at bind time, and positions are read
		// when the click happens.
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
					// False leaves the long press unconsumed.
					return false;
				}
			});
		}
	}

}
