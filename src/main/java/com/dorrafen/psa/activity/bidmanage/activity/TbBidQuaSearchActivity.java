/*
 * Lets the user search the records returned by the bid qualification search endpoint for one
 * document, tick some of them, and post the ticked ones to the save endpoint. launch passes the
 * document id as an extra, and getIntentData reads it back. loadList sends the search box text and
 * that id, then showModels refills the models list, which the adapter shares by reference. Row
 * taps and the title-bar toggle flip each model's selected flag in place, and the save button
 * (action id 28) makes submitSelected post the selected rows; a failure callback with code "0"
 * broadcasts and closes the screen.
 */
package com.dorrafen.psa.activity.bidmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.adapter.BidQualificationSearchAdapter;
import com.dorrafen.psa.activity.bidmanage.model.TbBidQuaModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseCallback so submitSelected can pass this activity as the receiver of the save
 * request's result.
 */
public class TbBidQuaSearchActivity extends BaseActivity implements ResponseCallback, View.OnClickListener {
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected EditText searchEditText;
    protected LinearLayout clearLayout;
    protected LinearLayout bottomLayout;
    protected BottomButtonBar bottomBar;

    private BidQualificationSearchAdapter adapter;
    /**
     * The adapter built in initRecyclerView holds this same list. It must be changed in place
     * (clear, addAll) and followed by notifyDataSetChanged, never reassigned.
     */
    private List<TbBidQuaModel> models = new ArrayList();
    /**
     * The document id sent with both the search and the save request. getIntentData turns a
     * missing extra into an empty string.
     */
    protected String tbdocid;
    /**
     * The label resource and state of the title-bar toggle. isAllSelected changes only through
     * that toggle, so after single-row taps or a reload it may not match the rows.
     */
    protected int selectTextId = R.string.SelectAll;
    protected boolean isAllSelected = false;

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means text made only of spaces hides the clear button; for example "  "
            // trims to an empty string.
            if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                clearLayout.setVisibility(View.VISIBLE);
            } else {
                clearLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Starts the screen with the document id under the "tbdocid" key, which is the same key
     * getIntentData reads.
     */
    public static void launch(Context context, String tbdocId){
        Intent intent = new Intent(context, TbBidQuaSearchActivity.class);
        intent.putExtra("tbdocid", tbdocId);

        context.startActivity(intent);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    @Override
    protected void oonReceive(String s, int i, Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bar wraps bottomLayout. The save button itself is added by initBottomBar and added
        // again by showModels after each non-null load.
        bottomBar = new BottomButtonBar(this, bottomLayout);
        bottomBar.setButtonClickListener(buttonClickListener);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        // The adapter created here must exist before any loadList response arrives, because
        // showModels calls notifyDataSetChanged on it.
        initRecyclerView();
        initBottomBar();
    }

    @Override
    protected void initDate(Bundle bundle) {
        getIntentData();
        loadList();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Stored so initSelectToggle, which runs again after every toggle press, can reach the bar
        // to replace its label.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.BidManage_Qualification);
        navBarLayout.setHomeAsUp(this);
        initSelectToggle();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_Clear:
                // Clearing the text also fires searchWatcher. The list is then reloaded with an
                // empty filter for the same document.
                searchEditText.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                loadList();
                break;

            default:
                break;
        }
    }

    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The tag is the ActionTag the bottom bar attached to the pressed button. 28 is the id
            // passed to addButton for the save button in initBottomBar and showModels.
            switch (((ActionTag) v.getTag()).getId()) {
                // save button
                case 28: {
                    submitSelected();
                    break;
                }
                default:
                    break;
            }

        }
    };

    private void submitSelected() {
        // A null document id is sent as an empty string.
        LinkedHashMap<String, String> params = CommonUtils.toMap("tbdocid", tbdocid == null ? "" : tbdocid);
        JSONArray array = new JSONArray();
        boolean flag = false;
        // Each selected model becomes one JSON object with its uuid, an empty tbuuid and notes,
        // and the current date as both usedate and returndate. For example, two ticked rows give a
        // two-element array in "datas".
        for (TbBidQuaModel model : models) {
            if (model.isSelected()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("uuid", model.getUuid());
                    object.put("tbuuid", "");
                    object.put("usedate", CommonUtils.getCurrentDate());
                    object.put("returndate", CommonUtils.getCurrentDate());
                    object.put("notes", "");
                    array.put(object);
                } catch (Exception e) {
                }
                flag = true;
            }
        }
        // With nothing selected, the user gets a toast and no request is sent.
        if (!flag) {
            Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("datas", array.toString());

        // The save goes through the multipart upload call with an empty file list under the
        // "photo" part name, so only the form params are sent. The results come back to onResult
        // or onFailure2 on this activity.
        ArrayList<File> files = new ArrayList<>();
        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean bean = RequestBean.create();
        bean.setParams(params);
        bean.setTag("POST_SUCCESS");
        sender.uploadFiles("/app/bid/tbqualificationsave", bean, this, new TypeToken<DataModel<LoanDocListModel>>() {}.getType(), "photo", files);
    }

    private void initBottomBar(){
        // Id 28 here must match the case in buttonClickListener.
        bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        bottomBar.setButtonClickListener(buttonClickListener);

        searchEditText.addTextChangedListener(searchWatcher);
        clearLayout.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads the list; typing alone just updates
                // the clear button. Returning false leaves the editor's default handling in place.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadList();
                }
                return false;
            }
        });
    }

    private void getIntentData(){
        Intent intent = getIntent();
        if(intent != null) {
            tbdocid = intent.getStringExtra("tbdocid") == null ? "" : intent.getStringExtra("tbdocid");
        }
    }

    // 初始化全选按钮状态
    private void initSelectToggle() {
        // Each press flips the selection of every loaded model and swaps the label id. It then
        // calls this method again so the bar is given the new label, since the label is set from a
        // resource id when the listener is installed.
        navBarLayout.setDoneTextView(selectTextId, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 全选
                if (!isAllSelected) {
                    for (int i = 0; i < models.size(); i++) {
                        models.get(i).setSelected(true);
                    }
                    selectTextId = R.string.UnselectAll;
                    isAllSelected = true;
                } else {
                    // 全不选
                    for (int i = 0; i < models.size(); i++) {
                        models.get(i).setSelected(false);
                    }
                    selectTextId = R.string.SelectAll;
                    isAllSelected = false;
                }

                adapter.notifyDataSetChanged();
                initSelectToggle();
            }
        });
    }

    private void showModels(List<TbBidQuaModel> datas) {
        // Clearing first means a null argument leaves the list empty.
        models.clear();

        if (datas != null) {
            models.addAll(datas);
            // The bar is emptied before the save button is re-added, so repeated loads don't stack
            // duplicate buttons. With null data the bar is left as it was.
            bottomLayout.removeAllViews();
            bottomLayout.setVisibility(View.VISIBLE);
            bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);

        }
        adapter.notifyDataSetChanged();
    }

    // 加载列表
    private void loadList() {
        // The raw, untrimmed text is sent. URL encoding turns "a b" into "a+b", so surrounding
        // spaces reach the server too.
        String filter = searchEditText.getText().toString();
        try {
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If UTF-8 encoding fails, the filter is passed to the URL builder as null.
            filter = null;
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/bid/tbqualificationsearch", "tbdocid", tbdocid, "filter", filter);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    // Only code "2" updates the list. Any other code, or an exception while
                    // reading the response, leaves the current rows unchanged.
                    if ("2".equals(code)) {
                        JSONArray array = ((JSONObject) response).getJSONArray("datas");
                        // An empty or missing array clears the list, so no rows from the previous
                        // search stay on screen.
                        if (array != null && array.length() > 0) {
                            // fastjson parses the array into TbBidQuaModel objects. This local
                            // list shadows the field, and showModels copies it into the field.
                            List<TbBidQuaModel> models = new ArrayList<>(JSON.parseArray(array.toString(), TbBidQuaModel.class));
                            showModels(models);
                        } else {
                            showModels(null);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }

    private void initRecyclerView() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullDown(false);

        // The adapter is given the models field itself, which is why the rest of the class mutates
        // that list in place.
        adapter = new BidQualificationSearchAdapter(this, models);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String eventid) {
                TbBidQuaModel model = (TbBidQuaModel) o;
                // A tap toggles the flag directly on the shared model, so submitSelected sees the
                // change with no extra bookkeeping.
                model.setSelected(!model.isSelected());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object o, int position, String eventid) {

            }
        });
    }

    @Override
    public void onResult(String result, String tag, Object message) {

    }

    @Override
    public void onFailure2(String code, Object data) {
        // Code "0" broadcasts "TBBIDQUAACTIVITY" with no extras and closes the screen. Other codes
        // do nothing here.
        if (TextUtils.equals("0", code)) {
            mySendBroadcast("TBBIDQUAACTIVITY", 0, null);
            finish();
        }
    }
}
