/*
 * Lists contract customers in pick-style rows with the checkbox hidden, so the list is for display
 * and tapping only. Each row shows the customer name, or the customer code when the name is empty.
 * Row background colours come from DialogHelper by position. setCustomers swaps in a new list and
 * refreshes; a null list yields no rows.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class CustomerAdapter extends BaseAdapter  {

	private List<ContractCustomerModel> customers;
	private Activity activity;
	
	public CustomerAdapter(Activity context) {
        activity = context;
    }

	/**
	 * Keeps the caller's list reference and redraws at once.
	 */
	public void setCustomers(List<ContractCustomerModel> customers) {
		this.customers = customers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (customers != null) {
			return customers.size();
		} else {
			return 0;
		}
	}

	@Override
	public ContractCustomerModel getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        CustomerViewHolder holder = null;
        // Inflates and caches views only for new rows; recycled rows reuse the holder from the
        // tag.
        if (convertView == null) {
        	holder = new CustomerViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.pickitem_layout, parent, false);
            holder.checkBox = (ImageView) view.findViewById(R.id.checkbox);
            holder.descriptionView = (TextView) view.findViewById(R.id.tv_desc);

            view.setTag(holder);
        } else {
        	view = convertView;
            holder = (CustomerViewHolder) view.getTag();
        }

        // Hidden on every bind, so recycled rows never show a checkbox.
        holder.checkBox.setVisibility(View.GONE);
        
        ContractCustomerModel customer = getItem(position);
        // Falls back to the code when the name is null or empty.
        if (TextUtils.isEmpty(customer.getCustomerName())) {
            holder.descriptionView.setText(customer.getCustomerCode());
        } else {
        	holder.descriptionView.setText(customer.getCustomerName());
        }
        
        //行背景色
        int id = DialogHelper.getInstance().getRowColorsPlain(activity, position).get(position);
        view.setBackgroundColor(id);
        
        return view;
    }
	
	static class CustomerViewHolder {
		ImageView checkBox;
		TextView descriptionView;
	}
}
