/*
 * Lets the user pick shortcut entries to add. The entries arrive as a list of maps under
 * "add_list", together with a "fragment" value. Each row shows an icon (a local resource or one
 * loaded from the server), a name, an add label and a position-based background colour. Tapping a
 * row moves it from the displayed list into the selected list aa. Going back, through the nav bar
 * or the Back key, sends the selected entries and the fragment value to MainActivity1 and
 * finishes.
 */
package com.dorrafen.psa.activity.telephone;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择要新增的快捷事务
 */

@SuppressWarnings("deprecation")
public class PickDrawableListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	ListView listView;

	// add list
	List<HashMap<String, Object>> getList;

	/**
	 * Holds the selected entries in tap order; sent back under "add".
	 */
	private ArrayList<HashMap<String, Object>> aa;

	private ImageLoader imageLoader;
	PickDrawableAdapter adapter;
	
	/**
	 * Read from the "fragment" extra and passed back to MainActivity1 unchanged.
	 */
	int fragment;
	
	NavBarLayout navBar;

	@Override
	protected void initTitle(NavBarLayout m_vNavigationBar) {
		navBar = m_vNavigationBar;
		navBar.setTitle(R.string.addNew); 
		 navBar.setHomeAsUp2(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				returnToMain();
				
			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		ImageCacheConfig cacheConfig = new ImageCacheConfig(this);
		imageLoader = new ImageLoader(this, cacheConfig.getMemoryCache(), cacheConfig.getDiskCache());
		aa = new ArrayList<HashMap<String, Object>>();
		getIntentData();

		// With a missing or empty "add_list", no adapter is set and the list stays blank.
		if (null != getList && getList.size() > 0) {
			adapter = new PickDrawableAdapter(getList);
			listView.setAdapter(adapter);
		}
		
		// 给listview设置item点击事件
		listView.setOnItemClickListener(this);

	}

	@Override
	protected void findViewById() {
		listView = (ListView) findViewById(R.id.listView);
	}

	
	
	// 设置添加按钮文字
	private void bindAddLabel(PickDrawableAdapter.ViewHolder holder) {
		holder.addButton.setText(ResourceCache.getInstance(this).
	    		getLocalizedString(R.string.addNew));
	}

	// listview的adapter
	class PickDrawableAdapter extends BaseAdapter {

		private List<HashMap<String, Object>> m_list;

		/**
		 * Compared as a string against each entry's "ItemImage" value, since the entries store
		 * resource ids as strings.
		 */
		private int dateIconID = R.drawable.tv_date; 
		
		public PickDrawableAdapter(List<HashMap<String, Object>> list) {
			this.m_list = list;
		}

		@Override
		public int getCount() {
			return m_list.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return m_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PickDrawableAdapter.ViewHolder holder = null;
			//还没有与view绑定
			if (convertView == null) {
				holder = new PickDrawableAdapter.ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.pickdrawable_item_layout, parent, false);
				//item图标
				holder.icon = (ImageView) convertView.findViewById(R.id.ig);
				//item标题
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				//item添加
				holder.addButton = (TextView) convertView.findViewById(R.id.bt_add);
				//日历图标上显示的日期
				holder.dayText = (TextView) convertView
						.findViewById(R.id.tv_day);
				convertView.setTag(holder);
			}else{
				holder = (PickDrawableAdapter.ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> item = getItem(position);
			//没有oatype时使用本地图标，否则为自定义项
			if(TextUtils.isEmpty((String)item.get("oatype"))){
				holder.icon.setImageResource(Integer.valueOf((String)item.get("ItemImage")));
			}else{
				String url=UrlBuilder.getBaseUrl(PickDrawableListActivity.this)+"/"+item.get("iconpath");
				if(TextUtils.isEmpty(url)){
					holder.icon.setImageResource(R.drawable.oacustom);
				}else{
					imageLoader.displayImageWithRes(holder.icon, url, R.drawable.oacustom);
				}
			}
			holder.nameText.setText((CharSequence)item.get("ItemText"));
				CharSequence ImageID = (CharSequence)item.get("ItemImage");
				String dateIcon = ""+dateIconID;
				// 判断是否为日历图标
				if (ImageID.equals(dateIcon)) {
					holder.dayText.setVisibility(View.VISIBLE);
					Calendar cal = Calendar.getInstance();// 使用日历类
					int day = cal.get(Calendar.DAY_OF_MONTH);// 得到天
					holder.dayText.setText(""+day);
				} else {
					holder.dayText.setVisibility(View.GONE);
				}
			
			bindAddLabel(holder);
			DialogHelper helper = DialogHelper.getInstance();
			// The background colour for a row is looked up by its position in the map that
			// DialogHelper builds for that position.
			Map colorMap = helper.getRowColorsPlain(PickDrawableListActivity.this, position);
			Integer color = (Integer) colorMap.get(position);
			convertView.setBackgroundColor(color);
			return convertView;
		}

		
		
		class ViewHolder {
			//item图标
			ImageView icon;
			//item名称
			TextView nameText;
			//item添加按钮
			TextView addButton;
			//日历图标上显示的日期
			TextView dayText;
		}
	}
	private void returnToMain(){
		Bundle bundle = new Bundle();
		//已选中的添加进快捷操作栏 
		bundle.putSerializable("add", aa);
		bundle.putInt("fragment", fragment);
		Intent intent = new Intent(PickDrawableListActivity.this,MainActivity1.class).putExtras(bundle);
		startActivity(intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			returnToMain();
		}
		// Returns false for every key, after returning to main on Back.
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter wraps getList itself, so removing a tapped entry from getList takes it off
		// screen, while re-adding appends it at the end. Because matching uses HashMap equality,
		// entries with equal contents count as the same.
		HashMap<String, Object> item = ((PickDrawableAdapter) listView
				.getAdapter()).getItem(position);
		//若未选择  则把当前item加入aa
		if (!aa.contains(item)) {
			aa.add(item);
			//从原始的大集合里删除其中的一项
			getList.remove(item); 
		}else {
			//若已选择，则再次点击时则移除出已选中的列表，并加入到大集合中去
			aa.remove(item);
			getList.add(item);
		}
		((PickDrawableAdapter) listView
				.getAdapter()).notifyDataSetChanged();
	}

	@SuppressWarnings({ "unchecked", "unused" })
	private void getIntentData() {
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
					// getList stays null when "add_list" is absent, and getInt gives fragment 0
					// when "fragment" is missing.
					getList = (List<HashMap<String, Object>>) bundle
							.getSerializable("add_list");
					fragment = bundle.getInt("fragment");
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return (R.layout.pickdrawable_layout);
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	@Override
	protected void oonReceive(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

}
