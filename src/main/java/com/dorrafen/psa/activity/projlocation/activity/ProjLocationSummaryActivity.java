/*
 * Shows one month of project location records as a list grouped under date headers, with the
 * current group's header pinned to the top while scrolling. initDate first puts the current month
 * into dateText and period, then builds the adapter and pinned header, then calls loadSummary.
 * That order matters because loadSummary reads dateText and showItems needs the adapter.
 * loadSummary fetches the month named in dateText, and showItems flattens the reply into header
 * rows and item rows. The field `items` keeps that flattened list so tapping the pinned header can
 * flip the rows of one date. The left and right arrows change the month and reload, and a
 * "TCSIGN_UPDATE" broadcast reloads the current month.
 */
package com.dorrafen.psa.activity.projlocation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.projlocation.adapter.ProjLocationAdapter;
import com.dorrafen.psa.activity.projlocation.model.ProjLocationSummaryModel;
import com.dorrafen.psa.activity.tc.model.ListItemWrapper;
import com.dorrafen.psa.activity.tc.model.TcAttendanceEmpInfoModel;
import com.dorrafen.psa.activity.tc.view.StickyHeadContainer;
import com.dorrafen.psa.activity.tc.view.StickyHeadDecoration;
import com.dorrafen.psa.activity.tc.view.StickyHeadListener;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjLocationSummaryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the displayed month as "yyyy-MM". It is both the `period` query value sent to the
     * server and the base for the month arithmetic in onClick.
     */
    protected TextView dateText;

    private ProjLocationAdapter adapter;
    private RecyclerView           recyclerView;

    protected LinearLayout leftLayout, rightLayout;

    /**
     * Data model of the row whose header is currently pinned, set from the container's data
     * callback and read by the pinned header's click handler.
     */
    protected TcAttendanceEmpInfoModel selectedItem;
    /**
     * First day of the current month, "yyyy-MM-01", set once in getIntentData and used as the
     * upper limit when stepping forward a month.
     */
    protected String period;
    /**
     * Flattened header and item rows from the last successful load. The pinned-header click
     * toggles flags on these rows and hands this list back to the adapter.
     */
    protected List<ListItemWrapper<TcAttendanceEmpInfoModel>> items = new ArrayList<>();

    /**
     * Starts the screen with no extras; the month always starts at the current one.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, ProjLocationSummaryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.projlocation_summary;
    }

    @Override
    protected void findViewById() {
        dateText = (TextView) findViewById(R.id.tv_date);
        leftLayout = (LinearLayout)findViewById(R.id.ll_left);
        rightLayout = (LinearLayout)findViewById(R.id.ll_right);
        recyclerView = (RecyclerView)findViewById(R.id.mRecyclerView);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // getIntentData must run before loadSummary so dateText holds a month, and
        // initStickyHeader must run before it so `adapter` is not null when showItems runs.
        getIntentData();
        initStickyHeader();
        loadSummary();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Proj_Query1);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                // "-01" turns the shown "yyyy-MM" into a full date for addMonths, and substring(0,
                // 7) cuts the result back to "yyyy-MM".
                String down_month = DialogHelper.getInstance().addMonths(dateText.getText().toString() + "-01", -1);
                dateText.setText(down_month.substring(0, 7));
                loadSummary();
                break;
            case R.id.ll_right:
                // 月份判断条件：不能超过当前月份
                String up_month = DialogHelper.getInstance().addMonths(dateText.getText().toString() + "-01", 1);
                // The month advances only when isDateNotBefore(period, up_month) holds. Otherwise
                // dateText stays unchanged and a message dialog is shown instead of reloading.
                if (CommonUtils.isDateNotBefore(period, up_month)) {
                    dateText.setText(up_month.substring(0, 7));
                    loadSummary();
                } else {
                    DialogHelper.getInstance().showListDialog(this,R.string.Message,
                            ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_mouth_message),
                            R.string.ok, null, false);
                }
                break;
        }
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // "TCSIGN_UPDATE" is the only action added to the filter below, so any such broadcast
        // reloads the month currently shown.
        if (TextUtils.equals("TCSIGN_UPDATE", action)) {
            loadSummary();
        }
    }


    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("TCSIGN_UPDATE");
    }

    private void loadSummary() {
        // The URL takes its period from dateText at call time, so every reload, from an arrow, a
        // broadcast or startup, follows the displayed month.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/projlocation/summary", "period", dateText.getText().toString());
        AsyncHttpController.getInstance(this).get(
                this,
                url,
                1,
                true,
                false,
                new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object obj) {
                        try {
                            JSONArray list = null;
                            // Only a reply whose "code" is "2" changes the list. Any other code,
                            // or an exception while parsing, leaves the previous rows on screen.
                            if ("2".equals(((JSONObject)obj).getString("code"))) {
                                list = ((JSONObject)obj).getJSONArray("datas");
                                if (list != null && list.length() > 0) {
                                    // fastjson parses the array's JSON text into models. This
                                    // local `items` hides the field of the same name.
                                    ArrayList<ProjLocationSummaryModel> items = new ArrayList<>(JSON.parseArray(list.toString(), ProjLocationSummaryModel.class));
                                    showItems(items);
                                } else {
                                    showItems(null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object bean) {
                    }
                }
        );
    }

    private void showItems(List<ProjLocationSummaryModel> data) {
        // With no data, the field list is cleared and passed to the adapter itself, so the adapter
        // and the header toggle share one list object.
        if (data == null || data.size() == 0) {
            items.clear();
            adapter.setDataList(items);
            return;
        }
        // 把数据封装成TCAttendanceEmpInfoModel类型
        List<TcAttendanceEmpInfoModel> infoList = new ArrayList<>();
        int i, num;
        for (ProjLocationSummaryModel item : data) {
            // 头布局
            infoList.add(new TcAttendanceEmpInfoModel(2, item.getDate(), item.getDate(), "", true));
            // 考勤项
            i = 100;
            num = 0;
            if (item.getItem()!= null && item.getItem().size() > 0) {
                for (TcAttendanceEmpInfoModel infoModel : item.getItem()) {
                    infoModel.setItemType(1);
                    // Stamping the date as the type links each item to its header. The
                    // pinned-header click flips every row whose type equals the selected row's
                    // type.
                    infoModel.setType(item.getDate());
                    infoModel.setSelected(true);
                    infoModel.setBgColor(i);
                    num++;
                    // num reaches the list size only on the final element. With three items, only
                    // the third gets setLast(true).
                    if (num == item.getItem().size()) {
                        infoModel.setLast(true);
                    } else {
                        infoModel.setLast(false);
                    }
                    infoList.add(infoModel);
                    i++;
                }
            } else {
                // A date with no items still gets one item-type row flagged as null, so the header
                // is never left without a row beneath it.
                TcAttendanceEmpInfoModel infoModel = new TcAttendanceEmpInfoModel();
                infoModel.setItemType(1);
                infoModel.setNull(true);
                infoList.add(infoModel);
            }

        }
        List<ListItemWrapper<TcAttendanceEmpInfoModel>> tempAll = new ArrayList<>(infoList.size());
        for (TcAttendanceEmpInfoModel infoModel : infoList) {
            // Each wrapper carries the row's item type and sticky head name, taken from the model
            // at this moment.
            tempAll.add(new ListItemWrapper<TcAttendanceEmpInfoModel>(infoModel, infoModel.getItemType(), infoModel.getStickyHeadName()));
        }
        items.clear();
        items.addAll(tempAll);
        // The adapter gets tempAll here while the field holds a copy of its contents. Both lists
        // hold the same model objects, so flag changes made through `items` show in either.
        adapter.setDataList(tempAll);
    }

    private void initStickyHeader() {
        // 顶部吸附的头部
        final StickyHeadContainer container = (StickyHeadContainer) findViewById(R.id.shc);

        // 创建吸附的头部时候初始化数据
        final TextView titleView = (TextView) container.findViewById(R.id.tv_title);
        final ImageView moreIcon = (ImageView) container.findViewById(R.id.iv_more);
        LinearLayout descLayout = (LinearLayout) container.findViewById(R.id.ll_desc);
        // Starts with the down_up icon, matching showItems marking every row selected.
        moreIcon.setBackgroundResource(R.drawable.down_up);

        // 设置吸附头部改变监听
        container.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int position) {
                // position indexes the adapter's current data list, which is whichever list was
                // last passed to setDataList.
                selectedItem = adapter.getDataList().get(position).getData();
                titleView.setText(selectedItem.getStickyHeadName());
            }

        });

        // 给吸附的头部设置点击事件
        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The icon is chosen from selectedItem's state before the loop below flips the
                    // flags.
                    if (selectedItem.isSelected()) {
                        moreIcon.setBackgroundResource(R.drawable.down);
                    } else {
                        moreIcon.setBackgroundResource(R.drawable.down_up);
                    }

                    for (ListItemWrapper<TcAttendanceEmpInfoModel> item : items) {
                        // TextUtils.equals treats two nulls as equal, so rows with no type match a
                        // selected row that also has none.
                        if (TextUtils.equals(selectedItem.getType(), item.getData().getType())) {
                            item.getData().setSelected(!item.getData().isSelected());
                        }
                    }

                // Hands the field list back, so after any toggle the adapter holds `items` instead
                // of the tempAll from showItems.
                adapter.setDataList(items);
            }

        });

        // 设置recycleview样式为垂直
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);

        // StickyHeaderDecoration继承ItemDecoration所以可以通过调用recycleview的addItemDecoration方法来使用
        // 创建Decoration对象时，第一个参数传入吸顶的容器
        StickyHeadDecoration decoration = new StickyHeadDecoration(container, 2);
        // 创建Decoration中设置当位置改变的监听
        decoration.setStickyListener(new StickyHeadListener() {
            @Override
            public void onShow(int position) {
                // onShow fills the pinned container for the given position before making it
                // visible, and onHide resets it and leaves it INVISIBLE, so it still keeps its
                // layout space.
                container.scrollHeader(position);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                container.resetHeader();
                container.setVisibility(View.INVISIBLE);
            }

        });
        recyclerView.addItemDecoration(decoration);
        // 为列表设置adapter
        adapter = new ProjLocationAdapter(this, null);
        recyclerView.setAdapter(adapter);
    }

    private void getIntentData() {
        if (getIntent() != null){
            period = CommonUtils.getCurrentDate();
            // Keeps the "yyyy-MM" prefix of the current date and adds "-01", so period always
            // points at the first day of the current month.
            period = period.substring(0, 7) + "-01";
            dateText.setText(period.substring(0, 7));
        }

    }
}
