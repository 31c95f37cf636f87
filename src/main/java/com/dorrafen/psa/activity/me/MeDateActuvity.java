/*
 * Shows a half-screen list of choices and returns the tapped one to the caller. The "sign_message"
 * extra picks the list: "out" gives fixed date-format patterns, "in" gives localized marital
 * statuses, and "number" gives localized address types. A tap marks the row, then finishes with
 * RESULT_OK and puts the row's text in "title" and its index in "position".
 */
package com.dorrafen.psa.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeDateActuvity extends Activity {

	private DateAdapter adapter;
	private ListView listView;
	/**
	 * The same list instance is handed to DateAdapter, so the click handler and the adapter read
	 * identical rows.
	 */
	private List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
	private String[] options;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.data_layout);
		Intent intent = getIntent();
		String sign_message = "";
		// A missing extra is treated as "", which matches no option set and leaves options null.
		if(intent.getStringExtra("sign_message")== null){
			sign_message = "";
		}else{
			sign_message = intent.getStringExtra("sign_message");
		}
		setupWindow();
		CommonUtils.fixOrientationOnOreo(this);
		super.onCreate(savedInstanceState);
		listView = (ListView) findViewById(R.id.lv_date);
		ResourceCache res = ResourceCache.getInstance(MeDateActuvity.this);
		if (sign_message.equals("out"))
		{
			options = new String[]
					{ "YYYY-MM-DD", "MM/DD/YYYY", "DD/MM/YYYY",
							"YYYY/MM/DD", "DD.MM.YYYY", "YYYY.MM.DD", "MM.DD.YYYY" };

		} else if (sign_message.equals("in"))
		{
			options = new String[]
					{ res.getLocalizedString(R.string.single),res.getLocalizedString(R.string.married),
							res.getLocalizedString(R.string.divorced),res.getLocalizedString(R.string.widowed),
							res.getLocalizedString(R.string.separated)};
		}else if (sign_message.equals("number"))
		{
			options = new String[]
					{ res.getLocalizedString(R.string.residence),res.getLocalizedString(R.string.mailing),
							res.getLocalizedString(R.string.both)};
		}


		// With null options the list stays empty, so the window shows no rows and never returns a
		// result on its own.
		if (options != null && options.length > 0)
		{
			for (int i = 0; i < options.length; i++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", options[i]);
				items.add(map);
			}
		}

		adapter = new DateAdapter(MeDateActuvity.this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view ,int position, long id)
			{
				// Marks the tapped row just before the activity finishes and returns its title.
				adapter.setSelected(position);
				adapter.notifyDataSetChanged();
				String title = (String) items.get(position).get("title");
				Intent intent = new Intent();
				intent.putExtra("title", title);
				intent.putExtra("position", position);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	class DateAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<Map<String,Object>> items;
		/**
		 * Set to -2 so it matches no row position (positions start at 0) until a row is tapped.
		 */
		private long selectedPosition = -2;

		public DateAdapter(Context context,List<Map<String,Object>> items)
		{
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		public void setSelected(int position){
			selectedPosition = position;
		}
		public int getCount()
		{
			return (items.size() == 0) ? 0 : items.size();
		}

		public Object getItem(int position)
		{
			return items.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a fresh row on every call instead of reusing convertView.
			convertView = inflater.inflate(R.layout.date_item, null);
			TextView tv_data_format = (TextView) convertView.findViewById(R.id.tv_data_format);
			ImageView iv_data_icon = (ImageView) convertView.findViewById(R.id.iv_data_icon);
			tv_data_format.setText((String)items.get(position).get("title"));
			iv_data_icon.setVisibility(View.GONE);
			if(getSelected() == position){
				iv_data_icon.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
		public long getSelected(){
			return selectedPosition;
		}
	}

	/**
	 * Android 8.0 throws when a translucent activity requests a fixed orientation, so on API 26
	 * only this override skips the call and logs instead.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {//8.0上透明主题的Activity不设置方向
			if (CommonUtils.isTranslucentTheme(this)) {
				Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
				return;
			}
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	private void setupWindow() {
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// For example, a 1080×1920 display gives a window 972 pixels wide and 960 pixels tall.
		params.height = (int) (display.getHeight() * 0.5);// 高度设置为屏幕的0.5
		params.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		params.alpha = 1.0f; // 不透明
		params.dimAmount = 0.5f; // 设置黑暗度
		getWindow().setAttributes(params);
	}

}
