/*
 * Shows the quotes of one sales opportunity as list rows, one row per SalesChanceSeedQuoteItem in
 * the list it is given. The constructor reads two settings once: the date format and the
 * multi-currency switch. getView binds each row through a cached QuoteItemHolder. The row shows
 * the title, a coloured status label from setStatusText, the amount, the formatted date, the
 * optional content and the commit text.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;

/**
 * includ all quotation 
 * */
public class SalesChanceSeedQuoteAdapter extends BaseAdapter {
	private Context context;
	private List<SalesChanceSeedQuoteItem> items = null;
	/**
	 * Read once in the constructor and passed to DateUtil.formatDate for every row. It is an empty
	 * string when "dateformat" is missing from the "config" preferences.
	 */
	private String dateFormat = null;
	/**
	 * A value of "0" hides the currency code after the amount. Any other value, including null,
	 * shows it.
	 */
	private String multCurrency;
	
	public SalesChanceSeedQuoteAdapter(Context context, List<SalesChanceSeedQuoteItem> quotes) {
		this.context = context;
		this.items = quotes;
		dateFormat = this.context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		this.multCurrency = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Maps the status code to a localized label and sets the text colour on the given view as a
	 * side effect. The caller still has to set the returned label as the text. For example, "1"
	 * gives the pending label in orange.
	 */
	private String setStatusText(String status, TextView status_text) {
		String statusStr = "";
		int statusClr = R.color.Black;
		if ("0".equals(status)) {
			statusStr = ResourceCache.getInstance(context)
					.getLocalizedString(R.string.open);
			statusClr = R.color.Black;
		} else if ("1".equals(status)) {
			statusStr = ResourceCache.getInstance(context)
					.getLocalizedString(R.string.pending);
			statusClr = R.color.orange;
		} else if ("2".equals(status)) {
			statusStr = ResourceCache.getInstance(context)
					.getLocalizedString(R.string.approved);
			statusClr = R.color.greay;
		} else if ("3".equals(status)) {
			statusStr = ResourceCache.getInstance(context)
					.getLocalizedString(R.string.ts_reject);
			statusClr = R.color.Black;
		} 
		// For any status outside "0" to "3" the label stays empty and the colour stays black.
		status_text.setTextColor(this.context.getResources().getColor(statusClr));
		return statusStr;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so the ListView never calls getItem and items.get is never
		// reached.
		return null != items ? items.size() : 0;
	}

	@Override
	public SalesChanceSeedQuoteItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuoteItemHolder viewHolder = null;
		SalesChanceSeedQuoteItem data = getItem(position);

		// A new row is inflated only when nothing is recycled. Its holder is stored as the tag, so
		// later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.sc_seed_squto_item, null);
			viewHolder = new QuoteItemHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (QuoteItemHolder) convertView.getTag();
		}
		
		// title
		viewHolder.titleText.setText(data.getTitle());
		// The status colour must be applied on every bind, because a recycled row still carries
		// the previous row's colour.
		String status = setStatusText(data.getStatus(), viewHolder.statusText);
		viewHolder.statusText.setText(status);
		
		// amount
		if (TextUtils.equals("0", multCurrency)) {
			viewHolder.amountText.setText(ResourceCache
					.getInstance(this.context).getLocalizedString(
							R.string.Opp_evaluationAmt)
					+ ": "
					+ CommonUtils.formatAmount(context, data.getAmount()));
		} else {
			viewHolder.amountText.setText(ResourceCache
					.getInstance(this.context).getLocalizedString(
							R.string.Opp_evaluationAmt)
					+ ": "
					+ CommonUtils.formatAmount(context, data.getAmount()) 
					+ " " + data.getCurrency());
		}

		// date
		try {
			viewHolder.dateText.setText(DateUtil.formatDate(
					context, data.getDate(), dateFormat));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// content
		if (TextUtils.isEmpty(data.getContent())) {
			viewHolder.contentText.setVisibility(View.GONE);
		} else {
			viewHolder.contentText.setVisibility(View.VISIBLE);
			viewHolder.contentText.setText(data.getContent());
		}

		// commit
		viewHolder.commitText.setText(data.getCommit());

		return convertView;
	}

	/**
	 * Holds the child views of one row, looked up once in the constructor so that rebinding only
	 * sets values.
	 */
	static class QuoteItemHolder {
		private LinearLayout contentLayout;
		private TextView titleText;
		private TextView statusText;
		private TextView amountText;
		private TextView dateText;
		private TextView commitText;
		private TextView contentText;

		public QuoteItemHolder(View view) {
			contentLayout = (LinearLayout) view.findViewById(R.id.sc_seed_squto_ll_content);
			titleText = (TextView) view.findViewById(R.id.sc_seed_squto_tv1);
			statusText = (TextView) view.findViewById(R.id.sc_seed_squto_tv3);
			amountText = (TextView) view.findViewById(R.id.sc_seed_squto_tv4);
			dateText = (TextView) view.findViewById(R.id.sc_seed_squto_tv5);
			contentText = (TextView) view.findViewById(R.id.sc_seed_squto_tv_content);
			commitText = (TextView) view.findViewById(R.id.tv_commit);
		}
	}

}
