/*
 * Bottom-anchored picker that shows the sort conditions flagged as selectable and returns the one
 * the user taps. The caller passes a serializable list under "data" and the current condition
 * under "condition"; initList keeps only the items whose isSelect is true and hands them to
 * SortAdapter. The adapter labels each row from its condition code and shows a check on the row
 * matching the passed condition or the tapped row. A tap puts the row's condition in the result
 * under "model_condition" and finishes.
 */
package com.dorrafen.psa.activity.crm.customer;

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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectSortActivity extends Activity implements
		AbsListView.OnScrollListener {
	/**
	 * First visible row after scrolling stops, or the tapped row; -2 means neither has happened.
	 */
	private long selectedPosition = -2;
	private ListView listView;
	private LinearLayout layout;
	private List<CustomerSettingModel> allItems = null;
	private List<CustomerSettingModel> selectedItems = new ArrayList<CustomerSettingModel>();
	SortAdapter adapter;
	private CustomerSettingModel selectedModel = null;
	private String condition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window is sized in setupWindow only after the content view is set, since both work
		// on the same window.
		super.setContentView(R.layout.wbs_select_entity);
		setupWindow();
		initViews();
		initList();

		CommonUtils.fixOrientationOnOreo(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			selectedPosition = listView.getFirstVisiblePosition();
			Log.i("position", selectedPosition + "");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Android 8.0 throws when a translucent activity fixes its orientation, so on that release
		// the request is dropped for translucent themes and passed on otherwise.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
				&& CommonUtils.isTranslucentTheme(this)) {
			android.util.Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	private void initList() {
		Bundle bundle = getIntent().getExtras();
		// Needs a "data" extra; items whose isSelect is false are left out of the list.
		allItems = (List<CustomerSettingModel>) bundle.getSerializable("data");
		for (int i = 0; i < allItems.size(); i++) {
			if (allItems.get(i).isSelect()) {
				selectedItems.add(allItems.get(i));
			}
		}

		condition = bundle.getString("condition");
		adapter = new SortAdapter(SelectSortActivity.this, selectedItems, condition);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The checked position is stored and the list redrawn before finish, so the check
				// moves to the tapped row.
				adapter.setCheckedPosition(position);
				selectedPosition = position;
				adapter.notifyDataSetInvalidated();
				// List positions are never negative, so this branch always runs and a result is
				// always set before the screen closes.
				if (position != -2) {
					// The position is below the list size, so the modulo leaves it unchanged.
					selectedModel = (CustomerSettingModel) listView.getAdapter()
							.getItem(position % selectedItems.size());
					Intent resultIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putSerializable("model_condition", selectedModel.getCondition());
					resultIntent.putExtras(resultBundle);
					setResult(RESULT_OK, resultIntent);
				}
				finish();
			}
		});
	}

	private void setupWindow() {
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.gravity = Gravity.BOTTOM;
		// Full screen width and 30% of its height at the bottom, e.g. 576 px on a 1920 px high
		// screen; dimAmount 0.5 dims the activity behind.
		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度
		p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		p.alpha = (float) 1.0; // 设置本身透明度
		p.dimAmount = (float) 0.5; // 设置黑暗度
		getWindow().setAttributes(p); // 设置生效
	}

	protected void initViews() {
		layout = (LinearLayout) findViewById(R.id.layout_select_entity);
		listView = (ListView) findViewById(R.id.listView_select_entity);
		TextView tvTitle = (TextView) findViewById(R.id.select_tvTitle);
		tvTitle.setVisibility(View.GONE);
		// The title and that layout are hidden, leaving only the list.
		layout.setVisibility(View.GONE);
	}

	class SortAdapter extends BaseAdapter {

		private List<CustomerSettingModel> items;
		private LayoutInflater inflater;

		/**
		 * -2 means no row has been tapped yet, so no position matches it.
		 */
		private long checkedPosition = -2;
		private String selectedCondition;

		public void setCheckedPosition(int position) {
			checkedPosition = position;
		}

		public SortAdapter(Context context, List<CustomerSettingModel> data, String conditions) {
			items = data;
			inflater = LayoutInflater.from(context);
			selectedCondition = conditions;
		}

		@Override
		public int getCount() {
			if (items == null) {
				return 0;
			} else {
				return items.size();
			}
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
			CustomerSettingModel bean = items.get(position);

			// A new row is inflated on every call, so marks such as the check image never carry
			// over from another row.
			convertView = inflater.inflate(R.layout.select_wbsentity_item, null);
			TextView item = (TextView) convertView.findViewById(R.id.entity_name);


			// Codes "0" to "4" each map to a localized label; any other code keeps the layout's
			// default text.
			switch (bean.getCondition()) {
				case "0":
					item.setText(ResourceCache.getInstance(SelectSortActivity.this).getLocalizedString(R.string.customer_curramt));
					break;
				case "1":
					item.setText(ResourceCache.getInstance(SelectSortActivity.this).getLocalizedString(R.string.customer_currrecamt));
					break;
				case "2":
					item.setText(ResourceCache.getInstance(SelectSortActivity.this).getLocalizedString(R.string.amount_projections));
					break;
				case "3":
					item.setText(ResourceCache.getInstance(SelectSortActivity.this).getLocalizedString(R.string.customer_unrecamt));
					break;
				case "4":
					item.setText(ResourceCache.getInstance(SelectSortActivity.this).getLocalizedString(R.string.customer_uninvamt));
					break;
				default:
					break;
			}

			ImageView imageView = (ImageView) convertView.findViewById(R
					.id.imageView);
			// A row shows the check if its condition equals the one passed in or if it is the
			// tapped row, so two rows can be checked at once.
			if (bean.getCondition().equals(selectedCondition)) {
				imageView.setBackgroundResource(R.drawable.check_box_selected);
			}

			if (getCheckedPosition() == position) {
				imageView.setBackgroundResource(R.drawable.check_box_selected);
			}

			return convertView;
		}

		public long getCheckedPosition() {
			return checkedPosition;
		}


	}
}
