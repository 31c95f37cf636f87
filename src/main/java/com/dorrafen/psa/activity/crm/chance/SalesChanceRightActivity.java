/*
 * Shows the four sales stages as a list in a window 70% of the screen wide, aligned to the bottom,
 * and lets the user tick up to three of them. initData builds the stage list and its adapter. The
 * click listener toggles each item's checked flag and keeps selectedStages in step, evicting the
 * most recently added pick when a fourth item is ticked.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

public class SalesChanceRightActivity extends BaseActivity {
    private ListView listView;

    private List<SalesChanceItem> stages;
    private List<SalesChanceItem> selectedStages;
    private SalesChanceListAdapter2 adapter;


    /**
     * Messages are ignored once the activity is finishing; otherwise only the default handling
     * runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (SalesChanceRightActivity.this.isFinishing()) {
                return;
            }
            int what = msg.what;

            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.general_listview;
    }

    /**
     * initData uses listView, so findViewById must already have run when this is called.
     */
    @Override
    protected void initTitle(NavBarLayout titleBarLayout) {
        titleBarLayout.hide();

        initData();
    }

    private void initData() {
        stages = new ArrayList<>();
        selectedStages = new ArrayList<>();
        SalesChanceItem going = new SalesChanceItem(getResources().getString(R.string.sc_going), 1);
        SalesChanceItem lose = new SalesChanceItem(getResources().getString(R.string.OppTrackStatus_Lose), 3);
        SalesChanceItem win = new SalesChanceItem(getResources().getString(R.string.OppTrackStatus_Win), 2);
        SalesChanceItem all = new SalesChanceItem(getResources().getString(R.string.journal_all), 0);
        // The list order is All, Going, Win, Lose, and the numbers passed in are 0, 1, 2, 3 in
        // that same order, whatever order the items were created in.
        stages.add(all);
        stages.add(going);
        stages.add(win);
        stages.add(lose);
        adapter = new SalesChanceListAdapter2(this, stages);
        listView.setAdapter(adapter);
    }

    /**
     * Example: with [All, Going, Win] selected, ticking Lose unchecks Win, the last one added, and
     * leaves [All, Going, Lose]. Unticking an item just removes it, and contains stops the same
     * item from being added twice.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SalesChanceItem item = (SalesChanceItem) parent.getItemAtPosition(position);
            boolean isSelected = !item.isChecked();
            item.setChecked(isSelected);
            if (isSelected) {
                if (!selectedStages.contains(item)) {
                    if (selectedStages.size() < 3) {
                        selectedStages.add(item);
                    } else {
                        SalesChanceItem model = selectedStages.get(selectedStages.size() - 1);
                        model.setChecked(false);
                        selectedStages.remove(model);
                        selectedStages.add(item);
                    }
                }
            } else {
                if (selectedStages.contains(item)) {
                    selectedStages.remove(item);
                }
            }
            // Invalidating makes the list redraw every row, so the changed checked states show,
            // including that of an evicted item.
            adapter.notifyDataSetInvalidated();
        }
    };


    /**
     * Sizes the window from the display width, e.g. a width of 1080 px gives 756 px; the height is
     * left as the window already has it.
     */
    private void initWindow() {
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.7);    //宽度为屏幕的0.7
        p.alpha = 1.0f;      //设置本身透明度
        p.dimAmount = 0.5f;      //设置黑暗度

        p.gravity = Gravity.BOTTOM;  //设置靠底部对齐

        getWindow().setAttributes(p);     //设置生效
    }

    @Override
    protected void findViewById() {
        // The click listener is set here, and the window is sized after the list has been found.
        listView = (ListView) findViewById(R.id.general_ListView);
        listView.setOnItemClickListener(itemClickListener);
        initWindow();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String s, int resultCode, Bundle mDataBundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }
}
