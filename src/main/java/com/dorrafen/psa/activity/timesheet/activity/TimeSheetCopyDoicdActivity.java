/*
 * Lists timesheet periods from "app/ts/finderperiodlist" for a begin date, and opens
 * FinderActivity with the bdate of the period that is tapped. launch puts the date in the intent,
 * initDate reads it and requests the list, and showPeriods puts the result into a fresh adapter. A
 * "FINDERACTIVITY_TIME" broadcast closes this screen.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.finder.FinderAdapter;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetPeriodModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSheetCopyDoicdActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;
    protected FinderAdapter periodAdapter;
    /**
     * When true, showPeriods only ends the pull-to-refresh animation and keeps the current
     * periods, then resets the flag to false.
     */
    protected boolean refreshing = false;

    /**
     * onItemClick indexes this list by row position, so it must hold exactly the rows given to the
     * adapter.
     */
    protected List<TimeSheetPeriodModel> periods = new ArrayList<>();
    protected String beginDate;

    /**
     * The date is stored under the "bdate" key, which getIntentData reads.
     */
    public static void launch(Context context, String date) {
        Intent intent = new Intent(context, TimeSheetCopyDoicdActivity.class);
        intent.putExtra("bdate", date);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectprojectsearch_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.content_listview);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-up is disabled and the finder title bar is hidden, because this layout is reused
        // only to show a plain list.
        refreshLayout.setIscanPullUp(false);
        findViewById(R.id.rll_title_finder).setVisibility(View.GONE);

        bindItemClick();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Must come before loadPeriods, which sends beginDate as "bdate".
        getIntentData();
        bindItemClick();
        loadPeriods();
    }

    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        navBarLayout = mNavBarLayout;
        this.navBarLayout.setTitle(R.string.TimeSheet_CopyPeriod);
        this.navBarLayout.setHomeAsUp(this);
    }

    private void loadPeriods() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "app/ts/finderperiodlist", "bdate", beginDate);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object obj) {

                        try {
                            String code = ((JSONObject) obj).getString("code");
                            // Only code "2" with a non-empty "datas" array updates the screen; an
                            // empty array or a parse error leaves the current list and adapter
                            // untouched.
                            if ("2".equals(code)) {
                                String totalRecord = ((JSONObject) obj).optString("total");
                                try {
                                    Integer.parseInt(totalRecord);
                                } catch (Exception e) {

                                }
                                JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<TimeSheetPeriodModel> list = new ArrayList<TimeSheetPeriodModel>(JSON.parseArray(jsonArray.toString(), TimeSheetPeriodModel.class));
                                    showPeriods(list);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object o) {

                    }
                });
    }

    /**
     * Each call builds a new FinderAdapter over periods rather than notifying the old one.
     */
    public void showPeriods(List<TimeSheetPeriodModel> list) {
        if (refreshing) {
            refreshLayout.refreshComplete(0);
        }
        if (!refreshing) {
            periods.clear();
                if (list != null && list.size() > 0) {
                    periods.addAll(list);
                }
        }

        refreshing = false;
        periodAdapter = new FinderAdapter<TimeSheetPeriodModel>(this, "FIND_TIMESHEET_COPYPERIOD", "", periods);

        listView.setAdapter(periodAdapter);
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped period's own bdate to FinderActivity, along with the period finder
        // sign and flags.
        TimeSheetPeriodModel model = periods.get(position);

        Intent intent = new Intent(this, FinderActivity.class);
        intent.putExtra("sign", "FIND_TIMESHEET_PERIOD");
        intent.putExtra("select", "");
        intent.putExtra("bdate", model.getBdate());
        intent.putExtra("isSpecial", true);
        intent.putExtra("isStart", true);
        startActivity(intent);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes an empty string, so the request always sends a "bdate"
            // value.
            beginDate = intent.getStringExtra("bdate") == null ? ""
                    : intent.getStringExtra("bdate");
        }

    }

    @Override
    protected void oonReceive(String s, int i, Bundle bundle) {
        // FinderActivity's "FINDERACTIVITY_TIME" broadcast closes this screen as well.
        if (TextUtils.equals("FINDERACTIVITY_TIME", s)) {
            finish();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("FINDERACTIVITY_TIME");
    }
}
