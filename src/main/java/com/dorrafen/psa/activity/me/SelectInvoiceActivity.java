/*
 * Shows a list of invoices, passed in through the intent extras, in a half-height panel at the
 * bottom of the screen, and returns the one the user taps. setupList reads the "data" list and
 * "index" from the extras, builds the InvoiceAdapter and registers the click handler. The click
 * handler sends the chosen invoice and its position back through setResult and then finishes. The
 * scroll callbacks reposition the list near its ends and record the first visible row once
 * scrolling stops.
 */
package com.dorrafen.psa.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.List;

public class SelectInvoiceActivity extends Activity implements AbsListView.OnScrollListener {

	/**
	 * Log tag passed to Logger when the received invoice list is logged.
	 */
	private String tag = "SelectCurrencyActivity";
	private LinearLayout entityLayout;
	private ListView entityListView;
	InvoiceAdapter adapter ;
	/**
	 * Starts at -2 and is replaced by the "index" extra in setupList, then by the row the user
	 * clicks.
	 */
	private int selectedIndex = -2;
	/**
	 * Replaced by the list deserialized from the intent in setupList, so the empty list only holds
	 * until then.
	 */
	private List<MyInvoiceModel>  invoices = new ArrayList<MyInvoiceModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_entity);
		configureDialogWindow();
		initViews();
		setupList();
		CommonUtils.fixOrientationOnOreo(this);

		super.onCreate(savedInstanceState);
	}
	private void configureDialogWindow() {
		Display display = getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		// The width factor of 1.0 keeps the full display width, while the height becomes half of
		// it, e.g. 1920 px gives 960 px.
		lp.width = (int) (display.getWidth() * 1.0);
		lp.height = (int) (display.getHeight() * 0.5);
		lp.alpha = 1.0f;
		// Dims whatever is behind this window to 50 percent.
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Near the top, the list jumps to position invoices.size() + 2, e.g. 7 for five invoices.
		if (firstVisibleItem <= 2) {
			entityListView.setSelection(invoices.size() + 2);
		} else if (firstVisibleItem + visibleItemCount > adapter.getCount() - 2) {
			// Near the bottom, the list jumps back by one list length, e.g. from position 8 to 3
			// for five invoices.
			entityListView.setSelection(firstVisibleItem - invoices.size());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Runs only when scrolling has come to rest, so it records where the list settled
			// rather than every intermediate frame.
			selectedIndex = entityListView.getFirstVisiblePosition();
			Log.i("position",selectedIndex+"");
		}
	}

	/**
	 * 数据初始化
	 */
	private void setupList() {
		Bundle bundle = getIntent().getExtras();
		invoices = (List<MyInvoiceModel>)bundle.getSerializable("data");
		Logger.getLogger(tag).debug("data="+ invoices);
		// The index becomes the adapter's checked row, and the adapter keeps that value for its
		// whole lifetime.
		selectedIndex = bundle.getInt("index");
		adapter = new InvoiceAdapter(this, invoices, selectedIndex);
		entityListView.setAdapter(adapter);
		entityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = position;
				adapter.notifyDataSetInvalidated();
				if (position != -2) {
					// The position is wrapped with modulo before the lookup, e.g. position 7 with
					// five invoices reads item 2.
					MyInvoiceModel invoiceModel = (MyInvoiceModel) entityListView.getAdapter().getItem(position % invoices.size());
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", invoiceModel);
					// The raw clicked position is returned, not the wrapped one, so callers can
					// pass it back as "index" next time.
					bundle.putInt("index", position);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
				}
				// Closes the activity after every click, whether or not a result was set.
				finish();
			}
		});
	}

	/**
	 * 初始化视图
	 */
	protected void initViews() {
		entityLayout = (LinearLayout) findViewById(R.id.layout_select_entity);
		entityListView = (ListView) findViewById(R.id.listView_select_entity);

		((TextView) findViewById(R.id.select_tvTitle)).setVisibility(View.GONE);
		// The title and the entity header layout are hidden, so only the list shows in the panel.
		entityLayout.setVisibility(View.GONE);
	}

	class InvoiceAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<MyInvoiceModel> invoices ;
		/**
		 * Set only in the constructor; getView compares each row against this copy, not the
		 * activity's field.
		 */
		private int selectedIndex = -2;
		public InvoiceAdapter(Context context, List<MyInvoiceModel> invoices, int index) {
			this.invoices = invoices;
			inflater = LayoutInflater.from(context);
			selectedIndex = index;
		}

		@Override
		public int getCount() {
			// Both branches give invoices.size().
			return (invoices.size() == 0) ? 0 : invoices.size();
		}

		@Override
		public Object getItem(int position) {
			return invoices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// get the list respective item
			MyInvoiceModel invoice = invoices.get(position);

			// use the listviewitem layout inflat to inflat the lisviewitem xml
			view = inflater.inflate(R.layout.select_entity_item, null);
			TextView tvCurrencyCode = (TextView) view.findViewById(R.id.entity_name);
			tvCurrencyCode.setText(invoice.getCompanyname());

			ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
			// Every row is reset to unchecked first, because the same call decides both states.
			imageView.setBackgroundResource(R.drawable.check_box_unselected);
			if(selectedIndex == position){
				imageView.setBackgroundResource(R.drawable.check_box_selected);
			}

			return view;
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Only on API 26 with a translucent theme is the orientation request dropped by returning
		// before the super call.
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
			if (CommonUtils.isTranslucentTheme(this)) {
				Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");

				return;
			}
		}
		super.setRequestedOrientation(requestedOrientation);
	}
}
