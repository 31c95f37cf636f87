/*
 * Shows LookupModel options in a bottom half-screen window with an optional title, and returns the
 * option the user taps. initData reads "data", "cache", "title" and "finish_cur", turning missing
 * strings into empty ones. The adapter checks the tapped row and any row whose key equals the
 * cache key. When "finish_cur" is "1" and the tapped option has a non-empty getMsg(), a dialog
 * shows that message and the activity stays open; the dialog's OK button clears the check.
 * Otherwise the option is returned under "model" with RESULT_OK.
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
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomerLookupActivity extends Activity implements AbsListView.OnScrollListener {

    private ListView listView;
    private TextView titleView;
    private LinearLayout layout;
    SelectCustomerLookupAdapter adapter;
    /**
     * The last tapped or settled row; -2 stands for no selection.
     */
    private long selectedPosition = -2;
    private List<LookupModel> lookups = new ArrayList<LookupModel>();
    /**
     * Key of the option chosen earlier, compared against each row's key. It is "" when the caller
     * passes no "cache" extra.
     */
    private String cacheKey = "";
    /**
     * When this equals "1", an option that carries a message shows the message instead of being
     * returned.
     */
    private String finishCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE has to be requested before setContentView, otherwise the framework
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customer_select_entity);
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
            // Moves the list away from its edges: a first visible row of 2 or less jumps to
            // lookups.size() + 2. Nearing adapter.getCount() moves the selection back by
            // lookups.size().
            listView.setSelection(lookups.size() + 2);
        } else if ((firstVisibleItem + visibleItemCount) > (adapter.getCount() - 2)) {
            listView.setSelection(firstVisibleItem - lookups.size());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Stores the first visible row only once the list stops moving.
            selectedPosition = listView.getFirstVisiblePosition();
            Log.i("position", "" + selectedPosition);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0 with a translucent theme, the orientation request is dropped, since that
        // version throws for such activities.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return ;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        lookups = (List<LookupModel>) bundle.getSerializable("data");
        // Each missing string extra becomes "", so the later equals and isEmpty checks never see
        // null.
        cacheKey = bundle.getString("cache") == null ? "" : bundle.getString("cache");
        String title = bundle.getString("title") == null ? "" : bundle.getString("title");
        finishCurrent = bundle.getString("finish_cur") == null ? "" : bundle.getString("finish_cur");
        adapter = new SelectCustomerLookupAdapter(this, lookups);
        // An empty title hides titleView. Any other title is shown in it.
        if(TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Marks the tapped row in the adapter and redraws the list, so the check appears
                // even if the activity stays open for the message dialog.
                adapter.setSelectedPosition(position);
                selectedPosition = position;
                adapter.notifyDataSetInvalidated();

                if (position != -2) {
                    // position % lookups.size() keeps the index inside the list. For example, with
                    // 3 options, row 1 stays 1. An empty list has no row to tap.
                    final LookupModel lookup = (LookupModel) listView.getAdapter().getItem(
                            position % lookups.size());
                    Intent intent = new Intent();

                    // Both conditions are needed: "finish_cur" must be "1" and the option must
                    // carry a non-empty message. Then the dialog replaces the result, and nothing
                    // is returned.
                    if(TextUtils.equals("1", finishCurrent) && !TextUtils.isEmpty(lookup.getMsg())) {
                        DialogHelper.getInstance().showListDialog(SelectCustomerLookupActivity.this, R.string.Message, lookup.getMsg(),
                                R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // OK undoes the tap: -2 clears the adapter's mark,
                                        // setSelect(false) clears the model's own flag, and
                                        // notifyDataSetChanged redraws the rows.
                                        adapter.setSelectedPosition(-2);
                                        lookup.setSelect(false);
                                        adapter.notifyDataSetChanged();
                                    }
                                }, false);
                        // Returning here skips setResult and finish, so the user can pick another
                        // option after closing the dialog.
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", lookup);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }

                // Reached for every tap without a message to show. If no result was set, the
                // caller gets RESULT_CANCELED.
                finish();
            }
        });
    }

    private void setupWindow() {
        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM; // 设置位于界面底部显示
        lp.width = display.getWidth() * 1; // 宽度设置为屏幕的1.0
        // A 1080×2340 display gives a 1080×1170 window anchored at the bottom.
        lp.height = (int)(display.getHeight() * 0.5); // 高度设置为屏幕的0.5

        // 设置窗口透明度
        lp.alpha = 1.0f; // 透明度
        lp.dimAmount = 0.5f; // 黑暗度

        getWindow().setAttributes(lp);
    }

    protected void initViews() {
        layout = (LinearLayout) findViewById(R.id.layout_select_entity);
        listView = (ListView) findViewById(R.id.listView_select_entity);
        // titleView must be found here, before initData sets its visibility and text.
        titleView = (TextView) findViewById(R.id.tv_title);
        ((TextView) findViewById(R.id.select_tvTitle)).setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
    }

    class SelectCustomerLookupAdapter extends BaseAdapter {
        private long selectedPosition = -2;
        private List<LookupModel> lookups;
        private LayoutInflater inflater;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public SelectCustomerLookupAdapter(Context context, List<LookupModel> lookups) {
            this.lookups = lookups;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // A null list yields zero rows instead of throwing.
            return lookups == null ? 0 : lookups.size();
        }

        public Object getItem(int position) {
            return lookups.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LookupModel lookup = lookups.get(position);

            // Every call inflates a new row and sets the check image explicitly, selected or
            // unselected, before the cache-key test.
            View view = inflater.inflate(R.layout.select_entity_item, null);
            TextView entityName = (TextView) view.findViewById(R.id.entity_name);
            ImageView iv = (ImageView) view.findViewById(R.id.imageView);

            entityName.setText(lookup.getValue());
            // 滚动后选择的对象
            if (getSelectedPosition() == position) {
                iv.setBackgroundResource(R.drawable.check_box_selected);
            } else {
                iv.setBackgroundResource(R.drawable.check_box_unselected);
            }

            if(lookup != null ) {
                // A null key is treated as "". Because cacheKey is also "" when no "cache" extra
                // was passed, an option with a null or empty key is then drawn as checked.
                String currentKey = lookup.getKey() == null ? "" : lookup.getKey();
                // The cache-key match overrides the unselected image set above, so the cached
                // option stays checked after another row is tapped.
                if(currentKey.equals(cacheKey)) {
                    iv.setBackgroundResource(R.drawable.check_box_selected);
                }
            }

            return view;
        }

        public long getSelectedPosition() {
            return selectedPosition;
        }

    }
}
