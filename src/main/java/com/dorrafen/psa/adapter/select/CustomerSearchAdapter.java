/*
 * Lists customers by name in a selection screen, with one text view per row. getView inflates the
 * row layout only when no recycled row is offered and keeps the name view in a
 * CustomerSearchHolder set as the row tag. It also colors each row's background from the map that
 * DialogHelper returns for that position.
 */
package com.dorrafen.psa.adapter.select;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.CustomerSearchModel;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;
import java.util.Map;

/**
 * surface to show all customer
 */
public class CustomerSearchAdapter extends BaseAdapter {

	//the list of all customer
	private List<CustomerSearchModel> customers;
	
	//the context from the activity
	private Context context;
	

	private String dateFormat = null;
	
	//instantiate the CustomerSearchAdapter with the context
	public CustomerSearchAdapter(Context context, List<CustomerSearchModel> customers) {
		super();
		this.customers = customers;
		this.context = context;
		// Always true in the constructor, since the field starts as null; the value comes from the
		// "config" preferences under "dateformat", with an empty string when the key is absent.
		if (dateFormat == null) {
			SharedPreferences preference = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
			dateFormat = preference.getString("dateformat", "");
		}
	}

	@Override
	public int getCount() {		
		if(null == customers) {
			return 0;
		}
		return this.customers.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerSearchModel customer = getItem(position);
		CustomerSearchHolder holder = null;
		if(null == convertView) {
			convertView = 
					LayoutInflater.from(context).inflate(R.layout.select_customersearch_item, null);
			holder = new CustomerSearchHolder(
					(TextView) convertView.findViewById(R.id.select_customersearch_item_tv1));
			convertView.setTag(holder);
		} else {
			holder = (CustomerSearchHolder) convertView.getTag();
		}
		
		holder.nameView.setText(customer.getName());
		Map<Integer,Integer> bgcolorMap = DialogHelper.getInstance().getRowColorsPlain(context, position);
		// The color is read back with the same position that was passed in, and it is set on every
		// bind so a recycled row takes the color of its new position.
		convertView.setBackgroundColor(bgcolorMap.get(position));
		return convertView;
	}

	@Override
	public CustomerSearchModel getItem(int position) {
		return this.customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 *the item surface model
	 */
	class CustomerSearchHolder{
		
		private TextView nameView;
		
		//instantiate the customer with the suitable element
		public CustomerSearchHolder(TextView nameView) {
			super();
			this.nameView = nameView;
		}

	}

}
