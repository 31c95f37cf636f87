/*
 * Shows a list of outsourcing types in a half-height window pinned to the bottom of the screen,
 * and returns the one tapped. initList reads the list under "data" and the current "catecode" from
 * the intent and gives both to TypeAdapter. TypeAdapter checks the row whose code matches the
 * current code. A tap records its position, marks that row, puts the chosen TypeBean under "data"
 * in a RESULT_OK intent and finishes at once. On API 26 with a translucent theme, orientation
 * requests are dropped.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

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
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectOutTypeActivity extends Activity implements AbsListView.OnScrollListener{
    private ListView merchantslistView;
    
    TypeAdapter adapter;
    /**
     * -2 until a tap or an idle scroll sets it; it is only logged.
     */
    private long index = -2;
    private List<TypeBean> types =  new ArrayList<TypeBean>();
    private String catecode;

    public SelectOutTypeActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is removed here, as it has to be asked for before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.select_type);
        this.merchantslistView = (ListView)this.findViewById(R.id.lv_type);
        this.setupWindowLayout();
        this.initList();
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * When the first visible row is 2 or less, the list jumps to row types.size()+2. When the
     * visible window reaches past the last two rows, it jumps back by types.size().
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(firstVisibleItem <= 2) {
            this.merchantslistView.setSelection(this.types.size() + 2);
        } else if(firstVisibleItem + visibleItemCount > this.adapter.getCount() - 2) {
            this.merchantslistView.setSelection(firstVisibleItem - this.types.size());
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == SCROLL_STATE_IDLE) {
            // Records the first visible row once scrolling stops.
            this.index = (long)this.merchantslistView.getFirstVisiblePosition();
            Log.i("position", "" + this.index);
        }

    }

    public void setRequestedOrientation(int requestedOrientation) {
        // Build.VERSION_CODES.O is API 26. Only that exact level with a translucent theme skips
        // the call and logs instead.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    private void setupWindowLayout() {
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The window sits at the bottom of the screen at full width and half the height, with the
        // screen behind it dimmed by half.
        lp.gravity = Gravity.BOTTOM;
        lp.width = (int)((double) display.getWidth() * 1.0D);
        lp.height = (int)((double) display.getHeight() * 0.5D);
        lp.alpha = 1.0F;
        lp.dimAmount = 0.5F;
        this.getWindow().setAttributes(lp);
    }

    private void initList() {
        Bundle b = this.getIntent().getExtras();
        // The same list reference is handed to the adapter, so the field and the adapter read the
        // same objects.
        types = (List<TypeBean>) b.getSerializable("data");
        catecode = b.getString("catecode");


        this.adapter = new TypeAdapter(this, types, catecode);
        this.merchantslistView.setAdapter(this.adapter);
        this.merchantslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	adapter.setSelectedPosition(position);
                index = (long)position;
                adapter.notifyDataSetChanged();
                // The position from a click is never -2, so this check always passes. The result is
                // RESULT_OK, and the tapped type is returned under "data".
                if(position != -2) {
                    // getCount equals types.size(), so position % size is the position itself:
                    // with 5 types, row 3 gives item 3.
                    TypeBean typeBean = (TypeBean) merchantslistView.getAdapter().getItem(position % types.size());
                    Intent data = new Intent();
                    Bundle b = new Bundle();
                    b.putSerializable("data", typeBean);
                    data.putExtras(b);
                    SelectOutTypeActivity.this.setResult(RESULT_OK, data);
                }

                // Finishes on every tap, directly after the result is set.
                SelectOutTypeActivity.this.finish();
            }
        });
    }

    class TypeAdapter extends BaseAdapter {
        private List<TypeBean> types;
        private LayoutInflater inflater;
		/**
		 * -2 matches no row, so before a tap only the row matching selectedCode is checked.
		 */
		private long selectedPosition = -2;
        private String selectedCode;
        public void setSelectedPosition(int position) {
        	selectedPosition = position;
        }
        
        public TypeAdapter(Context context, List<TypeBean> merchantsList, String code) {
            this.types = merchantsList;
            this.inflater = LayoutInflater.from(context);
            this.selectedCode = code;
        }

        public int getCount() {
            return this.types.size() == 0?0:this.types.size();
        }

        public TypeBean getItem(int position) {
            return this.types.get(position);
        }

        public long getItemId(int position) {
            return (long)position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every row is inflated anew and starts without the check
            // image.
            View view = this.inflater.inflate(R.layout.select_type_item, (ViewGroup) null);
            TypeBean typeItem = this.getItem(position);
            TextView entityName = (TextView)view.findViewById(R.id.entity_name);
            ImageView entityImg = (ImageView)view.findViewById(R.id.imageView);
            entityName.setText(typeItem.getCatedesc());
            // A row is checked if its code equals the code passed in, or if it is the tapped row;
            // both marks can show at once.
            if(typeItem != null && !TextUtils.isEmpty(typeItem.getCatecode()) && typeItem.getCatecode().equals(selectedCode)){
                entityImg.setBackgroundResource(R.drawable.check_box_selected);
            }
            
            if(getSelectedPosition() == position){
            	entityImg.setBackgroundResource(R.drawable.check_box_selected);
            }
            return view;
        }
                  
        public long getSelectedPosition() {
			return selectedPosition;
		}
    }
}
