/*
 * Shows the companies and sales opportunities linked to one contact, and lets users with edit
 * rights delete a link or make one the main company from a long-press menu. Every request goes
 * through ContantDataLoader, and its results come back as Messages to the handler. The handler
 * fills displayList, resolves lookup labels in refreshItems and notifies the adapter. After a
 * delete or a main-company change it broadcasts "savecontact" with a rebuilt contact model and
 * reloads the list. A receiver, registered in onCreateView and unregistered in onDestroyView,
 * reloads on changes made in other screens and stores contact details sent with "bus_msg";
 * onCreateContextMenu must run before the menu actions because it copies the pressed row into
 * shared fields.
 */
package com.dorrafen.psa.activity.contant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache.PrivilegeMode;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.chance.SalesChanceContactDetailActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerMaintainContactActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.BottomButtonBar.ButtonClickListener;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own list click listener and as the adapter's row action listener, so row taps and
 * the call, SMS and email buttons both come back into this class.
 */
public class ContactBusinessFragment extends Fragment implements
		AdapterView.OnItemClickListener, RelationAdapter.OnRelationActionListener{

	protected String logTag = "C_Fragment_Business";
	protected ListView listView ;
	/**
	 * One loader for all requests; menu actions and row taps go ahead only while its
	 * isIntervalElapsed returns true.
	 */
	protected ContantDataLoader requestManager = new ContantDataLoader();
	/**
	 * Approve mode read in loadLookups, used only to derive privilegeFlag; edit rights come from
	 * the separate privilege field.
	 */
	protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
	protected RelationAdapter adapter;
	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomButtonBar;
	/**
	 * Last list received from the server; displayList holds a copy of its rows.
	 */
	protected List<CompanyItem> relationList = new ArrayList<CompanyItem>();
	/**
	 * The same list instance is handed to the adapter in onCreateView, so it is cleared and
	 * refilled in place, never replaced.
	 */
	protected List<CompanyItem> displayList = new ArrayList<CompanyItem>();
	
	/**
	 * Filled in loadLookups and used by refreshItems to turn each row's type and status codes into
	 * labels.
	 */
	protected List<LookupModel> customerTypes = new ArrayList<LookupModel>();//客户类型
	protected List<LookupModel> statusList = new ArrayList<LookupModel>();  //联系人状态
	protected Context context ;
	//客户及商机的id
	protected String chanceOrCustId ;
	//商机或客户
	protected String relationType;
	/**
	 * Together with chanceOrCustId, relationType, conId and mainCompFlag, set from the
	 * long-pressed row in onCreateContextMenu and read by deleteCompany, setMainCompany and the
	 * handler.
	 */
	protected String chanceOrCustName;
	/**
	 * Filled from the "bus_msg" broadcast, with null extras stored as empty strings, and used to
	 * build the contact model that is rebroadcast after changes.
	 */
	protected String contactName, contactPhone, compName, conId;
	protected String contactId;
	protected String directorName, telephone, email;
	/**
	 * 1 when the approve mode is anything other than none, otherwise 0; it is passed to the
	 * adapter, and row taps open details only when it is 1.
	 */
	protected int privilegeFlag ; //批准权限
	//设置主公司标识
	protected String mainCompFlag;
	
	/**
	 * Shown by each request and dismissed by the handler branches, including the error branches.
	 */
	protected TimerDialog progressDialog;
	
	/**
	 * A Fragment needs a public no-argument constructor so the framework can recreate it; on that
	 * path context comes from onAttach and the dialog is built in setUserVisibleHint.
	 */
	public ContactBusinessFragment() {
	}
	
 /**
  * Stores the context, privilege and contactId and builds the loading dialog at once; any
  * exception from initDialog is swallowed and leaves progressDialog null, which dismissProgress
  * tolerates and setUserVisibleHint rebuilds.
  */
 @SuppressLint("ValidFragment")
public ContactBusinessFragment(Activity context,PrivilegeMode privilege, String contactId,  String contactName,  String contactPhone, String compName){
	 this.context = context;
	 this.privilege = privilege;
	 this.contactId = contactId; 
	 try{
			initDialog();
 		}catch (Exception e) {
 		}
}
		
	private void initDialog() {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		// The dialog cannot be cancelled by touching outside, so it stays up until a handler
		// branch dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Null-safe because the dialog may never have been created.
	 */
	private synchronized void dismissProgress() {
		if (progressDialog == null) {
			return;
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
		
	/**
	 * Registered on every onCreateView and removed in onDestroyView, so each view lifetime holds
	 * exactly one registration.
	 */
	private void registerReceiver2() {
		Logger.getLogger(logTag).info("registerSendBroad==bus");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CustomerIsImportant");
		intentFilter.addAction("refresh_cognatebus");
		intentFilter.addAction("CustomerMaintainContactActivity");
		intentFilter.addAction("CustomerUpDataBusiPartnerActivity");
		intentFilter.addAction("C_Activity_ContantMingxi");
		intentFilter.addAction("bus_msg");
		intentFilter.addAction("request_code_edit_customer");
		intentFilter.addAction("savecontact");
		intentFilter.addAction("UpdateSalesChanceActivity");
		intentFilter.addAction("DELETECUSTOM");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void initListView() {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The context menu is registered only for edit or all, so other users get no delete or
		// set-main actions.
		if (privilege == PrivilegeMode.edit
				|| privilege == PrivilegeMode.all) {
			registerForContextMenu(listView);
		}
	}

	/**
	 * Joins the stored server base URL with the list path and appends the URL-encoded token and
	 * the contact id. It expects progressDialog to exist, and the reply reaches the handler as a
	 * Message.
	 */
	public void loadCompanyList() {
		// 构造获取商机或客户列表地址
		String url = CookieTool.getValue(context,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
				+ "/app/cont/complist";
		String params = CookieTool.getValue(context,
				CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		try {
			url += "?token=" + URLEncoder.encode(params, "utf-8") + "&contactid="
					+ contactId;
		} catch (UnsupportedEncodingException e1) {
			// UTF-8 is a charset every Java runtime must support, so this branch does not run in
			// practice.
			e1.printStackTrace();
		}
		// The token value is masked with "***" before logging, so it does not reach the log.
		Logger.getLogger(logTag).info("我得到的submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
		progressDialog.show();
		requestManager.getCustomerDetailList(handler, url);
	}
	
	/**
	 * Sends the token in the query string and the remaining fields in the POST body; the reply
	 * reaches the handler like the list load.
	 */
	public void deleteCompany() {
		String url = CookieTool.getValue(context,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
				+ "/app/cont/deletecomp";
		String params = CookieTool.getValue(context,
				CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		RequestParams requestParams = new RequestParams();
		try {
			url += "?token=" + URLEncoder.encode(params, "utf-8");
			requestParams.add("contactid", contactId);
			// A row of type "2" is sent as an opportunity; for example, id "A1" gives oppid=A1,
			// the row name as oppdesc and an empty custid. Every other type sends custid=A1 with
			// empty opportunity fields.
			if ("2".equals(relationType)) {
				requestParams.add("oppdesc", chanceOrCustName);
				requestParams.add("oppid", chanceOrCustId);
				requestParams.add("custid", "");
			} else {
				requestParams.add("custid", chanceOrCustId);
				requestParams.add("oppdesc", "");
				requestParams.add("oppid", "");
			}		
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Logger.getLogger(logTag).info("我得到的submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
		Logger.getLogger(logTag).info("requestParams=="+requestParams);
		progressDialog.show();
		requestManager.postForStatus(handler, requestParams, url);
	}
	
	/**
	 * Posts the contact id, custid and custconid from the selected row and lets postForSuccessId
	 * report the result to the handler.
	 */
	public void setMainCompany() {
		String url = CookieTool.getValue(context,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
				+ "/app/cont/maincomp";
		String params = CookieTool.getValue(context,
				CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		RequestParams requestParams = new RequestParams();
		try {
			url += "?token=" + URLEncoder.encode(params, "utf-8");
			requestParams.add("contactid", contactId);
			if ("2".equals(relationType)) {			
				requestParams.add("custid", chanceOrCustName);				
			} else {			
				requestParams.add("custid", chanceOrCustId);			
			}		
			requestParams.add("custconid", conId);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Logger.getLogger(logTag).info("我得到的submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
		Logger.getLogger(logTag).info("requestParams=="+requestParams);
		progressDialog.show();
		requestManager.postForSuccessId(handler, requestParams,url);
	}

	/**
	 * Ignores messages once the fragment is detached: getActivity() is then null, and the dialogs
	 * shown here need an activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1285: {
				dismissProgress();
				// arg1 holds a string resource id used as the dialog message.
				int errMsgID = msg.arg1;
				try {
					DialogHelper dialogHelper = DialogHelper.getInstance();
					dialogHelper.showLoadingDialog(getActivity(),
							R.string.error, errMsgID, R.string.ok);
				} catch (Exception e) {
				}
			}
				break;
			case 1430: {
				dismissProgress();
				try {
					String desc;
					// A null obj or an object of another type throws inside the try, so no dialog
					// is shown.
					FailureMsgBean failBean = (FailureMsgBean) msg.obj;
					desc = failBean.getDesc();
					DialogHelper dialogHelper = DialogHelper.getInstance();
					dialogHelper.showListDialog(getActivity(),
							R.string.error, desc, R.string.ok, null, false);
				} catch (Exception e) {
				}
			}
				break;
			// 系统异常
			case 905: {
				dismissProgress();
				try {
					DialogHelper dialogHelper = DialogHelper.getInstance();
					dialogHelper.showListDialog(getActivity(),
							R.string.error,
							ResourceCache.getInstance(getActivity())
									.getLocalizedString(R.string.systen_exception), R.string.ok, null,
							false);
				} catch (Exception e) {
				}
			}
				break;
			// 关联列表数据返回
			case 1429: {
				dismissProgress();
				if (msg.obj != null) {
					// A null obj leaves the current rows on screen; otherwise displayList is
					// refilled in place so the adapter sees the new rows.
					relationList = (List<CompanyItem>) msg.obj;
					displayList.clear();
					displayList.addAll(relationList);
					refreshItems();
				}
			}
				break;
			// Builds a contact model whose company is the selected row's name, stamped with the
			// current local time. It keeps that name in compName, clears the selection fields,
			// broadcasts the model and reloads.
			case 1539:{
				dismissProgress();
				String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				C_Model_ContantMain contantModel = new C_Model_ContantMain(contactId,
						contactName, contactPhone, chanceOrCustName, "0");
				contantModel.setDirectorname(directorName);
				contantModel.setTelephone(telephone);
				contantModel.setEmail(email);
				contantModel.setLstupdate(currentDate);
				// The name is copied before it is cleared two lines below.
				compName = chanceOrCustName;
				chanceOrCustId = "";
				chanceOrCustName = "";
				conId = "";
				Intent intenttemp = new Intent();
				// This fragment's own receiver also gets "savecontact", but with bus_update "yes"
				// and no setmaincomp or track_update extras it starts no further load; setPackage
				// keeps delivery inside this app.
				intenttemp.setAction("savecontact");
				Bundle bundletemp = new Bundle();
				bundletemp.putSerializable("contant", contantModel);
				bundletemp.putInt("sql_status", 1); // 插入状态为1 已经同步
				bundletemp.putString("contactid", null);
				bundletemp.putString("business", "yes");
				bundletemp.putString("bus_update", "yes");
				bundletemp.putString("TYPE_BUSINESS", "TYPE_BUSINESS");
				intenttemp.putExtras(bundletemp);
				intenttemp.setPackage(context.getPackageName());
				context.sendBroadcast(intenttemp);
				loadCompanyList();
			}
			break;
			// Clears the selection ids, broadcasts a contact model with an empty company and
			// reloads; whether the selected row was main decides the extras sent with it.
			case 1561:{
				chanceOrCustId = "";
				conId = "";
				dismissProgress();
				C_Model_ContantMain contantModel = new C_Model_ContantMain(contactId,
						contactName, contactPhone, "", "0");
				contantModel.setDirectorname(directorName);
				contantModel.setTelephone(telephone);
				contantModel.setEmail(email);
				Intent intenttemp = new Intent();
				intenttemp.setAction("savecontact");
				Bundle bundletemp = new Bundle();
				bundletemp.putSerializable("contant", contantModel);
				bundletemp.putInt("sql_status", 1); // 插入状态为1 已经同步
				bundletemp.putString("contactid", null);
				bundletemp.putString("business", "yes");
				
				// mainCompFlag is set in onCreateContextMenu. For a main row ("1") the business
				// name is sent empty with bus_update "yes"; otherwise compName is kept and
				// bus_update is "no". Either value stops the receiver from loading again.
				if (mainCompFlag.equals("1")) {
					bundletemp.putString("businessname", "");
					bundletemp.putString("bus_update", "yes");
				}else{
					bundletemp.putString("businessname", compName);
					bundletemp.putString("bus_update", "no");
				}
				intenttemp.putExtras(bundletemp);
				intenttemp.setPackage(context.getPackageName());
				context.sendBroadcast(intenttemp);
				loadCompanyList();
			}
			break;
			default:
				break;
			}
		};
	};

	/**
	 * Fills the display fields of each row from lookups or localized placeholders. A status code
	 * with no label gets the e_status text, and an empty name or position gets the company_t or
	 * customer_zhiwu text. An exception stops the loop silently, but the adapter is still
	 * notified.
	 */
	public void refreshItems() {
		if (displayList == null) {
			return;
		}
		try {
			if (displayList.size() > 0) {
				Iterator<CompanyItem> iterator = displayList.iterator();
				while (iterator.hasNext()) {
					CompanyItem item = iterator.next();
					item.setCustomerTypeName(LookupCache.getLookupValue(context,
							customerTypes, item.getType()));
					if (TextUtils.isEmpty(LookupCache.getLookupValue(context,
							statusList, item.getStatus()))) {
								item.setStatusName(ResourceCache.getInstance(context)
										.getLocalizedString(R.string.e_status));
					} else {
						item.setStatusName(LookupCache.getLookupValue(context,
								statusList, item.getStatus()));
					}
					if (TextUtils.isEmpty(item.getCustomerName())) {
						item.setCompanyName(ResourceCache.getInstance(context)
								.getLocalizedString(R.string.company_t));
					} else {
						item.setCompanyName(item.getCustomerName());
					}
					if (TextUtils.isEmpty(item.getPosition())) {
						item.setPositionName(ResourceCache.getInstance(context)
								.getLocalizedString(R.string.customer_zhiwu));
					} else {
						item.setPositionName(item.getPosition());
					}
				}
			}
		} catch (Exception e) {
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps a context passed to the constructor and falls back to the activity only on the
	 * no-argument path.
	 */
	@Override
	public void onAttach(Activity activity) {
		if (context == null) {
			context = activity;
		}
		super.onAttach(activity);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Ids 8 and 7 match the items added in onCreateContextMenu, and both actions read the row
		// fields stored there.
		switch (item.getItemId()) {
		// 删除关联
		case 8:
			if (requestManager.isIntervalElapsed()) {
				deleteCompany();
			}
			break;
		//设置主公司
		case 7:
			if (requestManager.isIntervalElapsed()) {
				setMainCompany();
			}
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Copies the pressed row's id, type, name, conId and main flag into fields for the later
	 * action. Delete is always offered; set-main is offered only when the flag is exactly "0".
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		CompanyItem companyItem = displayList.get(info.position);
		chanceOrCustId = companyItem.getId();
		relationType = companyItem.getType();
		chanceOrCustName = companyItem.getCustomerName();
		conId = companyItem.getConId();
		mainCompFlag = companyItem.getMainFlag();
		menu.add(0, 8, 0, ResourceCache.getInstance(context).getLocalizedString(R.string.delete));
		if ("0".equals(companyItem.getMainFlag())) {
			menu.add(0, 7, 0, ResourceCache.getInstance(context).getLocalizedString(R.string.contant_maincomp));
		}	
	}

	/**
	 * Registers the receiver first and shows the bottom bar only for edit or all. Button id 25
	 * here must match the check in bottomButtonListener. loadLookups runs before the adapter is
	 * built so privilegeFlag is already set, and any exception is swallowed, so a partly set-up
	 * view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.contant_relation_layout, null);
		try{
			registerReceiver2();
			bottomButtonLayout = (LinearLayout) view.findViewById(R.id.ll_bottombutton);
			if((privilege == CrmPrivilegeCache.PrivilegeMode.edit)||(privilege == CrmPrivilegeCache.PrivilegeMode.all))
			{
				bottomButtonLayout.setVisibility(View.VISIBLE);
				bottomButtonBar = new BottomButtonBar(getActivity(), bottomButtonLayout);
				bottomButtonBar.addButton(R.string.relevance, 25, 0, R.color.White, 0);
				bottomButtonBar.setButtonClickListener(bottomButtonListener);		
			}
			else
			{
				bottomButtonLayout.setVisibility(View.GONE);
			}		
			listView = (ListView) view.findViewById(R.id.listView);
			loadLookups();
			adapter = new RelationAdapter(getActivity(), displayList, privilegeFlag);
			adapter.setItemListener(this);
			initListView();
		}catch (Exception e) {
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		dismissProgress();
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CompanyItem companyItem = (CompanyItem) listView.getAdapter().getItem(position);
		// Any flag other than "0", null included, counts as the main company.
		boolean isMainComp = ("0".equals(companyItem.getMainFlag())) ? false
				: true;
		boolean isEnable = false;// 是否可编辑
		if ((privilege == CrmPrivilegeCache.PrivilegeMode.edit)|| (privilege == CrmPrivilegeCache.PrivilegeMode.all)) {
			isEnable = true;
		}
		Log.i("tag", "isMainComp==" + isMainComp);
		if (requestManager.isIntervalElapsed()) {
			// Only users whose approve mode is not none can open details. Type "2" opens the
			// opportunity contact screen, type "0" the customer contact screen, and other types do
			// nothing.
			if(privilegeFlag == 1){
				if ("2".equals(companyItem.getType())) {
					Intent intent = new Intent(context, SalesChanceContactDetailActivity.class);
					intent.putExtra("chance", companyItem.getId());
					intent.putExtra("status", companyItem.getStatus());
					intent.putExtra("chanceconid", companyItem.getConId());
					intent.putExtra("isCreateNew", false);
					intent.putExtra("chanceName", companyItem.getCustomerName());
					intent.putExtra("befrom", "C_Fragment_Business");
					intent.putExtra("sign_contant", "sign_contant_business");
					intent.putExtra("contactid", contactId);
					intent.putExtra("isMainComp", isMainComp);// 商机
					intent.putExtra("isEnable", isEnable);// 是否可编辑
					context.startActivity(intent);
				}else if("0".equals(companyItem.getType())){
					Intent intent = new Intent(context, CustomerMaintainContactActivity.class);
					intent.putExtra("from_to", 1);
					intent.putExtra("custid", companyItem.getId());
					intent.putExtra("custidesc", companyItem.getCustomerName());
					intent.putExtra("custconid",companyItem.getConId());
					intent.putExtra("contactid", contactId);
					intent.putExtra("befrom", "C_Fragment_Business");// 是那个发过来
					intent.putExtra("isMainComp", isMainComp);// 客户
					intent.putExtra("isEnable", isEnable); // 是否可以编辑
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Reloads when related data changes elsewhere and stores contact details sent with "bus_msg".
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.getLogger(logTag).info("onReceive=2==");
			if (intent.getAction().equals("CustomerIsImportant")
					|| intent.getAction().equals("refresh_cognatebus")
					|| intent.getAction().equals(
							"CustomerMaintainContactActivity")
					|| intent.getAction().equals(
							"CustomerUpDataBusiPartnerActivity")
					|| intent.getAction().equals("C_Activity_ContantMingxi")
					|| intent.getAction().equals(
							"request_code_edit_customer")
					|| intent.getAction().equals("savecontact")) {
				// With no extras the list always reloads. With extras, setmaincomp "yes", a
				// bus_update other than "yes"/"no", and track_update "yes" each start their own
				// load, so one broadcast can load more than once; for example, setmaincomp "yes"
				// with no bus_update loads twice.
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String bus_update = bundle.getString("bus_update") == null ? ""
							: bundle.getString("bus_update");
					String track_update = bundle.getString("track_update") == null ? ""
							: bundle.getString("track_update");
					String setmaincomp = bundle.getString("setmaincomp") == null ? ""
							: bundle.getString("setmaincomp");
					String custidesc = bundle.getString("custidesc") == null ? ""
							: bundle.getString("custidesc");
					Log.i("tag", "receiver==bus==" + bus_update);
					// Rebroadcasts the contact with custidesc as its company and bus_update "yes";
					// when that broadcast returns here, it triggers no further load.
					if ("yes".equals(setmaincomp)) {
						String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						C_Model_ContantMain contantModel = new C_Model_ContantMain(contactId,
								contactName, contactPhone, custidesc, "0");
						contantModel.setDirectorname(directorName);
						contantModel.setTelephone(telephone);
						contantModel.setEmail(email);
						contantModel.setLstupdate(currentDate);
						Intent intenttemp = new Intent();
						intenttemp.setAction("savecontact");
						Bundle bundletemp = new Bundle();
						bundletemp.putSerializable("contant", contantModel);
						bundletemp.putInt("sql_status", 1); // 插入状态为1 已经同步
						bundletemp.putString("contactid", null);
						bundletemp.putString("business", "yes");
						bundletemp.putString("bus_update", "yes");
						intenttemp.putExtras(bundletemp);
						intenttemp.setPackage(context.getPackageName());
						context.sendBroadcast(intenttemp);
						loadCompanyList();
					}
					if (!"yes".equals(bus_update)
							&& !"no".equals(bus_update)) {
						loadCompanyList();
					}
					if ("yes".equals(track_update)) {
						loadCompanyList();
					}

				} else {
					loadCompanyList();
				}
			} else if (intent.getAction().equals("bus_msg")) {
				// Only caches the values; they are read when a later change rebuilds the contact
				// model.
				contactName = intent.getStringExtra("contactname") == null ? ""
						: intent.getStringExtra("contactname");
				contactPhone = intent.getStringExtra("phone") == null ? ""
						: intent.getStringExtra("phone");
				compName = intent.getStringExtra("compname") == null ? ""
						: intent.getStringExtra("compname");
				directorName = intent.getStringExtra("directorname") == null ? ""
						: intent.getStringExtra("directorname");
				telephone = intent.getStringExtra("tel") == null ? ""
						: intent.getStringExtra("tel");
				email = intent.getStringExtra("email") == null ? ""
						: intent.getStringExtra("email");
			} else if ("UpdateSalesChanceActivity".equals(intent.getAction())
					|| "DELETECUSTOM".equals(intent.getAction())) {
				// These two actions reload without looking at any extras.
				loadCompanyList();
			} 
		}
	};

	public ButtonClickListener bottomButtonListener = new ButtonClickListener() {
		@Override
		public void onButtonClick(View view) {
			// The view's tag is expected to be an ActionTag; id 25 is the only button added in
			// onCreateView.
			ActionTag action = (ActionTag) view.getTag();
			int id = action.getId();
			// 关联按钮
			if (id == 25) {
				C_Activity_ContantCognateBus.start(context, "200", contactId);
			} 
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Code 100 matches the request made in hasPermission; on grant it dials the number
			// saved by onItemAction, otherwise it shows a toast asking for phone access.
			case 100:
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					CommonUtils.callPhone(context, phone);
			    }
				else{
					Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.open_the_phone_access), Toast.LENGTH_SHORT).show();
			    }
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each time this page becomes visible the list is reloaded, and the dialog is built first
		// if it does not exist yet; any failure while loading is swallowed.
		if (isVisibleToUser) {
			Log.i("fragmenttest", "第四个fragment");
			if (progressDialog == null) {
				initDialog();
			}
			try {
				loadCompanyList();
			} catch (Exception e) {
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 加载客户需要的下拉数据
	 */
	public void loadLookups() {

		customerTypes = LookupCache.getInstance(context).getLookupList("cmcustomerType");
		statusList = LookupCache.getInstance(context).getLookupList("CMCONTACTSSTATUS");		
		// The approve mode none gives privilegeFlag 0, and every other mode gives 1.
		privilegeMode = CrmPrivilegeCache.getInstance(context).getApproveMode();
		if (privilegeMode.equals(PrivilegeMode.none)) {
			privilegeFlag = 0;
		} else {
			privilegeFlag = 1;
		}
	}
	
	/**
	 * Assigned only by the argument constructor; after the no-argument constructor it stays none,
	 * which hides the button bar and the context menu.
	 */
	protected PrivilegeMode privilege = PrivilegeMode.none; // 权限
	/**
	 * Held in a field because the permission result arrives later in onRequestPermissionsResult.
	 */
	protected String phone; //拨打电话的联系人电话号码
	@Override
	public void onItemAction(final CompanyItem ckItem, String broadCastName) {
		phone = ckItem.getPhone();
		if(TextUtils.equals(broadCastName,"0")){
			if(hasPermission(Manifest.permission.CALL_PHONE)){
				CommonUtils.callPhone(context, phone);
			}
		}else if(TextUtils.equals(broadCastName,"1")){
			CommonUtils.sendSms(context, phone);
		}
		else if(TextUtils.equals(broadCastName,"2")){
			CommonUtils.sendEmail(context, ckItem.getEmail());
		}
	}
	/**
	 * Below Android M, permissions are granted at install time, so it returns true. On newer
	 * versions a missing permission is requested with code 100 and it returns false; the list only
	 * ever holds that one permission.
	 */
	public boolean hasPermission(String permission) {
		List<String> permissionsNeeded = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				permissionsNeeded.add(permission);
			if (permissionsNeeded.size() == 0)
				return true;
			requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),100);
			return false;
		}
		return true;
	}
}
