/*
 * Binds overtime-period rows showing a formatted date, OT hours and a clock-in/out span. When type
 * is "1", the expense type, amount and notes are hidden; otherwise they are shown and filled. The
 * date format is read once from the "config" shared preferences, and the localized labels are
 * cached in the constructor. Clicks and long clicks go to an optional OnItemClickListener2.
 */
package com.dorrafen.psa.activity.expenseapprove;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.IsenableperiodModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IsenableperiodAdapter extends BaseMultiItemQuickAdapter<IsenableperiodModel, BaseViewHolder> {
	private OnItemClickListener2 listener;
	private Context context;
	private String type;
	private String dateFormat;
	private String hoursSuffix;
	private String clockResText;
	private String commentsText;
	private String otHoursPrefix;

	public IsenableperiodAdapter(Context context, List<IsenableperiodModel> data, String type) {
		super(data);
		addItemType(0, R.layout.exp_isenableperiod_item);

		this.context = context;
		this.type = type;
		// When no format was saved, "" is passed to DateUtil.formatDate on every bind.
		this.dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

		ResourceCache cache = ResourceCache.getInstance(context);
		hoursSuffix = " " + cache.getLocalizedString(R.string.Hours);
		clockResText = cache.getLocalizedString(R.string.EXP_InOutHours);
		commentsText = cache.getLocalizedString(R.string.Comments);
		otHoursPrefix = cache.getLocalizedString(R.string.EXP_OTHours) + " ";
	}

	public void setOnItemListener(OnItemClickListener2 listener) {
		this.listener = listener;
	}

	@Override
	protected void convert(final BaseViewHolder holder, final IsenableperiodModel item) {
		// Any exception while formatting leaves tv_date holding whatever text the recycled view
		// already had.
		try {
			holder.setText(R.id.tv_date, DateUtil.formatDate(context, item.getDate(), dateFormat));
		} catch (Exception e) {
		}

		// The text reads as prefix, formatted hours, then suffix, with spaces supplied by the
		// cached strings.
		holder.setText(R.id.tv_hours, otHoursPrefix + DialogHelper.getInstance().formatAmount(item.getHours()) + hoursSuffix);

		holder.setText(R.id.tv_clockres, clockResText);
		String clockin;
		// "0830" becomes "08:30"; a null or too-short value throws inside the try and blanks only
		// this side.
		try {
			clockin = item.getClockin().substring(0, 2) + ":" + item.getClockin().substring(2, 4);
		} catch (Exception e) {
			clockin = "";
		}
		String clockout;
		try {
			clockout = item.getClockout().substring(0, 2) + ":" + item.getClockout().substring(2, 4);
		} catch (Exception e) {
			clockout = "";
		}
		// The dash appears unless both sides are blank, so a missing clock-out shows as "08:30 -
		// ".
		if (TextUtils.isEmpty(clockin) && TextUtils.isEmpty(clockout)) {
			holder.setText(R.id.tv_clock, "");
		} else {
			holder.setText(R.id.tv_clock, clockin + " - " + clockout);
		}

		// Visibility is set in both branches because holders are recycled between rows of either
		// state.
		if (TextUtils.equals("1", type)) {
			holder.setVisible(R.id.tv_exptype, false);
			holder.setVisible(R.id.tv_amount, false);
			holder.setVisible(R.id.tv_notes, false);
		} else {
			holder.setVisible(R.id.tv_exptype, true);
			holder.setVisible(R.id.tv_amount, true);
			holder.setVisible(R.id.tv_notes, true);

			holder.setText(R.id.tv_exptype, item.getExptype());
			holder.setText(R.id.tv_amount, item.getAmount());
			// Empty notes show the localized comments label instead.
			if (TextUtils.isEmpty(item.getNotes())) {
				holder.setText(R.id.tv_notes, commentsText);
			} else {
				holder.setText(R.id.tv_notes, item.getNotes());
			}
		}

		// Handlers are attached only when a listener exists at bind time; the position is read at
		// click time.
		if (listener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(item, holder.getAdapterPosition(), "item");
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					listener.onItemLongClick(item, holder.getAdapterPosition(), "item");
					// Not consuming the long press lets a normal click follow when the touch is
					// released.
					return false;
				}
			});
		}
	}
}
