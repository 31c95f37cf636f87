/*
 * Binds ExpotlistModel rows (description, start–end time, hours and notes) into a single
 * registered layout, and optionally forwards clicks and long clicks to an OnItemClickListener2.
 * The localized hours suffix and comments placeholder are looked up once in the constructor and
 * reused on every bind.
 */
package com.dorrafen.psa.activity.expenseapprove;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ExpotlistModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExpotlistAdapter extends BaseMultiItemQuickAdapter<ExpotlistModel, BaseViewHolder> {
	private OnItemClickListener2 listener;
	private String hoursSuffix;
	private String commentsText;

	public ExpotlistAdapter(Context context, List<ExpotlistModel> data) {
		super(data);
		addItemType(0, R.layout.exp_expotlist_item);
		
		ResourceCache cache = ResourceCache.getInstance(context);
		// The leading space separates the number from the unit, e.g. "2.5" + " Hours".
		hoursSuffix = " " + cache.getLocalizedString(R.string.Hours);
		commentsText = cache.getLocalizedString(R.string.Comments);
	}

	public void setOnItemListener(OnItemClickListener2 listener) {
		this.listener = listener;
	}

	@Override
	protected void convert(final BaseViewHolder holder, final ExpotlistModel item) {
		// The time text below keeps the first four characters of each time, so "083000" and
		// "173000" show as "08:30 - 17:30"; both times must be non-null and at least four
		// characters long.
		holder.setText(R.id.tv_desc, item.getDesc());
		// 时间去掉秒
		holder.setText(R.id.tv_time,
				item.getStarttime().substring(0, 2) + ":" + item.getStarttime().substring(2, 4) + " - "
						+ item.getEndtime().substring(0, 2) + ":" + item.getEndtime().substring(2, 4));
		holder.setText(R.id.tv_hours, DialogHelper.getInstance().formatAmount(item.getHours()) + hoursSuffix);
		// Empty or null notes fall back to the localized comments label as a placeholder.
		if (TextUtils.isEmpty(item.getNotes())) {
			holder.setText(R.id.tv_notes, commentsText);
		} else {
			holder.setText(R.id.tv_notes, item.getNotes());
		}

		// Handlers are attached only when a listener was set before the row is bound.
		if (listener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getAdapterPosition is read at click time, so it reflects the row's current
					// position.
					listener.onItemClick(item, holder.getAdapterPosition(), "item");
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					listener.onItemLongClick(item, holder.getAdapterPosition(), "item");
					// Returning false leaves the long press unconsumed, so releasing the touch can
					// also deliver a normal click.
					return false;
				}
			});
		}
	}
}
