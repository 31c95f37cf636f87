/*
 * Shows the contacts linked to one customer and lets the user reload, delete, create, link, call
 * or text them. loadContacts builds a request URL from session values in CookieTool and passes it,
 * with the handler, to DataHelper. Results come back as handler messages, where one code refreshes
 * the adapter's list and others dismiss the progress dialog and show errors. A broadcast receiver
 * reloads the list when other screens announce contact changes. Calls and texts from the adapter
 * go through onContactAction. When Android must first ask for a permission, the request is
 * replayed from onRequestPermissionsResult.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.contant.C_Activity_ContantMingxi;
import com.dorrafen.psa.activity.contant.C_Activity_ContantShow;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression allows the three-argument constructor. A fragment built through the empty
 * constructor starts with empty customerId and relevanceEnabled, and gets its context only in
 * onAttach.
 */
@SuppressLint("ValidFragment")
public class CustomerDetailContactFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CustomerDetailContactAdapter.OnContactActionListener {
    private String TAG = "CustomerDetailContactFragment";
    protected PullToRefreshLayout refreshLayout;
    /**
     * 登录成功的token
     **/
    private String token = "";
    /**
     * Rebuilt from the stored login URL at the start of every request, so values from an earlier
     * request never carry over.
     */
    private String requestUrl = "";
    /**
     * 获取到cookie里的员工id
     **/
    private Map<String, String> empInfo;
    private ListView listView;
    /**
     * When empty, loadContacts fills this from the "customerid" entry in the customer_detail
     * preferences.
     */
    private String customerId = "";
    /**
     * Only "1" creates the relevance and new-contact buttons in initViews.
     */
    private String relevanceEnabled = "";
    private DataHelper contactService = DataHelper.getInstance();
    private List<CustomerDetailContactModel> contacts = new ArrayList<CustomerDetailContactModel>();
    private CustomerDetailContactAdapter adapter;
    protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
    protected LinearLayout bottomButtons;
    protected BottomButtonBar bottomMenu;
    private TimerDialog progressDialog;
    private Context context;
    // 上次点击新建的时间，防止重复跳转
    protected int lastClickTime = 0;
    /**
     * Copied from customerId in the three-argument constructor. notifyActivityKiss broadcasts only
     * while this is empty.
     */
    private String fromSource = "";
    /**
     * Set by a long press and read by deleteContact from the context menu.
     */
    private CustomerDetailContactModel selectedContact = null;
    /**
     * Kept, along with the type below, so a call or SMS that waited for a permission prompt can be
     * carried out afterwards.
     */
    private String pendingPhone;
    private String pendingPermissionType;
    /**
     * "0" ignores row taps in onItemClick. The constructor replaces it with the display setting
     * when one is stored.
     */
    protected String clickEnabledFlag = "0";

    /**
     * Receives DataHelper's results. Every message is dropped once the fragment has no activity,
     * so nothing touches views or dialogs after detach.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) return;
            switch (msg.what) {
                // 联系人列表返回
                case 1429: {
                    dismissProgress();
                    // The returned list replaces the field and goes into the adapter, so both
                    // refer to the same list from then on.
                    contacts = (List<CustomerDetailContactModel>) msg.obj;
                    // Runs before the null check, so the broadcast goes out even when no list came
                    // back.
                    notifyActivityKiss();
                    if (contacts == null) {
                        return;
                    }
                    adapter.setContacts(contacts);
                }
                break;
                // 返回错误信息
                case 1430: {
                    dismissProgress();
                    notifyActivityKiss();
                    // If msg.obj is not a FailureMsgBean, or the dialog cannot be shown, the catch
                    // drops the error silently.
                    try {
                        String msgString = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(context, R.string.error, msgString, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                }
                break;
                // 刷新列表
                case 1561: {
                    // Code 1561 only triggers a fresh load. The new list then arrives as code
                    // 1429.
                    loadContacts();
                    break;

                }
                // 返回错误信息
                case 1568:
                    String msgString = null;
                    dismissProgress();
                    try {
                        msgString = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(context, R.string.error, msgString, R.string.ok, null, false);
                    } catch (Exception e) {
                    }

                    break;
                // 系统异常
                case 905:
                    dismissProgress();
                    try {
                        DialogHelper.getInstance().showListDialog(context, R.string.error, ResourceCache.getInstance(CustomerDetailContactFragment.this.getActivity()).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }

                    break;
                // 请求异常
                case 1285:
                    dismissProgress();
                    try {
                        // arg1 holds a string resource id that the dialog shows as its message.
                        int msgId = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(context, R.string.error, msgId, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(TAG).log(e.getMessage());
                    }

                    break;
            }

        }

    };

    BroadcastReceiver contactReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = "";
                // A missing action becomes an empty string so the equals checks below cannot
                // throw. An empty action matches nothing.
                if (intent.getAction() == null) {
                    action = "";
                } else {
                    action = intent.getAction();
                }
                // These are the same five actions registerContactReceiver subscribes to, and any
                // of them reloads the list.
                if (action.equals("CustomerNewContactActivity")
                        || action.equals("RelevanceContactSearchActivity")
                        || action.equals("CustomerMaintainContactActivity")
                        || action.equals("C_Activity_ContantMingxi")
                        || action.equals("savecontact")) {
                    loadContacts();
                }
            }
        }
    };

    public BottomButtonBar.ButtonClickListener menuListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            ActionTag tag = (ActionTag) v.getTag();
            int actionid = tag.getId();
            switch (actionid) {
                // 新建
                case 14:
                    // The time is truncated to int, and only the gap between clicks matters. Taps
                    // 400 ms apart give a gap of 400, so the second one returns. A gap over 1000
                    // starts the screen and records the new time.
                    int now = (int) System.currentTimeMillis();
                    if (Math.abs(now - lastClickTime) > 1000) {
                        lastClickTime = now;
                    } else {
                        return;
                    }
                    // The customer name comes from the shared customer_detail preferences, empty
                    // if absent, and is passed to the new-contact screen.
                    SharedPreferences spf = context.getSharedPreferences("customer_detail", Context.MODE_MULTI_PROCESS);
                    String customer_desc = spf.getString("customername", "");

                    Intent contantnew_intent = new Intent(getActivity(), C_Activity_ContantMingxi.class);

                    contantnew_intent.putExtra("from_to", "customer");
                    contantnew_intent.putExtra("status", 1);
                    contantnew_intent.putExtra("customerdesc", customer_desc);
                    contantnew_intent.putExtra("customer", customerId);
                    contantnew_intent.putExtra("flag", false);
                    startActivity(contantnew_intent);
                    break;
                // 关联
                case 25:
                    SharedPreferences spf2 = context.getSharedPreferences("customer_detail", Context.MODE_MULTI_PROCESS);
                    String customer_desc2 = spf2.getString("customername", "");
                    // Starts the search screen that links existing contacts to this customer,
                    // passing the customer id and name.
                    Intent relevancenew_intent = new Intent(context, RelevanceContactSearchActivity.class);
                    relevancenew_intent.putExtra("from_contact", "customer");
                    relevancenew_intent.putExtra("custid", customerId);
                    relevancenew_intent.putExtra("custidesc", customer_desc2);
                    startActivity(relevancenew_intent);
                    break;
            }
        }
    };

    public CustomerDetailContactFragment() {
    }

    public CustomerDetailContactFragment(Activity activity, String customerId, String relevanceEnabled) {
        this.context = activity;
        this.customerId = customerId;
        // A non-empty customer id here stops notifyActivityKiss from broadcasting for this
        // instance.
        this.fromSource = customerId;
        this.relevanceEnabled = relevanceEnabled;

        try {
            // Any failure is ignored. setUserVisibleHint builds the dialog again if it is still
            // null.
            initProgressDialog();
        } catch (Exception e) {
        }
        // The stored display setting for the contact module decides whether row taps open the
        // contact screen.
        Map<String, String> contversion = CookieTool.getValues(activity, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.contCode});
        if (contversion.get(ModuleCodes.contCode) != null) {
            clickEnabledFlag = contversion.get(ModuleCodes.contCode);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // A context given to the constructor is kept. A fragment built through the empty
        // constructor takes its activity here.
        if (context == null) {
            context = activity;
        }
        super.onAttach(activity);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            // Id 5 is the delete entry added in onCreateContextMenu. It deletes the contact
            // remembered by the last long press.
            case 5:
                deleteContact();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 5, 1, ResourceCache.getInstance(context).getLocalizedString(R.string.delete));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customerdetail_layout, null);

        try {
            // Read before initViews, which uses it to show or hide the bottom buttons.
            privilegeMode = CrmPrivilegeCache.getInstance(context)
                    .getApproveMode();
            // Registered on the activity here and unregistered in onDestroyView. If initViews
            // throws, the catch below still leaves the receiver registered.
            registerContactReceiver();
            initViews(view);
            // The adapter starts with the same list object the handler later replaces.
            adapter = new CustomerDetailContactAdapter(context, contacts);
            adapter.setOnContactActionListener(this);
            listView.setAdapter(adapter);
            loadContacts();
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so the receiver never outlives the view.
        getActivity().unregisterReceiver(contactReceiver);
        dismissProgress();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if ("0".equals(clickEnabledFlag)) {
            return;
        }
        CustomerDetailContactModel model = (CustomerDetailContactModel) listView.getAdapter().getItem(position);
        if (TextUtils.isEmpty(model.getContactname())) {
            return;
        }
        Intent it;
        it = new Intent();
        // Sent before starting the contact screen, so anything listening for
        // C_Activity_ContantShow_FINISH hears it first.
        it.setAction("C_Activity_ContantShow_FINISH");
        context.sendBroadcast(it);
        String contactid = model.getContact() == null ? "" : model.getContact();


        Intent contantshow_intent = new Intent(context, C_Activity_ContantShow.class);

        contantshow_intent.putExtra("contactid", contactid);
        contantshow_intent.putExtra("contantname", model.getContactname());
        contantshow_intent.putExtra("phone", model.getPrivatephone());
        context.startActivity(contantshow_intent);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Returning false lets the long press continue to the context menu registered on the list,
        // whose delete entry uses this selection.
        selectedContact = (CustomerDetailContactModel) listView.getAdapter().getItem(position);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            // 100 is the request code checkPermission uses, so only its prompts reach this branch.
            case 100: {
                //用户同意使用call
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Replays the stored action only when the first permission was granted. SMS is
                    // again skipped under the default package, matching onContactAction.
                    if ("1".equals(pendingPermissionType)) {
                        CommonUtils.callPhone(context, pendingPhone);
                    } else if ("0".equals(pendingPermissionType) && !CommonUtils.isDefaultPackage(context)) {
                        // 短信
                        CommonUtils.sendSms(context, pendingPhone);
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the fragment becomes visible, the list is reloaded. The dialog is built first
        // because loadContacts shows it.
        if (isVisibleToUser) {
            if (progressDialog == null) {
                initProgressDialog();
            }
            try {
                loadContacts();
            } catch (Exception e) {
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void deleteContact() {
        // A local copy that returns early when no context has been set yet.
        Context context = this.context;
        if (context == null) {
            return;
        }
        Map<String, String> values = CookieTool.getValues(
                context, CookieTool.WorkTimeKeys.loginTime, new String[]{
                        CookieTool.SessionKeys.empId
                });
        // 得到本地url
        this.requestUrl = CookieTool.getValue(this.context,
                CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);// 按登录时，所获取的地址访问
        // The delete endpoint sits under the login URL, with the token and employee id as query
        // parameters.
        requestUrl = requestUrl + "/app/custom/deletecontact";
        try {
            requestUrl += "?token=" + URLEncoder.encode(token, "utf-8");
            requestUrl += "&docemp=" + URLEncoder.encode(values.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // Without a long-pressed contact, no request is sent and no dialog is shown.
        if (selectedContact == null) {
            return;
        }
        params.add("contact", selectedContact.getContact());
        params.add("customer", customerId);
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The delete request goes to the built URL. Its results arrive on the handler like other
        // requests.
        contactService.submitCustomerTransfer(handler, requestUrl, params);
    }

    /**
     * Safe to call when the dialog is null or already hidden. The handler and onDestroyView both
     * use it.
     */
    private synchronized void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void loadContacts() {
        // Session values are reread on every load, so a token that changed since the last request
        // is picked up.
        token = CookieTool.getValue(context,
                CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token,
                Context.MODE_MULTI_PROCESS);
        empInfo = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{
                CookieTool.SessionKeys.empId
        });
        if (TextUtils.isEmpty(customerId)) {
            SharedPreferences spf = context.getSharedPreferences("customer_detail", Context.MODE_MULTI_PROCESS);
            customerId = spf.getString("customerid", "");
        }
        this.requestUrl = CookieTool.getValue(this.context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        // The list endpoint is appended to the login URL, followed by the token, employee id and
        // customer as query parameters.
        requestUrl = this.requestUrl + "/app/custom/contactlist";
        try {
            requestUrl += "?token=" + URLEncoder.encode(token, "utf-8");
            requestUrl += "&docemp=" + URLEncoder.encode(empInfo.get("empid"), "utf-8");
            requestUrl += "&customer=" + customerId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The token value is masked before logging. For example, "token=abc&docemp=7" is logged as
        // "token=***&docemp=7".
        Logger.getLogger(TAG).log("submit_url=" + requestUrl.replaceFirst("token=[^&]*", "token=***"));
        // Needs progressDialog to exist. It is built in the three-argument constructor or in
        // setUserVisibleHint.
        progressDialog.show();
        contactService.loadCustomerContacts(handler, requestUrl);
    }

    private void registerContactReceiver() {
        IntentFilter contactfilter = new IntentFilter();
        contactfilter.addAction("CustomerNewContactActivity");
        contactfilter.addAction("RelevanceContactSearchActivity");
        contactfilter.addAction("CustomerMaintainContactActivity");
        contactfilter.addAction("C_Activity_ContantMingxi");
        contactfilter.addAction("savecontact");
        getActivity().registerReceiver(contactReceiver,
                contactfilter);
    }

    private void notifyActivityKiss() {
        // The broadcast is sent only when no customer id was passed to the constructor.
        if (TextUtils.isEmpty(fromSource)) {
            Intent intentkiss = new Intent();
            intentkiss.setAction("Activity_Kiss");
            context.sendBroadcast(intentkiss);
        }
    }

    private void initViews(View v) {
        refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        // Pulling in both directions is switched off. Reloads come from visibility changes,
        // broadcasts and handler code 1561.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        listView = (ListView) v.findViewById(R.id.lv_customdetail);

        bottomButtons = (LinearLayout) v.findViewById(R.id.ll_bottombutton);
        // The bar is built only when relevance is enabled. The privilege check below then decides
        // whether the container is visible at all.
        if ("1".equals(relevanceEnabled)) {
            bottomMenu = new BottomButtonBar(getActivity(), bottomButtons);
            bottomMenu.addButton(R.string.relevance, 25, 0, R.color.White, 0);
            bottomMenu.addButton(R.string.addNew, 14, 0, R.color.White, 0);
            bottomMenu.setButtonClickListener(menuListener);
        }

        listView.setOnItemClickListener(this);
        if (privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.all)) {
            bottomButtons.setVisibility(View.VISIBLE);
        } else {
            bottomButtons.setVisibility(View.GONE);
        }

        // Together with the long-click listener, this gives each row the delete context menu.
        registerForContextMenu(listView);
        listView.setOnItemLongClickListener(this);


    }

    private void initProgressDialog() {
        // The dialog cannot be dismissed by touching outside it, so it stays up until a handler
        // case or onDestroyView dismisses it.
        progressDialog = new TimerDialog(context, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onContactAction(String phone, String permissionType) {
        // Stored before any permission check so onRequestPermissionsResult can repeat the action
        // after a prompt.
        pendingPhone = phone;
        pendingPermissionType = permissionType;
        // 打电话，需要打电话权限
        if ("1".equals(permissionType)) {
            // When the permission is missing, a prompt is requested and the call happens later in
            // onRequestPermissionsResult.
            if (checkPermission(Manifest.permission.CALL_PHONE)) {
                CommonUtils.callPhone(context, phone);
            }
            return;
        }
        // 发短信，需要发短信权限（跨包发短信标签会被隐藏，所以不需要权限）
        if ("0".equals(permissionType) && !CommonUtils.isDefaultPackage(context)) {
            if (checkPermission(Manifest.permission.SEND_SMS)) {
                CommonUtils.sendSms(context, phone);
            }
        }
    }

    /**
     * Returns true when the permission is already held, or on versions before M, where permissions
     * are granted at install. Otherwise it starts a prompt with request code 100 and returns
     * false.
     */
    public boolean checkPermission(String permission) {
        List<String> PermissionList = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                PermissionList.add(permission);
            }
            if (PermissionList.size() == 0) {
                return true;
            } else {
                requestPermissions(PermissionList.toArray(new String[PermissionList.size()]), 100);
                return false;
            }
        } else {
            return true;
        }

    }
}
