/*
 * Shows one contact's details, and lets the user act on that contact by call, SMS, email or the
 * overflow menu. Start-up runs initDate, which reads the intent extras and asks the server for the
 * contact. The reply reaches the handler as message 1429, and bindContact then fills the header,
 * rebuilds the pager and rebuilds the menu. The pager holds track, optional chance and business
 * fragments. The receiver reacts to broadcasts from other screens by reloading the contact or
 * finishing, using pendingTab to pick the page once the reload is bound. Fields such as privilege,
 * hasChance, pendingAction, smsPending and messageContent are shared state across these callbacks.
 */
package com.dorrafen.psa.activity.contant;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.SpinnerPopup;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.chance.CreateSalesChanceActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.customer.RotateTextView;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.ProgressDialog2;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.FixedSpeedScroller;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener. One onClick dispatches on view id for the header, the
 * phone, SMS and email views, and the OK and cancel buttons of the SMS dialog.
 */
public class C_Activity_ContantShow extends BaseActivity implements
		View.OnClickListener {
	protected String logTag = "C_Activity_ContantShow";
	protected ProgressDialog2 dialog = null;
	protected SharedPreferences prefs;
	protected RelativeLayout topLayout;
	protected String dialogTitle;
	protected String sendEmailLabel;
	protected String descMsgHint;
	protected String descEmailHint;
	protected TextView nameView;
	protected TextView phoneView;
	protected TextView emailView;
	protected TextView companyView;
	protected ImageView headImage;
	protected ImageView msgIcon;
	protected ImageView phoneIcon;
	protected ImageView emailIcon;
	protected TextView trackTab;
	protected TextView chanceTab;
	protected String from;
	protected View popupAnchor;
	protected TextView businessTab;
	protected RotateTextView rotateLabel;
	protected ViewPager viewPager;
	protected EditText docInput;
	protected Button okButton;
	protected Button cancelButton;
	protected String messageContent;

	/**
	 * Taken from CrmPrivilegeCache.getDeleteMode in readIntentExtras. Only edit or all enables the
	 * SMS, phone and email-text actions, and the value decides which overflow menu items are
	 * built.
	 */
	protected CrmPrivilegeCache.PrivilegeMode privilege = CrmPrivilegeCache.PrivilegeMode.none;// 联系人的权限
	/**
	 * Taken from getViewMode. Only the value all adds the upgrade-to-opportunity item (id 7) to
	 * the menu.
	 */
	protected CrmPrivilegeCache.PrivilegeMode salePrivilege = CrmPrivilegeCache.PrivilegeMode.none;
	/**
	 * Replaced by the list from each successful detail load. Only its first entry is shown.
	 */
	protected List<ContactModel> contacts = new ArrayList<ContactModel>();
	/**
	 * Holds "1" for a pending call or "0" for a pending SMS dialog. onRequestPermissionsResult
	 * reads it to resume the action after a grant.
	 */
	protected String pendingAction;
	/**
	 * Set when the SMS icon opens the dialog. The SMS-sent broadcast submits a type "3" trace only
	 * while this flag is true, then clears it.
	 */
	protected boolean smsPending = false;
	/**
	 * Created in initDate. submitTrace, deleteContact and onClick all call it, so it must exist
	 * before any of them run.
	 */
	protected ContantDataLoader contactRequester;
	/**
	 * Rebuilt from scratch by each initFragments call. The page order is track, then chance if
	 * present, then business.
	 */
	protected List<Fragment> fragments;
	/**
	 * These two flags make sendChanceBroadcast and sendBusinessBroadcast fire from selectTab only
	 * on the first selection of each tab.
	 */
	protected boolean chanceFirstShow = true;
	protected boolean businessFirstShow = true;
	/**
	 * Copied from the MqttMsg intent extra. When true, a successful trace or delete leaves through
	 * mqttBackBtn instead of the local refresh broadcast.
	 */
	protected boolean mqttMsg = false;

	@Override
	protected int getLayoutId() {
		return R.layout.contant_show_layout;
	}

	@Override
	protected void oonReceive(String action, int errcode, Bundle b) {

	}

	/**
	 * Broadcasts for this screen go through the receiver field, which registerActions registers
	 * and Destroy unregisters, so these base hooks stay empty.
	 */
	@Override
	protected boolean registerReceiver() {
		return false;
	};

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	/**
	 * Serves pages from the fragment list it is given. setupViewPager builds a new adapter on
	 * every rebind.
	 */
	class ShowPagerAdapter extends FragmentStatePagerAdapter {

		List<Fragment> fragments;// 每个Fragment对应一个Page

		public ShowPagerAdapter(android.support.v4.app.FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;

		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// A null list yields zero pages instead of throwing.
			if(fragments != null){
				return fragments.size();
			}
			return 0;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells the pager that every existing page is gone whenever the data set
			// changes, so pages are recreated from the current list.
			return POSITION_NONE;
		}

	}

	/**
	 * Only dismisses a dialog that exists and is showing. Calls come from the OK button, the
	 * cancel button and the SMS-sent broadcast, so a repeated call does nothing.
	 */
	private synchronized void dismissSmsDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Indexes depend on hasChance. With chance the pages are track 0, chance 1 and business 2.
	 * When hasChance is "0" they are track 0 and business 1. During initDate hasChance is still
	 * "", so the chance page is included until bindContact rebuilds the list.
	 */
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new ContactTrackFragment2(this,privilege,contactId,phone,from));
		if(!"0".equals(hasChance)){
			fragments.add(new ContantChanceFragment(this, privilege,contactId,contactPersonName,"","",from));
		}
		fragments.add(new ContactBusinessFragment(this, privilege,contactId,contactPersonName,phone,from));
	}

	/**
	 * Uses reflection to replace ViewPager's private mScroller with a FixedSpeedScroller, so page
	 * changes animate at a fixed speed. If the field cannot be found or set, the exception is
	 * printed and the default scroller stays.
	 */
	private void setScroller() {
		try {
			Class<?> viewpager = ViewPager.class;
			Field scroller;
			scroller = viewpager.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			FixedSpeedScroller scr = new FixedSpeedScroller(this,
					new AccelerateDecelerateInterpolator());
			// The duration passed is the platform's long animation time.
			scr.setScrollDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
			scroller.set(viewPager, scr);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These are the actions the receiver field handles. The registration lasts until Destroy
	 * unregisters it.
	 */
	private void registerActions() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("deletecontact");
		filter.addAction("UpdateSalesChanceActivity");
		filter.addAction("savecontact");
		filter.addAction("mergecontact");
		filter.addAction("lab.sodino.sms.send");
		filter.addAction("refresh_cognatebus");
		filter.addAction("C_Activity_ContantShow_FINISH");
		filter.addAction("ContantShow_BUSINESS");
		
		registerReceiver(receiver, filter);
	}

	@Override
	protected void Destroy() {
		unregisterReceiver(receiver);
	}

	/**
	 * offscreen is 2 or 3 when called from bindContact, equal to the page count, so every page
	 * stays alive. The page-change listener maps a page index back to a tab view id, and the
	 * mapping differs with and without the chance page.
	 */
	public void setupViewPager(int offscreen) {
		FragmentManager fm = this.getSupportFragmentManager();
		// 创建ViewPager适配器
		ShowPagerAdapter adapter = new ShowPagerAdapter(fm, fragments);
		viewPager.setAdapter(adapter);
		// Without a chance page, index 1 is the business page. Example: swiping to the second page
		// highlights tv_bussines, not tv_chance.
		if ("0".equals(hasChance)) {
			// 设置监听器
			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageSelected(int arg0) {
							switch (arg0) {
							case 0:
								selectTab(R.id.tv_track);
								break;
							case 1:
								selectTab(R.id.tv_bussines);
								break;

							}
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});

		} else {
			// 设置监听器
			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageSelected(int arg0) {
							switch (arg0) {
							case 0:
								selectTab(R.id.tv_track);
								break;
							case 1:
								selectTab(R.id.tv_chance);
								break;
							case 2:
								selectTab(R.id.tv_bussines);
								break;

							}
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
		}
		viewPager.setOffscreenPageLimit(offscreen);
		// Reinstalls the fixed-speed scroller, then highlights the track tab. bindContact may then
		// move to another tab according to pendingTab.
		setScroller();
		selectTab(trackTab.getId());
	}

	/**
	 * 记录联系人的跟踪（短信、邮件、电话）
	 */
	public  void submitTrace(String type, String notes) {
		String loginUrl = CookieTool.SessionKeys.loginUrl;
		String serverUrlNew = CookieTool.getValue(this, loginUrl,
				loginUrl, Context.MODE_MULTI_PROCESS);
		String submit_url = serverUrlNew + "/app/cont/addtrace";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		
		RequestParams requestParams = new RequestParams();
		JSONArray contactidArray = new JSONArray();
		try {
			// The loop runs once, so the array holds only this contact. For contactId "42" it
			// serialises as ["42"].
			for (int i = 0; i < 1; i++) {
				contactidArray.put(contactId);
			}
			// Only the token is URL-encoded. Java always supports UTF-8, so the catch only prints.
			submit_url = submit_url + "?token="
					+ URLEncoder.encode(token, "utf-8");
			requestParams.add("contactid", contactidArray.toString());
			requestParams.add("type", type);
			requestParams.add("notes", notes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 日志中不输出token
		Logger.getLogger(logTag).debug("我得到的submit_url=" + submit_url.split("\\?")[0]);
		Logger.getLogger(logTag).debug("requestParams==" + requestParams);
		// The progress dialog shown here is closed by dismissDialog in whichever handler case the
		// request ends in.
		pDialog.show();

		this.contactRequester.postForSuccessStatus(handler, requestParams,
				submit_url);
	}

	/**
	 * Asks for confirmation first. Only the OK button goes on to deleteContact.
	 */
	public void showDeleteDialog() {
		DialogHelper.getInstance().showOkCancelDialog(this,
				R.string.customer_deletecontact, R.string.Message, 0, 0, null,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteContact();
					}
				}, false);
	}

	/**
	 * pendingTab holds "", chanceTabType or businessTabType. The receiver sets it before a reload,
	 * and bindContact consumes it after rebuilding the pager, then resets it to "".
	 */
	protected String pendingTab = "";
	protected String chanceTabType = "TYPE_CHANCE";
	protected String businessTabType = "TYPE_BUSINESS";
	
	/**
	 *  查询联系人详情
	 */
	public  void loadContactInfo() {
		String loginUrl = CookieTool.SessionKeys.loginUrl;
		String serverUrlNew = CookieTool.getValue(this, loginUrl,
				loginUrl, Context.MODE_MULTI_PROCESS);
		String submit_url = serverUrlNew + "/app/cont/findinfo";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		
		try {
			submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8");
			submit_url = submit_url + "&contactid=" + contactId + "&start=0&limit=0";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 日志中不输出token
		Logger.getLogger(logTag).debug("我得到的submit_url=" + submit_url.split("\\?")[0]);
		
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
	
		asyncAndroidHttpUtil.get(this, submit_url, 1, true, false, new HaiResponseHandler(){

			@Override
			public void onHaiSuccess(Object object) {
				Logger.getLogger(logTag).debug("C_onSuccess==" + 1);
				try {
					List<ContactModel> lists = new ArrayList<ContactModel>();
					Logger.getLogger(logTag).debug("C_onSuccess==" + 2);
					// getString throws when "code" is absent. The exception falls to the empty
					// catch below, so nothing is shown.
					String code = ((JSONObject) object).getString("code");
					Logger.getLogger(logTag).debug("C_onSuccess==" + 3);
					if (((JSONObject) object).optString("code").equals("2")) {
						JSONArray data = ((JSONObject) object).getJSONArray("datas");
						for (int i = 0; i < data.length(); i++) {
							JSONObject contactInfo = data.getJSONObject(i);

							String contactname = contactInfo
									.optString("contactname"); // 联系人姓名
							String mobilephone = contactInfo
									.optString("mobilephone");// 手机号
							String email = contactInfo.optString("email");// 邮箱
							String compname = contactInfo.optString("compname");
							String compid = contactInfo.optString("compid");
							String hasbuschance = contactInfo
									.optString("hasbuschance");// 有无商机
							String gender = contactInfo.optString("gender");// 性别
							String custgrpid = contactInfo
									.optString("custgrpid");// 客户分组id
							String custgrpdesc = contactInfo
									.optString("custgrpdesc");// 客户分组描述
							String telephone = contactInfo
									.optString("telephone");// 联系电话
							String director = contactInfo
									.optString("director");// 负责人
							String perstate = contactInfo
									.optString("perstate");// 联系人阶段
							String hasrelatedchance = contactInfo
									.optString("hasrelatedchance");// 是否有关联商机

							ContactModel cmodel = new ContactModel(
									contactname, mobilephone, email, compname,
									compid, hasbuschance, gender, custgrpid,
									custgrpdesc, telephone, director, perstate,
									null);
							cmodel.setHasRelatedChance(hasrelatedchance);
							lists.add(cmodel);
						}
						// Posting to the handler moves the view binding onto the thread that
						// created the handler field, which is the thread that built the activity.
						Message msg = Message.obtain();
						msg.obj = lists;
						msg.what = 1429;
						handler.sendMessage(msg);
					} else {
						if("1".equals(code)){//联系人已被删除
							C_Activity_ContantMain.sendContactBroadcast(C_Activity_ContantShow.this, "deletecontact", 2, null,contactId);
							finish();
						}
					}
				} catch (Exception e) {
				}
				 
			}

			@Override
			public void onHaiSuccessOther(Object object) {
				
			}
		});
	}

	/**
	 * Every missing string extra becomes "", so later concatenation and equals calls never see
	 * null. Privileges and the stage lookup list are loaded here, before bindContact needs them.
	 */
	public void readIntentExtras() {
		prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String dateformat = prefs.getString("dateformat", "");
		Intent i = getIntent();
		if (i != null) {
			contactId = i.getStringExtra("contactid") == null ? "" : i
					.getStringExtra("contactid");
			contactPersonName = i.getStringExtra("contantname") == null ? ""
					: i.getStringExtra("contantname");
			mqttMsg = i.getBooleanExtra("MqttMsg", false);
			directorName = i.getStringExtra("directorname") == null ? "" : i
					.getStringExtra("directorname");
			from = i.getStringExtra("from") == null ? "" : i
					.getStringExtra("from");
			
		}
		
		
		CrmPrivilegeCache pCache = CrmPrivilegeCache
				.getInstance(this);
		privilege = pCache.getDeleteMode();

		LookupCache.getInstance(this).getLookupList("gender");
		// 获取阶段的值的缓存
		stages = LookupCache.getInstance(this).getLookupList("CMPERSONSTAGE");
		salePrivilege = CrmPrivilegeCache.getInstance(this).getViewMode();

	}

	/**
	 * These fields start as "" and are overwritten by bindContact. Until then, the menu and
	 * broadcast actions send empty values.
	 */
	protected List<LookupModel> stages = new ArrayList<LookupModel>();
	protected String contactName = "";
	protected String phone = "";
	protected String email = "";
	protected String company = "";
	protected String contactId = "";
	protected String contactPersonName = "";
	protected String telephone = "";
	protected String director = "";
	protected String directorName = "";

	protected String custId = "";
	protected String custGrpId = "";
	protected String custGrpDesc = "";
	/**
	 * "" until the first bind. "0" hides the chance tab, and "1" shows it. A null from the model
	 * is stored as "1".
	 */
	protected String hasChance = "";

	/**
	 * Before binding views it sends the SalesChanceSeedActivity_FINISH and
	 * CustomerDetailActivity_FINISH broadcasts. bindPrivilegeListeners in initDate uses the views
	 * bound here, and registerActions starts listening for this screen's broadcasts.
	 */
	@Override
	protected void findViewById() {
		mySendBroadcast("SalesChanceSeedActivity_FINISH", 0, null);
		mySendBroadcast("CustomerDetailActivity_FINISH", 0, null);
		topLayout = (RelativeLayout) findViewById(R.id.rll_contant_top);
		headImage = (ImageView) findViewById(R.id.iv_head);
		nameView = (TextView) findViewById(R.id.tv_all_name);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		msgIcon = (ImageView) findViewById(R.id.iv_msg);
		phoneIcon = (ImageView) findViewById(R.id.iv_phone);
		emailView = (TextView) findViewById(R.id.tv_email);
		companyView = (TextView) findViewById(R.id.tv_company);
		trackTab = (TextView) findViewById(R.id.tv_track);
		chanceTab = (TextView) findViewById(R.id.tv_chance);
		businessTab = (TextView) findViewById(R.id.tv_bussines);
		emailIcon = (ImageView) findViewById(R.id.iv_email);
		rotateLabel = (RotateTextView) findViewById(R.id.textView);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		setScroller();
		setTabTitles();
		registerActions();
	}

	/**
	 * Besides the tab labels, it caches the SMS dialog title and hint and the email dialog label
	 * and hint. showSmsDialog and the tv_email branch of onClick read these later.
	 */
	public  void setTabTitles() {
		ResourceCache rc = ResourceCache.getInstance(this);
		trackTab.setText(rc
				.getLocalizedString(R.string.contant_track));
		chanceTab.setText(rc.getLocalizedString(R.string.contact_opportunity));
		businessTab.setText(rc.getLocalizedString(R.string.contant_cognate));

		dialogTitle = rc.getLocalizedString(R.string.contant_sendmsg);
		descMsgHint = rc.getLocalizedString(R.string.contant_desmsg);

		sendEmailLabel = rc.getLocalizedString(R.string.contant_sendemail);
		descEmailHint = rc.getLocalizedString(R.string.contant_desemail);
	}

	/**
	 *  删除联系人
	 */
	public  void deleteContact() {
		String loginUrl = CookieTool.SessionKeys.loginUrl;
		String serverUrlNew = CookieTool.getValue(this, loginUrl,
				loginUrl, Context.MODE_MULTI_PROCESS);
		String submit_url = serverUrlNew + "/app/cont/deletecontact";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		RequestParams requestParams = new RequestParams();
		try {
			submit_url = submit_url + "?token="
					+ URLEncoder.encode(token, "utf-8");
			requestParams.add("contactid", contactId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 日志中不输出token
		Logger.getLogger(logTag).debug("我得到的submit_url=" + submit_url.split("\\?")[0]);
		Logger.getLogger(logTag).debug("requestParams==" + requestParams);
		pDialog.show();
		this.contactRequester.postForStatusAlt(handler, requestParams,
				submit_url);
	}

	/**
	 * The broadcast is limited to this app's package. selectTab sends it only on the first
	 * business-tab selection.
	 */
	public void sendBusinessBroadcast() {
		Intent intent = new Intent();
		intent.setAction("bus_msg");
		intent.setPackage(getPackageName());
		intent.putExtra("contactname", contactName);
		intent.putExtra("phone", phone);
		intent.putExtra("compname", company);
		intent.putExtra("tel", telephone);
		intent.putExtra("directorname", directorName);
		intent.putExtra("email", email);
		sendBroadcast(intent);
	}

	/**
	 * Sent on every bindContact and once more on the first chance-tab selection. The data is the
	 * contact's company, customer id, group and phone.
	 */
	public void sendChanceBroadcast() {
		Intent intent = new Intent();
		intent.setAction("chance_msg");
		intent.setPackage(getPackageName());
		intent.putExtra("contantname", contactName);
		intent.putExtra("telephone", telephone);
		intent.putExtra("compname", company);
		intent.putExtra("compid", custId);
		intent.putExtra("custgrpid", custGrpId);
		intent.putExtra("custgrpdesc", custGrpDesc);
		sendBroadcast(intent);
	}

	/**
	 * Unlike the other two broadcasts, the extras travel in a Bundle. It is sent on every
	 * bindContact.
	 */
	public void sendTrackBroadcast() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setAction("track_msg");
		intent.setPackage(getPackageName());
		bundle.putString("mobilephone", phone);
		bundle.putString("contantname", contactName);
		bundle.putString("director", director);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		Log.i("tag","C_Model_ContantTrack=show="+phone);
	}

	/**
	 * The SMS icon, email text and phone icon respond only for edit or all privilege. The header
	 * and the email icon always respond. bindContact may still hide the icons afterwards.
	 */
	public void bindPrivilegeListeners() {

		
		if (privilege == CrmPrivilegeCache.PrivilegeMode.edit
				|| privilege == CrmPrivilegeCache.PrivilegeMode.all) {
			msgIcon.setOnClickListener(this);
			emailView.setOnClickListener(this);
			phoneIcon.setOnClickListener(this);
		}
		topLayout.setOnClickListener(this);

		emailIcon.setOnClickListener(this);

	}

	/**
	 * The home icon leaves through mqttBackBtn when opened from an MqttMsg intent, the same way
	 * the back key does. Menu item ids map to popupListener cases. Example: with all privilege for
	 * both, the items are 1 edit, 5 transfer, 6 relate, 7 upgrade, 2 merge and 3 delete, in that
	 * order.
	 */
	public  void setupNavBar() {
		this.navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getIntent() != null
								&& getIntent().getBooleanExtra("MqttMsg", false)) {
							mqttBackBtn(C_Activity_ContantShow.this);
						} else {
							finish();
						}

					}
				});

		// 菜单项
		this.navBarLayout.setDoneImageView(R.drawable.bar_more,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupAnchor = v;
						final SpinnerPopup popup = new SpinnerPopup(v, v,
								R.style.popupAnimationRightInAndOut, 0);

						if (privilege == CrmPrivilegeCache.PrivilegeMode.all) {
							popup.addItem(R.string.me_editor, 1,
									0, R.color.White, R.color.q_blue,
									R.color.white);
							popup.addItem(R.string.transfer,
									5, 0,
									R.color.White, R.color.q_blue,
									R.color.white);
							popup.addItem(R.string.relevance,
									6, 0,
									R.color.White, R.color.q_blue,
									R.color.white);
							if (salePrivilege == CrmPrivilegeCache.PrivilegeMode.all) {
								popup.addItem(R.string.sale_upgrade,
										7, 0,
										R.color.White, R.color.q_blue,
										R.color.white);
							}
							popup.addItem(R.string.contant_merge,
									2, 0, R.color.White,
									R.color.q_blue, R.color.white);
							popup.addItem(R.string.delete,
									3, 0, R.color.White,
									R.color.q_blue, R.color.white);
						} else if (privilege == CrmPrivilegeCache.PrivilegeMode.edit) {
							popup.addItem(R.string.me_editor, 1,
									0, R.color.White, R.color.q_blue,
									R.color.white);

						} else if (privilege == CrmPrivilegeCache.PrivilegeMode.check
								|| privilege == CrmPrivilegeCache.PrivilegeMode.none) {
							popup.addItem(R.string.contant_look,
									4, 0, R.color.White,
									R.color.q_blue, R.color.white);
							if (salePrivilege == CrmPrivilegeCache.PrivilegeMode.all) {
								popup.addItem(R.string.sale_upgrade,
										7, 0,
										R.color.White, R.color.q_blue,
										R.color.white);
							}

						}

						popup.setWidthRatio(3.0F, WindowManager.LayoutParams.WRAP_CONTENT);
						popup.show(3);
						popup.setItemClickListener(popupListener);
					};
				});

	}

	/**
	 * Builds a fresh dialog on each call and stores it in the dialog field, replacing any earlier
	 * one. OK and cancel are routed to onClick.
	 */
	public void showSmsDialog() {
		View conentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_contant, null);
		dialog = new ProgressDialog2(this);
		dialog.setContentView(conentView);
		docInput = (EditText) conentView.findViewById(R.id.write_docdes);
		docInput.setHint(descMsgHint);
		okButton = (Button) conentView.findViewById(R.id.btn_docdescOk);
		cancelButton = (Button) conentView.findViewById(R.id.btn_docdescCancle);
		TextView title = (TextView) conentView.findViewById(R.id.show_title);
		title.setText(dialogTitle);
		ResourceCache rc = ResourceCache.getInstance(this);
		okButton.setText(rc.getLocalizedString(R.string.ok));
		cancelButton.setText(rc.getLocalizedString(R.string.cancel));
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// With outside touches disabled, only the OK and cancel buttons close the dialog.
		dialog.setCanceledOnTouchOutside(false);

		// The keyboard request runs on a Timer thread 100 ms later, after dialog.show() at the end
		// of this method has been called.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) docInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(docInput, 0);
			}

		}, 100);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_docdescOk:
			// An empty message highlights the input with a red stroke and returns, leaving the
			// dialog open.
			if (TextUtils.isEmpty(docInput.getText().toString())) {
				new EmptyFieldHighlighter().bind(docInput, 0);
				docInput.setBackgroundResource(R.drawable.read_stroke);
				return;
			}
			messageContent = docInput.getText().toString();
			// The trace is not submitted here. The receiver submits it on the SMS-sent broadcast
			// with RESULT_OK, while smsPending is still true.
			contactRequester.sendSms(this, phone, messageContent);
			dismissSmsDialog();
			break;
		case R.id.iv_phone:
			// The call trace is posted before the permission check. When
			// processingAuthorityNotification returns false, pendingAction lets
			// onRequestPermissionsResult place the call after a grant.
			pendingAction = "1";
			// 5：打电话
			submitTrace("5", phone);
			if (processingAuthorityNotification(Manifest.permission.CALL_PHONE)) {
				CommonUtils.callPhone(this, phone);
			}
			break;
		case R.id.rll_contant_top:
			// Opens the detail editor only when isIntervalElapsed returns true.
			if(contactRequester.isIntervalElapsed()){
				C_Activity_ContantMingxi.start(this, contactId, 0, true, "contant_flag");
			}
			break;
		case R.id.iv_msg:
			pendingAction = "0";
			if(contactRequester.isIntervalElapsed()){
				// smsPending is set even if permission must first be requested, so a dialog opened
				// later after a grant still produces a trace.
				smsPending = true;
				if (processingAuthorityNotification(Manifest.permission.SEND_SMS)) {
					showSmsDialog();
				}
			}
			break;
		case R.id.tv_email:
			if(contactRequester.isIntervalElapsed()){
				final DialogHelper dialogHelper = DialogHelper.getInstance();
				dialogHelper.showNotifyDialog(this, "0", sendEmailLabel,
						descEmailHint, null, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The typed text is both the notes of the type "4" trace and the
								// email body.
								messageContent = dialogHelper.getInputText();
								// 4：发邮件
								submitTrace("4", messageContent);
								contactRequester.sendEmail(email, messageContent,
										C_Activity_ContantShow.this);
							}
						}, true);
			}
			break;
		case R.id.iv_email:
			// Hands the address straight to CommonUtils.sendEmail, with no trace record.
			CommonUtils.sendEmail(this, email);
			break;
		case R.id.btn_docdescCancle:
			dismissSmsDialog();
			break;

		}

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		createProgressDialog(this);
		this.contactRequester = new ContantDataLoader();

		readIntentExtras();
		loadContactInfo();

		bindPrivilegeListeners();

		initFragments();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.contactPerson);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With ADJUST_NOTHING the window is not resized or panned when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same path as the home icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent() != null
					&& getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(C_Activity_ContantShow.this);
			} else {
				finish();
			}
			return false;
		}
		return false;

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 100 is the one this screen handles itself. The action resumes only if the
		// first permission was granted.
		if (requestCode != 100) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// 权限获取成功后继续之前的操作
			if ("1".equals(pendingAction)) {
				CommonUtils.callPhone(this, phone);
			} else if ("0".equals(pendingAction)) {
				showSmsDialog();
			}
		}
	}

	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() has begun are ignored, so no dialog or view
			// update touches a closing activity.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1429:
				// 联系人详情加载成功
				dismissDialog();
				
				if (msg.obj != null) {
					contacts.clear();
					// The list from the message becomes the new contacts field and is bound at
					// once.
					contacts = (List<ContactModel>) msg.obj;
					bindContact(contacts);

				}

				break;

			case 905:
				dismissDialog();
				try {
					DialogHelper.getInstance().showListDialog(
							C_Activity_ContantShow.this,
							R.string.error,
							ResourceCache.getInstance(
									C_Activity_ContantShow.this)
									.getLocalizedString(
											R.string.systen_exception),
							R.string.ok, null, false);
				} catch (Exception e) {

				}
				break;

			case 1285:
				dismissDialog();
				try {
					// arg1 carries a numeric error code, which is passed to showLoadingDialog.
					int errCode = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(
							C_Activity_ContantShow.this,
							R.string.error,errCode,
							R.string.ok);
				} catch (Exception e) {
				}
				break;

			case 1430:
				dismissDialog();
				try {
					// msg.obj must be a FailureMsgBean. Any other object throws, and the exception
					// is only logged.
					String desc = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(
							C_Activity_ContantShow.this, R.string.error, desc,
							R.string.ok, null, false);
				} catch (Exception e) {
					Logger.getLogger(logTag).debug(e.getMessage());
				}
				break;

			case 1539:
				// 跟踪记录提交成功
				dismissDialog();
				// Clearing messageContent keeps a later SMS-sent broadcast from reusing the old
				// text.
				messageContent = "";
				if (mqttMsg) {
					mqttBackBtn(C_Activity_ContantShow.this);
				} else {
					mySendBroadcast("refresh_track", 0, null);
				}
		        
				break;

			case 1561:
				// 联系人删除成功
				dismissDialog();
				// In both branches the screen finishes after the deletion is reported.
				if (mqttMsg) {
					mqttBackBtn(C_Activity_ContantShow.this);
				} else {
					C_Activity_ContantMain.sendContactBroadcast(C_Activity_ContantShow.this, "deletecontact", 2, null,contactId);
				}
				finish();
				break;

			}

		}

	};

	/**
	 * Does nothing on a null or empty list, and uses only the first model. A worked example:
	 * hasChance "0" hides the chance tab and builds a 2-page pager, "1" builds 3 pages, and any
	 * other value leaves the pager as it was. It then applies pendingTab, sends the track and
	 * chance broadcasts, and reattaches the tab click listeners.
	 */
	public void bindContact(List<ContactModel> contacts) {
		if(contacts == null || contacts.size() == 0){
			return;
		}
		ContactModel contantBean = contacts.get(0);
		contactName = contantBean.getContactName();
		phone = contantBean.getMobilePhone();
		email = contantBean.getEmail();
		company = contantBean.getCompName();
		custId = contantBean.getCompId();
		hasChance = contantBean.getHasChance() == null ? "1" : contantBean.getHasChance();
		custGrpId = contantBean.getCustGrpId();
		custGrpDesc = contantBean.getCustGrpDesc();
		telephone = contantBean.getTelephone();
		director = contantBean.getDirector();
		// Looks up the stage label. An empty label hides rotateLabel.
		String stage = LookupCache.getLookupValue(this, stages,
				contantBean.getPersonStage());
		if (TextUtils.isEmpty(contactName)) {
			nameView.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.customer_name));
		} else {
			if(TextUtils.isEmpty(stage)){
				nameView.setText(contactName);
			}else{
				nameView.setText(contactName);
			}
		}
		if(TextUtils.isEmpty(stage)){
			rotateLabel.setVisibility(View.GONE);
		}else{
			rotateLabel.setVisibility(View.VISIBLE);
			rotateLabel.setText(stage);
		}
		

		// Empty fields show a localized placeholder text instead of a blank.
		if (TextUtils.isEmpty(phone)) {
			phoneView.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.customer_phone));
		} else {
			phoneView.setText(phone);
		}
		if (TextUtils.isEmpty(email)) {
			emailView.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.contant_email));
		} else {
			emailView.setText(email);
		}

		if (TextUtils.isEmpty(company)) {
			companyView.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.company));
		} else {
			companyView.setText(company);
		}
		
		// Without edit or all privilege, the SMS and phone icons are hidden, the phone and email
		// views are disabled, and the email underline is cleared.
		if (!(privilege == CrmPrivilegeCache.PrivilegeMode.edit || privilege == CrmPrivilegeCache.PrivilegeMode.all)) {
			msgIcon.setVisibility(View.GONE);
			phoneView.setEnabled(false);
			emailView.setEnabled(false);
			phoneIcon.setVisibility(View.GONE);
			emailView.getPaint().setFlags(0);
		} else {
			// A phone that is empty, or equal to the placeholder text, hides the SMS and phone
			// icons.
			if (TextUtils.isEmpty(phone)
					|| phone.equals(ResourceCache.getInstance(this)
							.getLocalizedString(R.string.customer_phone))) {
				msgIcon.setVisibility(View.GONE);
				phoneView.setEnabled(false);
				phoneIcon.setVisibility(View.GONE);
			}else{
				msgIcon.setVisibility(View.VISIBLE);
				phoneIcon.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(email)
					|| phone.equals(ResourceCache.getInstance(this)
							.getLocalizedString(R.string.contant_email))) {
				emailView.setEnabled(false);
				emailView.getPaint().setFlags(0);
				emailIcon.setVisibility(View.GONE);
			} else {
				emailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				emailIcon.setVisibility(View.VISIBLE);
			}

		}

		// Gender "0", "1" and "2" pick different head drawables. Any other value leaves the
		// background as it is.
		if ("0".equals(contantBean.getGender())) {
			try {
				headImage.setBackgroundResource(R.drawable.nv);
			} catch (Exception e) {

			}

		} else if ("1".equals(contantBean.getGender())) {
			try {
				headImage.setBackgroundResource(R.drawable.male);
			} catch (Exception e) {

			}

		} else if ("2".equals(contantBean.getGender())) {
			try {
				headImage.setBackgroundResource(R.drawable.icon_contact1);
			} catch (Exception e) {
			}

		}
		if ("0".equals(hasChance)) {
			chanceTab.setVisibility(View.GONE);
			initFragments();
			setupViewPager(2);
		} else if ("1".equals(hasChance)) {
			chanceTab.setVisibility(View.VISIBLE);
			initFragments();
			setupViewPager(3);
		}
		setupNavBar();
		// Example: after a ContantShow_BUSINESS broadcast with hasChance "1", the business tab is
		// highlighted and page 2 is shown. With hasChance "0", page 1 is shown instead.
		if (pendingTab.equals(chanceTabType)) {
			selectTab(R.id.tv_chance);
			viewPager.setCurrentItem(1);
			pendingTab = "";
		} else if (pendingTab.equals(businessTabType)) {
			selectTab(R.id.tv_bussines);
			if ("0".equals(hasChance)) {
				viewPager.setCurrentItem(1);
			} else {
				viewPager.setCurrentItem(2);
			}
			pendingTab = "";

		}
		// When isDefaultPackage returns true, the SMS icon is hidden whatever the privilege.
		if (CommonUtils.isDefaultPackage(this)) {
			msgIcon.setVisibility(View.GONE);
		}
		sendTrackBroadcast();

		sendChanceBroadcast();
		// Every bind sets these listeners again, replacing the earlier ones. The chance tab always
		// targets page 1, but it is hidden when there is no chance page.
		trackTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(trackTab.getId());
				viewPager.setCurrentItem(0);
			}
		});

		chanceTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(chanceTab.getId());
				viewPager.setCurrentItem(1);
			}
		});

		businessTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The business page index depends on whether the chance page exists.
				if ("0".equals(hasChance)) {
					selectTab(businessTab.getId());
					viewPager.setCurrentItem(1);
				} else {
					selectTab(businessTab.getId());
					viewPager.setCurrentItem(2);
				}

			}

		});
	}

	/**
	 * Launches this screen. The contactid, contantname, directorname and from extras are read back
	 * in readIntentExtras.
	 */
	public static void start(Context context, String contantId,
			String contantName, String phone, String directorName,String from) {
		Intent i = new Intent(context, C_Activity_ContantShow.class);
		i.putExtra("contactid", contantId);
		i.putExtra("contantname", contantName);
		i.putExtra("phone", phone);
		i.putExtra("directorname", directorName);
		i.putExtra("from", from);
		context.startActivity(i);
	}

	/**
	 * Broadcasts a bare action with no extras. For example, C_Activity_ContantShow_FINISH makes
	 * the receiver here finish the screen.
	 */
	public static void sendAction(Context context, String action) {
		Intent i = new Intent();
		i.setAction(action);
		context.sendBroadcast(i);
	}

	/**
	 * tabViewId is a view id, not a page index. The chance and business broadcasts are
	 * sent only on the first selection of each tab, so their fragments receive the contact data
	 * once.
	 */
	private void selectTab(int tabViewId) {
		// The chosen tab turns q_blue and the other two turn grey. An id that matches no tab
		// changes nothing.
		if (tabViewId == R.id.tv_track) {
			trackTab.setTextColor(getResources().getColor(R.color.q_blue));
			chanceTab.setTextColor(getResources().getColor(R.color.greay));
			businessTab.setTextColor(getResources().getColor(R.color.greay));

		} else if (tabViewId == R.id.tv_chance) {
			trackTab.setTextColor(getResources().getColor(R.color.greay));
			chanceTab
					.setTextColor(getResources().getColor(R.color.q_blue));
			businessTab.setTextColor(getResources().getColor(R.color.greay));
			if (chanceFirstShow) {
				sendChanceBroadcast();
				chanceFirstShow = false;
			}

		} else if (tabViewId == R.id.tv_bussines) {
			trackTab.setTextColor(getResources().getColor(R.color.greay));
			chanceTab.setTextColor(getResources().getColor(R.color.greay));
			businessTab.setTextColor(getResources().getColor(R.color.q_blue));
			if (businessFirstShow) {
				sendBusinessBroadcast();
				businessFirstShow = false;
			}
		}

	}

	/**
	 * 更多菜单的点击处理
	 */
	public SpinnerPopup.ItemClickListener popupListener = new SpinnerPopup.ItemClickListener() {

		@Override
		public void onItemClick(View view) {
			// The tag is an ActionTag whose id is the second argument given to popup.addItem in
			// setupNavBar.
			ActionTag actionTag = (ActionTag) view.getTag();
			switch (actionTag.getId()) {
			case 1:// 编辑
				C_Activity_ContantMingxi.start(C_Activity_ContantShow.this,
						contactId, 0, true, "contant_flag");
				break;
			case 2:// 合并
				C_Activity_ContantMerge.start(C_Activity_ContantShow.this,
						contactId, contactName, phone, email);
				break;
			case 3:// 删除
				showDeleteDialog();
				break;
			case 5:// 转移
				// The transfer screen gets the current director as its preselected id, plus a
				// C_Model_ContantMain holding the contact's displayed fields.
				Intent intent = new Intent(C_Activity_ContantShow.this,
						C_Activity_ContantDirector.class);
				intent.putExtra("selectedid", director);
				intent.putExtra("form", "track");
				intent.putExtra("contactid", contactId);
				C_Model_ContantMain main = new C_Model_ContantMain();
				main.setContactid(contactId);
				main.setContactname(contactName);
				main.setMobilephone(phone);
				main.setTelephone(telephone);
				main.setEmail(email);
				main.setCompname(company);

				intent.putExtra("model", main);
				startActivity(intent);
				break;
			case 6:// 关联
				C_Activity_ContantCognateBus.start(C_Activity_ContantShow.this,
						"200", contactId);
				break;
			case 7:// 升级为商机
				// The upgrade screen is pre-filled from the bound contact, using the company name
				// as the opportunity name.
				Intent intent2 = new Intent(C_Activity_ContantShow.this,
						CreateSalesChanceActivity.class);
				intent2.putExtra("comeFrom", "contant_chance");
				intent2.putExtra("chanceName", company);
				intent2.putExtra("custid", custId);
				intent2.putExtra("contactName", contactName);
				intent2.putExtra("contactid", contactId);
				intent2.putExtra("telephone", telephone);
				intent2.putExtra("custgrpid", custGrpId);
				intent2.putExtra("custgrpdesc", custGrpDesc);
				startActivity(intent2);
				break;
			case 4:// 查看
				C_Activity_ContantMingxi.start(C_Activity_ContantShow.this,
						contactId, 0, true, "contant_flag");
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Routes this screen's registered actions. Reload actions call loadContactInfo, whose reply is
	 * bound later through the handler. pendingTab is assigned during this same onReceive call,
	 * before the handler can run bindContact, so the assignment always lands before it is read.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.getLogger(logTag).debug("ContantShowReceiver==" + intent.getAction());
			if (intent.getAction().equals("deletecontact")) {
				finish();
			} else if (intent.getAction().equals("savecontact") || intent.getAction().equals("mergecontact")) {
				loadContactInfo();

			} else if (intent.getAction().equals("lab.sodino.sms.send")) {
				Logger.getLogger(logTag).debug(
						"发送短信==Intent.ACTION_SENDTO");
				// The result code comes from the sender of the SMS-sent intent. Only RESULT_OK
				// closes the dialog and records the trace. Other results leave smsPending set.
				if (this.getResultCode() == RESULT_OK) {
					dismissSmsDialog();
					if (smsPending) {
						// 3：发短信
						submitTrace("3", messageContent);
						Logger.getLogger(logTag).debug("发送短信==3短信");
					}
					smsPending = false;
				}
			} else if (intent.getAction().equals("UpdateSalesChanceActivity")) {
				// 商机修改保存后更新数据
				loadContactInfo();
				// After an opportunity is saved or a relation is refreshed, the reload returns to
				// the chance page (index 1).
				pendingTab = chanceTabType;

			} else if (intent.getAction().equals("refresh_cognatebus")) {
				loadContactInfo();
				pendingTab = chanceTabType;

			} else if(intent.getAction().equals("ContantShow_BUSINESS")){
				pendingTab = businessTabType;
				loadContactInfo();
			}else if(TextUtils.equals("C_Activity_ContantShow_FINISH",intent.getAction())){
				C_Activity_ContantShow.this.finish();
			}

		}

	};
}
