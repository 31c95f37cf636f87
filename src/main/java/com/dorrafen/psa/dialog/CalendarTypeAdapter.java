/*
 * Puts an array of strings into rows inflated from the constructor's layout resource, writing each
 * string into the row's SelectCalendarType_itemtv text view.
 */
package com.dorrafen.psa.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class CalendarTypeAdapter extends ArrayAdapter<String> {

	private LayoutInflater inflater;
	private int resource;

	public CalendarTypeAdapter(Context context, int resource,
			String[] objects, int[] textViewResourceId) {
		super(context, resource, objects);
		this.resource = resource;
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String str = getItem(position);
		// Each call inflates a fresh row with no parent, so the passed convertView is replaced
		// rather than reused.
		convertView = inflater.inflate(resource, null);
		TextView tv = (TextView) convertView.findViewById(R.id.SelectCalendarType_itemtv);
		if (str == null) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(str);
		}
		return convertView;
	}

}
