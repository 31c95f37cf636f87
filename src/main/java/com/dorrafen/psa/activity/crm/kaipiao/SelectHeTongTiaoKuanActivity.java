/*
 * Shows, in a half-height window at the bottom of the screen, the contract terms passed in through
 * the intent, and returns the one the user taps. onCreate sizes the window, hides the title and
 * header views, then loads the term list and its check-box adapter from the extras "data" and
 * "selectid". A tap records the position, redraws the rows, puts the chosen InvoiceTermModel under
 * "model" in a RESULT_OK intent and finishes. The scroll callbacks move the list selection near
 * either end and note the first visible row once scrolling stops.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorrafen.psa.model.InvoiceTermModel;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectHeTongTiaoKuanActivity extends Activity implements AbsListView.OnScrollListener{
	private LinearLayout entityLayout;//整个布局
	private ListView listView;//选择列表
	TermAdapter  adapter;
	private List<InvoiceTermModel> terms = new ArrayList<InvoiceTermModel>();
	private String selectId;
	
	/**
	 * -2 means no row has been tapped or settled after a scroll yet; both onItemClick and
	 * onScrollStateChanged overwrite it.
	 */
	private long selectedPosition = -2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_entity);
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// First visible rows 0 to 2 move the selection to terms.size()+2; once the visible window
		// reaches within two rows of getCount(), the selection moves back by terms.size() from the
		// first visible row.
		if(firstVisibleItem<=2){
			listView.setSelection(terms.size()+2);
		}else if((firstVisibleItem+visibleItemCount)>(adapter.getCount()-2)){
			listView.setSelection(firstVisibleItem-terms.size());
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The first visible row is recorded only once scrolling stops.
		if(scrollState == SCROLL_STATE_IDLE){
			selectedPosition = listView.getFirstVisiblePosition();
			Log.i("position", selectedPosition+"");
		}
	}
	
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On Android 8.0 a translucent activity that asks for a fixed orientation throws, so in
		// that case the request is logged and dropped instead of passed to the framework.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O 
				&& CommonUtils.isTranslucentTheme(this)) {
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}
	
	private void initList() {
		Bundle bundle=this.getIntent().getExtras();
		// The extras are read without null checks, so the caller has to put a serializable
		// List<InvoiceTermModel> under "data"; a missing "selectid" only means no row starts
		// checked.
		terms = (List<InvoiceTermModel>) bundle.getSerializable("data");
		selectId = bundle.getString("selectid");//需要选中的选项
		adapter = new TermAdapter(this, terms);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				// The adapter's own selectedPosition drives the check mark in getView, while the
				// activity field only mirrors it.
				adapter.setSelectedPosition(position);
				selectedPosition = position;
				adapter.notifyDataSetInvalidated();
				if (position != -2) {
					// Because getCount() equals terms.size(), position is already in range and the
					// modulo returns it unchanged: with 5 terms, a tap on row 3 gives 3 % 5 = 3.
					InvoiceTermModel model = (InvoiceTermModel) listView.getAdapter().getItem(position % terms.size());
					 Intent intent = new Intent();
				     Bundle bundle=new Bundle();
				     bundle.putSerializable("model",model);
					 intent.putExtras(bundle);
					 setResult(Activity.RESULT_OK,intent);	
				}
				// Finishing right after setResult hands the chosen model back to the calling
				// activity.
				SelectHeTongTiaoKuanActivity.this.finish();
			}
		});
	}
	
	private void setupWindow() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.gravity = Gravity.BOTTOM;
		// Full screen width and half the screen height, anchored to the bottom, with the activity
		// behind dimmed to half.
		wl.width = (int) (d.getWidth() * 1.0);
		wl.height = (int) (d.getHeight()* 0.5);
		wl.alpha = 1.0f;
		wl.dimAmount=0.5f;
		getWindow().setAttributes(wl);
	}
	
	protected void initViews() {
		entityLayout=(LinearLayout)findViewById(R.id.layout_select_entity);
		listView =(ListView)findViewById(R.id.listView_select_entity);
		((TextView)this.findViewById(R.id.select_tvTitle)).setVisibility(View.GONE);
		// The header layout and title are hidden so the window shows only the list.
		entityLayout.setVisibility(View.GONE);
	}

	/**
	 * Each row shows the term code and a check box; a row is checked when it is the tapped
	 * position or when its termid equals the selectid passed in, so two rows can show as checked
	 * at once.
	 */
	class TermAdapter extends BaseAdapter {
		private List<InvoiceTermModel> terms;
		private LayoutInflater inflater;
		private long selectedPosition=-2;
		public TermAdapter(Context context, List<InvoiceTermModel> terms) {
			this.terms = terms;
			this.inflater = LayoutInflater.from(context);
		}

		public void setSelectedPosition(int position){
			selectedPosition = position;
		}
		
		@Override
		public int getCount() {
			
			return terms.size() == 0 ? 0:terms.size();
		}

		@Override
		public Object getItem(int position) {
			return terms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InvoiceTermModel model = terms.get(position);
			// A fresh row is inflated on every call and convertView is ignored, so rows are never
			// recycled.
			View  view=inflater.inflate(R.layout.select_entity_item, null);
			TextView tvName=(TextView)view.findViewById(R.id.entity_name);
			ImageView imageview=(ImageView)view.findViewById(R.id.imageView);
			tvName.setText(model.getTermcode());
			if(getSelectedPosition() == position){
				imageview.setBackgroundResource(R.drawable.check_box_selected);
			}else{
				imageview.setBackgroundResource(R.drawable.check_box_unselected);
			}
			//判断是否选中的是当前选项
			if(model!=null && !TextUtils.isEmpty(selectId) && TextUtils.equals(selectId, model.getTermid())){
				imageview.setBackgroundResource(R.drawable.check_box_selected);
			}
			return view;
		}
		
		public long getSelectedPosition() {
			return selectedPosition;
		}
	}
}
