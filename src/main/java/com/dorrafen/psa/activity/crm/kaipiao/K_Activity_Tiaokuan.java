/*
 * Lets the user pick term rows for an invoice request and return them to the screen that launched
 * it. The customer, project and request id come from the launch intent and are sent to the server,
 * together with the search text as a filter. The rows that come back are shown as groups in the
 * list. Every loaded row starts out selected and is appended to selectedItems, which is the same
 * list handed to the adapter. Pressing OK in the title bar formats the amounts of the selected
 * rows, broadcasts them with the request id, and closes the screen.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.config.SettingsStore;
import com.dorrafen.psa.model.ErrorInfo;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class K_Activity_Tiaokuan extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    protected EditText searchEdit;          // 输入框

    protected LinearLayout clearButtonContainer;    // 清除布局

    protected ListView resultList;      // 条款列表

    /**
     * Built in findViewById over selectedItems; the handler's load case hands each received group
     * list to it through addGroups.
     */
    protected TiaokuanAdapter adapter;

    /**
     * Customer id from the "custom" extra, appended to the request URL without encoding; it is an
     * empty string when the extra is missing.
     */
    protected String customer;

    /**
     * Project id from the "proj" extra, handled the same way as customer.
     */
    protected String project;

    private final String tag = "K_Activity_Tiaokuan";

    /**
     * loadData passes it each request URL together with handler, whose message cases all dismiss
     * the progress dialog.
     */
    protected InvoiceRequestHelper loader = new InvoiceRequestHelper();

    protected List<K_Model_MingXi> selectedItems = new ArrayList();  // 已经选择的项目

    /**
     * Serialized whole into the broadcast bundle, so it must stay a Serializable list of
     * K_Model_MingXi.
     */
    protected List<K_Model_MingXi> resultItems = new ArrayList();  // 返回给上一页的项目

    /***
     * 按分组加载的条款
     */
    protected List<LinkedHashMap<String, List<K_Model_MingXi>>> groupedItems = new ArrayList();

    /**
     * Trimmed search text, assigned only when the keyboard's search action fires; it starts empty,
     * so the first request sends an empty filter.
     */
    protected String keyword = "";

    /**
     * Read from the "reqid" extra and put back under the same key in the broadcast bundle on OK.
     */
    protected String reqId = "";

    private String defaultText = "";

    protected int unselectAllLabel = R.string.UnselectAll;

    protected boolean defaultChecked = true;

    @Override
    protected int getLayoutId()
    {
        return R.layout.kaipiao_tiaokuan_layout;
    }

    /**
     * Views must be looked up and the adapter built before bindListeners, which dereferences
     * searchEdit, resultList and clearButtonContainer.
     */
    @Override
    protected void findViewById()
    {
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButtonContainer = (LinearLayout) findViewById(R.id.ll_imgClear);
        resultList = (ListView) findViewById(R.id.listView);
        adapter = new TiaokuanAdapter(this, selectedItems);
        resultList.setAdapter(adapter);

        updateSearchHint();
        bindListeners();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout)
    {
        // Stores the bar on the inherited field, and wires the OK text on the bar to
        // submitClickListener.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.k_cankao);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(this).getLocalizedString(R.string.ok), submitClickListener);
    }

    @Override
    protected void initDate(Bundle savedInstanceState)
    {
        // The progress dialog must exist, and the extras must be read, before loadData runs:
        // loadData shows pDialog and puts customer and project into the URL.
        createProgressDialog(this);
        readIntentExtras();

        loadData();
    }

    @Override
    protected void Destroy()
    {

    }

    @Override
    protected boolean registerReceiver()
    {
        // Returns false; the empty setBroadcaseFilter and oonReceive overrides below leave the
        // filter and incoming actions untouched.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter)
    {

    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle)
    {

    }

    @Override
    public void onClick(View v)
    {
        // Only the clear container is wired to this listener. Emptying the text also fires
        // searchWatcher, which hides the container as well, and the list is not reloaded until the
        // next search action.
        switch (v.getId())
        {
            case R.id.ll_imgClear:
                searchEdit.getText().clear();
                clearButtonContainer.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    /**
     * 跳转
     *
     * @param customer
     *            客户
     * @param project
     *            项目
     * @param reqId
     *            发票申请ID
     */
    public static void launch(Context context, String customer, String project, String reqId)
    {
        // The extra keys "custom", "proj" and "reqid" must match the keys read in
        // readIntentExtras.
        Intent intent = new Intent(context, K_Activity_Tiaokuan.class);
        intent.putExtra("custom", customer);
        intent.putExtra("proj", project);
        intent.putExtra("reqid", reqId);
        context.startActivity(intent);
    }


    /**
     * Bound to the looper of the thread that constructs the activity. It ignores every message
     * once the activity is finishing, and each handled code first dismisses the progress dialog
     * shown by loadData.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (!isFinishing())
            {
                switch (msg.what)
                {
                    // Code 1285 passes arg1 unchanged to the dialog as its integer message
                    // argument; any exception while showing the dialog is swallowed.
                    case 1285 :
                        dismissDialog();
                        try
                        {
                            final int res = msg.arg1;
                            DialogHelper.getInstance().showLoadingDialog(
                                    K_Activity_Tiaokuan.this,
                                    R.string.error, res, R.string.ok);
                        }
                        catch (Exception e)
                        {
                        }
                        break;

                    // Code 905 shows only the localized system-exception text, with no detail from
                    // the message.
                    case 905 :
                        dismissDialog();
                        try
                        {
                            DialogHelper.getInstance().showListDialog(K_Activity_Tiaokuan.this, R.string.error,
                                    ResourceCache.getInstance(K_Activity_Tiaokuan.this).getLocalizedString(R.string.systen_exception), R.string.ok, null,
                                    false);
                        }
                        catch (Exception e)
                        {
                        }
                        break;
                    // Code 1430 expects an ErrorInfo in obj. A null obj or an object of another
                    // type throws inside the try and is only logged, so no dialog appears.
                    case 1430 :
                        dismissDialog();
                        String json = "";
                        try
                        {
                            ErrorInfo info = (ErrorInfo) msg.obj;
                            json = info.getErrorMessage();
                            DialogHelper.getInstance().showListDialog(
                                    K_Activity_Tiaokuan.this,
                                    R.string.error, json, R.string.ok,
                                    null, false);
                        }
                        catch (Exception e)
                        {
                            Logger.getLogger(tag).log((Object) e.getMessage());
                        }
                        break;
                    case 1433 :
                        dismissDialog();
                        if (msg.obj != null)
                        {
                            // obj holds a list of maps, each map keyed by a string and holding
                            // that group's rows, with the insertion order kept by LinkedHashMap.
                            List<LinkedHashMap<String, List<K_Model_MingXi>>> list = (List<LinkedHashMap<String, List<K_Model_MingXi>>>) msg.obj;
                            if (list != null)
                            {
                                for (int i = 0; i < list.size(); i++)
                                {
                                    LinkedHashMap<String, List<K_Model_MingXi>> groupData = list.get(i);
                                    if (groupData != null)
                                    {
                                        Set<Map.Entry<String, List<K_Model_MingXi>>> entrys = groupData.entrySet();
                                        for (Iterator iter = entrys.iterator(); iter.hasNext();)
                                        {
                                            Map.Entry entry = (Map.Entry) iter.next();

                                            List<K_Model_MingXi> childList = (List<K_Model_MingXi>) entry.getValue();
                                            // Each row is marked selected at both row and group
                                            // level and added to selectedItems, so pressing OK
                                            // straight away sends back every loaded row.
                                            for (K_Model_MingXi item : childList)
                                            {
                                                item.setSelected(true);
                                                item.setGroupSelected(true);
                                                selectedItems.add(item);
                                            }
                                        }
                                    }
                                }

                                // groupedItems keeps growing with each load, and the adapter
                                // receives the same list object through addGroups.
                                groupedItems.addAll(list);
                                adapter.addGroups(list);
                            }
                        }

                        break;
                }
            }
        }

    };

    public void updateSearchHint()
    {
        searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_search));
    }

    public void bindListeners()
    {
        resultList.setOnItemClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        clearButtonContainer.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action reloads. The selection is cleared first because the load
                // case of the handler re-adds every row of the new result.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {

                    keyword = searchEdit.getText().toString().trim();
                    selectedItems.clear();
                    loadData();
                }
                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });
    }

    public void readIntentExtras()
    {
        Intent intent = this.getIntent();
        if (intent != null)
        {
            // A missing extra becomes an empty string, so the literal text null is never appended
            // for custom or proj; without an intent, customer and project stay null and reqId
            // stays empty.
            customer = intent.getStringExtra("custom") == null ? "" : intent.getStringExtra("custom");
            project = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        }
    }

    /**
     * Builds the request URL: the server base read from settings, plus the paymentinvoiceinfo
     * path, plus URL-encoded token and filter, plus custom and proj appended as they are. It then
     * shows the progress dialog and starts the request.
     */
    public void loadData()
    {
        String filterEncode = null;
        try
        {
            filterEncode = URLEncoder.encode(keyword, "utf-8");

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String url = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL,
                SettingsStore.ServerKeys.SERVER_URL, 4);

        url = url + "/app/invoice/paymentinvoiceinfo";

        String token = SettingsStore.getString(this, SettingsStore.ServerKeys.FILE,
                SettingsStore.ServerKeys.TOKEN, 4);
        try
        {
            url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&filter=" + URLEncoder.encode(filterEncode, "utf-8")
                + "&custom=" + customer + "&proj=" + project;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // 日志中不输出 token
        Logger.getLogger(tag).log((Object) ("我得到的submit_url=" + url.replaceFirst("token=[^&]*", "token=***")));
        // The dialog is shown before the request starts so that whichever handler case runs can
        // dismiss it.
        pDialog.show();
        loader.requestPaymentInvoiceInfo(handler, url);
    }

    public TextWatcher searchWatcher = new TextWatcher()
    {

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void afterTextChanged(Editable s)
        {
            // Whitespace-only text counts as empty, so the clear button appears only after a
            // non-blank character is typed.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim()))
            {
                clearButtonContainer.setVisibility(View.INVISIBLE);
            }
            else
            {
                clearButtonContainer.setVisibility(View.VISIBLE);
            }

        }
    };

    public View.OnClickListener submitClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Each OK press appends every currently selected row to resultItems after changing it
            // in place: note is blanked, and reqcash, invoicedcash and appointcash are rewritten
            // through CommonUtils.formatNumber.
            for (int i = 0; i < selectedItems.size(); i++)
            {
                K_Model_MingXi model = selectedItems.get(i);
                model.setAppointdate(model.getAppointdate());
                model.setNote("");
                model.setProject2(model.getProject2());
                model.setProjectdesc2(model.getProjectdesc2());
                model.setReqcash(CommonUtils.formatNumber(model.getReqcash()));
                model.setInvoicedcash(CommonUtils.formatNumber(model.getInvoicedcash()));
                model.setAppointcash(CommonUtils.formatNumber(model.getAppointcash()));
                resultItems.add(model);
            }

            Log.i("tag", "finishClick==" + resultItems.size());
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // A receiver must listen for this exact action and read the rows under "tiaokuan_new"
            // and the request id under "reqid".
            intent.setAction("K_Activity_KpMingXi_TIAOKUAN_New");
            bundle.putSerializable("tiaokuan_new", (Serializable) resultItems);
            bundle.putString("reqid", reqId);
            intent.putExtras(bundle);
            sendBroadcast(intent);
            // The screen closes right after the broadcast is sent, whether or not any receiver
            // handles it.
            finish();
        }
    };

}
