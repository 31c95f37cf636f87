/*
 * Lets the user pick one sales opportunity from the list passed in the "data" extra, shown in a
 * bottom-anchored window that is full width and half the screen high. A row gets a checked box
 * when its description equals the "oppame" string extra or when it is the last tapped row.
 * onCreate sets the layout, sizes the window and looks up views before setupList reads the extras
 * and attaches the adapter. A tap returns the whole chosen model under "saleoppdesc2" with
 * RESULT_OK and closes the activity. setRequestedOrientation is skipped on Oreo when the theme is
 * translucent.
 */
package com.dorrafen.psa.dialog;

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
import com.dorrafen.psa.model.calendar.CalendarSalesCommunicationModel;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.List;

public class SelectSaleActivity extends Activity implements AbsListView.OnScrollListener {

	/**
	 * Names the logger that prints the received list in setupList.
	 */
	private String logTag = "SelectSaleActivity";

	private ListView listView;

	private LinearLayout selectLayout;

	private void configureWindow() {
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams wl = getWindow().getAttributes();

		wl.gravity = Gravity.BOTTOM;

		wl.width = (int) ((defaultDisplay.getWidth()) * 1.00);
		wl.height = (int) ((defaultDisplay.getHeight()) * 0.50);
		wl.alpha = 1.0f;
		wl.dimAmount = 0.5f;
		getWindow().setAttributes(wl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.select_entity);

		configureWindow();
		// 初始化控件
		initViews();
		setupList();
		CommonUtils.fixOrientationOnOreo(this);
		super.onCreate(savedInstanceState);
	}

	class SaleAdapter extends BaseAdapter {
		private List<CalendarSalesCommunicationModel> items;
		private LayoutInflater inflater;
		private long selectedPosition = -2;
		/**
		 * The description of the opportunity already chosen by the caller. It is used to pre-check
		 * the matching row.
		 */
		private String oppName;

		public SaleAdapter(Context context,
				List<CalendarSalesCommunicationModel> items, String oppname) {
			this.items = items;
			inflater = LayoutInflater.from(context);
			oppName = oppname;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return items.size() == 0 ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CalendarSalesCommunicationModel item = items.get(position);
			// 获得自定义布局视图
			View view = inflater.inflate(R.layout.select_entity_item, null);
			TextView name = (TextView) view.findViewById(R.id.entity_name);
			name.setText(item.getSaleoppdesc());

			ImageView img = (ImageView) view.findViewById(R.id.imageView);
			// Matching is an exact, case-sensitive string comparison. A null oppName matches no
			// row.
			if (item.getSaleoppdesc().equals(oppName)) {

				img.setBackgroundResource(R.drawable.check_box_selected);
			}
			// Starts at -2, so no row is checked by position until a tap.
			if (getSelectedPosition() == position) {

				img.setBackgroundResource(R.drawable.check_box_selected);
			}

			return view;
		}

		public long getSelectedPosition() {
			return selectedPosition;
		}

	}

	/**
	 * Updated on tap and again with the first visible position whenever scrolling stops.
	 */
	private long selectedPosition = -2;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (firstVisibleItem <= 2) {
			listView.setSelection(saleList.size() + 2);
		} else if ((firstVisibleItem + visibleItemCount) > (adapter.getCount() - 2)) {
			listView.setSelection(firstVisibleItem - saleList.size());
		}
	}

	/*
	 * 滚动停止时记录第一个可见项的位置
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Records where the list came to rest after a fling or drag.
			selectedPosition = listView.getFirstVisiblePosition();
			Log.i("position", (selectedPosition + ""));
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// The call is skipped and logged only on API 26 with a translucent theme. Every other case
		// passes through.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	private String oppName;
	/**
	 * Replaced in setupList by the list from the "data" extra.
	 */
	private List<CalendarSalesCommunicationModel> saleList = new ArrayList<CalendarSalesCommunicationModel>();
	SaleAdapter adapter;

	private void setupList() {
		Bundle saleBundle = this.getIntent().getExtras();
		// The "data" extra must hold a serializable List of CalendarSalesCommunicationModel,
		// because the cast is not checked here.
		saleList = (List<CalendarSalesCommunicationModel>) (saleBundle
				.getSerializable("data"));
		// The key must match the caller's spelling exactly. A missing key gives null, which
		// pre-checks no row.
		oppName = saleBundle.getString("oppame");
		adapter = new SaleAdapter(SelectSaleActivity.this, saleList, oppName);
		Logger.getLogger(logTag).log(saleList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectedPosition(position);
				selectedPosition = position;
				// Rows are redrawn so that the tapped row shows its check before the window
				// closes.
				adapter.notifyDataSetInvalidated();

				if (position != -2) {
					CalendarSalesCommunicationModel item = (CalendarSalesCommunicationModel) listView
							.getAdapter().getItem(position % saleList.size());
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The whole selected model is returned under "saleoppdesc2" with result code
					// RESULT_OK.
					bundle.putSerializable("saleoppdesc2", item);
					intent.putExtras(bundle);
					SelectSaleActivity.this.setResult(RESULT_OK, intent);
				}
				// Finishes after every tap, so a single tap both selects and closes.
				SelectSaleActivity.this.finish();
			}
		});
	}

	/**
	 * Hides the title and the selection header so only the list shows.
	 */
	protected void initViews() {

		selectLayout = (LinearLayout) findViewById(R.id.layout_select_entity);
		listView = (ListView) findViewById(R.id.listView_select_entity);

		TextView textView = (TextView) findViewById(R.id.select_tvTitle);
		textView.setVisibility(View.GONE);
		selectLayout.setVisibility(View.GONE);
	}

}
