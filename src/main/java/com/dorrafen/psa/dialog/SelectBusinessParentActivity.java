/*
 * Shows a bottom-anchored list of BusinessParent entries taken from the "data" extra. A single tap
 * returns the tapped entry and closes the window. onCreate sets the window, binds the views and
 * fills the list, in that order. The entry whose name equals the CMCUST_NAME extra is drawn as
 * already checked. There are no OK or cancel buttons, and the shared layout's title and
 * layout_select_entity are hidden.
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
import com.dorrafen.psa.model.BusinessParent;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.List;

public class SelectBusinessParentActivity extends Activity implements AbsListView.OnScrollListener {

	private String tag = "SelectCurrencyActivity";

	private ListView listView;
	private LinearLayout entityLayout;
	private long selectedIndex = -2;// 初始值
	private List<BusinessParent> parents = new ArrayList<BusinessParent>();
	BusinessParentAdapter adapter;

	/**
	 * Set from the CMCUST_NAME extra and read by getView. A null value matches no row, so nothing
	 * is pre-checked.
	 */
	private String customerName;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to precede setContentView. bindViews has to precede
		// populateList, which sets the adapter on listView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_entity);
		configureWindow();
		bindViews();
		populateList();
		CommonUtils.fixOrientationOnOreo(this);
		// 解决oreo下透明的activity无法设置横竖屏问题
		super.onCreate(savedInstanceState);
	}

	/**
	 * ListView滑动监听
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {

		if (firstVisibleItem <= 2) {
			listView.setSelection(parents.size() + 2);
		} else if ((firstVisibleItem + visibleItemCount) > adapter.getCount() - 2) {
			listView.setSelection(firstVisibleItem - parents.size());
		}
	}

	/**
	 * ListView滑动监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			selectedIndex = listView.getFirstVisiblePosition();
			Log.i("position", selectedIndex + "");
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Only on API level O exactly, with a theme that CommonUtils reports as translucent, the
		// orientation request is dropped; every other case is passed to the framework.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	private void populateList() {
		Bundle extras = getIntent().getExtras();

		// Replaces the field's empty starting list with the one under "data". It must be non-null,
		// since getCount calls size on it.
		parents = (List<BusinessParent>) extras.getSerializable("data");
		Logger.getLogger(tag).log("data=" + parents);
		customerName = extras.getString("CMCUST_NAME");
		Logger.getLogger(tag).log(customerName);

		adapter = new BusinessParentAdapter(this, parents, customerName);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The check is redrawn, but the activity finishes right after, so one tap both
				// chooses and closes.
				adapter.setSelectedPosition(position);
				selectedIndex = (long) position;
				adapter.notifyDataSetInvalidated();

				if (position != -2) {
					// For any tapped row the modulo gives back the position itself, for example 3
					// % 5 = 3, so the tapped parent is returned.
					BusinessParent model = (BusinessParent) listView.getAdapter().getItem(
							position % parents.size());

					Intent intent = new Intent();
					// Unlike the approver dialogs, the reply holds only the chosen parent under
					// "NAME" and none of the launch extras.
					Bundle bundle = new Bundle();
					bundle.putSerializable("NAME", model);
					intent.putExtras(bundle);
					SelectBusinessParentActivity.this.setResult(RESULT_OK, intent);
				}
				finish();

			}
		});
	}

	// 设置窗口
	private void configureWindow() {
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Full width and half height, pinned to the bottom; for example, a 1080x1920 screen gives
		// a 1080 by 960 sheet.
		p.gravity = Gravity.BOTTOM;// 靠底部显示

		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1.0
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.5f; // 设置黑暗度
		getWindow().setAttributes(p); // 设置生效
	}

	class BusinessParentAdapter extends BaseAdapter {
		/**
		 * Shadows the activity's parents field. The constructor replaces this empty list with the
		 * one passed in.
		 */
		private List<BusinessParent> parents = new ArrayList<BusinessParent>();
		private LayoutInflater inflater;

		private long selectedPosition = -2;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public long getSelectedPosition() {
			return selectedPosition;
		}

		public BusinessParentAdapter(Context context, List<BusinessParent> parents, String name) {
			this.parents = parents;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return parents.size() == 0 ? 0 : parents.size();
		}

		@Override
		public Object getItem(int position) {
			return parents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BusinessParent modle = parents.get(position);

			// Inflating a new row on each call means every checkbox starts unchecked and only
			// matching rows get a background.
			convertView = inflater.inflate(R.layout.select_entity_item, null);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.entity_name);
			nameTextView.setText(modle.getName());

			// A row is checked when its name equals the activity's customerName or when it is the
			// tapped row. Each model's name must be non-null for the equals call.
			ImageView image = (ImageView) convertView.findViewById(R.id.imageView);

			// 默认选中已选的
			if (modle.getName().equals(customerName)) {
				Logger.getLogger(tag).log(modle.getName());
				image.setBackgroundResource(R.drawable.check_box_selected);

			}

			if (getSelectedPosition() == position) {
				image.setBackgroundResource(R.drawable.check_box_selected);
			}

			return convertView;
		}

	}

	/**
	 * 控件绑定
	 */
	protected void bindViews() {
		// Uses the same select_entity layout as the approver dialogs, but hides its title and
		// layout_select_entity container.
		entityLayout = (LinearLayout) findViewById(R.id.layout_select_entity);
		listView = (ListView) findViewById(R.id.listView_select_entity);

		TextView titleView = (TextView) findViewById(R.id.select_tvTitle);
		titleView.setVisibility(View.GONE);
		entityLayout.setVisibility(View.GONE);
	}
}
