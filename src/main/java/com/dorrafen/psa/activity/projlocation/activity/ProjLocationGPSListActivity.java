/*
 * Lists a project's GPS locations fetched from the server and lets the user open, add or delete
 * them. The project id comes in the launching intent under "proj". initDate reads that id and
 * loads the list. findViewById builds the bottom bar, the floating button and the recycler view,
 * which all work on the models list that the adapter renders. A long press enters check mode, and
 * the bottom bar then either leaves it or deletes the checked items and reloads. Broadcasts from
 * the detail screen trigger a reload, and a place picked on the city screen opens the detail
 * screen with a new prefilled item.
 */
package com.dorrafen.psa.activity.projlocation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.core.PoiInfo;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.projlocation.adapter.ProjGpsListAdapter;
import com.dorrafen.psa.activity.projlocation.model.ProjMainModel;
import com.dorrafen.psa.activity.tc.activity.TcAttendancePoiCityActvity;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 经纬度GPS管理页面
 */
public class ProjLocationGPSListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    protected PullableRecycleView recyclerView;       // 列表
    protected PullToRefreshLayout refreshLayout;           // 刷新控件
    protected FloatingActionMenu fabMenu;

    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomMenu;

    protected ProjGpsListAdapter adapter;
    /**
     * The adapter holds this same list object, so updateList clears and refills it in place
     * instead of replacing it; the adapter only sees the changes after notifyDataSetChanged.
     */
    protected List<ProjMainModel> models = new ArrayList<>();

    /**
     * Last item clicked or long-pressed, set by the item listener before it opens the detail
     * screen or changes the selection.
     */
    protected ProjMainModel selectedModel;

    /**
     * Project id set by getIntentData; it is sent with the list request and copied into every
     * model handed to the detail screen.
     */
    protected String proj;

    @Override
    protected int getLayoutId() {
        return R.layout.contant_emplist_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * A null or empty list also leaves check mode by hiding the bottom bar and the check boxes,
     * since nothing is left to select, for example after the last location is deleted.
     */
    private void updateList(List<ProjMainModel> list) {
        models.clear();
        if (list != null && list.size() != 0) {
            models.addAll(list);
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
            adapter.setShowCheck(false);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadList() {
        // The list request carries the token and the project id as the "proj" query value.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/projlocation/locationlist", "proj", proj);

        AsyncHttpController controller = AsyncHttpController.getInstance(this);
        controller.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Only code "2" counts as success; any other code, or any exception thrown
                    // while parsing, leaves the current list untouched.
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        String total = ((JSONObject) response).optString("total");
                        try {
                            Integer.parseInt(total);
                        } catch (Exception ignored) {
                        }
                        // getJSONArray throws when "datas" is missing, and the outer catch then
                        // swallows it, so the list keeps its old contents.
                        JSONArray array = ((JSONObject) response).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            // fastjson maps each array element onto ProjMainModel, and the result
                            // is copied into a new ArrayList.
                            List<ProjMainModel> list = new ArrayList<>(JSON.parseArray(array.toString(), ProjMainModel.class));
                            updateList(list);
                        } else {
                            // An empty "datas" array clears the list and leaves check mode through
                            // updateList.
                            updateList(null);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }


    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        // The search row of the shared layout is not used on this screen.
        findViewById(R.id.rll_search).setVisibility(View.GONE);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomMenu = new BottomButtonBar(this, bottomButtonLayout);
        bottomMenu.setButtonClickListener(bottomMenuListener);
        bottomMenu.addButton(R.string.cancel, 10, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.delete, 2, 0, R.color.White, 0);

        fabMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        fabMenu.setVisibility(View.VISIBLE);
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the place picker; its pick comes back as a "POICITYACTVITY" broadcast,
                // which oonReceive only accepts when its list type is "1".
                TcAttendancePoiCityActvity.launch(ProjLocationGPSListActivity.this, "projlocationgps", "1");
                fabMenu.close(true);
            }
        });

        // Runs after bottomButtonLayout is assigned, because the item listeners show and hide that
        // layout.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Both pull directions are off, so onRefresh and onLoadMore stay empty and the list only
        // reloads through loadList.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        registerForContextMenu(recyclerView);
        // The adapter starts with its check boxes hidden; a long press turns them on.
        adapter = new ProjGpsListAdapter(models, this, false);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int position, String type) {
                selectedModel = (ProjMainModel) object;
                // The adapter reports "item" for a plain click, which opens the detail screen, and
                // "select" for a tap on the check box, which toggles that item's flag.
                if (TextUtils.equals("item", type)) {
                    // The project id is copied onto the model so the detail screen knows which
                    // project it belongs to.
                    selectedModel.setProj(proj);
                    ProjLocationGPSDetailActivity.start(ProjLocationGPSListActivity.this, selectedModel);
                } else if (TextUtils.equals("select", type)) {
                    selectedModel.setSelected(!selectedModel.isSelected());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object object, int position, String type) {
                selectedModel = (ProjMainModel) object;
                // Only the pressed item stays selected, matched by uuid. For example, with three
                // items and a long press on the second, the flags become false, true, false.
                for (ProjMainModel m : models) {
                    if (TextUtils.equals(selectedModel.getUuid(), m.getUuid())) {
                        m.setSelected(true);
                    } else {
                        m.setSelected(false);
                    }
                }
                adapter.setShowCheck(true);
                adapter.notifyDataSetChanged();
                bottomButtonLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    public BottomButtonBar.ButtonClickListener bottomMenuListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View button) {
            switch (((ActionTag) button.getTag()).getId()) {
                // Leaving check mode does not clear the selection flags; the next long press
                // resets them all.
                case 10:
                    adapter.setShowCheck(false);
                    adapter.notifyDataSetChanged();
                    bottomButtonLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    // Deletion only runs when the user confirms; the OK click listener calls
                    // deleteSelected.
                    DialogHelper.getInstance().showOkCancelDialog(ProjLocationGPSListActivity.this,
                            R.string.delete_sure,
                            R.string.Message,
                            0, 0, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteSelected();
                                }
                            }, false);
                    break;
            }
        }
    };

    /**
     * Sends the uuids of all checked items as one JSON array string in the "uuid" parameter, for
     * example ["a","b"] for two checked items, or [] when none is checked.
     */
    private void deleteSelected() {
        JSONArray array = new JSONArray();
        for (ProjMainModel m : models) {
            if (m.isSelected()) {
                array.put(m.getUuid());
            }
        }

        LinkedHashMap<String, String> params = CommonUtils.toMap(new String[]{"uuid", array.toString()});
        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(params);
        requestBean.setTag("POST_SUCCESS");
        requestBean.setContext(this);

        // Type that the sender uses to parse the delete response.
        Type type = new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType();
        sender.sendRequestWithParams("/app/projlocation/locationdelete", requestBean, new ResponseCallback() {
            @Override
            public void onResult(String code, String msg, Object response) {
            }

            @Override
            public void onFailure2(String code, Object response) {
                // The list is reloaded only when onFailure2 reports code "0"; onResult does
                // nothing.
                if (TextUtils.equals("0", code)) {
                    loadList();
                }
            }
        }, type);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes an empty string, so proj is not null after this whenever an
            // intent exists.
            proj = (intent.getStringExtra("proj") == null) ? "" : intent.getStringExtra("proj");
        }
    }


    @Override
    protected void initDate(Bundle savedInstanceState) {
        // proj must be read before loadList, which builds its URL from it.
        getIntentData();
        loadList();
    }

    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        mNavBarLayout.setTitle(R.string.ProjClock_GPS);
        mNavBarLayout.setHomeAsUp(this);
    }


    @Override
    protected void oonReceive(String actionStr, int result, Bundle bundle) {
        // The detail screen's broadcast reloads the list so that saved changes show up.
        if (TextUtils.equals("ProjLocationGPSDetailActivity", actionStr)) {
            loadList();
        } else if (TextUtils.equals("POICITYACTVITY", actionStr)) {
            // Bundles with no data, or with a list type other than "1", are ignored.
            if (bundle == null) {
                return;
            }
            String type = bundle.getString("list");
            if (!TextUtils.equals("1", type)) {
                return;
            }
            PoiInfo info = bundle.getParcelable("data");
            // The new model has no uuid; it carries the project id, the picked coordinates as
            // strings and the address into the detail screen.
            ProjMainModel item = new ProjMainModel();
            item.setProj(proj);
            item.setLongitude(String.valueOf(info.location.longitude));
            item.setLatitude(String.valueOf(info.location.latitude));
            item.setLocationdesc(info.getAddress());
            ProjLocationGPSDetailActivity.start(this, item);
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter myIntentFilter) {
        // Both action names are the ones that oonReceive compares against.
        myIntentFilter.addAction("ProjLocationGPSDetailActivity");
        myIntentFilter.addAction("POICITYACTVITY");
    }

    @Override
    protected void Destroy() {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Puts the project id under the "proj" extra, which getIntentData reads back.
     */
    public static void start(Context context, String proj) {
        Intent intent = new Intent(context, ProjLocationGPSListActivity.class);
        intent.putExtra("proj", proj);
        context.startActivity(intent);
    }
}
