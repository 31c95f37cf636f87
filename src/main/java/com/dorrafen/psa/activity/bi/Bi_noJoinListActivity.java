/*
 * Loads the BI entries offered by the server's findothers endpoint into a list and lets the user
 * pick some to add. initDate builds the parser and calls requestData, whose replies come back as
 * messages to the Handler; the Handler fills the list, installs the adapter and shows error
 * dialogs. Each tapped row moves from list to selectedList. When the user leaves through the back
 * key or the nav-bar action, submitAdd posts the selected uuids to the add endpoint if any were
 * picked, and the activity then finishes.
 */
package com.dorrafen.psa.activity.bi;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.chart.BiTypeAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.FrgBI;
import com.dorrafen.psa.model.parsedata.FrgBIParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Bi_noJoinListActivity extends BaseActivity {
    
    
    
    /** 日志标签 */
    private String TAG = Bi_noJoinListActivity.class.getSimpleName();
    
    
    /*****************
     * UI
     ****************/
    
    // view
    private ListView   listView;
    
    // adapter
    private BiTypeAdapter adapter;
    
    
    /*****************
     * data
     ****************/
    
    /** data解析类 */
    private FrgBIParseData       parseData     = null;
   
    /**
     * Rows currently offered. It is null until the handler receives the list, and that message
     * replaces it wholesale. The adapter is built from it, and clicks remove rows from it before
     * invalidating the adapter.
     */
    private List<FrgBI> list = null;
    
    /**
     * Rows the user has tapped, in tap order. submitAdd sends their uuids, and leaving the screen
     * posts anything only when this list is non-empty.
     */
    private List<FrgBI> selectedList = new ArrayList<FrgBI>();
    
    
    /**
     * Server root, read lazily from CookieTool by whichever of requestData or submitAdd runs
     * first, then reused by both.
     */
    private String baseUrl = null;
    
    
    
    /** 每页查询的Size */
    private int   start = 0;
    /**
     * Paging values for the query string. Nothing here changes them, so the single request always
     * asks for start=0 and limit=99.
     */
    private int   limit = 99;
    
    
    
    /**
     * 初始化装载view资源
     * 静态的ui渲染
     */
    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        initResCache();
    }
    
    
    
    /**
     * 初始化国际化资源
     */
    private void initResCache() {
        ((TextView) findViewById(R.id.bi_nojoinlist_item_tv1))
            .setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.bi_name));
    }
    
    /**
     * 初始化页面数据
     * 渲染动态的ui
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The parser must exist before requestData, which calls it directly.
        createProgressDialog(this);
        parseData = new FrgBIParseData();
        // 请求网络数据
        requestData();
    }
    
    
    
    @Override
    protected void initTitle(NavBarLayout layout) {
        layout.setTitle(R.string.addNew);
        layout.setHomeAsUp(this);
    }
    
    
    /**
     * 销毁组件
     */
    @Override
    protected void Destroy() {
        selectedList.clear();
    }
    
    
    
    /**
     * listView中item的onclick监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row moves only while list has loaded and still contains it, so a second tap on a
            // row already moved adds nothing. The adapter is invalidated either way.
            FrgBI item = (FrgBI) parent.getItemAtPosition(position);
            if(list != null && list.contains(item)){
                list.remove(item);
                selectedList.add(item);
            }
            adapter.notifyDataSetInvalidated();
        }
    };
    
    
    /**
     * handler消息处理
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
        
            // Replies can arrive after the screen has started closing, for example after the back
            // key runs submitAdd and then finish(); such messages are dropped here.
            if (isFinishing())
                return; // activity已关闭时不再处理消息
            switch (msg.what) {
                // The error comes as a string resource id in arg1. A failure while showing the
                // dialog is only logged.
                case 1285:
                    // 按资源id显示错误信息
                    try {
                        int resId = msg.arg1;
                        
                        DialogHelper.getInstance().showLoadingDialog(Bi_noJoinListActivity.this, R.string.error, resId, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(TAG).log(e.getMessage());
                    }
                    break;
                // The parsed rows arrive in obj and replace list. The nav-bar action is added only
                // when at least one row came back, so with an empty result only back and home lead
                // out.
                case 1429:
                    // 列表数据返回
                    list = (List<FrgBI>) msg.obj;
                    if (list.size() > 0) {
                        navBarLayout.setHomeAsUp2(Bi_noJoinListActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finishes whether or not anything was picked; the add request is
                                // sent only for a non-empty selection.
                                if(selectedList.size() > 0){
                                    submitAdd();
                                }
                                finish();
                            }
                        });
                    }
                    adapter = new BiTypeAdapter(Bi_noJoinListActivity.this, list);
                    listView.setAdapter(adapter);
                    break;
                case 1430:
                    
                    try {
                        // Shows the failure description in a dialog. A null or non-FailureMsgBean
                        // obj throws, the exception is swallowed, and no dialog appears.
                        FailureMsgBean failureMsg = (FailureMsgBean) msg.obj;
                        
                        String errorStr = failureMsg.getDesc();
                        DialogHelper.getInstance().showListDialog(Bi_noJoinListActivity.this,
                                                                  R.string.error,
                                                                  errorStr,
                                                                  R.string.ok,
                                                                  null,
                                                                  false);
                        
                    } catch (Exception e) {
                       
                    }
                    break;
                case 1540:
                    
                    try {
                        // Unlike the branch above, a null obj is checked first and simply shows
                        // nothing.
                        if (msg.obj != null) {
                            String errorStr = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(Bi_noJoinListActivity.this,
                                                                      R.string.error,
                                                                      errorStr,
                                                                      R.string.ok,
                                                                      null,
                                                                      false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    
    /**
     * 请求网络数据
     */
    private void requestData() {
        if(baseUrl == null)
            baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        
        String url = baseUrl + "/app/bi/findothers";
        
        String token = CookieTool.getValue(this,
            CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        
        try {
            // Each value is URL-encoded, giving for example baseUrl +
            // "/app/bi/findothers?token=<encoded token>&start=0&limit=99". If encoding threw, url
            // would keep no query string.
            url = url +
                "?token=" +
                URLEncoder.encode(token, "utf-8") +
                "&start=" +
                URLEncoder.encode("" + start, "utf-8") +
                "&limit=" +
                URLEncoder.encode("" + limit, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result reaches this screen only as Handler messages.
        parseData.parseGet_bi_List(handler, url);
    }
    
    
  
    
    @Override
    protected void oonReceive(String action, int type, Bundle backBundle) {

    }
    
    /**
     * 注册广播
     */
    @Override
    protected boolean registerReceiver() {
        // Returns false, and the receive and filter hooks are empty, so this screen does nothing
        // with broadcasts.
        return false;
    }
    
    /**
     * 设置过滤器
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }
    
    
    
    /**
     * 获取layoutid
     */
    @Override
    protected int getLayoutId() {
        return R.layout.listview_bi;
    }
    
    
    /**
     * 点击手机物理back退回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back submits a non-empty selection and then finishes. The method returns false for every
        // key, back included.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(selectedList.size() > 0){
                submitAdd();
            }
            finish();
        }
        return false;
    }
    
    /**
     * 提交数据 
     */
    private void submitAdd() {
        if(baseUrl == null)
            baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = baseUrl + "/app/bi/add";
        String token = CookieTool.getValue(this,
            CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        
        // Builds a JSON array of the selected uuids in tap order; for example, two picks give a
        // two-element array sent as the single "uuids" parameter.
        JSONArray call = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            
            call.put(selectedList.get(i).getUuid());

        }
        
        try {
            // Only the token goes in the query string; the uuids travel as request params.
            url = url +
                "?token=" +
                URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("uuids", call.toString());
        // 日志中不输出token
        Logger.getLogger(TAG).log("url=" + baseUrl + "/app/bi/add" + "params=" + params);
        
        // Sends the POST through the parser with the shared handler and this activity as context.
        // Both callers call finish() right after, so the handler's isFinishing check discards the
        // reply.
        parseData.parsePostAdd(handler, params, url, this);
        
    }
    
}
