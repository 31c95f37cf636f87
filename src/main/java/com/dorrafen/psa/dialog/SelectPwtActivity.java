/*
 * Lets the user pick one of two fixed option codes, 3 and 4, in a bottom-anchored window that is
 * full width and half the screen high, with each code shown as a localized label. The caller
 * passes the current code as the "mode" int extra. A row gets a checked box when its code equals
 * that mode or when it is the last tapped row. onCreate sets the layout before sizing the window
 * and looking up views, then setupList fills the options and attaches the adapter. A tap puts the
 * chosen code in a "mode" extra, sets RESULT_OK and finishes. setRequestedOrientation is skipped
 * on Oreo when the theme is translucent.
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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * pwt select
 */
public class SelectPwtActivity extends Activity implements AbsListView.OnScrollListener {

    /**
     * Looked up in initViews only so that it can be hidden.
     */
    private LinearLayout selectLayout;
    private ListView     listView;

    private void configureWindow() {
        Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();

        wl.gravity = Gravity.BOTTOM;
        // A 1080 x 1920 display gives a window of 1080 x 960. dimAmount 0.5 dims whatever lies
        // behind it to half.
        wl.width = (int) ((defaultDisplay.getWidth()) * 1.00);
        wl.height = (int) ((defaultDisplay.getHeight()) * 0.50);
        wl.alpha = 1.0f;
        wl.dimAmount = 0.5f;
        this.getWindow().setAttributes(wl);
    }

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

    class PwtAdapter extends BaseAdapter {
        private List<Integer>      items;
        private LayoutInflater     inflater;
        /**
         * Positions start at 0, so -2 matches no row until a tap sets a real position.
         */
        private long               selectedPosition  = -2;
        private int                mode;

        public PwtAdapter(Context context, List<Integer> items, int md) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            mode = md;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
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
            Integer item = items.get(position);
            // A fresh row is inflated on every call and convertView is not reused, so no check
            // mark carries over from an earlier bind.
            View view = inflater.inflate(R.layout.select_entity_item, null);
            TextView name = (TextView) view.findViewById(R.id.entity_name);
            // Codes other than 3 and 4 keep the label text from the layout.
            switch (item.intValue()) {
                case 3:
                    name.setText(ResourceCache.getInstance(SelectPwtActivity.this).getLocalizedString(R.string.pt_manu));
                    break;
                case 4:
                    name.setText(ResourceCache.getInstance(SelectPwtActivity.this).getLocalizedString(R.string.pt_auto));
                    break;
            }
            ImageView img = (ImageView) view.findViewById(R.id.imageView);
            // The Integer item is unboxed, so the comparison is numeric. For example, a mode of 4
            // checks the second row.
            if (mode == item) {

                img.setBackgroundResource(R.drawable.check_box_selected);
            }
            // The long field is compared with the int position after widening. The initial -2
            // never matches.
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
     * Set to the tapped position, and overwritten with the first visible position whenever
     * scrolling stops.
     */
    private long selectedPosition = -2;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (firstVisibleItem <= 2) {
            listView.setSelection(options.size() + 2);
        } else if ((firstVisibleItem + visibleItemCount) > (adapter.getCount() - 2)) {
            listView.setSelection(firstVisibleItem - options.size());
        }
    }

    /*
     * 滚动停止时记录第一个可见项的位置
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle is the state after a fling or drag ends, so this keeps the latest resting position.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            selectedPosition = listView.getFirstVisiblePosition();
            Log.i("position", (selectedPosition + ""));
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Only API 26 with a translucent theme skips the call and logs it. Every other combination
        // passes through to the normal behavior.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    PwtAdapter      adapter;
    private int     mode;
    /**
     * Filled by addOptions during setupList. Each call to setupList appends 3 and 4 again.
     */
    private List<Integer> options = new ArrayList<Integer>();;

    private void setupList() {
        addOptions();
        Bundle wbsBundle = getIntent().getExtras();
        // getInt returns 0 when "mode" is absent. That matches neither 3 nor 4, so no row starts
        // out checked.
        mode = wbsBundle.getInt("mode");

        adapter = new PwtAdapter(SelectPwtActivity.this, options, mode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                selectedPosition = position;
                // Rows are redrawn so that the tapped row shows the check before the activity
                // closes.
                adapter.notifyDataSetInvalidated();

                if (position != -2) {
                    // The modulo keeps the index inside the list. With two options, position 1
                    // gives index 1 and position 2 would give index 0.
                    Integer item = (Integer) listView.getAdapter()
                            .getItem(position % options.size());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("mode", item);
                    intent.putExtras(bundle);
                    // The caller reads the chosen code back from the
                    // "mode" extra.
                    SelectPwtActivity.this.setResult(RESULT_OK, intent);
                }
                // Runs after every tap, so one tap both chooses the option and closes the window.
                SelectPwtActivity.this.finish();
            }
        });
    }
    /**
     * 
     * add options
     */
    private void addOptions(){
        // options is created where it is declared, so this check passes here.
        if(options!=null){
            options.add(3);
            options.add(4);
        }
    }

    /**
     * init views
     */
    protected void initViews() {

        selectLayout = (LinearLayout) findViewById(R.id.layout_select_entity);
        listView = (ListView) findViewById(R.id.listView_select_entity);

        TextView textView = (TextView) findViewById(R.id.select_tvTitle);
        // The title and the selection header are hidden, leaving only the list visible.
        textView.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
    }

}
