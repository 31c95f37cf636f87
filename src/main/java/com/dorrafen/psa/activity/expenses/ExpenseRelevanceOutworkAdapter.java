/*
 * Backs a list of outwork records for an expense: each row shows a description, a begin~end date
 * range, the days taken with a localized day label, a request id and request date, and a check
 * mark when the item is selected. The constructor reads the user's date format from the shared
 * "config" preferences, and getView formats every date with it. Rows are reused through a
 * ViewHolder kept in the view tag, and selectItem only flips the model flag, so a row shows the
 * change on its next getView.
 */
package com.dorrafen.psa.activity.expenses;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * 外勤原因adapter
 */
public class ExpenseRelevanceOutworkAdapter extends BaseAdapter {

	private List<ExpenseRelevanceOutworkModel> outworkList;
	private Context context;
	private String dateFormat = null;

	public ExpenseRelevanceOutworkAdapter(Context context, List<ExpenseRelevanceOutworkModel> distributeModels) {

		this.outworkList = distributeModels;
		this.context = context;
		if (dateFormat == null) {
			SharedPreferences globalconfig = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
			// A missing key gives an empty format string, which is passed on to
			// DateUtil.formatDate as it is.
			dateFormat = globalconfig.getString("dateformat", "");//用户设置的时间格式
		}
	}

	public void selectItem(int position) {

		ExpenseRelevanceOutworkModel item = getItem(position);
		// Other items stay selected and no refresh is requested here, so the caller decides when
		// the list redraws.
		item.setSelected(true);
	}

	@Override
	public int getCount() {

		// A null list counts as empty, but getItem has no such guard, so positions must stay below
		// this count.
		return outworkList == null ? 0 : outworkList.size();
	}

	@Override
	public ExpenseRelevanceOutworkModel getItem(int position) {

		return outworkList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			ExpenseRelevanceOutworkModel item = getItem(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.expenserelevanceoutworkadapter_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

		// Every text is set on each call because a recycled row still holds the previous item's
		// values.
		holder.topLeftText.setText(item.getDesc());
				// The range line is written only when both dates are non-empty; otherwise it is
				// cleared.
				if (!TextUtils.isEmpty(item.getBdate()) && !TextUtils.isEmpty(item.getEdate())){
					holder.bottomLeftText.setText(
							DateUtil.formatDate(context, item.getBdate(), dateFormat) +
									"~" + DateUtil.formatDate(context, item.getEdate(), dateFormat)
					);
				} else {
					holder.bottomLeftText.setText("");
				}
				// For example, a dtaken of "2" shows as "2 " followed by the localized day word.
				holder.bottomRightText.setText(item.getDtaken()+" "+ ResourceCache.getInstance(context).getLocalizedString(R.string.day));
				// Both branches are needed on reused rows; INVISIBLE keeps the icon's space so the
				// row layout does not shift.
				if (item.isSelected()) {
					holder.checkImage.setVisibility(View.VISIBLE);
				} else {
					holder.checkImage.setVisibility(View.INVISIBLE);
				}
				holder.reqIdText.setText(item.getReqid());
				// Any exception from formatting is swallowed and the request date text is left
				// unchanged.
				try {
					holder.reqDateText.setText(DateUtil.formatDate(context, item.getReqdate(), dateFormat));
				} catch (Exception e) {
				}
		return convertView;
	}

	/**
	 * Looks up the row's views once per inflated row so scrolling does not repeat findViewById.
	 */
	class ViewHolder {
		private TextView topLeftText;
		private TextView topRightText;
		private TextView bottomLeftText;
		private TextView bottomRightText;
		private ImageView checkImage;
		private TextView reqIdText;
		private TextView reqDateText;

		public ViewHolder(View convertView) {
			checkImage = (ImageView)convertView.findViewById(R.id.select_customersearch_item_image_check);
			topLeftText = (TextView)convertView.findViewById(R.id.tv_top_left);
			topRightText = (TextView)convertView.findViewById(R.id.tv_top_right);
			bottomLeftText = (TextView)convertView.findViewById(R.id.tv_bottom_left);
			bottomRightText = (TextView)convertView.findViewById(R.id.tv_bottom_right);
			reqIdText = (TextView) convertView.findViewById(R.id.tv_reqid);
			reqDateText = (TextView) convertView.findViewById(R.id.tv_reqdate);
		}
	}
}
