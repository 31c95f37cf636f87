/*
 * Shows a picker docked to the bottom half of the screen that lists Phase objects from the caller
 * and returns the one the user taps. initData reads the list from "data" and a phase id string
 * from "phases", builds a PhaseAdapter that checks the row whose getPhase() equals that id, and
 * installs a click handler. A tap marks the adapter, stores the chosen Phase in selectedPhase, and
 * puts it under "phase" with RESULT_OK. finish is called inside the same branch that sets the
 * result.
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
import com.dorrafen.psa.model.Phase;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/******************************************************************
 * Desc      : set Phase info
 ******************************************************************/
public class SelectPhaseActivity extends Activity implements OnScrollListener {
    /**
     * Found in initViews and used by initData, so initViews must run first.
     */
    private ListView listView;
    /**
     * Assigned in initData before the click handler can run.
     */
    PhaseAdapter adapter;
    /**
     * Holds the string from the "phases" extra, which the adapter compares with each
     * Phase.getPhase().
     */
    private String phases;
    /**
     * Set on a tap just before the activity finishes.
     */
    private Phase selectedPhase;
    private LinearLayout layoutSelectEntity;
    /**
     * -2 means nothing picked; a tap or a settled scroll writes a row index here.
     */
    private long selectedPosition = -2;
    /**
     * Replaced in initData by the list from "data"; the click handler divides by its size, so it
     * must hold at least one item when a row is tapped.
     */
    private List<Phase> phaseList = new ArrayList<Phase>();

    /*
     * 设置窗口大小
     * */
    private void setWindowLayout() {
        // 获取屏幕宽、高用
        Display display = getWindowManager().getDefaultDisplay();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Bottom gravity, full width and half height: a 1080x1920 display gives a 1080x960 window.
        params.gravity = Gravity.BOTTOM; // 显示在底部
        params.width = (int) (display.getWidth() * 1.0); // 宽度为屏幕宽度
        params.height = (int) (display.getHeight() * 0.5); // 高度为屏幕高度的的0.5倍
        params.alpha = 1.0f; // 透明度
        params.dimAmount = 0.5f; // 黑暗度

        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, or the framework throws because content already exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_entity);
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
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem <= 2) {
            listView.setSelection(phaseList.size() + 2);
        } else if (firstVisibleItem + visibleItemCount > adapter.getCount() - 2) {
            listView.setSelection(firstVisibleItem - phaseList.size());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling comes to rest, the index of the first visible row becomes the selection.
        if (scrollState == SCROLL_STATE_IDLE) {//滑动停止时候的操作
            selectedPosition = listView.getFirstVisiblePosition();
            Log.i("position", selectedPosition + "");

        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Only on API 26, with a theme CommonUtils.isTranslucentTheme calls translucent, is the
        // orientation request dropped and logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Unchecked cast of the "data" extra; the caller must supply a serializable List of Phase,
        // and getExtras is used without a null test.
        phaseList = (List<Phase>) bundle.getSerializable("data");
        phases = bundle.getString("phases");

        adapter = new PhaseAdapter(SelectPhaseActivity.this, phaseList, phases);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marking and invalidating redraws the list with the tapped row checked.
                adapter.setSelectedPosition(position);
                selectedPosition = position;
                adapter.notifyDataSetInvalidated();
                if (position != -2) {
                    // Positions from a tap lie inside the list, so the modulo keeps them as they
                    // are, e.g. 4 % 6 = 4.
                    Phase item = (Phase) listView.getAdapter().getItem(position % phaseList.size());
                    selectedPhase = item;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Phase is stored with putSerializable, so the caller reads it back with
                    // getSerializable("phase").
                    bundle.putSerializable("phase", item);
                    intent.putExtras(bundle);
                    // The chosen Phase goes back under the key "phase".
                    setResult(RESULT_OK, intent);
                    // finish sits inside the branch, after setResult, so the result is in place
                    // before the activity closes.
                    SelectPhaseActivity.this.finish();
                }
            }
        });

    }

    protected void initViews() {
        // The title and the layout_select_entity bar of the shared layout are hidden, leaving only
        // the list.
        layoutSelectEntity = (LinearLayout) findViewById(R.id.layout_select_entity);
        listView = (ListView) findViewById(R.id.listView_select_entity);
        TextView select_tvTitle = (TextView) this.findViewById(R.id.select_tvTitle);
        select_tvTitle.setVisibility(View.GONE);
        layoutSelectEntity.setVisibility(View.GONE);
    }

    /*
     * 自定义的Adapter
     * */
    class PhaseAdapter extends BaseAdapter {
        /**
         * Same list reference the activity holds; the adapter does not copy it.
         */
        private List<Phase> phases;
        private LayoutInflater inflater;
        /**
         * Tapped index, -2 until setSelectedPosition runs; compared with each position in getView.
         */
        private long selectedPosition = -2;//记录选择项
        /**
         * The incoming id; a null value simply matches no row, because it is passed as the
         * argument to equals.
         */
        private String selectedPhaseId;

        public PhaseAdapter(Context context, List<Phase> phases, String selectedPhaseId) {
            this.phases = phases;
            this.inflater = LayoutInflater.from(context);
            this.selectedPhaseId = selectedPhaseId;
        }

        public void setSelectedPosition(int pos) {
            selectedPosition = pos;
        }

        @Override
        public int getCount() {
            // Both branches return the size, so an empty list yields zero rows.
            return phases.size() == 0 ? 0 : phases.size();
        }

        @Override
        public Object getItem(int position) {
            // Direct list access; an out-of-range index throws IndexOutOfBoundsException.
            return phases.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Phase item = phases.get(position);
            // A new row is inflated on every call, so earlier check marks do not carry over.
            View itemview = inflater.inflate(R.layout.select_entity_item, null);
            TextView entity_name = (TextView) itemview.findViewById(R.id.entity_name);
            entity_name.setText(item.getPhasedesc());
            final ImageView checkbox_selected = (ImageView) itemview.findViewById(R.id.imageView);
            // equals is called on getPhase(), so each Phase in the list needs a non-null phase id.
            if (item.getPhase().equals(selectedPhaseId)) {
                checkbox_selected.setBackgroundResource(R.drawable.check_box_selected);
            }
            // The tapped row is checked as well, independently of the id match above.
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
