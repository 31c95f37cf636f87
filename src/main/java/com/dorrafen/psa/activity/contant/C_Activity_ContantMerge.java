/*
 * Lists contacts that the contact passed in by intent extras can be merged with, and posts the
 * merge for the row the user picks. initDate reads the extras and calls searchMergers, which
 * builds a query URL from the stored server address and session token and hands it, with handler,
 * to the data loader; results and failures come back as Messages handled in handler. Tapping a row
 * toggles a single selection and shows or hides the merge button, which calls mergeContact; on
 * success a "mergecontact" broadcast carries the merged record and the screen closes. The adapter
 * holds filteredContacts itself, so that list is refilled in place, never replaced.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class C_Activity_ContantMerge extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    protected EditText searchEdit;

    protected ListView listView;

    protected LinearLayout clearLayout;

    /**
     * Built in findViewById over filteredContacts; notifyDataSetChanged is what makes list changes
     * visible.
     */
    protected MergeAdapter adapter;

    protected ContantDataLoader presenter;

    protected String tag = "C_Activity_ContantMerge";

    /**
     * Stays empty until the IME search action sets it; sent as the filter parameter.
     */
    protected String keyword = "";

    /**
     * Starts as an empty ContactItem and is replaced on every row tap; its name, email and phone
     * fill the merged record when the save succeeds.
     */
    protected ContactItem selectedItem = new ContactItem();

    protected List<ContactItem> contacts = new ArrayList<ContactItem>();

    /**
     * Backing list of the adapter, so it must be cleared and refilled rather than reassigned, or
     * the adapter would keep showing the old list.
     */
    protected List<ContactItem> filteredContacts = new ArrayList<ContactItem>();

    /**
     * These four come from intent extras, with an absent extra turned into "" by readIntentExtras.
     */
    protected String contactId = "";

    protected String contactName = "";

    protected String mobilePhone = "";

    protected String email = "";

    /**
     * Set on every row tap, including one that deselects; sent as mergerid and used to re-mark the
     * matching row after a new search.
     */
    protected String selectedId = "";

    public static void start(Context context, String contactId,
            String contactName, String mobilePhone, String email) {
        // The extra keys here must match the ones readIntentExtras reads.
        Intent intent = new Intent(context, C_Activity_ContantMerge.class);
        intent.putExtra("contactid", contactId);
        intent.putExtra("contactname", contactName);
        intent.putExtra("mobilephone", mobilePhone);
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    /**
     * Each case first dismisses the progress dialog shown by searchMergers or mergeContact.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages that arrive after finish() are dropped, so no dialog is shown on a closing
            // window.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
            // Shows the localized system-exception text in an error dialog; any exception while
            // showing it is swallowed.
            case 905:
                dismissDialog();
                try {
                    DialogHelper
                            .getInstance()
                            .showListDialog(
                                    C_Activity_ContantMerge.this,
                                    R.string.error,
                                    ResourceCache
                                            .getInstance(
                                                    C_Activity_ContantMerge.this)
                                            .getLocalizedString(
                                                    R.string.systen_exception),
                                    R.string.ok, null, false);
                } catch (Exception e) {
                }

                break;
            case 1430:
                dismissDialog();
                try {
                    // msg.obj must be a FailureMsgBean; a failed cast or lookup is caught and only
                    // logged.
                    FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                    String failMsg = failureMsgBean.getDesc();
                    DialogHelper.getInstance().showListDialog(
                            C_Activity_ContantMerge.this, R.string.error,
                            failMsg, R.string.ok, null, false);
                } catch (Exception e1) {
                    Logger.getLogger(tag).log(e1.getMessage());
                }

                break;
            case 1429:// 查询
                dismissDialog();
                // A null obj leaves the current list and selection as they were.
                if (msg.obj != null) {
                    contacts = (List<ContactItem>) msg.obj;
                    filteredContacts.clear();
                    filteredContacts.addAll(contacts);
                    if (filteredContacts != null
                            && filteredContacts.size() != 0) {
                        // Re-applies the selection by id, so a contact tapped before a new search
                        // stays marked; with selectedId "7" and result ids "3" and "7", only "7"
                        // is selected.
                        for (ContactItem item : filteredContacts) {
                            if (selectedId.equals(item.getId()))
                                item.setSelected(true);
                            else
                                item.setSelected(false);
                        }
                        adapter.notifyDataSetChanged();
                        
                    } else {
                        // An empty result redraws the now empty list and returns. filteredContacts
                        // has already been cleared.
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                break;
            case 1431:// 保存成功
                dismissDialog();
                // The merged record takes id, name and phone from the original contact and the
                // fourth field from the selected contact's name; email and phone are then
                // overwritten with the selected contact's.
                C_Model_ContantMain contantMain = new C_Model_ContantMain(
                        contactId, contactName, mobilePhone,selectedItem.getName(), "0");
                Logger.getLogger(tag).log(
                        "REQUEST_DATA_SUCCESS_CODE2==" + selectedItem.getDescription());
                contantMain.setEmail(selectedItem.getEmail());
                contantMain.setMobilephone(selectedItem.getMobilephone());
                // Only names longer than one character get a first name: "Li Na" gives "L", while
                // a one-character name leaves it unset.
                if(selectedItem.getName().length()>1){
                    contantMain.setFirstName(selectedItem.getName().substring(0, 1));      	
                }
                Intent insertupdate = new Intent();
                insertupdate.setAction("mergecontact");
                Bundle bkk_crm = new Bundle();
                bkk_crm.putSerializable("contant", contantMain);
                // Receivers of "mergecontact" get sql_status 2 and the selected contact's id along
                // with the record.
                bkk_crm.putInt("sql_status", 2);
                bkk_crm.putString("contactid",selectedId);
                bkk_crm.putString("bus_update", "yes");
                insertupdate.putExtras(bkk_crm);
                sendBroadcast(insertupdate);
                finish();
                break;
            case 1285:
                dismissDialog();
                try {
                    // arg1 is passed straight to showLoadingDialog as its third argument.
                    int title = msg.arg1;
                    DialogHelper.getInstance().showLoadingDialog(
                            C_Activity_ContantMerge.this, R.string.error, title,
                            R.string.ok);
                } catch (Exception e1) {
                }
                break;
            default:
                break;
            }
        }
    };

    // 查询合并选择人员方法
    public void searchMergers() {

        // Each value is encoded here and encoded again when appended to the URL below.
        String strkeyword = null, strcontactname = null, strmobile = null, stremail = null;
		try {
			strkeyword = URLEncoder.encode(keyword, "utf-8");
			strcontactname=URLEncoder.encode(contactName, "utf-8");
			strmobile=URLEncoder.encode(mobilePhone, "utf-8");
			stremail=URLEncoder.encode(email, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		//首先从本地把token去出来
    	String loginUrl = CookieTool.SessionKeys.loginUrl;
		// The server base URL is read from the cookie store with loginUrl as both the store name
		// and the key.
		String url = CookieTool.getValue(this, loginUrl, loginUrl,
				Context.MODE_MULTI_PROCESS)
				+ "/app/cont/findmergers";
		String tokenPSA = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,Context.MODE_MULTI_PROCESS);
		try {
			tokenPSA = URLEncoder.encode(tokenPSA, "utf-8");
			url += "?token=" + tokenPSA;
			url += "&contactid=" + contactId;
			strcontactname = URLEncoder.encode(strcontactname, "utf-8");
			url += "&contactname=" + strcontactname;
			strmobile = URLEncoder.encode(strmobile, "utf-8");
			url += "&mobilephone=" + strmobile;
			stremail = URLEncoder.encode(stremail, "utf-8");
			url += "&email=" + stremail;
			strkeyword = URLEncoder.encode(strkeyword, "utf-8");
			url += "&filter=" + strkeyword;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // The log masks the token by replacing its encoded form with "***".
        Logger.getLogger(tag).log("我得到的submit_url=" + url.replace("token=" + tokenPSA, "token=***"));
        // Shown here and dismissed by whichever handler case answers the request.
        pDialog.show();
        presenter
                .getContactBriefList(
                        handler, url);
    }

    // 读取从联系人跳转传递过来的参数
    public void readIntentExtras() {
        // Missing extras become "" so the URL builders can pass them to URLEncoder.encode, which
        // throws on null.
        Intent intent = getIntent();
        if (intent == null)
            return;
        contactId = intent.getStringExtra("contactid") == null ? ""
                : intent.getStringExtra("contactid");
        contactName = intent.getStringExtra("contactname") == null ? ""
                : intent.getStringExtra("contactname");
        mobilePhone = intent.getStringExtra("mobilephone") == null ? ""
                : intent.getStringExtra("mobilephone");
        email = intent.getStringExtra("email") == null ? "" : intent
                .getStringExtra("email");

    }

    // 更新搜索框提示(多语言提示)
    public void updateHint() {
        // The hint reads as the localized name, phone and email labels joined by "/".
        searchEdit
                .setHint(ResourceCache
                        .getInstance(this)
                        .getLocalizedString(R.string.customer_name)
                        + "/"
                        + ResourceCache
                                .getInstance(this)
                                .getLocalizedString(R.string.customer_phone)
                        + "/"
                        + ResourceCache
                                .getInstance(this)
                                .getLocalizedString(R.string.customer_email));
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contant_merge_layout;
    }

    @Override
    protected void oonReceive(String context, int action, Bundle bkk) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void findViewById() {

        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_imgClear);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        // The adapter gets the filteredContacts reference, which is why the handler only mutates
        // that list.
        adapter = new MergeAdapter(this, filteredContacts);
        listView.setAdapter(adapter);
        bindListeners();
        updateHint();
    }

    // 合并保存
    public void mergeContact() {
    	String loginUrl = CookieTool.SessionKeys.loginUrl;
		// Unlike the search, the token goes in the query string and the two ids go in the POST
		// parameters.
		String url = CookieTool.getValue(this, loginUrl, loginUrl,
				Context.MODE_MULTI_PROCESS)
				+ "/app/cont/mergecontact";
		String tokenPSA = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,Context.MODE_MULTI_PROCESS);
		RequestParams requestParams = new RequestParams();
		try {
			tokenPSA = URLEncoder.encode(tokenPSA, "utf-8");
			url += "?token=" + tokenPSA;
			requestParams.add("contactid", contactId);
			requestParams.add("mergerid", selectedId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        Logger.getLogger(tag).log("我得到的submit_url=" + url.replace("token=" + tokenPSA, "token=***"));
        Logger.getLogger(tag).log("requestParams==" + requestParams);
        pDialog.show();
        // The success message for this request is what broadcasts the merge and closes the screen.
        presenter
                .postForActionStatus(handler,
                        requestParams, url);
    }

    // 初始化各种监听
    public void bindListeners() {
        listView.setOnItemClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        clearLayout.setOnClickListener(this);
        registerForContextMenu(listView);
        searchEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        // Only the search action runs a query; typing only toggles the clear icon
                        // through searchWatcher. Returning false leaves the default editor
                        // handling in place.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            keyword = searchEdit.getText().toString().trim();
                            searchMergers();
                        }
                        return false;
                    }
                });

    }

    // 显示合并按钮
    public void showDoneButton() {
        navBarLayout.setDoneTextView(R.string.contant_merge,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // mergeContact runs only when presenter.isIntervalElapsed() returns true;
                        // a rejected tap does nothing.
                        if(presenter.isIntervalElapsed())
                            mergeContact();
                    }
                });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        createProgressDialog(this);
        presenter = new ContantDataLoader();
        readIntentExtras();
        searchMergers();
    }

    @Override
    protected void initTitle(NavBarLayout titleBarLayout) {
        this.navBarLayout = titleBarLayout;
        titleBarLayout.setTitle(R.string.contactPerson);
        titleBarLayout.setHomeAsUp(this);
    }

    @Override
    public void onClick(View v) {
        // Clearing the text does not run a new search, so the list keeps the last results.
        if (v.getId() == R.id.ll_imgClear) {
            searchEdit.getText().clear();
            clearLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The item comes from the adapter by position, so it is the same object held in
        // filteredContacts.
        selectedItem = (ContactItem) listView.getAdapter().getItem(position);
        selectedId = selectedItem.getId();
        // Tapping the selected row clears it and removes the done button by passing 0 and null;
        // tapping any other row selects it and shows the button.
        if (selectedItem.isSelected()) {
            adapter.deselect(position);
            navBarLayout.setDoneTextView(0, null);
        } else {
            adapter.select(position);
            showDoneButton();
        }
        // Clears every other row, so at most one is selected: with row 0 selected, tapping row 2
        // leaves only row 2 marked.
        for (int i = 0; i < filteredContacts.size(); i++) {
            ContactItem item = filteredContacts.get(i);
            if (i == position)
                continue;
            else
                item.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only when the trimmed text is not empty, so text of only spaces
            // hides it.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };
}
