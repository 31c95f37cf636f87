/*
 * Lists CustomerContactModel records in a window covering the bottom half of the screen, and
 * returns the record the user taps. initData reads the list, a display type from "customer_sign"
 * and the "isEnableNUll" flag, then builds the adapter. The adapter's constructor may drop an
 * entry with an empty description, and its getView chooses which field of each record to show from
 * the display type. A tap marks the row, puts the record under "model" with RESULT_OK and
 * finishes.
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
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomerActivity extends Activity implements AbsListView.OnScrollListener {

    private ListView listView;
    private LinearLayout layout;
    SelectCustomerAdapter adapter;
    /**
     * The last tapped or settled row; -2 means nothing has been picked yet.
     */
    private long selectedPosition = -2;
    private List<CustomerContactModel> contacts = new ArrayList<CustomerContactModel>();
    /**
     * Display type read from "customer_sign". The adapter compares it with the TYPE_ constants to
     * choose the text shown on each row.
     */
    private int customerSign;
    /**
     * Display types: 1 shows the name, 2 the description, 3 the custom group name, 5 the employee
     * name. Types 4 and 6 show the description, with the sc_undetermined string when it is empty.
     */
    private int TYPE_NAME = 1;
    private int TYPE_DESC = 2;
    private int TYPE_GROUP = 3;
    private int TYPE_DESC_DEFAULT = 4;
    private int TYPE_EMPNAME = 5; // 客户联系人的名字
    private int TYPE_DESC_NULLABLE = 6; //默认是必填项目，code为null 则为“未定”
    /**
     * Defaults to true, and the bundle read keeps true when "isEnableNUll" is absent. When false
     * with type 4 or 6, the adapter removes an entry that has no description.
     */
    private boolean enableNull = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView; requests made after the
        // content is set are rejected.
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
            // Moves the list away from its edges: near the top it jumps to row contacts.size() +
            // 2. When the visible rows come within two rows of adapter.getCount(), it jumps back
            // by contacts.size().
            listView.setSelection(contacts.size() + 2);
        } else if ((firstVisibleItem + visibleItemCount) > (adapter.getCount() - 2)) {
            listView.setSelection(firstVisibleItem - contacts.size());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Records the first visible row only once scrolling is idle, not during a fling.
            selectedPosition = listView.getFirstVisiblePosition();
            Log.i("position", "" + selectedPosition);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Skips orientation requests on Android 8.0 when CommonUtils reports a translucent theme,
        // since that platform version throws for such activities.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return ;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        contacts = (List<CustomerContactModel>) bundle.getSerializable("data");
        // getInt returns 0 when "customer_sign" is missing. 0 matches no TYPE_ constant, so rows
        // would keep the layout's default text.
        customerSign = bundle.getInt("customer_sign");
        // enableNull is set before the adapter is built because the adapter constructor reads it
        // through the enclosing instance.
        enableNull = bundle.getBoolean("isEnableNUll",true);
        // The adapter receives the same list object as contacts, so any entry it removes is also
        // gone from this field. That keeps the click handler's modulo and lookup consistent with
        // the rows shown.
        adapter = new SelectCustomerAdapter(this, contacts,customerSign);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The tapped index is given to the adapter so getView checks that row.
                // notifyDataSetInvalidated redraws the list with the new mark.
                adapter.setSelectedPosition(position);
                selectedPosition = position;
                adapter.notifyDataSetInvalidated();

                if (position != -2) {
                    // position % contacts.size() keeps the index in range. For example, with 6
                    // contacts, row 4 stays 4. contacts is the adapter's list, so its size is the
                    // row count.
                    CustomerContactModel customer = (CustomerContactModel) listView.getAdapter().getItem(
                            position % contacts.size());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", customer);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }

                // The activity closes on every tap. If no result was set, the caller receives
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
        // For an 800-pixel-high display, the window is 400 pixels high at full screen width,
        // anchored to the bottom.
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
        layout.setVisibility(View.GONE);
    }

    class SelectCustomerAdapter extends BaseAdapter {
        private long selectedPosition = -2;
        private List<CustomerContactModel> contacts;
        private LayoutInflater inflater;
        private int displayType;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public SelectCustomerAdapter(Context context, List<CustomerContactModel> contacts,int displayType) {
            try {
                // Only types 4 and 6 with enableNull false drop an entry. The scan removes the
                // first contact whose getDesc() is null or empty, and the break stops after that
                // one. Example: descriptions ["", "A", ""] become ["A", ""].
                if((displayType == TYPE_DESC_NULLABLE || displayType == TYPE_DESC_DEFAULT) && !enableNull) {
                    for (int i = 0; i < contacts.size(); i++) {
                        if(TextUtils.isEmpty(contacts.get(i).getDesc())) {
                            contacts.remove(i);
                            break;
                        }
                    }
                }
            } catch (Exception e) {}
            this.contacts = contacts;
            inflater = LayoutInflater.from(context);
            this.displayType = displayType;
        }

        public int getCount() {
            return this.contacts.size() == 0 ? 0 : this.contacts.size();
        }

        public Object getItem(int position) {
            return contacts.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerContactModel contact = contacts.get(position);

            View view = inflater.inflate(R.layout.select_entity_item, null);
            TextView entityName = (TextView) view.findViewById(R.id.entity_name);

            // Picks the text for the row from displayType. A value outside 1–6 leaves entityName
            // as the layout defines it.
            if(displayType == TYPE_NAME) {
                entityName.setText(contact.getName());
            }else if(displayType == TYPE_GROUP) {
                entityName.setText(contact.getCustomgroupname());
            } else if(displayType == TYPE_DESC_NULLABLE) {
                String desc = contact.getDesc();
                // An empty description shows the sc_undetermined string, so the entry that stands
                // for "no value" still has a readable label.
                desc = TextUtils.isEmpty(desc) ? getResources().getString(R.string.sc_undetermined):desc;
                entityName.setText(desc);
            }else if(displayType == TYPE_DESC) {
                entityName.setText(contact.getDesc());
            }else if(displayType == TYPE_DESC_DEFAULT) {
                String desc = contact.getDesc();
                desc = TextUtils.isEmpty(desc) ? getResources().getString(R.string.sc_undetermined):desc;
                entityName.setText(desc);
            } else if(displayType == TYPE_EMPNAME) {
                entityName.setText(contact.getEmpname());
            }

            ImageView iv = (ImageView) view.findViewById(R.id.imageView);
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
