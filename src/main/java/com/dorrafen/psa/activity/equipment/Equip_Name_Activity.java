/*
 * Shows a bottom-anchored, half-height picker of the equipment category entries passed in the
 * launching intent, and returns the tapped entry to the caller. onCreate sizes the window, hides
 * the header views, then setupListView reads the "data" list and the "eqpcode" string from the
 * extras and binds them to the inner adapter. A row is drawn checked when its code equals the
 * passed code or its position was clicked. A click puts the bean and its index into the result
 * extras and finishes with RESULT_OK.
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
import com.dorrafen.psa.model.equipment.EquipmentNameBean;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class Equip_Name_Activity extends Activity {
    // origin data
    private List<EquipmentNameBean> items;

    // view
    private LinearLayout entityLayout;
    private ListView listView;

    // - data
    EquipmentNameAdapter adapter;
    private int selectedPosition;
    private String equipmentCode;

    /**
     * Needs extras holding a parcelable list under "data". That list replaces the empty one set in
     * onCreate, and the adapter keeps a reference to it.
     */
    private void setupListView() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        items = b.getParcelableArrayList("data");
        equipmentCode = b.getString("eqpcode");
        adapter = new EquipmentNameAdapter(this, items, equipmentCode);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The selection is stored and a redraw is requested before the result is built, so
                // the tapped row is drawn checked.
                adapter.setSelectedPosition(i);
                selectedPosition = i;
                adapter.notifyDataSetInvalidated();

                EquipmentNameBean equipType = (EquipmentNameBean) listView.getAdapter().getItem(i);

                // The launching intent is reused as the result, so the caller gets back its own
                // extras with the picked bean and its index added.
                Intent data = getIntent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("EquipmentNameBean", equipType);
                bundle.putInt("devicename_position",i);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });

    }

    /**
     * Anchors the window to the screen bottom at full display width and half display height, with
     * the content behind it dimmed by half. For example, a 1080x1920 display gives a 1080x960
     * window.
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
        // The title feature must be requested before setContentView, and findViews and
        // setupListView need the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_entity);
        items = new ArrayList<EquipmentNameBean>();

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
     * On API 26, when CommonUtils.isTranslucentTheme returns true, orientation requests are logged
     * and dropped instead of reaching the framework.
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
     * Hides both the title text and the layout_select_entity block, so only the list stays
     * visible.
     */
    protected void findViews() {
        entityLayout = (LinearLayout) findViewById(R.id.layout_select_entity);
        listView = (ListView) findViewById(R.id.listView_select_entity);

        TextView textView = (TextView) findViewById(R.id.select_tvTitle);
        textView.setVisibility(View.GONE);
        entityLayout.setVisibility(View.GONE);
    }

    class EquipmentNameAdapter extends BaseAdapter {

        private List<EquipmentNameBean> items;
        private LayoutInflater inflater;
        /**
         * -2 matches no list position, so until a click only the code comparison in getView marks
         * a row.
         */
        private long selectedPosition = -2;
        private String equipmentCode;

        public EquipmentNameAdapter(Context context, List<EquipmentNameBean> items, String equipmentCode) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            this.equipmentCode = equipmentCode;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return items.size() == 0 ? 0 : items.size();
        }

        @Override
        public EquipmentNameBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh row is inflated on every call instead of reusing convertView, so a row never
         * keeps a checked background left by another entry.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            EquipmentNameBean entity = items.get(position);
            convertView = inflater.inflate(R.layout.select_entity_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.entity_name);
            textView.setText(entity.getEqpdesc());
            ImageView img = (ImageView) convertView.findViewById(R.id.imageView);
            // String.equals returns false for a null argument, so without an "eqpcode" extra only
            // a click marks a row.
            if(entity.getEqpcode().equals(equipmentCode)){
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
