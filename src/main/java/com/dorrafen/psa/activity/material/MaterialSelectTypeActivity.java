/*
 * Shows a bottom-anchored, half-height list of material types as a dialog-style activity and
 * returns the tapped type to the caller. setupListView reads the type list and the already chosen
 * type code from the launching intent's extras. The adapter ticks the row matching that code or
 * the last tapped row. A tap puts the chosen model under "tk" with RESULT_OK and finishes.
 * onScroll jumps the list position when the first visible row nears either end, and row positions
 * are reduced modulo the list size whenever an item is looked up.
 */
package com.dorrafen.psa.activity.material;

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
import com.dorrafen.psa.model.MterialTypeModel;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MaterialSelectTypeActivity extends Activity implements AbsListView.OnScrollListener{
    private LinearLayout selectLayout;
    private ListView listView;
    /** 实体选择对话框适配器 */
    MaterialTypeAdapter adapter;
    /**
     * -2 marks that no row has been tapped yet; onScrollStateChanged and onItemClick overwrite it.
     */
    private long selectedPosition = -2;
    private List<MterialTypeModel> typeList = new ArrayList<MterialTypeModel>();
    /**
     * Filled from the "types" extra and compared against each model's catecode in getView to
     * pre-tick the matching row.
     */
    private String typeCode = "";//记录已选的类型Code
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_entity);
        setupWindow();
        initViews();
        // setupListView uses listView, so initViews must run before it.
        setupListView();
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int total) {
        // With five types, a first visible row of 1 moves the selection to row 7. In the second
        // branch the selection moves back by the list size, so a first row of 10 becomes 5.
        if(first<=2){
            listView.setSelection(typeList.size()+2);
        }else if((first+visibleCount)>(adapter.getCount()-2)){
            listView.setSelection(first-typeList.size());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 滚动停止时,将当前位置保存
                selectedPosition = listView.getFirstVisiblePosition();
                Log.i("position","" + selectedPosition);
                break;

        }
    }


    // 解决8.0透明Activity方向问题
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0 with a translucent theme the request is dropped, since the platform
        // rejects orientation requests from translucent activities there; other versions pass
        // through.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void setupListView(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Precondition: the launching intent must carry a Serializable list of MterialTypeModel
        // under "data" and the chosen type code under "types"; both replace the field defaults.
        typeList = (List<MterialTypeModel>) bundle.getSerializable("data");
        typeCode = bundle.getString("types");
        adapter = new MaterialTypeAdapter(this, typeList);
        listView.setAdapter(adapter);

        /* 选择条目后的监听器 */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int itemIndex, long itemId) {
                // Marks the tapped row in the adapter and invalidates it so getView redraws the
                // tick before the activity finishes.
                adapter.setSelectedPosition(itemIndex);
                selectedPosition = itemIndex;
                adapter.notifyDataSetInvalidated();
                if (itemIndex!=-2) {
                    // The index is taken modulo the list size, so an index past the end maps back
                    // into the list; for example, index 7 with five types reads item 2.
                    MterialTypeModel item = (MterialTypeModel) listView.getAdapter().getItem((itemIndex) % typeList.size());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tk", item);
                    intent.putExtras(bundle);
                    // The caller receives the model in its onActivityResult under key "tk"; finish
                    // below runs on every tap.
                    MaterialSelectTypeActivity.this.setResult(RESULT_OK, intent);
                }
                MaterialSelectTypeActivity.this.finish();
            }
        });

    }

    /**
     * 设置对话框外观，位置，大小
     */
    private void setupWindow() {
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.BOTTOM;// 设置对话框位置
        // Width is the full display width and height is half the display height, so a 1920 px
        // display gives 960. dimAmount 0.5 darkens the activity behind.
        attr.width = d.getWidth() * 1;// 设置对话框宽度
        attr.height = (int) (d.getHeight() * 0.50);
        attr.alpha = 1.0F;
        attr.dimAmount = 0.5F;
        getWindow().setAttributes(attr);// 添加属性
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        selectLayout = (LinearLayout) findViewById(R.id.layout_select_entity);
        listView = (ListView) findViewById(R.id.listView_select_entity);
        TextView title = (TextView) findViewById(R.id.select_tvTitle);
        // Both the title and layout_select_entity are hidden, leaving only the list visible.
        title.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
    }

    /**
     * Adapter over the type list. It keeps its own selected position, set by onItemClick, separate
     * from the activity's field of the same name.
     */
    class MaterialTypeAdapter extends BaseAdapter {
        /** 实体列表 */
        private List<MterialTypeModel> items;

        /** 布局填充器 */
        private LayoutInflater inflater = null;
        private long selectedPosition = -2;

        public MaterialTypeAdapter(Context context, List<MterialTypeModel> items) {
            super();
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getCount() {
            return this.items.size() == 0 ? 0:this.items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public long getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getCount is 0 for an empty list, so this modulo is reached only when there is at
            // least one item.
            MterialTypeModel view = items.get(position % items.size());
            // Each call inflates a fresh row instead of reusing convertView, so no tick carries
            // over from a recycled row.
            convertView = inflater.inflate(
                    R.layout.select_entity_item, null);
            TextView title = (TextView) convertView
                    .findViewById(R.id.entity_name);
            title.setText(view.getCatedesc());
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);

            // Either condition ticks the box and no branch clears it; this relies on the freshly
            // inflated row above.
            if (view.getCatecode().equals(typeCode)) {
                imageView.setBackgroundResource(R.drawable.check_box_selected);
            }
            if (getSelectedPosition() == position) {
                imageView.setBackgroundResource(R.drawable.check_box_selected);
            }
            return convertView;
        }
    }
}
