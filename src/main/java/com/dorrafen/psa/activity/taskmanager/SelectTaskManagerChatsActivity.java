/*
 * Shows a bottom-anchored popup list of chat filter options passed in through the intent, marks
 * the current choice and returns the tapped option. onCreate sizes the window and hides the title
 * and outer layout in initViews. It then has initList read the "data" list and "type" filter from
 * the extras and bind them to ChatsAdapter. ChatsAdapter labels each row by its model's type code
 * and checks the row matching the current filter and the row last tapped. A tap puts the chosen
 * model under "model" in the result and finishes.
 */
package com.dorrafen.psa.activity.taskmanager;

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

public class SelectTaskManagerChatsActivity  extends Activity implements AbsListView.OnScrollListener {
    private LinearLayout entityLayout;
    private ListView entityList;
    ChatsAdapter adapter;
    // 默认选中项
    private long selectedPosition = -2;
    private List<FiltrateChatsModel> entities = new ArrayList<FiltrateChatsModel>();
    /**
     * Type code of the current filter, replaced by the "type" extra in initList.
     */
    private String filterType = "0";

    // 窗口贴底显示，占屏幕高度的30%
    private void setupWindow() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        // width * 1.0 keeps the full screen width; dimAmount 0.5 darkens the activity behind by
        // half while alpha 1.0 keeps this window opaque.
        params.width = (int) (display.getWidth() * 1.0);
        params.height = (int) (display.getHeight() * 0.3);
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException; setupWindow and initViews then need the window and views this
        // creates.
        setContentView(R.layout.wbs_select_entity);

        setupWindow();

        initViews();

        initList();
        CommonUtils.fixOrientationOnOreo(this);

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Android 8.0 且为透明主题时不设置屏幕方向
     *
     * @param requestedOrientation
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Build.VERSION_CODES.O matches Android 8.0 exactly, not 8.1; in every other case the
        // request goes on to the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 实例化
     */
    private void initList() {
        // The extras must hold a serializable "data" list and a "type" string; with no extras the
        // bundle is null and getSerializable throws.
        Bundle bundle = getIntent().getExtras();
        entities = ( List<FiltrateChatsModel>) bundle.getSerializable("data");
        filterType= bundle.getString("type");
        adapter =  new ChatsAdapter(SelectTaskManagerChatsActivity.this, entities,filterType);
        entityList.setAdapter(adapter);

        entityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The tapped position is stored in the adapter, and notifyDataSetInvalidated makes
                // every row rebuild its check mark before the result is set and the activity
                // finishes.
                adapter.setSelected(position);
                selectedPosition = position;
                adapter.notifyDataSetInvalidated();
                if (position != -2) {
                    // For any position below entities.size() the modulo leaves it unchanged, e.g.
                    // position 1 of 3 stays 1.
                    FiltrateChatsModel chats = (FiltrateChatsModel) entityList.getAdapter().getItem(position % entities.size());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", chats);
                    intent.putExtras(bundle);
                    SelectTaskManagerChatsActivity.this.setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    protected void initViews() {

        // 界面view初始化
        entityLayout = (LinearLayout) findViewById(R.id.layout_select_entity);
        entityList = (ListView) findViewById(R.id.listView_select_entity);
        TextView tvTitle = (TextView) findViewById(R.id.select_tvTitle);
        tvTitle.setVisibility(View.GONE);
        entityLayout.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  //滚动停止
                selectedPosition = entityList.getFirstVisiblePosition();
                Log.i("position", "" + selectedPosition);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }


    class ChatsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<FiltrateChatsModel> items;
        /**
         * Last tapped position; -2 matches no row until setSelected is called.
         */
        private long selectedId = -2;
        private String filterType;

        public ChatsAdapter(Context context, List<FiltrateChatsModel> items,String mfilterType) {
            this.items = items;
            inflater = LayoutInflater.from(context);
             filterType = mfilterType;
        }

        public void setSelected(int position) {
            selectedId = (long) position;
        }

        public long getSelectedId() {
            return selectedId;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows instead of failing.
            return null == items ? 0 : items.size();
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
            FiltrateChatsModel chats = items.get(position);

            // A new row is inflated on every call and convertView is ignored, so a check mark from
            // an earlier row never carries over into this one.
            convertView = inflater.inflate(R.layout.select_wbsentity_item, null);

            TextView tvChatsName = (TextView) convertView.findViewById(R.id.entity_name);
            String type= chats.getType();
            // Type codes "2", "1" and "0" pick the localized label; any other code leaves the text
            // from the row layout.
            switch (type) {
                case "2":
                    tvChatsName.setText(ResourceCache.getInstance(SelectTaskManagerChatsActivity.this).getLocalizedString(R.string.journal_all));
                    break;
                case "1":
                    tvChatsName.setText(ResourceCache.getInstance(SelectTaskManagerChatsActivity.this).getLocalizedString(R.string.employeecommunication));
                    break;

                case "0":
                    tvChatsName.setText(ResourceCache.getInstance(SelectTaskManagerChatsActivity.this).getLocalizedString(R.string.systomchats));
                    break;
            }

            final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
            // Both checks set the same selected background, so after a tap both the current filter
            // row and the tapped row can show a check.
            if(chats.getType().equals(filterType)){
                imageView.setBackgroundResource(R.drawable.check_box_selected);
            }
            if (getSelectedId() == position) {
                imageView.setBackgroundResource(R.drawable.check_box_selected);
            }

            return convertView;
        }
    }

}
