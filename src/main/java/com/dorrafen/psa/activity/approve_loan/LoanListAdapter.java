/*
 * Adapts a list of loans to list rows and shares two lists with its owner: the loans themselves,
 * and selectedDocids, which it edits in place when a row's check area is tapped. The view holder
 * records the row position, and both click targets resolve the loan from that position at click
 * time. updateItems supplies the server total that the detail screen receives; until it is called
 * the total is 0.
 */
package com.dorrafen.psa.activity.approve_loan;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.loan.ActivityLoanDetail;
import com.dorrafen.psa.model.loan.Loan;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * Rows of the loan approval list: a check box that adds or removes the loan's docid in the shared
 * selection list, and a body that opens the loan in approval mode with the list and server total,
 * so the detail can move on to the next loan.
 */
public class LoanListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<Loan> items;
	private List<String> selectedDocids;
	private LayoutInflater inflater;
	private String dateFormat;
	private int total;

	public LoanListAdapter(Context context, List<Loan> items, List<String> selectedDocids) {
		this.context = context;
		this.items = items;
		this.selectedDocids = selectedDocids;
		inflater = LayoutInflater.from(context);
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		// The date pattern is read once, at construction, from the shared "config" preferences. An
		// empty string is passed on when it is unset.
		dateFormat = sp.getString("dateformat", "");
	}

	/**
	 * The list and the server total handed on to the detail screen.
	 */
	public void updateItems(List<Loan> items, int total) {
		// Only swaps the references. The owner must call notifyDataSetChanged to redraw.
		this.items = items;
		this.total = total;
	}

	@Override
	public int getCount() {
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
		LoanViewHolder holder;
		if (convertView == null) {
			holder = new LoanViewHolder();
			convertView = inflater.inflate(R.layout.loan_approve_adapter, null);
			holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.linear_check);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.ig_check);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.empNameView = (TextView) convertView.findViewById(R.id.tv_empname);
			convertView.setTag(holder);
		} else {
			holder = (LoanViewHolder) convertView.getTag();
		}
		// Stored on every bind because a recycled view takes a new position. The click handlers
		// read it.
		holder.position = position;
		Loan loan = getItem(position);
		try {
			// A date that fails to format leaves the previous text in a recycled row.
			holder.dateView.setText(DateUtil.formatDate(context, loan.getReqdate(), dateFormat));
		} catch (Exception e) {
		}
		holder.amountView.setText(loan.getAmount() + " " + loan.getCurrency());
		holder.descView.setText(loan.getNotes());
		holder.empNameView.setText(loan.getEmpname());
		// The icon follows selectedDocids, not the loan's own selected flag.
		if (selectedDocids.contains(loan.getDocid())) {
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}
		holder.checkLayout.setTag(holder);
		holder.checkLayout.setOnClickListener(this);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The check area is tagged with the holder here and the row view in getView, so both
		// branches read the same position.
		if (v.getId() == R.id.linear_check) {
			LoanViewHolder holder = (LoanViewHolder) v.getTag();
			Loan loan = getItem(holder.position);
			if (selectedDocids.contains(loan.getDocid())) {
				selectedDocids.remove(loan.getDocid());
				loan.setSelected(false);
				holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
			} else {
				selectedDocids.add(loan.getDocid());
				loan.setSelected(true);
				holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
			}
		} else {
			LoanViewHolder holder = (LoanViewHolder) v.getTag();
			Loan loan = getItem(holder.position);
			// "300" opens the loan in approval mode.
			ActivityLoanDetail.start(context, loan.getDocid(), "300", items, holder.position, total);
		}
	}

	class LoanViewHolder {
		int position;
		LinearLayout checkLayout;
		ImageView checkIcon;
		TextView dateView, amountView, descView, empNameView;
	}
}
