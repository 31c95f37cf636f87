/*
 * Shows four city-type choices in a bottom half-screen window and returns the chosen one's code.
 * Each row's code is its index as a string, "0" to "3", and its label is picked by position. The
 * "type" extra supplied by the caller marks the matching row with a check. Tapping a row returns
 * that code under "type" with RESULT_OK and finishes.
 */
package com.dorrafen.psa.activity.apply_errands;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;

import java.util.ArrayList;
import java.util.List;

public class CityTypeActivity extends BaseActivity {
	private ListView listView;
	private List<String> cityTypes = new ArrayList<String>();
	private long selectedPosition;
	private String type;
	private LinearLayout layoutSelectEntity;
	private NavBarLayout navBar;
	CityTypeAdapter adapter;
	private String label;

	/**
	 * Row count is fixed at 4, matching the four codes initList adds; label text depends only on
	 * position.
	 */
	class CityTypeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String selectedType;

		public CityTypeAdapter(Context context, List<String> cityTypes,
				String type) {
			inflater = LayoutInflater.from(context);

			this.selectedType = type;
		}

		@Override
		public Object getItem(int position) {
			return cityTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String type = cityTypes.get(position);

			View v = inflater.inflate(R.layout.select_entity_item, null);

			TextView textView = (TextView) v.findViewById(R.id.entity_name);
			ImageView imageView = (ImageView) v.findViewById(R.id.imageView);

			// Positions 0 to 3 map to this city, other place, other and overseas; label is shared
			// state overwritten by each row.
			if(position==0){
				label = ResourceCache.getInstance(CityTypeActivity.this).getLocalizedString(
						R.string.thisCity);
				textView.setText(label);
			}
			else if(position==1){
				label = ResourceCache.getInstance(CityTypeActivity.this).getLocalizedString(R.string.otherplace);
				textView.setText(label);
			}
			else if(position==2){
				label = ResourceCache.getInstance(CityTypeActivity.this).getLocalizedString(R.string.other);
				textView.setText(label);
			}
			else if(position==3){
				label = ResourceCache.getInstance(CityTypeActivity.this).getLocalizedString(R.string.overseas);
				textView.setText(label);
			}

			// The string forms are compared, so a "type" of "2" checks the third row. selectedType
			// must not be null, so the caller has to pass "type".
			if (selectedType.equals(position + "")) {
			
				imageView.setBackgroundResource(R.drawable.check_box_selected);

				
			}

			Log.i("CCG", "type:" + selectedType);
			return v;
		}

		public void setSelectedPosition(int position) {

		}

	}

	/**
	 * Requires launch extras containing "type"; the codes are added in display order so that a
	 * row's position equals its code.
	 */
	private void initList() {
		Bundle data = getIntent().getExtras();

		cityTypes.add("0");
		cityTypes.add("1");
		cityTypes.add("2");
		cityTypes.add("3");

		type = data.getString("type");
		Log.i("GRT", "type:" + type);

		adapter = new CityTypeAdapter(CityTypeActivity.this, cityTypes,
				type);
		listView.setAdapter(adapter);

		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code returned is taken from cityTypes by position, e.g. tapping the fourth
				// row returns "3".
				adapter.setSelectedPosition(position);
				selectedPosition = position;
				adapter.notifyDataSetInvalidated();

				Intent i = new Intent();

				Bundle resultData = new Bundle();

				resultData.putString("type", cityTypes.get(position));
				i.putExtras(resultData);

				setResult(RESULT_OK, i);
				Log.i("CCG", "typelist:" + type);

				finish();

			}

		};
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Anchors the window to the bottom at full width and half the screen height, and dims what
	 * lies behind it by half.
	 */
	private void setupWindow() {
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.gravity = Gravity.BOTTOM;
		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕高度的0.5
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.5f; // 设置黑暗度
		getWindow().setAttributes(p); // 设置生效
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.select_entity;
	}

	@Override
	protected void oonReceive(String action, int returnCode, Bundle resultData) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	/**
	 * Hides the title and the layout_select_entity block, so only the list is visible.
	 */
	@Override
	protected void findViewById() {
		layoutSelectEntity = (LinearLayout) findViewById(R.id.layout_select_entity);
		listView = (ListView) findViewById(R.id.listView_select_entity);
		TextView title= (TextView) findViewById(R.id.select_tvTitle);
		title.setVisibility(View.GONE);
		layoutSelectEntity.setVisibility(View.GONE);

	}

	/**
	 * Calls findViewById itself so listView is bound before initList sets its adapter.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		findViewById();
		initList();
	}

	/**
	 * Resizes the window here and hides the nav bar, since this screen acts as a bottom sheet
	 * without a title.
	 */
	@Override
	protected void initTitle(NavBarLayout navBar) {
		setupWindow();

		
		this.navBar = navBar;
		this.navBar.hide();

	}

}
