/*
 * Hosts the main tabbed screen and also receives the startup data: AppDataLoader and the contact
 * request post their results to the handler, which stores each one in a local table or in
 * preferences. initDate sets the static instance, creates the loader around the handler, applies
 * the intent flags, queues the first tab, logs in to IM and resets the app context. A later
 * SyncTrigger broadcast then makes the loader fetch the initial data. Tabs are fragments tagged by
 * their radio id, added once and afterwards shown or hidden, while the chat button only launches
 * the chat list.
 */
package com.dorrafen.psa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PsaAppContext;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.activity.bindlogin.model.LoginParameterModel;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dao.contact.LookupDao;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.fragment.CalendarMainFragment;
import com.dorrafen.psa.fragment.HomeViewPagerFragment;
import com.dorrafen.psa.fragment.MeFragment;
import com.dorrafen.psa.fragment.TelephoneContactFragment;
import com.dorrafen.psa.model.MeGetUserMessage;
import com.dorrafen.psa.model.TsProj;
import com.dorrafen.psa.model.parsedata.TelephoneAsyncParseData;
import com.dorrafen.psa.model.tslookup.TsLookup;
import com.dorrafen.psa.prefs.AttendanceKeys;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ProjectKeys;
import com.dorrafen.psa.prefs.SyncTrigger;
import com.dorrafen.psa.tool.ActionTracker;
import com.dorrafen.psa.tool.AppDataLoader;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.LocaleManager;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UserProfileStore;
import com.tencent.chatuidemo.IMparseData;
import com.tencent.chatuidemo.ui.TencentGroupListActivity;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.chatuidemo.utils.TencentChatTool;
import com.tencent.imsdk.TIMCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen after login: a bottom tab bar over one fragment at a time (home grid, contacts,
 * calendar, me). The chat tab opens the chat list. Other screens finish it through the static
 * instance when the session ends.
 */
public class MainActivity1 extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/** 当前主界面，退出登录时由其它界面关闭 */
	public static MainActivity1 instance = null;

	private String logTag = "MainActivity1";
	private RadioGroup tabGroup;
	private RadioButton homeButton, chatButton, telephoneButton, calendarButton, meButton;
	private FragmentManager fragmentManager;
	/** 当前显示的tab */
	private int currentTab = R.id.main_tab_home;
	private AppDataLoader dataLoader;

	/**
	 * The handler is created during field initialisation, so it is bound to the main thread. Every
	 * case returns early once the activity is finishing, so late loader replies neither write to
	 * storage nor touch the fragment manager.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 0:
					// Message 0 is the deferred first showTab that initDate queues.
					showTab(currentTab);
					break;
				case 1091:// 获取通讯录成功
					// saveTelephone writes the list to the phone book table on a background thread
					// and ignores a null list.
					saveTelephone((List<SortModel>) msg.obj);
					break;
				case 1652:// 公式列表
					new LookupDao(MainActivity1.this).replaceAll((HashMap<String, String>) msg.obj);
					break;
				case 1560:// 个人信息，无数据时为null
					if (msg.obj != null)
						new UserProfileStore().saveUserProfile((MeGetUserMessage) msg.obj, MainActivity1.this);
					break;
				case 1625:// 银行信息
					BankInfoLoader.saveList(MainActivity1.this, (List<?>) msg.obj, AppDataLoader.bankInfoListKey);
					break;
				case 1429:// 资源表
					ResourceCache.getInstance(MainActivity1.this).updateCache((Map<String, String>) msg.obj);
					break;
				case 1649:// 自定义字段
					((TsLookup) msg.obj).writeCooki(MainActivity1.this, (TsLookup) msg.obj);
					new TsLookupDao(MainActivity1.this).replaceAll((TsLookup) msg.obj);
					break;
				case 886:// 默认项目和任务，无数据时为null
					// The default project is saved as one preferences map with FLAG set to "1". A
					// null reply leaves the stored values unchanged.
					TsProj proj = (TsProj) msg.obj;
					if (proj != null)
						CookieTool.saveMap(MainActivity1.this, ProjectKeys.FILE, CookieTool.toMap(ProjectKeys.PROJ, proj.getProj(), ProjectKeys.PROJ_DESC,
								proj.getProjdesc(), ProjectKeys.WBS, proj.getWbs(), ProjectKeys.WBS_DESC, proj.getWbsdesc(), ProjectKeys.FLAG, "1"));
					break;
				case 1941:// 考勤地点
					BankInfoLoader.saveList(MainActivity1.this, (List<?>) msg.obj, AttendanceKeys.placeKey);
					break;
				case 1572:// 服务器上的语言
					// The stored language index is overwritten only when it does not match the
					// server language. The UI is not recreated here.
					String languageIndex = CookieTool.getValue(MainActivity1.this, CookieTool.LanguageKeys.languageCookieName, CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
					if (!LocaleManager.getInstance().isLanguageMatch((String) msg.obj, languageIndex))
						CookieTool.saveValue(MainActivity1.this, CookieTool.LanguageKeys.languageCookieName, CookieTool.LanguageKeys.languageIndex,
								"" + LocaleManager.getInstance().languageToIndex((String) msg.obj));
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
		// This action is the one oonReceive turns into a loadInitialData call.
		broadcaseFilter.addAction(SyncTrigger.ACTION);
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mainactivity1_layout;
	}

	@Override
	protected void findViewById() {
		tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		homeButton = (RadioButton) findViewById(R.id.main_tab_home);
		chatButton = (RadioButton) findViewById(R.id.main_tab_chat);
		telephoneButton = (RadioButton) findViewById(R.id.main_tab_telephone);
		calendarButton = (RadioButton) findViewById(R.id.main_tab_calendar);
		meButton = (RadioButton) findViewById(R.id.main_tab_me);
		ResourceCache resourceCache = ResourceCache.getInstance(this);
		homeButton.setText(resourceCache.getLocalizedString(R.string.home_naviga_name1));
		chatButton.setText(resourceCache.getLocalizedString(R.string.IM_RecentChat));
		telephoneButton.setText(resourceCache.getLocalizedString(R.string.contacts));
		calendarButton.setText(resourceCache.getLocalizedString(R.string.calendar));
		meButton.setText(resourceCache.getLocalizedString(R.string.main_tab_me));
		tabGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// 每个tab的fragment有自己的标题栏
		navBarLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Set first so that other screens can finish this activity as soon as it starts. Destroy
		// clears it only while it still points at this instance, because a newer instance may have
		// replaced it.
		instance = this;
		fragmentManager = getSupportFragmentManager();
		dataLoader = new AppDataLoader(this, handler);
		handleIntent(getIntent());
		// The first fragment is added after super.onCreate has restored any saved fragments.
		handler.sendEmptyMessage(0);
		// 登录IM，成功后通知服务器在线
		TencentChatTool.getInstance().login(this, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess() {
				// On a successful IM login the server is told the user is online with "1". A
				// failed login is ignored.
				IMparseData.getInstance().loginToServer(MainActivity1.this, "1", null);
			}
		});
		// 标签和通讯录，然后由SyncTrigger加载启动数据
		PsaAppContext.reset();
		// reset followed by createInstance gives a fresh app context each time this screen is
		// built, including after recreate.
		PsaAppContext.createInstance(getApplicationContext());
		PsaAppContext.getInstance().initialize();
		// 首页设置：打开指定或常用的模块
		if (savedInstanceState == null) {
			// This runs only on a fresh start, so a recreate after a rotation or a language switch
			// does not open the configured module again.
			ActionTracker.getInstance().dispatchByType(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 切换语言后重建界面
		if (intent.getBooleanExtra("restart_app", false)) {
			// recreate rebuilds the activity with a saved state. initDate then skips the module
			// dispatch, and the fragments tagged by tab id are restored rather than added again.
			recreate();
			return;
		}
		handleIntent(intent);
		// showTab runs even when the tab did not change, so a license_home intent brings the home
		// fragment back to the front.
		showTab(currentTab);
	}

	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.getBooleanExtra("license_home", false)) {
			currentTab = R.id.main_tab_home;
		}
		// 登录后重新获取通讯录
		if (intent.getBooleanExtra("isRequestTelephone", false)) {
			// Each extra is removed after use so that the same intent, read again through
			// getIntent after a recreate, does not repeat the request or the bind.
			intent.removeExtra("isRequestTelephone");
			requestTelephone();
		}
		// 绑定界面登录后，把手机号或微信绑定到登录的账号
		if (intent.getBooleanExtra("isBindLogin", false)) {
			intent.removeExtra("isBindLogin");
			ThirdLoginUtil.bindAccount(this, (LoginParameterModel) intent.getSerializableExtra("model"), "");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.main_tab_chat) {
			// 聊天列表是单独的界面，tab停留在原来的位置
			startActivity(new Intent(this, TencentGroupListActivity.class));
			// Checking currentTab again fires onCheckedChanged once more with the old id, and the
			// equality test below ignores that call.
			group.check(currentTab);
			return;
		}
		if (checkedId != currentTab) {
			currentTab = checkedId;
			showTab(checkedId);
		}
	}

	/**
	 * Shows the fragment of the given tab, creating it the first time, and hides the others.
	 */
	private void showTab(int tabId) {
		// The group is re-checked only when needed. The resulting onCheckedChanged call does
		// nothing, because currentTab already equals tabId.
		if (tabGroup.getCheckedRadioButtonId() != tabId) {
			tabGroup.check(tabId);
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		int[] tabs = new int[]{R.id.main_tab_home, R.id.main_tab_telephone, R.id.main_tab_calendar, R.id.main_tab_me};
		for (int id : tabs) {
			// Fragments are looked up by the tab id as a string tag. This also finds fragments
			// restored after a recreate, so no fragment is added twice.
			Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(id));
			if (id == tabId) {
				if (fragment == null) {
					transaction.add(R.id.main_content, createFragment(id), String.valueOf(id));
				} else {
					transaction.show(fragment);
				}
			} else if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		// commitAllowingStateLoss lets this run from onNewIntent or from a delayed message after
		// the state has been saved. A change made then may not survive a restore.
		transaction.commitAllowingStateLoss();
	}

	private Fragment createFragment(int tabId) {
		if (tabId == R.id.main_tab_telephone) {
			return new TelephoneContactFragment();
		} else if (tabId == R.id.main_tab_calendar) {
			return new CalendarMainFragment();
		} else if (tabId == R.id.main_tab_me) {
			return new MeFragment();
		}
		// Home is the fallback for any other id.
		return new HomeViewPagerFragment(this);
	}

	/**
	 * 获取最新的通讯录并保存到本地
	 */
	private void requestTelephone() {
		String server = CookieTool.getValue(this,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> info = CookieTool.getValues(this,
				CookieTool.SessionKeys.login, new String[]{
						CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp});
		String url = server;
		try {
			// Only the token is URL-encoded. lstupdate is fixed at 1900-01-01, so the whole
			// contact list is requested every time. If encoding throws, the bare server address is
			// used.
			url = server + "/app/comm/communication?"
					+ "token="
					+ URLEncoder.encode(info.get("token"), "utf-8")
					+ "&lstupdate=1900-01-01";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TelephoneAsyncParseData.getInstance().getTelephoneMessage(handler, url);
	}

	private void saveTelephone(final List<SortModel> list) {
		if (list == null) {
			return;
		}
		// Delete and insert run off the main thread. The in-memory phone cache is rebuilt on the
		// main thread through the handler, and only when the insert reports success.
		new Thread() {
			@Override
			public void run() {
				PhoneBookDao contactDao = new PhoneBookDao(MainActivity1.this);
				contactDao.deleteAll();
				boolean isOk = contactDao.insertList(list);
				Logger.getLogger(logTag).log("isOk=" + isOk);
				if (isOk) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							TelePhoneUtils.getIntance().clear();
							TelePhoneUtils.getIntance().init();
						}
					});
				}
			}
		}.start();
	}

	@Override
	protected void oonReceive(String arg0, int type, Bundle arg2) {
		if (SyncTrigger.ACTION.equals(arg0)) {
			// Passes the broadcast's EXTRA_FROM_TYPE to the loader, so arg2 must be non-null for
			// this action.
			dataLoader.loadInitialData(arg2.getInt(SyncTrigger.EXTRA_FROM_TYPE));
		}
	}

	@Override
	protected void Destroy() {
		// Drops pending replies and the deferred tab message so that none of them reach the
		// handler after destruction.
		handler.removeCallbacksAndMessages(null);
		if (instance == this) {
			instance = null;
		}
	}
}
