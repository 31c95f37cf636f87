/*
 * Shows a bottom-anchored, half-height picker of the equipment category entries passed in the
 * launching intent, and hands the tapped one back to the caller. onCreate sizes the window, hides
 * the header views, then setupListView reads the "data" list and the "catecode" string from the
 * extras and gives them to the inner adapter. A row is checked when its category code equals the
 * passed code or its position was clicked. A click returns only the bean under
 * "EquipmentCategoryBean", with RESULT_OK, and finishes.
 */
package com.dorrafen.psa.activity.equipment;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.equipment.EquipmentCategoryBean;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class Equip_Type_Activity extends Activity {
    // origin data
    private List<EquipmentCategoryBean> items;

    // view
    private LinearLayout entityLayout;
    private ListView listView;

    // - data
    EquipmentCategoryAdapter adapter;
    private int selectedPosition;
    private String categoryCode;

    /**
     * The extras must carry a parcelable list under "data". It replaces the placeholder list from
     * onCreate, and the adapter shares that same list.
     */
    private void setupListView() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        items = b.getParcelableArrayList("data");
        categoryCode = b.getString("catecode");
        adapter = new EquipmentCategoryAdapter(this, items, categoryCode);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position is recorded and the list invalidated before the result is sent, so
                // getView redraws the tapped row checked.
                adapter.setSelectedPosition(i);
                selectedPosition = i;
                adapter.notifyDataSetInvalidated();

                EquipmentCategoryBean equipType = (EquipmentCategoryBean) listView.getAdapter().getItem(i);

                // The caller's own intent is reused as the result, so its original extras come
                // back alongside the chosen category bean. Unlike the name picker, no index is
                // added.
                Intent data = getIntent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("EquipmentCategoryBean", equipType);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });

    }

    /**
     * Places the window at the screen bottom, as wide as the display and half its height, dimming
     * what lies behind by half. For example, a 720x1280 display yields a 720x640 window.
     */
    private void configureWindow() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = (int) (display.getWidth() * 1.0); // 设置宽度
        lp.height = (int) (display.getHeight() * 0.5); // 设置高度
        lp.alpha = 1.0f; // 设置本身透明度
        lp.dimAmount = 0.5f; // 设置黑暗度
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to precede setContentView, and the view lookups below depend on
        // the wbs_select_entity layout being inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wbs_select_entity);
        items = new ArrayList<EquipmentCategoryBean>();

        configureWindow();
        findViews();
        setupListView();

        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * On API 26, when CommonUtils.isTranslucentTheme is true, the requested orientation is logged
     * and ignored rather than passed to the framework.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Hides the title and the layout_select_entity block, leaving the list as the only visible
     * content.
     */
    protected void findViews() {
        entityLayout = (LinearLayout) findViewById(R.id.layout_select_entity);
        listView = (ListView) findViewById(R.id.listView_select_entity);

        TextView textView = (TextView) findViewById(R.id.select_tvTitle);
        textView.setVisibility(View.GONE);
        entityLayout.setVisibility(View.GONE);
    }

    class EquipmentCategoryAdapter extends BaseAdapter {

        private List<EquipmentCategoryBean> items;
        private LayoutInflater inflater;
        /**
         * Starts at -2, which no row position can equal, so before any click only a matching
         * category code checks a row.
         */
        private long selectedPosition = -2;
        private String categoryCode;

        public EquipmentCategoryAdapter(Context context, List<EquipmentCategoryBean> items, String categoryCode) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            this.categoryCode = categoryCode;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return items.size() == 0 ? 0 : items.size();
        }

        @Override
        public EquipmentCategoryBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call inflates a new row and ignores convertView, so no row carries over the
         * checkbox state of a previously shown entry.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            EquipmentCategoryBean entity = items.get(position);
            convertView = inflater.inflate(R.layout.select_entity_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.entity_name);
            textView.setText(entity.getCatedesc());
            ImageView img = (ImageView) convertView.findViewById(R.id.imageView);
            // A missing "catecode" extra gives a null code, which String.equals never matches, so
            // then only a click checks a row.
            if(entity.getCatecode().equals(categoryCode)){
                img.setBackgroundResource(R.drawable.check_box_selected);
            }
            long sp = getSelectedPosition();
            if (sp == (long) position) {
                img.setBackgroundResource(R.drawable.check_box_selected);
            }
            return convertView;
        }

        public long getSelectedPosition() {
            return selectedPosition;
        }
    }
}
