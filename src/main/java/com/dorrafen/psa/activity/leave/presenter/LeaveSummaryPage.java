/*
 * Shows the leave summary list and starts a new leave request from it. start wires the adapter and
 * loads the first page through LeaveDataLoader. The reply comes back as a mainListSuccess event to
 * onLeaveEvent, which fills the list and decides whether pull-up may fetch more. Tapping a row
 * opens a date-range calendar and checks the chosen begin date against the row's as-of date. If
 * the date passes, it opens Leav_holidayActivity with the row's fields and the whole list.
 * listView and refreshLayout must be assigned before start, since initList dereferences them.
 */
package com.dorrafen.psa.activity.leave.presenter;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.leave.Leav_holidayActivity;
import com.dorrafen.psa.activity.leave.adapter.LeaveListAdapter;
import com.dorrafen.psa.activity.leave.loader.LeaveDataLoader;
import com.dorrafen.psa.activity.leave.event.LeaveEvent;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.leave.LeaveCollectBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 负责 Leave Collect 列表的主逻辑。
 */
public class LeaveSummaryPage implements PullToRefreshLayout.OnRefreshListener {
    private Activity activity;
    private LeaveDataLoader loader;

    public PullableRecycleView listView;
    public PullToRefreshLayout refreshLayout;
    public List<LeaveCollectBean> leaveList = new ArrayList<>();
    private LeaveListAdapter adapter;
    private int pageStart = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    /**
     * As-of date of the last tapped row, read later by the calendar callback.
     */
    private String asOfDate;
    protected boolean refreshing = false;

    /**
     * Set in the constructor from a stored cookie, or from the device country when the cookie is
     * empty.
     */
    public String region = "1";

    public LeaveSummaryPage(Activity activity) {
        this.activity = activity;
        loader = new LeaveDataLoader(activity);
        region = CookieTool.getValue(activity, CookieTool.LanguageKeys.languageCookieName, CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
        if(TextUtils.isEmpty(region)){
            String country = java.util.Locale.getDefault().getCountry();
            // The device country matters only for this fallback: matching
            // ThirdLoginUtil.localCountryCode gives "1", and any other country gives "2".
            if(ThirdLoginUtil.localCountryCode.equals(country)){
                region = "1";
            }else{
                region = "2";
            }
        }
    }

    private void initList() {
        // Pull-down is turned off, which is why onRefresh is left empty; only pull-up loading is
        // used.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new LeaveListAdapter(leaveList, activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String key) {
                final LeaveCollectBean entity = (LeaveCollectBean) o;
                asOfDate = entity.getAsofdate();

                CalendarDialog calendarDiog = new CalendarDialog(activity, new CalendarDialog.SelectionRangeListener() {
                    @Override
                    public void onDateSelected(String BD, String ED, int requestType, String res) {
                        // An empty res ends the callback, and only requestType 1 opens the request
                        // screen.
                        if (TextUtils.isEmpty(res))
                            return;
                        if (requestType == 1) {
                            if (!TextUtils.isEmpty(BD) && !TextUtils.isEmpty(asOfDate)) {
                                // When isDateAfter(asOfDate, BD) holds, the request is refused
                                // with an error dialog and the request screen is not opened.
                                if (CommonUtils.isDateAfter(asOfDate, BD)) {
                                    String str2 = ResourceCache.getInstance(activity).getLocalizedString(R.string.error_date);
                                    // The localized text uses "%@" as its placeholder; it is
                                    // rewritten to "{0}" and then replaced with the as-of date
                                    // formatted as yyyy-MM-dd.
                                    String str3 = str2.replace("%@", "{0}");
                                    String dateStr = DateUtil.formatDate(activity, asOfDate, "yyyy-MM-dd");
                                    str3 = str3.replace("{0}", dateStr);
                                    DialogHelper.getInstance().showListDialog(activity,
                                            R.string.error,
                                            str3,
                                            R.string.ok,
                                            null,
                                            false);
                                    return;
                                }
                            }
                            Intent intent = new Intent(activity, Leav_holidayActivity.class);
                            Bundle b = new Bundle();
                            // Empty reqid and load values accompany a new request, together with
                            // the chosen begin and end dates and the row's type fields.
                            b.putString("reqid","");
                            b.putString("load","");
                            b.putString("type",entity.getType());
                            b.putString("typedesc",entity.getTypedesc());
                            b.putString("lvnotes",entity.getLvnotes());
                            b.putString("lvhalfdayenable",entity.getLvhalfdayenable());
                            b.putString("asofdate",asOfDate);
                            b.putString("bdate",BD);
                            b.putString("edate",ED);
                            // The whole summary list goes along under "mainlist"; the cast relies
                            // on leaveList being the ArrayList it is created as.
                            b.putSerializable("mainlist",(Serializable)leaveList);
                            intent.putExtras(b);
                            activity.startActivity(intent);
                        }
                    }
                }, 1, true);
                // The calendar opens with today marked as both ends of the range.
                calendarDiog.markDays(CommonUtils.getCurrentDate(),CommonUtils.getCurrentDate(),false);
                calendarDiog.show();

            }

            @Override
            public void onItemLongClick(Object o, int position, String key) {
            }
        });
    }

    /**
     * 请求列表数据
     */
    public void reload(){
        // Refetches from the top; the limit grows to the row count only above 12, so 30 rows
        // request limit 30 while 8 rows keep the current pageSize.
        pageStart = 0;
        if(leaveList.size() > 12){
            pageSize = leaveList.size();
        }
        loadPage();
    }

    public void start() {
        // initList must run first because onLeaveEvent uses the adapter and refresh layout it sets
        // up.
        initList();
        loadPage();
    }

    /**
     * 构建请求地址并交给 DataLoader 加载。
     */
    public void loadPage() {
        // start and limit come from pageStart and pageSize as they are at this moment, so callers
        // set those fields before calling.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/lv/summarylist",
                "start", pageStart + "",
                "limit", pageSize + "");
        loader.loadSummaryList(url);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page begins after the rows already held, with the standard page size of 12.
        pageStart = (leaveList == null) ? 0 : leaveList.size();
        pageSize = 12;
        loadPage();
        // Marks the pending reply as an append; onLeaveEvent clears the flag when it arrives.
        refreshing = true;
    }

    @SuppressWarnings("unchecked")
    public void onLeaveEvent(LeaveEvent event) {
        String action = event.getAction();
        if (LeaveEvent.mainListSuccess.equals(action)) {
            List<LeaveCollectBean> data = (List<LeaveCollectBean>) event.getPayload();
            totalCount = event.getTotalCount();
            // A total below 1, which is also what an unparsable total yields, empties the list.
            if (totalCount < 1) {
                refreshing = false;
                leaveList.clear();
                adapter.notifyDataSetChanged();
                return;
            }

            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }

            if (data != null) {
                if (!refreshing)
                    leaveList.clear();
                leaveList.addAll(data);
            }
            refreshing = false;
            adapter.notifyDataSetChanged();
            // Pull-up stays on only if a full page is shown and the total exceeds the end of the
            // page just requested. Example with a total of 30: start 0 gives 12 rows and 30 > 12,
            // so it is on; start 12 gives 24 rows and 30 > 24, still on; start 24 gives 30 rows
            // and 30 > 36 fails, so it turns off.
            if (leaveList.size() >= pageSize && totalCount > (pageStart + pageSize)) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

}
