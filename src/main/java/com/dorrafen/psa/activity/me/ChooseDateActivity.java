/*
 * Dialog-style picker that lists the numbers 1 to 60 and broadcasts the tapped one, then closes.
 * onCreate sizes the window, builds the items, and only then creates the adapter over that list.
 * The "sign" extra chooses the broadcast action: "gotowork" when true, otherwise "nextwork". The
 * picked number travels as the "time" string. setRequestedOrientation is skipped on Android 8.0
 * when the theme is translucent.
 */
package com.dorrafen.psa.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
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
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseDateActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private List<Map<String, Object>> items;
	private boolean signFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.data_layout);
		setDialog();
		loadOptions();
		listView = (ListView) findViewById(R.id.lv_date);
		listView.setOnItemClickListener(this);
		DateAdapter adapter = new DateAdapter(this, items);
		listView.setAdapter(adapter);

		CommonUtils.fixOrientationOnOreo(this);
	}

	private void loadOptions() {
		Intent intent = getIntent();
		// A missing extra means false, so "nextwork" is broadcast.
		signFlag = intent.getBooleanExtra("sign", false);
		Logger.getLogger("shezhi").log("sign=" + signFlag);

		items = new ArrayList<Map<String, Object>>();
		// Titles run from "1" to "60", since each entry stores i + 1.
		int count = 60;
		for (int i = 0; i < count; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("title", String.valueOf(i + 1));
			items.add(m);
		}

	}

	private void setDialog() {
		Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is sized from the display, e.g. a 1080×1920 screen gives 972×768, anchored at
		// the bottom with half-dim behind it.
		lp.height = (int) (d.getHeight() * 0.4);// 高度设置为屏幕的0.4
		lp.width = (int) (d.getWidth() * 0.9);// 宽度设置为屏幕的0.9
		lp.alpha = 1f;// 透明度
		lp.dimAmount = 0.5f;// 暗度
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
	}

	class DateAdapter extends BaseAdapter {
		private List<Map<String, Object>> items;
		private LayoutInflater inflater = null;

		public DateAdapter(Context context, List<Map<String, Object>> items) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Both branches return the list size, so an empty list gives 0.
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
			// A new row is inflated on every call and convertView is not reused; the icon is
			// always hidden.
			final View view = inflater.inflate(R.layout.date_item, null);
			
			final TextView textView = (TextView) view
					.findViewById(R.id.tv_data_format);
			final ImageView image = (ImageView) view.findViewById(R.id.iv_data_icon);
			// 为text赋值
			Map<String, Object> item1 = items.get(position);
			// The title read here is the same string that onItemClick later broadcasts.
			String text = (String) item1.get("title");
			textView.setText(text);
			image.setVisibility(View.GONE);
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> item = items.get(position);
		String title = (String) item.get("title");
		Intent intent = new Intent();
		// Receivers of these actions read the number from the "time" extra.
		if (signFlag) {
			intent.setAction("gotowork");
		} else {
			intent.setAction("nextwork");
		}
		Bundle bundle = new Bundle();
		bundle.putString("time", title);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		finish();
	}
	
	@Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API level 26 exactly, with a translucent theme, the request is logged and dropped. On
        // every other level or theme it is passed to the framework.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
