/*
 * Adapts a list of loans to rows of loan_listview_item and reuses recycled rows through a
 * ViewHolder kept in the view tag. The date format is read once from the "config" preferences when
 * the adapter is made, so a later change to it shows only in a new adapter. Each row's status code
 * is turned into localized text and a color through ResourceCache.
 */
package com.dorrafen.psa.adapter.loan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.loan.Loan;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * Rows of the applicant's own loan list: request date, amount with currency, notes and status.
 * Row clicks and the context menu are handled by the list screen.
 */
public class LoanListAdapter extends BaseAdapter {

	private Context context;
	private List<Loan> items;
	private LayoutInflater inflater;
	private String dateFormat;

	public LoanListAdapter(Context context, List<Loan> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		// An unset "dateformat" key gives the empty string, which is handed to DateUtil.formatDate
		// unchanged.
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never asked for a position in it.
		return items == null ? 0 : items.size();
	}

	@Override
	public Loan getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.loan_listview_item, null);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Loan loan = getItem(position);
		// A date that fails to format is skipped without stopping the row; the amount, notes and
		// status are still filled.
		try {
			holder.dateView.setText(DateUtil.formatDate(context, loan.getReqdate(), dateFormat));
		} catch (Exception e) {
		}
		// Amount and currency are joined with a single space, e.g. 1200 and EUR show as "1200
		// EUR".
		holder.amountView.setText(loan.getAmount() + " " + loan.getCurrency());
		holder.descView.setText(loan.getNotes());
		ResourceCache cache = ResourceCache.getInstance(context);
		String status = loan.getStatus();
		String state = "";
		// Status codes map as follows: "0" is open in black, "1" is pending in orange (255,140,0),
		// "2" is approved in gray, "3" is rejected in red and "4" is loan_guozhang in gray. Any
		// other code, null included, shows empty text in black.
		int textColor = Color.BLACK;
		if ("0".equals(status)) {
			state = cache.getLocalizedString(R.string.open);
		} else if ("1".equals(status)) {
			state = cache.getLocalizedString(R.string.overtime_pending);
			textColor = Color.rgb(0xff, 0x8c, 0x00);
		} else if ("2".equals(status)) {
			state = cache.getLocalizedString(R.string.approved);
			textColor = Color.GRAY;
		} else if ("3".equals(status)) {
			state = cache.getLocalizedString(R.string.overtime_reject);
			textColor = Color.RED;
		} else if ("4".equals(status)) {
			state = cache.getLocalizedString(R.string.loan_guozhang);
			textColor = Color.GRAY;
		}
		holder.statusView.setText(state);
		holder.statusView.setTextColor(textColor);
		return convertView;
	}

	class ViewHolder {
		TextView dateView, amountView, descView, statusView;
	}
}
