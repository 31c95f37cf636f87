/*
 * Shows a list of choices in a window at the bottom half of the screen and returns the tapped one.
 * setupList reads the items and the current code from the intent, EntityAdapter draws each row and
 * checks the one whose code matches, and a tap puts that item under "tk" as the result and
 * finishes. Rows may be MterialEquipmentModel or ProjectOutsourcingInfoDocBean objects.
 */
package com.dorrafen.psa.activity.material;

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
import com.dorrafen.psa.activity.alienchange.projectout.ProjectOutsourcingInfoDocBean;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.MterialEquipmentModel;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MaterialSelectActivity extends Activity implements AbsListView.OnScrollListener {

	EntityAdapter adapter;
	private LinearLayout infoLayout;
	private ListView listView;
	private TextView okButton;

	/**
	 * Last tapped position, or the first visible one after scrolling stops; starts at -2, which no
	 * list position equals.
	 */
	private long lastPosition = -2;

	private List<Object> items = new ArrayList<Object>();
	private String types = "";



	private void setOkLabel() {
		okButton.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.ok));
	}

	/**
	 * Full display width, half its height, anchored to the bottom, with the screen behind dimmed
	 * by half.
	 */
	private void sizeWindow() {
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = (int) (display.getWidth() * 1.0);
		lp.height = (int) (display.getHeight() * 0.5);
		lp.alpha = 1.0f;
		lp.dimAmount = 0.5f;

		getWindow().setAttributes(lp);
	}

	/**
	 * findViews must run before setupList, which uses listView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_entity);
		sizeWindow();
		findViews();
		setupList();


		CommonUtils.fixOrientationOnOreo(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * When the first visible row is among the first three, the list jumps to items.size() + 2;
	 * when the visible rows reach the last two, it jumps back by items.size(). Rows and taps map
	 * positions to items modulo the list size, so a shifted position still names an item.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (firstVisibleItem <= 2) {
			listView.setSelection(items.size() + 2);
		} else if (visibleItemCount + firstVisibleItem > adapter.getCount() - 2) {
			listView.setSelection(firstVisibleItem - items.size());
		}
	}

	/**
	 * Records the first visible position once scrolling stops; here it is only logged.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			lastPosition = listView.getFirstVisiblePosition();
			Log.i("position", lastPosition + "");
		}
	}

	/**
	 * On Android 8.0 a translucent activity that requests a fixed orientation throws, so the call
	 * is skipped there.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	/**
	 * The intent must carry the data extra as a serializable list, since the adapter and the tap
	 * handler size themselves from it.
	 */
	private void setupList() {
		Bundle extras = this.getIntent().getExtras();
		items = (List<Object>) extras.getSerializable("data");
		types = extras.getString("types");
		adapter = new EntityAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Marks the tapped row, and notifyDataSetInvalidated redraws the list, before
				// finishing.
				adapter.setSelectedPosition(arg2);
				lastPosition = arg2;
				adapter.notifyDataSetInvalidated();
				// The position is reduced modulo the list size; for 5 items, position 7 gives item
				// 2. An item of neither type leaves the bundle empty, yet RESULT_OK is still set.
				if(arg2 != -2){
                    Object item = arg0.getItemAtPosition(arg2%items.size());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if (item instanceof MterialEquipmentModel){
                        MterialEquipmentModel itemModel =(MterialEquipmentModel) item;
                        bundle.putSerializable("tk", itemModel);
                    }else if(item instanceof ProjectOutsourcingInfoDocBean){
                        ProjectOutsourcingInfoDocBean itemModel =(ProjectOutsourcingInfoDocBean) item;
                        bundle.putSerializable("tk", itemModel);
                    }

                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }

				finish();
			}
		});

	}

	/**
	 * Hides the title and the info layout, leaving the list and the ok label.
	 */
	protected void findViews() {
		infoLayout = (LinearLayout) findViewById(R.id.layout_select_entity);
		listView = (ListView) findViewById(R.id.listView_select_entity);
		TextView tv_title = (TextView) findViewById(R.id.select_tvTitle);

		tv_title.setVisibility(View.GONE);
		infoLayout.setVisibility(View.GONE);
		okButton = (TextView) findViewById(R.id.btn_login_);
		setOkLabel();
	}




	/**
	 * Draws one row per item with its description, and checks a row when its code equals types or
	 * its position equals the tapped one.
	 */
	class EntityAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		/**
		 * Starts at -2 so no row is checked by position until a tap.
		 */
		private long selectedPosition = -2;

		private List<Object> data;


		public EntityAdapter(Context context, List<Object> data) {
			this.data = data;
			this.inflater = LayoutInflater.from(context);
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {

			if (data.size() == 0)
				return 0;

			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = this.inflater.inflate(R.layout.select_entity_item,
					null);
			TextView textView = (TextView) layout
					.findViewById(R.id.entity_name);

			ImageView imageView = (ImageView) layout
					.findViewById(R.id.imageView);
				// The modulo maps any position to an item; for 4 items, position 6 shows item 2.
				Object item = data.get(position % data.size());
            if (item instanceof MterialEquipmentModel){
                MterialEquipmentModel itemModel = (MterialEquipmentModel) item;
                textView.setText(itemModel.getMatdesc());

                if (itemModel.getMatcode().equals(types)) {
                    imageView.setBackgroundResource(R.drawable.check_box_selected);
                }
            }else if(item instanceof ProjectOutsourcingInfoDocBean){
                ProjectOutsourcingInfoDocBean itemModel = (ProjectOutsourcingInfoDocBean) item;
                textView.setText(itemModel.getResdesc());
                if (itemModel.getRescode().equals(types)) {
                    imageView.setBackgroundResource(R.drawable.check_box_selected);
                }
            }


			if (getSelectedPosition() == position) {
				imageView.setBackgroundResource(R.drawable.check_box_selected);
			}

			return layout;
		}

		public long getSelectedPosition() {
			return selectedPosition;
		}

	}

}
