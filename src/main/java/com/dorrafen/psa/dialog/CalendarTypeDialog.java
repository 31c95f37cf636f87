/*
 * Shows a list of calendar entry types at the bottom of the screen and reports the user's pick as
 * a numeric type code through a StringCallback. The caller must pass the permission map through
 * setParams before the dialog is shown, because onCreate builds the list from that map. onCreate
 * then sizes the window from the resulting types array. Tapping an entry closes the dialog and
 * hands typeToCode's result for the tapped label to the listener.
 */
package com.dorrafen.psa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalendarTypeDialog extends Dialog {

	private TextView titleView;
	private Activity activity;
	private ListView listView;
	private StringCallback listener;
	private String[] types = null;
	/**
	 * Has five slots, one for each permission key that populateList reads. A slot is set to -1
	 * when its key is "0" and otherwise keeps 0. The array is then handed to CalendarTypeAdapter
	 * unchanged.
	 */
	private int[] disabledItems = new int[5];
	private Map<String, String> params = null;
	
	 /**
	  * The isEmpty check makes a tap on the trailing null slot of types, or on any empty label, do
	  * nothing.
	  */
	 private AdapterView.OnItemClickListener itemListener =
             new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		            String item = (String) parent.getItemAtPosition(position);
		            if (TextUtils.isEmpty(item)) {
                        return;
                    }
		            // The dialog is dismissed before the callback runs, so the listener always
		            // runs with the dialog already closed.
		            dismiss();
		            if (null != listener) {
		            	listener.onResult(typeToCode(item));
		            }
		        }
       };
       
	public CalendarTypeDialog(Activity context) {
		super(context);
		// A transparent window background means only the inflated layout's own drawing is visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		activity = context;
	}
	

	private void bindViews() {
		listView = (ListView) findViewById(R.id.SelectCalendarType_listview);
		titleView = (TextView) findViewById(R.id.SelectCalendarType_tvTitle);
	}
	
	/**
	 * The height depends on the number of entries in types. Six entries give 45% of the display
	 * height, five give 40%, and any other count or a null array gives 30%. On a 2000-pixel
	 * display that is 900, 800 or 600 pixels. The width is 70% of the display width, and the
	 * dialog sits at the bottom with a half-strength dim behind it.
	 */
	private void resizeWindow() {

		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (null != types && types.length == 6) {
			params.height = (int) (display.getHeight() * 0.45);
		} else if (null != types && types.length == 5) {
			params.height = (int) (display.getHeight() * 0.4);
		} else {
			params.height = (int) (display.getHeight() * 0.3);
		}
		params.width = (int) (display.getWidth() * 0.7);
		params.alpha = 1.0f;
		params.dimAmount = 0.5f;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_calendartype_layout);
		setCanceledOnTouchOutside(true);
	
		// The order matters: populateList needs the listView that bindViews finds, and
		// resizeWindow reads the types array that populateList creates.
		bindViews();
		populateList();
		resizeWindow();
	}
	
	
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
	/**
	 * All five keys must be present in params with non-null values, since equals is called on each
	 * one. Only "editother", "editprojtask" and "editprojcommu" add a title when they are not "0".
	 * The other two keys only mark their disabledItems slot.
	 */
	private void populateList() {
		List<String> titles = new ArrayList<String>();
		String editother = this.params.get("editother");
		String editsalecommu = this.params.get("editsalecommu");
		String editprojtask = this.params.get("editprojtask");
		String editbizcommu = this.params.get("editbizcommu");
		String editprojcommu = this.params.get("editprojcommu");
		if (editother.equals("0")) {
			this.disabledItems[0] = -1;
		} else {
			titles.add(ResourceCache.getInstance(activity).getLocalizedString(R.string.extraobject));
		}
		if (editsalecommu.equals("0")) {
			this.disabledItems[1] = -1;
		}
		if (editprojtask.equals("0")) {
			this.disabledItems[2] = -1;
		} else {
			titles.add(ResourceCache.getInstance(activity).getLocalizedString(R.string.project_task));
		}
		if (editbizcommu.equals("0")) {
			this.disabledItems[3] = -1;
		}
		if (editprojcommu.equals("0")) {
			this.disabledItems[4] = -1;
		} else {
			titles.add(ResourceCache.getInstance(activity).getLocalizedString(R.string.project_communication));
		}
		// There is one slot more than there are titles. For example, with all three titles enabled
		// types gets four slots: the three labels and a trailing null.
		types = new String[titles.size() + 1];

		for (int i = 0; i < titles.size(); i++) {
			types[i] = titles.get(i);
		}
		CalendarTypeAdapter adapter = new CalendarTypeAdapter(activity, R.layout.select_calendartype_i, types, disabledItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
	}
	
	public void setListener(StringCallback listener) {
		this.listener = listener;
	}

	/**
	 * Maps a displayed label back to its code by comparing it with the current localized strings.
	 * For example, the project task label gives "1". A label that matches none of the five strings
	 * gives null.
	 */
	private String typeToCode(String item) {
		if (item.equals(ResourceCache.getInstance(activity).getLocalizedString(R.string.extraobject))) {
			return "9";
		} else if (item.equals(ResourceCache.getInstance(activity).getLocalizedString(R.string.sales_communication))) {
			return "2";
		} else if (item.equals(ResourceCache.getInstance(activity).getLocalizedString(R.string.project_task))) {
			return "1";
		} else if (item.equals(ResourceCache.getInstance(activity).getLocalizedString(R.string.customer_comm))) {
			return "4";
		} else if (item.equals(ResourceCache.getInstance(activity).getLocalizedString(R.string.project_communication))) {
			return "5";
		} else {
			return null;
		}
	}
}
