/*
 * Lists customers with a check image on each row so rows can be marked as selected. The selected
 * flag lives on each CustomerSearchModel in the caller's list, not in the adapter: select and
 * deselect set it, and getView reads it to choose one of two check drawables. Rows reuse an
 * inflated layout through an ImportantCustomerHolder kept in the view tag, and each row gets a
 * background color for its position from DialogHelper.
 */
package com.dorrafen.psa.adapter.select;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.CustomerSearchModel;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;
import java.util.Map;

/**
 * surface to show all customer
 */
public class ImportantCustomerAdapter extends BaseAdapter {

	//the list of all customer
	private List<CustomerSearchModel> customers;
	
	//the context from the activity
	private Context context;

	private String dateFormat = null;
	
	//for each item set if it's selected
	public void select (int index)  {
		// Changes the model object shared with the caller's list; there is no notifyDataSetChanged
		// here, so the check image updates only when the row is next drawn.
		CustomerSearchModel customerSearchModel = this.getItem(index);
		customerSearchModel.setSelected(true);
	}

	public void deselect (int index)  {
		CustomerSearchModel customerSearchModel = this.getItem(index);
		customerSearchModel.setSelected(false);
	}
	
	//instantiate the ImportantCustomerAdapter with the context
	public ImportantCustomerAdapter(Context context, List<CustomerSearchModel> customers) {
		super();
		this.customers = customers;
		this.context = context;
		if (dateFormat == null) {
			SharedPreferences preference = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
			// Reads the same "config" preferences as the other select adapters: key "dateformat",
			// with an empty string by default.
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
		ImportantCustomerHolder holder = null;
		
		if(null == convertView) {			
			convertView = 
					LayoutInflater.from(context).inflate(R.layout.importantcustomersearchadapter_item, null);
			holder = new ImportantCustomerHolder(
					(TextView) convertView.findViewById(R.id.select_customersearch_item_tv2),
				    (ImageView) convertView.findViewById(R.id.select_customersearch_item_image_check));
			convertView.setTag(holder);
		} else {			
			holder = (ImportantCustomerHolder) convertView.getTag();
		}
		holder.nameView.setText(customer.getName());
		// Both branches set a drawable so a recycled row never keeps the previous customer's check
		// state.
		if (customer.isSelected()) {
			
			holder.checkView.setBackgroundResource(R.drawable.selproj02);				
		} else {
			holder.checkView.setBackgroundResource(R.drawable.selproj01);	
		}
		
		Map<Integer,Integer> bgcolorMap = DialogHelper.getInstance().getRowColorsPlain(context, position);
		// The background map is looked up with the current position, so each row gets its color
		// again on every bind.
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
	class ImportantCustomerHolder{
				
		private TextView nameView;		
		private ImageView checkView;
		
		//instantiate the customer with the suitable element
		public ImportantCustomerHolder(TextView nameView, ImageView checkView) {
			super();
			this.nameView = nameView;
			this.checkView =checkView;
		}

	}

}
