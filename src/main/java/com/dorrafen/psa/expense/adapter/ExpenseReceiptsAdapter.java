/*
 * Shows the receipt lines of an expense as rows with type, amount, optional date and optional
 * notes. It reuses each row's ReceiptHolder and rebinds everything from the receipt at that
 * position. The date format and the currency setting are read again from preferences on each bind.
 * The notes container is hidden when a receipt has no notes.
 */
package com.dorrafen.psa.expense.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.ExpenseReceiptsListDetails;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class ExpenseReceiptsAdapter extends BaseAdapter {

	private Context context;

	private List<ExpenseReceiptsListDetails> receipts;

	public ExpenseReceiptsAdapter() {
	}

	public ExpenseReceiptsAdapter(Context context,List<ExpenseReceiptsListDetails> receipts) {
		this.context = context;
		this.receipts = receipts;
	}
	@Override
	public int getCount() {
		// A null list is reported as empty, so no rows are requested.
		return receipts==null?0:receipts.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ExpenseReceiptsListDetails getItem(int position) {
		return receipts.get(position);
	}

	/**
	 * 获取每一个item
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpenseReceiptsListDetails receipt= getItem(position);
		ReceiptHolder holder = null;
		View rowView = null ;
		// Only a null convertView is inflated. A recycled view is expected to carry a
		// ReceiptHolder tag.
		if(convertView == null){
			LayoutInflater mInflater = LayoutInflater.from(context);
            rowView = mInflater.inflate(R.layout.expense_doclist_item, null);
			holder = new ReceiptHolder(rowView);
			rowView.setTag(holder);
		}else{
			rowView = convertView;
			holder = (ReceiptHolder) rowView.getTag();
		}
		// The format is read on each bind, so a changed preference shows up on the next redraw.
		SharedPreferences preInstance=this.context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String dateFormat= preInstance.getString("dateformat","");

		holder.position = position;
		holder.projectView.setText(receipt.getTypedesc());
        // "0" means amounts are shown without a currency code; any other value appends a space and
        // the currency.
        if (CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS).equals("0")) {
            holder.moneyView.setText(receipt.getAmount());
        } else {
            holder.moneyView.setText(receipt.getAmount() + " " + receipt.getCurrency());
        }
		// Formatting is skipped when the date is null or empty, so formatDate only receives a date
		// string that has content.
		if(!TextUtils.isEmpty(receipt.getDate())){
			String str=DateUtil.formatDate(context,receipt.getDate(),dateFormat);
			holder.taskView.setText(str);
		}
		// Empty notes clear the text and collapse the whole container, so no blank notes area
		// takes up space in the row.
		if(TextUtils.isEmpty(receipt.getNotes())){
			holder.notesView.setText("");
			holder.notesLayout.setVisibility(View.GONE);
		}else{
			holder.notesLayout.setVisibility(View.VISIBLE);
			holder.notesView.setText(receipt.getNotes());
		}

		return rowView;
	}

	private static class ReceiptHolder {

		public TextView taskView;
		public TextView projectView;
		public TextView moneyView;
		public LinearLayout notesLayout;
		public TextView notesView;


		public int position;

		ReceiptHolder(View v) {
			taskView = (TextView) v.findViewById(R.id.ttask);
			projectView = (TextView) v.findViewById(R.id.pproject);
			moneyView = (TextView) v .findViewById(R.id.money);
			notesLayout = (LinearLayout) v .findViewById(R.id.expense_notes);//容器
			notesView = (TextView) v .findViewById(R.id.tv_expense_notes);//显示备注
		}

	}
}
