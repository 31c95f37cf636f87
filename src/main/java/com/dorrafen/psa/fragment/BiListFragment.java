/*
 * Shows the user's BI reports in a draggable grid, fetched from the server's /app/bi/findlist
 * endpoint, and lets the user reorder, delete, add and open them. loadBiList and deleteBi hand a
 * URL to FrgBIParseData, which reports back through handler. The handler rebuilds the grid adapter
 * and can reapply the order kept in the "bi_set" preference. The isLongClick flag is the grid's
 * delete mode: in it a tap deletes a report, outside it a tap opens the report page. A broadcast
 * or handler code 1561 sets isReInit, so the next list result is reordered and then saved back.
 */
package com.dorrafen.psa.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bi.Bi_noJoinListActivity;
import com.dorrafen.psa.activity.bi.Bi_webViewActivity;
import com.dorrafen.psa.adapter.FrgBIAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.FrgBI;
import com.dorrafen.psa.model.parsedata.FrgBIParseData;
import com.dorrafen.psa.prefs.BiCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.DragGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;

public class BiListFragment extends Fragment implements DragGridView.OnChangeListener {
    private String TAG = "FragmentBI";
    private Context context;

    private FrgBIParseData parseData = null;

    private DragGridView gridView;
    private FrgBIAdapter adapter;
    private String baseUrl = null; // 服务器地址
    private List<FrgBI> biList;

    public TimerDialog loadingDialog;

    /**
     * Sent as start and limit on every list request; nothing here changes them, so each request
     * asks for the first 99 entries.
     */
    private int pageStart = 0;
    private int pageLimit = 99;
    private boolean isLongClick = false; // true为长点击
    private FrgBI clickFrgBI = null; // 点击某个BI对象
    private String biSetting;
    private boolean isFrom = false; // true则需加载排序
    /**
     * Order read back from the "bi_set" preference; restoreOrder matches its entries to the server
     * list by uuid and uses their stored positions.
     */
    private List<FrgBI> savedOrder;
    private SharedPreferences mSharedPreferences;
    /**
     * Set before a reload. The next list result then restores the saved order, saves the list
     * again and clears the flag.
     */
    private boolean isReInit = false;

    /**
     * 不可见时退出编辑状态，并广播可见状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // Only the adapter's flag is reset here, so the grid is drawn without delete marks; the
        // isLongClick field keeps its value.
        if (!isVisibleToUser) {
            if (adapter != null) {
                adapter.setAllLongClick(false);
                adapter.notifyDataSetChanged();
            }
        }
        // context stays null until the constructor or onAttach sets it, so an early call sends no
        // broadcast. Otherwise every visibility change is broadcast with action "invisble" and
        // extra "visble".
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("visble", isVisibleToUser);
            intent.setAction("invisble");
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Creates loadingDialog, which deleteBi shows; it uses context, so the constructor or
        // onAttach must have set it first.
        initLoadingDialog();
        super.onActivityCreated(savedInstanceState);
    }

    public BiListFragment() {
    }

    /**
     * Keeps the given Context; onAttach only fills it in when none was given here.
     */
    @SuppressLint("ValidFragment")
    public BiListFragment(Context context) {
        try {
            this.context = context;
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if (context == null) {
            this.context = activity;
        }
        super.onAttach(activity);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    // 再进入该界面时onCreateView会再次调用
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parseData = new FrgBIParseData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("select_bi_nojoinlist_");
        // Registered on each view creation and unregistered in onDestroyView, so the two calls
        // pair up for each view.
        context.registerReceiver(receiver, intentFilter);
        mSharedPreferences = getActivity().getSharedPreferences("login_logo", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

        View view = inflater.inflate(R.layout.fri_grideview, container, false);
        gridView = (DragGridView) view.findViewById(R.id.fri_gridview);
        gridView.setOnItemClickListener(new ItemClickListener());
        gridView.setOnItemLongClickListener(new ItemLongClickListener());
        gridView.setOnChangeListener(this);
        // Read once per view. A non-empty value, together with isFrom, makes the first list result
        // take the saved order.
        biSetting = mSharedPreferences.getString("bi_set", "");
        isFrom = true;
        // The result arrives later through handler, which is where the grid adapter is set.
        loadBiList();
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes come from FrgBIParseData. Each handled code dismisses the loading dialog.
            switch (msg.what) {
                case 1285:
                    dismissLoading();
                    break;
                case 1568:
                    dismissLoading();
                    try {
                        // obj is cast to FailureMsgBean; if the cast or the dialog fails, the
                        // exception is swallowed and only the loading dialog is dismissed.
                        String error = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, error, R.string.ok,
                                null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1430:
                    dismissLoading();
                    break;
                case 1429:
                    dismissLoading();
                    // obj carries the fetched list. An empty list turns delete mode off.
                    biList = (List<FrgBI>) msg.obj;
                    if (biList.size() == 0) {
                        isLongClick = false;
                    }
                    // After an add or a delete the saved order is reapplied to the server list
                    // and then saved again.
                    if (isReInit) {
                        isReInit = false;
                        if (!TextUtils.isEmpty(mSharedPreferences.getString("bi_set", ""))) {
                            savedOrder = BiCache.loadBiList(mSharedPreferences, "bi_set");
                            restoreOrder();
                        }
                        BiCache.saveBiList(mSharedPreferences, biList, "bi_set");
                    }

                    // isFrom is cleared after its first use, so this branch reorders only the
                    // first result after the view is created.
                    if (isFrom && !TextUtils.isEmpty(biSetting)) {
                        isFrom = false;
                        // 获取已保存的数据
                        savedOrder = BiCache.loadBiList(mSharedPreferences, "bi_set");
                        restoreOrder();
                    }
                    // A new adapter is built for every result, and it takes the current delete
                    // mode.
                    adapter = new FrgBIAdapter(context, biList, true);
                    if (!isLongClick) {
                        adapter.setAllLongClick(false);
                    } else {
                        adapter.setAllLongClick(true);
                    }
                    gridView.setAdapter(adapter);
                    break;
                case 1561:
                    // Sets isReInit and then reloads, so the next list result is reordered and
                    // saved again.
                    isReInit = true;
                    dismissLoading();
                    loadBiList();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 点击项目列表
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cell at position biList.size() adds a report: outside delete mode it opens
            // Bi_noJoinListActivity, and inside delete mode it only leaves that mode. With three
            // reports, position 3 is this cell and positions 4 and up toggle delete mode.
            if (position == biList.size()) {// 增加
                if (!isLongClick) {
                    Intent intent = new Intent(context, Bi_noJoinListActivity.class);
                    startActivity(intent);
                } else {
                    isLongClick = !isLongClick;
                    adapter.setAllLongClick(isLongClick);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (position > biList.size()) {
                    // Toggling is ignored while there are no reports, so an empty grid cannot
                    // enter delete mode from here.
                    if (biList.size() > 0) {
                        isLongClick = !isLongClick;
                        adapter.setAllLongClick(isLongClick);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Stored in a field because openBiReport reads its URL and description.
                    clickFrgBI = (FrgBI) parent.getItemAtPosition(position);
                    if (isLongClick) {
                        Logger.getLogger(TAG).debug("uuids=" + clickFrgBI.getUuid());
                        deleteBi(clickFrgBI.getUuid());
                    } else {
                        openBiReport();
                    }
                }

            }

        }
    }

    /**
     * Opens the report page only while the BI licence is valid. An empty expiry date shows the
     * expired message. Otherwise DateUtil turns the expiry date and today's date into compact
     * forms, which are compared as integers, and an expiry earlier than today also shows the
     * message. An expiry equal to today still opens the report.
     */
    private void openBiReport() {
        // 比较当前日期与BI到期日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(System.currentTimeMillis()));

        String biData = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.biExpireDate,
                Context.MODE_MULTI_PROCESS);
        Logger.getLogger(TAG).debug("date=" + date + "bidata=" + biData);
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(biData)) {
            DialogHelper.getInstance().showListDialog(context, R.string.Message,
                    ResourceCache.getInstance(context).getLocalizedString(R.string.bi_license_expired), R.string.ok,
                    null, false);
        } else {
            // 到期日期早于当前日期则说明过期
            if (Integer.parseInt(DateUtil.toCompactDate(context, biData)) < Integer
                    .parseInt(DateUtil.toCompactDate(context, date))) {
                DialogHelper.getInstance().showListDialog(context, R.string.Message,
                        ResourceCache.getInstance(context).getLocalizedString(R.string.bi_license_expired), R.string.ok,
                        null, false);
            } else {
                // Bi_webViewActivity receives the report's URL as "url" and its description as
                // "name".
                Intent intent = new Intent(context, Bi_webViewActivity.class);
                intent.putExtra("url", clickFrgBI.getUrl());
                intent.putExtra("name", clickFrgBI.getDesc());
                Logger.getLogger(TAG).debug("clickFrgBI.getUrl()=" + clickFrgBI.getUrl());
                context.startActivity(intent);
            }
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        /**
         * @param parent   The AbsListView where the click happened
         * @param view     The view within the AbsListView that was clicked
         * @param position The position of the view in the list
         * @param id       The row id of the item that was clicked
         * @return true if the callback consumed the long click, false otherwise
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning false leaves the long press unconsumed; delete mode is toggled by taps
            // past the reports instead.
            return false;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This action sets isReInit and reloads the list, so the new list keeps the saved
            // order and is saved again.
            if (intent.getAction().equals("select_bi_nojoinlist_")) {
                isReInit = true;
                loadBiList();
            }
        }
    };

    private void loadBiList() {
        // The server address is read from session storage once and then reused by both requests.
        if (baseUrl == null) {
            baseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                    Context.MODE_MULTI_PROCESS);
        }
        String params = "/app/bi/findlist";
        String url = baseUrl + params;
        String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        try {
            // Token, start and limit are URL-encoded into the query. If encoding fails, the URL is
            // sent without a query.
            url = url + "?" + "token=" + URLEncoder.encode(token, "utf-8") + "&start="
                    + URLEncoder.encode(pageStart + "", "utf-8") + "&limit="
                    + URLEncoder.encode(pageLimit + "", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(TAG).debug("url=" + baseUrl + params);
        parseData.parseGet_bi_joinList(handler, url);
    }

    /**
     * Walks the server list and, for each report found in savedOrder by uuid, swaps it with the
     * report at its saved position. For example, with server list [A, B, C] and A saved at
     * position 2, the first step gives [C, B, A]. A saved position beyond the current list throws,
     * and the catch skips that swap.
     */
    private void restoreOrder() {
        if (savedOrder != null && savedOrder.size() > 0) {
            for (int i = 0; i < biList.size(); i++) {
                for (int j = 0; j < savedOrder.size(); j++) {
                    if (biList.get(i).getUuid().equals(savedOrder.get(j).getUuid())) {
                        int temp = savedOrder.get(j).getPosition();
                        if (temp != i) {
                            try {
                                FrgBI info1 = biList.get(i);
                                FrgBI info2 = biList.get(temp);
                                biList.set(temp, info1);
                                biList.set(i, info2);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onStop() {
        dismissLoading();
        super.onStop();
    }

    /**
     * Guarded by isShowing, so onStop and the handler can call it when no dialog is visible.
     */
    private synchronized void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void deleteBi(String uuid) {
        // Needs initLoadingDialog to have run in onActivityCreated; until then loadingDialog is
        // null.
        loadingDialog.show();
        if (baseUrl == null) {
            baseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                    Context.MODE_MULTI_PROCESS);
        }
        String params = "/app/bi/delete";
        String url = baseUrl + params;
        String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

        // The single uuid is sent as a JSON array string in the "uuids" form field, for example
        // ["abc"]; the token goes in the query.
        JSONArray uuids = new JSONArray();
        uuids.put(uuid);
        try {
            url = url + "?" + "token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams uuidData = new RequestParams();
        uuidData.add("uuids", uuids.toString());

        Logger.getLogger(TAG).debug("url=" + baseUrl + params);
        parseData.parseGet_bi_delete(handler, uuidData, url);
    }

    private void initLoadingDialog() {
        loadingDialog = new TimerDialog(context, R.layout.progress_dialog);
        loadingDialog.setTitleResId(R.string.loading);
        loadingDialog.setProgressBarId(R.id.progress);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 拖拽替换
     */
    @Override
    public void onItemSwapped(int position, int target) {
        // Only the target index is checked; a bad position is caught, and the list is still saved.
        // The new order goes to "bi_set" at once, and restoreOrder reads it back later.
        if (biList != null && biList.size() > target) {
            try {
                FrgBI info1 = biList.get(position);
                FrgBI info2 = biList.get(target);
                biList.set(position, info2);
                biList.set(target, info1);
            } catch (Exception e) {
            }
            BiCache.saveBiList(mSharedPreferences, biList, "bi_set");
            FrgBIAdapter adapter = (FrgBIAdapter) gridView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

}
