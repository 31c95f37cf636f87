/*
 * Shows the user's errand requests as rows with a description, a date range, a colored status
 * label, days taken and a read flag. getView inflates or reuses a row, bindItem fills the text
 * fields, and DialogHelper is then handed the read-flag view with the errands module key and the
 * request id. The date format and the duration label are read once at construction, and setItems
 * swaps the backing list and refreshes. The constructor sets up a progress dialog, which
 * dismissProgressDialog can close.
 */
package com.dorrafen.psa.adapter.errand;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_Activity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.Apply_ErrandBean;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class ApplyErrandAdapter extends BaseAdapter {

	private Activity activity;
	private List<Apply_ErrandBean> items;
	private String timeLabel;
	private TimerDialog progressDialog;
	/**
	 * Date format from the "config" preferences, read once; an absent key gives an empty string
	 * passed to DateUtil.
	 */
	private String dateformat;

	public ApplyErrandAdapter(Apply_Errand_Activity activity,
			List<Apply_ErrandBean> items) {
		this.activity = activity;
		this.items = items;
		initProgressDialog(activity);
		SharedPreferences prefs = activity.getSharedPreferences(
				"config", Context.MODE_MULTI_PROCESS);
		dateformat = prefs.getString("dateformat", "");
		timeLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.duration) + ": ";
	}
	
	/**
	 * bind item data to item view
	 * @param holder
	 * @param item
	 */
	private void bindItem(ViewHolder holder, final Apply_ErrandBean item) {
		// A null holder leaves the row untouched.
		if (holder != null) {
			String bTime = "", sTime = "";
			ResourceCache globalVeriable = ResourceCache.getInstance(activity);
			holder.descText.setText(item.getDesc());
			String btime = item.getBtime();
			String eetime = item.getEetime();
			if (!TextUtils.isEmpty(btime)) {
				sTime = btime.substring(0, 2) + ":"
						+ btime.substring(2, 4);
			}
			if (!TextUtils.isEmpty(eetime)) {
				bTime = eetime.substring(0, 2) + ":"
						+ eetime.substring(2, 4);
			}
			// Any exception from formatting either date blanks the whole time line instead of
			// breaking the row; on success the line reads label, begin date, " ~ ", end date.
			try {
				holder.timeText.setText(timeLabel
						+ DateUtil.formatDate(activity, item.getBdate(), dateformat)
						+ " ~ "
						+ DateUtil.formatDate(activity, item.getEdate(), dateformat));
			} catch (Exception e) {
				holder.timeText.setText("");
			}
			
			// Status codes map to a label and a color: "0" to submit in black, "1" pending in
			// orange, "2" approved and "4" cancelled in grey, "3" rejected in red. Any other or
			// null status leaves empty text with color value 0.
			String state = "";
			int stateColor = 0;
			if ("0".equals(item.getStatus())) {
				state = globalVeriable
						.getLocalizedString(R.string.expense_doc_tosubmit);
				stateColor = activity.getResources().getColor(R.color.Black);
			} else if ("3".equals(item.getStatus())) {
				state = globalVeriable
						.getLocalizedString(R.string.ts_reject);
				stateColor = activity.getResources().getColor(R.color.red);
			} else if ("1".equals(item.getStatus())) {
				state = globalVeriable
						.getLocalizedString(R.string.pending);
				stateColor = activity.getResources().getColor(R.color.orange);
			} else if ("2".equals(item.getStatus())) {
				state = globalVeriable
						.getLocalizedString(R.string.approved);
				stateColor = activity.getResources().getColor(R.color.greay);
			} else if ("4".equals(item.getStatus())) {
				state = globalVeriable
						.getLocalizedString(R.string.overtime_cancel);
				stateColor = activity.getResources().getColor(R.color.greay);
			}
			holder.stateText.setText(state);
			holder.stateText.setTextColor(stateColor);
			// Built as the localized days label, ": ", the days taken, a space and the localized
			// day unit; for example, a value of 1.5 appears between the colon and the unit.
			holder.hoursText.setText(globalVeriable.getLocalizedString(R.string.days)
					+ ": "
					+ item.getDtaken()
					+ " "
					+ ResourceCache.getInstance(activity).getLocalizedString(R.string.day));
		}
	}

	public void setItems(List<Apply_ErrandBean> items) {
		// Keeps the given list reference rather than a copy, then asks the list view to redraw.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Apply_ErrandBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Apply_ErrandBean item = getItem(position);
		// A recycled view without a holder tag is treated like a missing one, and a fresh row is
		// inflated.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.apply_errand_itemlayout, null);
			holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.stateText = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_from_toTime);
			holder.hoursText = (TextView) convertView
					.findViewById(R.id.tv_hours);
			holder.readFlagText = (TextView)convertView.findViewById(R.id.tv_readflag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindItem(holder, item);
		// Runs on every bind after the fields are set, so the read-flag view is updated for this
		// row's request id even when the row is recycled.
		DialogHelper.loadAndToggleVisibility(activity, CookieTool.ModuleKeys.errands, item.getReqid(), holder.readFlagText);
		return convertView;
	}

	class ViewHolder {

		private TextView descText;
		private TextView stateText;
		private TextView timeText;
		private TextView hoursText;
		private TextView readFlagText;

	}

	/**
	 * Builds a loading dialog on the given context that a touch outside does not cancel.
	 */
	private void initProgressDialog(Context context) {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Synchronized, and it dismisses only a dialog that exists and is showing, so repeated calls
	 * do nothing.
	 */
	public synchronized void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
}
