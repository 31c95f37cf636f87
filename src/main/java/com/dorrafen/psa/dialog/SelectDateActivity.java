/*
 * Shows a picker docked to the bottom half of the screen that lists date strings from the caller
 * and returns the one the user taps. onCreate sizes the window and hides the header views.
 * initData then reads the extras, builds a DateAdapter over them and installs a click handler. A
 * tap stores the position in both the activity and the adapter, looks up the raw string at that
 * index, sets it as the RESULT_OK result and closes the picker. Each row is labelled through
 * DateUtil.formatDate with the caller's format, and the row equal to the incoming date gets a
 * check mark.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.List;

/******************************************************************
 * Desc      :set date info
 ******************************************************************/
public class SelectDateActivity extends Activity implements OnScrollListener {
    private ListView listView;
    /**
     * Assigned in initData, so it is null until onCreate has reached that call; the click handler
     * reaches it after that point.
     */
    DateAdapter adapter;
    /**
     * Preselected raw date from the "date" extra; the adapter compares every row string against it
     * with equals.
     */
    private String date;
    private String tag = "SelectDateActivity";
    private LinearLayout layoutSelectEntity;
    /**
     * -2 means nothing picked yet; a tap or a settled scroll overwrites it with a row index.
     */
    private long selectedPosition = -2;
    /**
     * Starts empty and is replaced in initData by the list from the "data" extra; the click
     * handler divides by its size, so it must not be empty when a row is tapped.
     */
    private List<String> dates = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, which Android enforces by
        // throwing if content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_entity);
        // 设置窗口大小
        setWindowLayout();
        // initViews must run before initData, because initData uses listView.
        initViews();
        initData();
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
            listView.setSelection(dates.size() + 2);
        } else if (firstVisibleItem + visibleItemCount > adapter.getCount() - 2) {
            listView.setSelection(firstVisibleItem - dates.size());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once scrolling settles, the index of the first visible row becomes the selection.
        if (scrollState == SCROLL_STATE_IDLE) {//滑动停止时候的操作
            selectedPosition = listView.getFirstVisiblePosition();
            Log.i("position", selectedPosition + "");
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The request is dropped, with a log line, only on API 26 when
        // CommonUtils.isTranslucentTheme reports true; every other call reaches the framework.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The "data" extra is cast unchecked to List<String>, so the caller must put a
        // serializable list of strings; getExtras is dereferenced directly, so the launching
        // intent must carry extras.
        dates = (List<String>) bundle.getSerializable("data");
        date = bundle.getString("date");
        // This format only affects the row labels; the raw string, not the formatted one, is what
        // goes back to the caller.
        String dateformat = bundle.getString("dateformat");
        Logger.getLogger(tag).log(date);
        adapter = new DateAdapter(SelectDateActivity.this, dates, date, dateformat);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marking the adapter and invalidating it redraws the rows with a check on the
                // tapped one before the activity closes.
                adapter.setSelectedPosition(position);
                selectedPosition = position;
                adapter.notifyDataSetInvalidated();
                if (position != -2) {
                    // A tapped position always lies inside the list, so the modulo leaves it
                    // unchanged, e.g. position 3 of 7 dates gives 3 % 7 = 3.
                    String item = (String) listView.getAdapter().getItem(position % dates.size());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("date", item);
                    intent.putExtras(bundle);
                    // The chosen raw string goes back under the key
                    // "date".
                    setResult(RESULT_OK, intent);
                }
                // finish runs after every tap, so the picker closes on the first choice.
                SelectDateActivity.this.finish();
            }
        });
    }

    /*
     * 设置窗口大小
     * */
    private void setWindowLayout() {
        // 获取屏幕宽、高用
        Display display = getWindowManager().getDefaultDisplay();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Bottom gravity, full width and half height: on a 1080x1920 display the window becomes
        // 1080x960.
        params.gravity = Gravity.BOTTOM; // 显示在底部
        params.width = (int) (display.getWidth() * 1.0); // 宽度为屏幕宽度
        params.height = (int) (display.getHeight() * 0.5); // 高度为屏幕高度的的0.5倍
        params.alpha = 1.0f; // 透明度
        params.dimAmount = 0.5f; // 黑暗度
        getWindow().setAttributes(params);
    }

    protected void initViews() {
        // The select_entity layout is shared by several pickers; hiding the title and the
        // layout_select_entity bar leaves only the list.
        layoutSelectEntity = (LinearLayout) findViewById(R.id.layout_select_entity);
        listView = (ListView) findViewById(R.id.listView_select_entity);
        TextView select_tvTitle = (TextView) this.findViewById(R.id.select_tvTitle);
        select_tvTitle.setVisibility(View.GONE);
        layoutSelectEntity.setVisibility(View.GONE);
    }

    /*
     * 自定义的Adapter
     * */
    class DateAdapter extends BaseAdapter {

        /**
         * Kept for DateUtil.formatDate, which needs a Context for each row label.
         */
        private Context context;
        /**
         * Holds the same list reference the activity reads from the "data" extra; no copy is made.
         */
        private List<String> items;
        private LayoutInflater inflater;
        /**
         * Index of the tapped row, -2 until setSelectedPosition is called; getView compares it
         * with each position.
         */
        private long selectedPosition = -2;//记录选择项
        /**
         * The incoming date string; any row whose string equals it shows the check mark.
         */
        private String selectedValue;
        private String dateFormat;

        public DateAdapter(Context context, List<String> items,
                           String selectedValue, String dateformat) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            this.selectedValue = selectedValue;
            this.context = context;
            this.dateFormat = dateformat;
        }

        public void setSelectedPosition(int pos) {
            selectedPosition = pos;
        }


        @Override
        public int getCount() {
            // Both branches yield the size, so an empty list simply shows zero rows.
            return items.size() == 0 ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Reads the list directly; an index outside 0 to size-1 throws
            // IndexOutOfBoundsException.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's ID is its index, matching the position passed to click handlers.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String item = items.get(position);
            // A new row is inflated on each call and convertView is not reused, so a check mark
            // from an earlier binding cannot carry over to another row.
            View itemview = inflater.inflate(R.layout.select_entity_item, null);
            TextView entity_name = (TextView) itemview.findViewById(R.id.entity_name);
            entity_name.setText(DateUtil.formatDate(context, item, dateFormat));
            final ImageView checkbox_selected = (ImageView) itemview.findViewById(R.id.imageView);
            // Two independent tests can each set the check mark: equality with the incoming value
            // and equality with the tapped index; if neither matches, the image keeps the
            // background from the layout.
            if (item.equals(selectedValue)) {
                // Logs the matched date under the outer activity's tag.
                Logger.getLogger(tag).log(item);
                checkbox_selected.setBackgroundResource(R.drawable.check_box_selected);
            }
            if (getSelectedPosition() == position) {
                checkbox_selected.setBackgroundResource(R.drawable.check_box_selected);
            }
            return itemview;
        }

        public long getSelectedPosition() {
            return selectedPosition;
        }

    }

}
