/*
 * Shows a window at the bottom of the screen, half its height, listing the expense types passed in
 * the starting intent and marking the one that matches the passed selection. Tapping a row marks
 * it, returns that type to the caller as the activity result and closes the window. The scroll
 * listener moves the list by the number of types when it nears either end, and getView maps every
 * row position onto the list with a modulo.
 */
package com.dorrafen.psa.activity.expenses;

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
import com.dorrafen.psa.model.ExpenseTypeNews;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeActivity extends Activity implements AbsListView.OnScrollListener {
    private LinearLayout layoutSelect;
    private ListView listView;
    TypeListAdapter adapter;
    private long lastPosition = -2;
    private List<ExpenseTypeNews> types = new ArrayList<>();
    private String selectedType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_entity);
        // Window sizing and view binding run after the content view is set, and bindViews must
        // come before initList, which uses listView.
        initWindow();
        this.bindViews();
        this.initList();
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Near the top (first visible row 2 or less), the list jumps to the type count plus two,
        // e.g. to row 10 with 8 types. When the visible rows reach within two of the end, it jumps
        // back by the type count, e.g. from first visible row 9 to row 1 with 8 types.
        if (firstVisibleItem <= 2) {// 如果滑动到第一项
            listView.setSelection(types.size() + 2);
        } else if (firstVisibleItem + visibleItemCount > adapter.getCount() - 2) {// 划到最后一项
            listView.setSelection((firstVisibleItem - (types.size())));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            lastPosition = listView.getFirstVisiblePosition();
            Log.i("position", lastPosition + "");
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 throws when a translucent activity requests a fixed orientation, so on that
        // version the request is dropped for translucent themes.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }

        super.setRequestedOrientation(requestedOrientation);
    }

    private void initList() {
        // Expects "data", a serializable list of ExpenseTypeNews, and "types", the currently
        // selected type code that getView compares against.
        Bundle extras = getIntent().getExtras();
        types = (List<ExpenseTypeNews>) extras.getSerializable("data");
        selectedType = extras.getString("types");
        adapter = new TypeListAdapter(this, types);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row and redraws before closing. The position is reduced modulo
                // the type count to match getView's mapping, e.g. 10 with 8 types gives item 2.
                adapter.setSelectedPosition(position);
                lastPosition = position;
                adapter.notifyDataSetInvalidated();
                if (position != -2) {
                    int newPosition = position % types.size();
                    ExpenseTypeNews type = (ExpenseTypeNews) listView.getAdapter().getItem(newPosition);
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller reads the chosen type back from the result's extras.
                    bundle.putSerializable("", type);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
    }

    /**
     * Sizes the window to the full display width and half its height, anchors it at the bottom and
     * dims what is behind it by half.
     */
    private void initWindow() {
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = (int) (d.getWidth() * 1.0);
        p.height = (int) (d.getHeight() * 0.5);
        p.alpha = 1.0f;
        p.dimAmount = 0.5f;
        getWindow().setAttributes(p);
    }

    protected void bindViews() {
        layoutSelect = (LinearLayout) findViewById(R.id.layout_select_entity);
        listView = (ListView) findViewById(R.id.listView_select_entity);

        TextView tv_title = (TextView) findViewById(R.id.select_tvTitle);
        tv_title.setVisibility(View.GONE);
        // The title and the selection header are hidden, so only the list shows.
        layoutSelect.setVisibility(View.GONE);
    }

    class TypeListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ExpenseTypeNews> types;
        private long selectedPosition = -2;

        public TypeListAdapter(Context context, List<ExpenseTypeNews> items) {
            this.types = items;
            inflater = LayoutInflater.from(context);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            if (types.size() == 0) {
                return 0;
            } else {
                return types.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Wraps any position past the end back into the list, e.g. 9 with 8 types shows the
            // second item. With an empty list getCount is zero, so the ListView asks for no row
            // here.
            position = position % types.size();

            ExpenseTypeNews type = types.get(position);
            // A new row is inflated on every call, so the check mark set below never carries over
            // from a recycled view and needs no reset.
            View view = inflater.inflate(R.layout.select_entity_item, null);

            TextView tv_entity_name = (TextView) view.findViewById(R.id.entity_name);
            tv_entity_name.setText(type.getTypedesc());
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // A row is marked if it matches the type passed in by the caller or the row tapped in
            // this window, so two rows can show as marked.
            if (type.getType().equals(selectedType)) {
                imageView.setBackgroundResource(R.drawable.check_box_selected);
            }
            if (getSelectedPosition() == position) {
                imageView.setBackgroundResource(R.drawable.check_box_selected);
            }
            return view;
        }

        public long getSelectedPosition() {
            return selectedPosition;
        }
    }
}
