/*
 * Shows the records for one creator and date, passed as the created and date extras, as a single
 * list that is not paged. initDate reads the extras, and then loadList requests the rows from the
 * server. The reply is parsed with Gson into a DataModel, whose datas replace the rows through
 * updateList. Tapping a row opens OvertimeAppliDetailActivity, or OvertimeAppliDetailListActivity
 * when detailcount is "1", with read-only flags in the bundle. start is the launcher that
 * IsenableperiodActivity uses to reach this screen.
 */
package com.dorrafen.psa.activity.expenseapprove;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.overtime_application.OvertimeAppliDetailActivity;
import com.dorrafen.psa.activity.overtime_application.OvertimeAppliDetailListActivity;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.ExpotlistModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpotlistActivity extends BaseActivity{

    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;

    protected ExpotlistAdapter adapter;
    /**
     * Rows given to the adapter; updateList refills this list in place and then notifies the
     * adapter.
     */
    protected List<ExpotlistModel> items = new ArrayList<ExpotlistModel>();

    /**
     * Query values from the intent, both defaulting to empty strings.
     */
    protected String created, date;

    private String listUrl = "/app/tdl/expotlist";

    private void updateList(List<ExpotlistModel> models) {
        // Existing rows are always dropped first, so a null or empty reply shows an empty list.
        items.clear();
        if(models != null && models.size() != 0) {
            items.addAll(models);
            adapter.notifyDataSetChanged();
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initRecycler() {
        // Both pull directions are off, so the list is loaded once and is neither paged nor
        // refreshed.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        adapter = new ExpotlistAdapter(this, items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object v, int position, String delorinfo) {
                Intent intent = null;
                ExpotlistModel model = (ExpotlistModel) v;

                Bundle bundle = new Bundle();
                // Any detailcount other than "1", including null, opens the single detail screen.
                // Exactly "1" opens the list screen with SHOW_VIEW "200" and an empty reqid.
                if(!"1".equals(model.getDetailcount())) {
                    intent = new Intent(ExpotlistActivity.this, OvertimeAppliDetailActivity.class);
                }else {
                    if("1".equals(model.getDetailcount())) {
                        intent = new Intent(ExpotlistActivity.this, OvertimeAppliDetailListActivity.class);
                        bundle.putString("SHOW_VIEW", "200");
                        bundle.putString("reqid", "");
                    }
                }

                // Both targets get the same status, type and docid, with MqttMsg and isEditor set
                // to false.
                bundle.putString("status", "1");
                bundle.putString("type", "1");
                bundle.putString("docid", model.getDocid());
                bundle.putBoolean("MqttMsg", false);
                bundle.putBoolean("isEditor", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(Object v, int position, String delorinfo) {

            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if(intent != null) {
            created = intent.getStringExtra("created") == null ? "" : intent.getStringExtra("created");
            date = intent.getStringExtra("date") == null ? "" : intent.getStringExtra("date");
        }
    }

    public void loadList() {
        // The request is filtered by the creator and date taken from the intent.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, listUrl, "created", created, "date", date);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                try {
                    // Only code "2" replaces the list; parse failures are printed and leave the
                    // rows as they were.
                    if ("2".equals(((JSONObject) result).getString("code"))) {
                        String resultString = result.toString();
                        Type type = new TypeToken<DataModel<ExpotlistModel>>(){}.getType();
                        DataModel<ExpotlistModel> dataModel = JsonUtil.fromJson(resultString, type);
                        List<ExpotlistModel> models = dataModel.getDatas();
                        updateList(models);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Uses the same layout as IsenableperiodActivity, which provides the recyclerView and
        // refreshView ids used here.
        return R.layout.exp_isenableperiod_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentfilter) {

    }

    @Override
    protected void oonReceive(String action, int what, Bundle bundle) {

    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) this.findViewById(R.id.recyclerView);//RecyclerView
        refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refreshView);
        // initRecycler runs here because it needs the two views just found, so the adapter exists
        // before initDate loads data.
        initRecycler();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        loadList();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initTitle(NavBarLayout nav) {
        this.navBarLayout = nav;
        navBarLayout.setTitle(R.string.EXP_OTMessage);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * Launcher that puts created and date into the extras that getIntentData reads.
     */
    public static void start(Context context, String created, String date) {
        Intent intent = new Intent(context, ExpotlistActivity.class);
        intent.putExtra("created", created);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }
}
