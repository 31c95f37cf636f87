/*
 * Lets the user pick one Wbs item from the list passed in the "data" extra, shown in a
 * bottom-anchored window that is full width and half the screen high. A row gets a checked box
 * when its Wbs code equals the "wbss" string extra or when it is the last tapped row. onCreate
 * sets the layout, sizes the window and looks up views before setupList reads the extras and
 * attaches the adapter. A tap returns the chosen Wbs under "wbs" with RESULT_OK and closes the
 * activity. setRequestedOrientation is skipped on Oreo when the theme is translucent.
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
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;

public class SelectWbsActivity extends Activity implements AbsListView.OnScrollListener {

	private ListView listView;

	private LinearLayout selectLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.wbs_select_entity);

		configureWindow();
		// 初始化控件
		initViews();
		setupList();
		CommonUtils.fixOrientationOnOreo(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class WbsAdapter extends BaseAdapter {
		private List<Wbs> items;
		private String selectedWbsCode;// 选中wbs的wbsed
		private LayoutInflater inflater;
		/**
		 * -2 matches no position, so nothing is checked by position until a tap.
		 */
		private long selectedPosition = -2;

		public WbsAdapter(Context context, List<Wbs> items, String wbsFilter) {
			this.items = items;
			this.inflater = LayoutInflater.from(context);
			selectedWbsCode = wbsFilter;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty list instead of throwing an exception.
			return items == null ? 0 : items.size();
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
			Wbs item = items.get(position);
			// A new row is inflated on every call, so nothing from an earlier bind remains.
			View view = inflater.inflate(R.layout.select_wbsentity_item, null);
			TextView name = (TextView) view.findViewById(R.id.entity_name);
			name.setText(item.getWbsdesc());
			ImageView img = (ImageView) view.findViewById(R.id.imageView);
			// Matching is an exact comparison of Wbs codes, not descriptions. A null
			// selectedWbsCode matches no row.
			if (item.getWbs().equals(selectedWbsCode)) {

				img.setBackgroundResource(R.drawable.check_box_selected);
			}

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
	 * Holds the tapped position, or the first visible position after scrolling stops.
	 */
	private long selectedPosition = -2;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/*
	 * 滚动停止时记录第一个可见项的位置
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Keeps the resting position of the list once a fling or drag ends.
			selectedPosition = listView.getFirstVisiblePosition();
			Log.i("position", (selectedPosition + ""));
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// The call is skipped only on API 26 with a translucent theme. Every other case reaches
		// the normal behavior.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	private String wbsFilter;
	private List<Wbs> wbsList = null;
	// 给wbsListView设置一个适配器
	WbsAdapter adapter;
	/**
	 * The item picked by the last tap. It is also what is sent back to the caller.
	 */
	private Wbs selectedWbs = null;

	private void setupList() {
		Bundle wbsBundle = this.getIntent().getExtras();

		// The "data" extra must be a serializable List of Wbs, because the cast is not checked
		// here.
		wbsList = (List<Wbs>) (wbsBundle.getSerializable("data"));
		// The current Wbs code from the caller. It is used to pre-check the matching row.
		wbsFilter = wbsBundle.getString("wbss");
		adapter = new WbsAdapter(SelectWbsActivity.this, wbsList, wbsFilter);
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
					selectedWbs = (Wbs) listView.getAdapter().getItem(
							position % wbsList.size());
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("wbs", selectedWbs);
					intent.putExtras(bundle);
					// Returns the chosen Wbs under "wbs" with RESULT_OK, and then
					// finishes.
					SelectWbsActivity.this.setResult(RESULT_OK, intent);
				}
				// Finishes after every tap, so one tap selects and closes.
				SelectWbsActivity.this.finish();
			}
		});
	}

	private void configureWindow() {
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams wl = getWindow().getAttributes();

		wl.gravity = Gravity.BOTTOM;

		// A 1080 x 1920 display gives a 1080 x 960 window anchored at the bottom, with the content
		// behind it dimmed by half.
		wl.width = (int) ((defaultDisplay.getWidth()) * 1.00);
		wl.height = (int) ((defaultDisplay.getHeight()) * 0.50);
		wl.alpha = 1.0f;
		wl.dimAmount = 0.5f;
		getWindow().setAttributes(wl);
	}

	protected void initViews() {
		selectLayout = (LinearLayout) findViewById(R.id.layout_select_entity);
		listView = (ListView) findViewById(R.id.listView_select_entity);

		TextView textView = (TextView) findViewById(R.id.select_tvTitle);
		// The title and the selection header are hidden, leaving only the list.
		textView.setVisibility(View.GONE);
		selectLayout.setVisibility(View.GONE);
	}

}
