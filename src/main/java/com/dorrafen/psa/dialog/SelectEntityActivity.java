/*
 * Shows a dialog 90% of the screen wide that lists EntityInfo items from the caller and returns
 * one when the confirm bar is pressed. Until the user taps a row, the first row counts as chosen
 * and is drawn checked. Each tap sets hasUserSelection, records the index and installs a new
 * EntityAdapter marked with it, so the list redraws. The confirm listener on layout_select_entity
 * resolves the index, falling back to 0 when there was no tap. It puts that EntityInfo as a
 * Parcelable under "entityName", sets result code 101 and finishes.
 */
package com.dorrafen.psa.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.dorrafen.psa.activity.LoginActivity;
import com.dorrafen.psa.model.EntityInfo;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/******************************************************************
 * Desc      : show the single select
 ******************************************************************/
public class SelectEntityActivity extends Activity {
    private ListView listView;
    private LinearLayout layoutSelectEntity;

    /**
     * Overwritten by every getView call, so it holds the check image of whichever row was bound
     * most recently.
     */
    private ImageView checkImage;
    /**
     * -2 until a row is tapped; the confirm listener replaces it with 0 when no tap has happened.
     */
    private long selectedPosition = -2;
    /**
     * EntityAdapter.getView also reads this flag to decide whether row 0 still shows the default
     * check mark.
     */
    private boolean hasUserSelection;//默认第1个 用户手动选择了后 就true

    private List<EntityInfo> entities = new ArrayList<EntityInfo>();

    /**
     * Attached to the layout_select_entity bar in initViews, which makes that bar the confirm
     * button.
     */
    public OnClickListener confirmClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no tap, pressing confirm returns the first entity, e.g. entities.get(0).
            if (!hasUserSelection) {//默认第1个 用户手动选择了后 就true
                selectedPosition = 0;
            }
            if (selectedPosition != -2) {
                // Reads from whatever adapter the list currently holds, which after taps is the
                // newest EntityAdapter over the same entities list.
                EntityInfo item = (EntityInfo) listView.getAdapter().getItem((int) selectedPosition);
                // The intent names LoginActivity, but setResult only hands it back to the caller
                // and does not start that activity.
                Intent intent = new Intent(SelectEntityActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("entityName", item);
                intent.putExtras(bundle);
                // The result code is 101 rather than RESULT_OK, so the caller has to test for 101.
                setResult(101, intent);
            }
            SelectEntityActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not close it, so confirm or the back key are the ways out.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.select_entity_layout);
        // 设置窗口大小
        setWindowLayout();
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
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The parcelable list is copied element by element into entities, in the same order,
        // appending to the field's initially empty list.
        List<EntityInfo> entitys = bundle.getParcelableArrayList("data");
        for (int i = 0; i < entitys.size(); i++) {
            EntityInfo entityInfo = entitys.get(i);
            entities.add(entityInfo);
        }
        EntityAdapter adapter = new EntityAdapter(SelectEntityActivity.this, entities);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hasUserSelection = true;//用户手动选择了 true
                // Instead of notifying the existing adapter, a new adapter over the same list is
                // built with the tapped index and set on the list, which rebinds every row.
                EntityAdapter adapter = new EntityAdapter(SelectEntityActivity.this, entities);
                adapter.setSelectedPosition(position);
                selectedPosition = position;
                ((ListView) findViewById(R.id.listView_select_entity)).setAdapter(adapter);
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
        // Only the width is changed, e.g. 1080 px becomes 972 px; the height stays as the theme
        // sets it.
        params.width = (int) (display.getWidth() * 0.9); // 宽度为屏幕宽度的0.9倍
        params.alpha = 1.0f; // 透明度
        params.dimAmount = 0.5f; // 黑暗度
        getWindow().setAttributes(params);
    }

    protected void initViews() {
        layoutSelectEntity = (LinearLayout) findViewById(R.id.layout_select_entity);
        listView = (ListView) findViewById(R.id.listView_select_entity);
        layoutSelectEntity.setOnClickListener(confirmClickListener);

    }

    /*
     * 自定义的Adapter
     * */
    class EntityAdapter extends BaseAdapter {

        /**
         * Refers to the activity's entities list; each new adapter shares it rather than copying
         * it.
         */
        private List<EntityInfo> entities;
        private LayoutInflater inflater;
        /**
         * Tapped index, -2 when this adapter was built in initData without a selection.
         */
        private long selectedPosition = -2;//记录选择项

        public EntityAdapter(Context context, List<EntityInfo> entity) {
            this.entities = entity;
            this.inflater = LayoutInflater.from(context);
        }

        public void setSelectedPosition(int pos) {
            selectedPosition = pos;
        }

        @Override
        public int getCount() {
            // Both branches yield the size, so an empty list shows zero rows.
            return entities.size() == 0 ? 0 : entities.size();
        }

        @Override
        public Object getItem(int position) {
            return entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, so check marks from earlier bindings never
            // persist.
            View itemview = inflater.inflate(R.layout.select_entity_item, null);
            TextView entity_name = (TextView) itemview.findViewById(R.id.entity_name);
            entity_name.setText(entities.get(position).getDesc());
            checkImage = (ImageView) itemview.findViewById(R.id.imageView);
            // Row 0 is checked only while no tap has happened; after the first tap it is checked
            // only if it was the row tapped.
            if (position == 0) {//默认第1个
                if (!hasUserSelection) {//如果用户没有手动选了 就一直显示第1个是选中的
                    checkImage.setBackgroundResource(R.drawable.check_box_selected);
                }
            }
            // This check covers the tapped row, which may be any index including 0.
            if (getSelectedPosition() == position) {
                checkImage.setBackgroundResource(R.drawable.check_box_selected);
            }

            return itemview;
        }

        public long getSelectedPosition() {
            return selectedPosition;
        }

    }

}
