/*
 * Lists per-date entries for a document, filtered by a creator, and lets the user switch the
 * creator when the projexp extra is "1". initDate reads the extras, builds the adapter with the
 * isenableperiod flag, and then loadList fetches the rows into items. Tapping the employee row
 * makes loadEmployees fetch the document's related members, turn them into LookupModel pairs and
 * open SelectCustomerLookupActivity for a result. onActivityResult stores the chosen key in
 * created and reloads the list. Tapping a row opens ExpotlistActivity for the current created
 * value and that row's date.
 */
package com.dorrafen.psa.activity.expenseapprove;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.projexp.model.ProjExpenseOwModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.IsenableperiodModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IsenableperiodActivity extends BaseActivity implements View.OnClickListener{

    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;

    protected IsenableperiodAdapter adapter;
    /**
     * Rows given to the adapter; updateList clears and refills them in place.
     */
    protected List<IsenableperiodModel> items = new ArrayList<IsenableperiodModel>();

    public LinearLayout empNameLayout;//员工
    public TextView empNameLabel;
    public TextView empNameValue;

    private String listUrl = "/app/tdl/expaclist";

    /**
     * Request code that ties the lookup picker's result back to onActivityResult.
     */
    private int employeeRequestCode = 100;

    /**
     * Creator id sent with every list request; it starts from the intent and is replaced by the
     * employee picked in the lookup.
     */
    private String created;
    private String docId;
    /**
     * isEnablePeriod goes both to the adapter and to the list request; projExp "1" turns on the
     * employee row.
     */
    private String isEnablePeriod, empName, projExp;

    private void updateList(List<IsenableperiodModel> models) {
        items.clear();
        if(models != null && models.size() != 0) {
            items.addAll(models);
            adapter.notifyDataSetChanged();
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取项目组成员
     */
    private void loadEmployees(){
        // Asks for the members related to docId; this runs only from the employee row, which is
        // clickable only when projExp is "1".
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/projexp/relateemp", "docid", docId);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                try {
                    if("2".equals(((JSONObject) result).getString("code"))) {
                        ArrayList<ProjExpenseOwModel> datas = new ArrayList<>();
                        JSONArray jsonArray = (((JSONObject) result).getJSONArray("datas"));
                        // A code "2" reply with an empty datas array still opens the picker, with
                        // no entries. A missing datas key throws, and the catch drops it, so no
                        // picker opens.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            datas = new ArrayList<ProjExpenseOwModel>(JSON.parseArray(
                                    jsonArray.toString(), ProjExpenseOwModel.class));
                        }
                        showEmployeeDialog(datas);

                    }
                }catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {
            }
        });
    }

    private void initRecycler() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        // isEnablePeriod must already be read here, which is why initDate calls getIntentData
        // before initRecycler.
        adapter = new IsenableperiodAdapter(this, items, isEnablePeriod);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object v, int position, String delorinfo) {
                IsenableperiodModel model = (IsenableperiodModel) v;
                // Passes the current created value, so after another employee is picked the
                // drill-down follows that employee.
                ExpotlistActivity.start(IsenableperiodActivity.this, created, model.getDate());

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
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            // Missing extras become empty strings before they are used in the request and the
            // visibility check.
            isEnablePeriod = intent.getStringExtra("isenableperiod") == null ? "" : intent.getStringExtra("isenableperiod");
            empName = intent.getStringExtra("empname") == null ? "" : intent.getStringExtra("empname");
            projExp = intent.getStringExtra("projexp") == null ? "" : intent.getStringExtra("projexp");
        }

        //是否启用员工名称
        if(TextUtils.equals("1", projExp)) {
            empNameLayout.setVisibility(View.VISIBLE);
            empNameLabel.setText(ResourceCache.getInstance(IsenableperiodActivity.this).getLocalizedString(R.string.empname));
            empNameValue.setText(empName);
            empNameLayout.setOnClickListener(this);
        }
    }

    public void loadList() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, listUrl,
                "created", created, "docid", docId, "isenableperiod", isEnablePeriod);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                try {
                    // Only code "2" changes the list; other codes and parse failures leave the
                    // rows as they were.
                    if ("2".equals(((JSONObject) result).getString("code"))) {
                        String resultString = result.toString();
                        Type type = new TypeToken<DataModel<IsenableperiodModel>>(){}.getType();
                        DataModel<IsenableperiodModel> dataModel = JsonUtil.fromJson(resultString, type);
                        List<IsenableperiodModel> models = dataModel.getDatas();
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
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);//RecyclerView
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);

        empNameLayout = (LinearLayout) findViewById(R.id.ll_empname);//员工姓名Layout
        empNameLabel = (TextView) findViewById(R.id.tv_empnameres);//员工标题标签
        empNameValue = (TextView) findViewById(R.id.tv_empname);//员工
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        initRecycler();
        loadList();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initTitle(NavBarLayout nav) {
        this.navBarLayout = nav;
        navBarLayout.setTitle(R.string.EXP_AttendMessage);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent leaves the filter and the list unchanged. Otherwise the returned
        // model's key becomes created, and its value is shown on the employee row.
        if(requestCode == employeeRequestCode){
            if(data == null){
                return;
            }
            LookupModel lookupModel = (LookupModel)data.getSerializableExtra("model");
            created = (lookupModel.getKey());
            empNameValue.setText(lookupModel.getValue());
            loadList();//加载列表
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_empname:
                loadEmployees();
                break;
            default:
                break;
        }
    }

    /**
     * Launcher whose extra keys match the ones read in getIntentData.
     */
    public static void start(Context context, String created, String docid, String isenableperiod, String empname, String projexp) {
        Intent intent = new Intent(context, IsenableperiodActivity.class);
        intent.putExtra("created", created);
        intent.putExtra("docid", docid);
        intent.putExtra("isenableperiod", isenableperiod);
        intent.putExtra("empname", empname);
        intent.putExtra("projexp", projexp);
        context.startActivity(intent);
    }

    /**
     * 员工数据显示
     */
    private void showEmployeeDialog(List<ProjExpenseOwModel> models){
        // Each member becomes a LookupModel with empid as key and empname as value, the same shape
        // that onActivityResult reads back from the "model" extra.
        ArrayList<LookupModel> arrayList = new ArrayList<>();
        LookupModel lookupModel;
        for(ProjExpenseOwModel owModel : models){
            lookupModel = new LookupModel();
            lookupModel.setKey(owModel.getEmpid());
            lookupModel.setValue(owModel.getEmpname());
            arrayList.add(lookupModel);
        }
        Intent intent = new Intent(IsenableperiodActivity.this,SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",arrayList);
        // The current creator is passed as "cache" along with the choices.
        bundle.putString("cache",created);
        intent.putExtras(bundle);
        startActivityForResult(intent , employeeRequestCode);
    }
}
