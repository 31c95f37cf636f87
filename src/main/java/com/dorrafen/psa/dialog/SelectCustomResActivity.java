/*
 * Shows a list of Lookup entries from the caller in a half-height window at the bottom of the
 * screen, and returns the entry the user taps. Start-up runs setupWindow, initViews and initData
 * in that order, so the list view exists before the adapter and the click listener are attached to
 * it. The adapter checks the row whose getValue() equals the "lookvalue" extra, and also the row
 * last tapped. A tap stores the chosen Lookup under "lookup" with RESULT_OK and closes the
 * activity.
 */
package com.dorrafen.psa.dialog;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomResActivity extends Activity implements AbsListView.OnScrollListener {

    private ListView listView;
    private LinearLayout layout;
    SelectLookupAdapter adapter;
    private String tag = "SelectProjectActivity";
    /**
     * Holds the last tapped or settled row. It starts at -2, meaning nothing has been picked,
     * since list positions start at 0.
     */
    private long selectedPosition = -2;
    private List<Lookup> lookups = new ArrayList<Lookup>();
    private String lookupValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or the framework rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_entity);
        setupWindow();
        initViews();
        initData();
        // 解决Orientation exception
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem <= 2) {
            // Moves the list away from its edges. When the first visible row is within the top
            // three, the selection jumps to lookups.size() + 2. When the visible rows reach to
            // within two of adapter.getCount(), the selection moves back by lookups.size().
            listView.setSelection(lookups.size() + 2);
        } else if ((firstVisibleItem + visibleItemCount) > (adapter.getCount() - 2)) {
            listView.setSelection(firstVisibleItem - lookups.size());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The first visible row is stored once scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE) {
            // The row is captured only in the idle state, so rows passed over during a fling are
            // not stored.
            selectedPosition = listView.getFirstVisiblePosition();
            Log.i("position", "" + selectedPosition);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 throws when a translucent activity asks for a fixed orientation, so on API
        // 26 with a translucent theme the call returns early. Otherwise it goes to the framework.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return ;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The caller must supply extras with a serializable List<Lookup> under "data". The cast
        // and every size() call below rely on it.
        lookups = (List<Lookup>) bundle.getSerializable("data");

        // The value under "lookvalue" marks the entry that is already chosen. A null or empty
        // value pre-checks no row, because the adapter tests it with TextUtils.isEmpty first.
        lookupValue = bundle.getString("lookvalue");
        Logger.getLogger(tag).log(lookupValue);
        adapter = new SelectLookupAdapter(this, lookups, lookupValue);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Storing the tap in the adapter is what lets getView draw that row as checked.
                // notifyDataSetInvalidated forces the rows to be rebuilt.
                adapter.setSelectedPosition(position);
                selectedPosition = position;
                adapter.notifyDataSetInvalidated();

                // -2 is the "none" marker shared with the selectedPosition fields. Every other
                // position writes the result.
                if (position != -2) {
                    // The modulo keeps the index within the list. For example, with 4 lookups, row
                    // 2 gives 2 and an index of 6 would give 2.
                    Lookup lookup = (Lookup) listView.getAdapter().getItem(
                            position % lookups.size());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("lookup", lookup);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }

                // The activity closes on every tap. If no result was set, the caller gets
                // RESULT_CANCELED.
                finish();
            }
        });
    }

    private void setupWindow() {
        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM; // 设置位于界面底部显示
        lp.width = display.getWidth() * 1; // 宽度设置为屏幕的1.0
        // A 720×1280 display yields a window 720 pixels wide and 640 pixels high, anchored to the
        // bottom edge.
        lp.height = (int)(display.getHeight() * 0.5); // 高度设置为屏幕的0.5

        // 设置窗口透明度
        lp.alpha = 1.0f; // 透明度
        lp.dimAmount = 0.5f; // 黑暗度

        getWindow().setAttributes(lp);
    }

    protected void initViews() {
        layout = (LinearLayout) findViewById(R.id.layout_select_entity);
        listView = (ListView) findViewById(R.id.listView_select_entity);
        ((TextView) findViewById(R.id.select_tvTitle)).setVisibility(View.GONE);
        // Both the title text and the select_entity container are hidden for this list.
        layout.setVisibility(View.GONE);
    }

    /**
     * Inner class so that getView can log with the activity's tag. It keeps its own
     * selectedPosition, which is changed only by setSelectedPosition.
     */
    class SelectLookupAdapter extends BaseAdapter {
        private long selectedPosition = -2;
        private List<Lookup> lookups;
        private LayoutInflater inflater;
        private String selectedValue;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public SelectLookupAdapter(Context context, List<Lookup> lookups, String value) {
            this.lookups = lookups;
            inflater = LayoutInflater.from(context);
            selectedValue = value;
        }

        public int getCount() {
            return this.lookups.size() == 0 ? 0 : this.lookups.size();
        }

        public Object getItem(int position) {
            return lookups.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Lookup lookup = lookups.get(position);

            // A new row is inflated for each position. The check drawable is applied when either
            // condition below holds and is never cleared here.
            View view = inflater.inflate(R.layout.select_entity_item, null);
            TextView entityName = (TextView) view.findViewById(R.id.entity_name);

            entityName.setText(lookup.getValue());
            ImageView iv = (ImageView) view.findViewById(R.id.imageView);
            // 当前选择的对象
            if(!TextUtils.isEmpty(selectedValue) && lookup.getValue().equals(selectedValue)) {
                Logger.getLogger(tag).log(lookup.getValue());
                iv.setBackgroundResource(R.drawable.check_box_selected);
            }

            // 滚动后选择的对象
            if (getSelectedPosition() == position) {
                iv.setBackgroundResource(R.drawable.check_box_selected);
            }

            return view;
        }

        public long getSelectedPosition() {
            return selectedPosition;
        }

    }
}
