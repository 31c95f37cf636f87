/*
 * Shows a list of currencies passed in by the caller in a window at the bottom of the screen, and
 * returns the one the user taps. onCreate sets up the window, looks up the views, and then reads
 * the "data" list and the "currency" code into a SelectCurrencyAdapter. The activity and the
 * adapter hold the same list object. A row shows as checked when its currency text equals the
 * passed code, or when its index equals the position the click handler gives the adapter. A tap
 * puts the Currency under the "currency" extra with RESULT_OK and closes the activity.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.Currency;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.List;

public class SelectCurrencyActivity extends Activity implements AbsListView.OnScrollListener {

    private ListView listView;
    private LinearLayout layout;
    SelectCurrencyAdapter adapter;
    private String tag = "SelectCurrencyActivity";
    /**
     * Holds the last tapped row, or the first visible row once scrolling stops. It starts at -2,
     * which no list position can equal, to mark that nothing has been picked yet.
     */
    private long selectedPosition = -2;
    private List<Currency> currencies = new ArrayList<Currency>();
    private String currencyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features added after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_entity);
        // setupWindow and initViews run before initData because initData attaches the adapter and
        // the click listener to listView, and listView is only assigned in initViews.
        setupWindow();
        initViews();
        initData();
        // 解决Orientation exception
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Moves the list away from its edges. When the first visible row is one of the top three,
        // the selection moves to row currencies.size() + 2. When the last visible row comes within
        // two rows of adapter.getCount(), the selection moves back by the list size.
        if (firstVisibleItem <= 2) {
            listView.setSelection(currencies.size() + 2);
        } else if ((firstVisibleItem + visibleItemCount) > (adapter.getCount() - 2)) {
            listView.setSelection(firstVisibleItem - currencies.size());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The value is recorded only once scrolling has stopped.
        if (scrollState == SCROLL_STATE_IDLE) {
            // Only the idle state is recorded, so the stored value is the row where the list came
            // to rest rather than each row passed during a fling.
            selectedPosition = listView.getFirstVisiblePosition();
            Log.i("position", "" + selectedPosition);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0 (API 26), an activity with a translucent theme that requests a fixed
        // orientation throws. The request is therefore dropped on that version when CommonUtils
        // reports a translucent theme; every other case reaches the framework.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return ;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The caller must put a serializable List<Currency> under "data", and getExtras() must be
        // non-null. This cast and the later size() calls depend on both.
        currencies = (List<Currency>) bundle.getSerializable("data");

        Logger.getLogger(tag).log("data=" + currencies);

        // This code is compared against each row's getCurrency() to pre-check the current choice.
        // If the extra is missing the value is null, equals returns false, and no row is
        // pre-checked.
        currencyCode = bundle.getString("currency");
        Logger.getLogger(tag).log(currencyCode);
        adapter = new SelectCurrencyAdapter(this, currencies, currencyCode);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The tapped index goes both to the adapter, so its getView checks that row, and
                // to the activity's own field. notifyDataSetInvalidated makes the list rebuild its
                // rows with the new mark.
                adapter.setSelectedPosition(position);
                selectedPosition = position;
                adapter.notifyDataSetInvalidated();

                // -2 is the same "none" marker that both selectedPosition fields start with. Any
                // other position sets the result before the activity closes.
                if (position != -2) {
                    // position % currencies.size() keeps the index inside the list. With 5
                    // currencies, row 3 stays 3, and an index of 7 would map to 2. An empty list
                    // produces no rows to tap.
                    Currency currency = (Currency) listView.getAdapter().getItem(
                            position % currencies.size());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("currency", currency);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }

                // finish() runs on every tap. If setResult was not reached, the caller receives
                // RESULT_CANCELED.
                finish();
            }
        });
    }

    private void setupWindow() {
        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM; // 设置位于界面底部显示
        // On a 1080×1920 display this gives a window 1080 pixels wide and 960 pixels high,
        // anchored at the bottom by the BOTTOM gravity.
        lp.width = display.getWidth() * 1; // 宽度设置为屏幕的1.0
        lp.height = (int)(display.getHeight() * 0.5); // 高度设置为屏幕的0.5

        // 设置窗口透明度
        lp.alpha = 1.0f; // 透明度
        // Alpha 1.0 keeps the window itself fully opaque. dimAmount sets how dark the content
        // behind it is drawn, here half of the full range.
        lp.dimAmount = 0.5f; // 黑暗度

        getWindow().setAttributes(lp);
    }

    protected void initViews() {
        layout = (LinearLayout) findViewById(R.id.layout_select_entity);
        listView = (ListView) findViewById(R.id.listView_select_entity);
        ((TextView) findViewById(R.id.select_tvTitle)).setVisibility(View.GONE);
        // The title text and the select_entity container are both hidden, so this dialog shows
        // neither.
        layout.setVisibility(View.GONE);
    }

    /**
     * This is an inner, non-static class so that getView can log through the activity's tag. Its
     * selectedPosition is separate from the activity's field and is set only through
     * setSelectedPosition.
     */
    class SelectCurrencyAdapter extends BaseAdapter {
        /**
         * -2 never equals a row index, so until a row is tapped, only the code match can check a
         * row.
         */
        private long selectedPosition = -2;
        private List<Currency> currencies;
        private LayoutInflater inflater;
        private String selectedCode;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public SelectCurrencyAdapter(Context context, List<Currency> currencies, String code) {
            this.currencies = currencies;
            inflater = LayoutInflater.from(context);
            selectedCode = code;
        }

        public int getCount() {
            return this.currencies.size() == 0 ? 0 : this.currencies.size();
        }

        public Object getItem(int position) {
            return currencies.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Currency currency = currencies.get(position);

            // Each call inflates a new row from select_entity_item. The check drawable is only
            // ever set here, never cleared, so unmatched rows keep the image background that the
            // layout gives them.
            View view = inflater.inflate(R.layout.select_entity_item, null);
            TextView entityName = (TextView) view.findViewById(R.id.entity_name);

            entityName.setText(currency.getCurrency());
            ImageView iv = (ImageView) view.findViewById(R.id.imageView);
            // 当前选择的对象
            if (currency.getCurrency().equals(selectedCode)) {
                Logger.getLogger(tag).log(currency.getCurrency());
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
