/*
 * Activity that hosts four contact fragments in one container, switched by two bottom tabs
 * (contacts and tracking) and a filter row (mine, public, team). Which fragment shows comes from
 * two SharedPreferences ints, catch_morenshow (defaultPage) and catch_contantul (updateMode),
 * re-read when a "mainshowflag" broadcast arrives. The first fragment is attached by a delayed
 * handler message; later changes go through switchFragment, which hides the current fragment and
 * shows or adds the chosen one. It talks to the fragments and other screens through broadcasts,
 * and it also holds a camera path: take a photo, save it, send it to HWCloudManager on a worker
 * thread, and open the detail screen with the result.
 */
package com.dorrafen.psa.activity.contant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionMenu;
import com.hanvon.HWCloudManager;
import com.hanvon.utils.ConnectionDetector;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.SpinnerPopup;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.ImageTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表的主目录显示的页面
 */
public class C_Activity_ContantMainShow extends BaseActivity {

	/**
	 * Index order is fixed by initFragments: 0 ContactListFragment2, 1 ContantMainFragment, 2
	 * ContactTrackFragment, 3 ContactListFragment; currentTabIndex holds these same indexes.
	 */
	protected List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Filled from the "daoruphone" broadcast and passed to C_Activity_ContantLeadin when the
	 * import starts.
	 */
	protected ArrayList<String> phoneNumbers = new ArrayList<String>();

	/**
	 * 当前显示的fragment
	 */
	protected Fragment currentFragment = null;

	/**
	 * Set from getDeleteMode in initDate; only PrivilegeMode.all adds the import item to the
	 * nav-bar popup.
	 */
	protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;

	private FloatingActionMenu floatingMenu;

	/**
	 * 0 means the contacts tab and 1 the tracking tab; loaded from catch_morenshow and also set by
	 * selectTab.
	 */
	protected int defaultPage;
	/**
	 * Picks the contacts fragment when defaultPage is 0: value 0 gives index 0, 2 gives index 3,
	 * any other value gives index 1; it also picks the sync broadcast in the popup.
	 */
	protected int updateMode;

	protected ImageView communicateIcon, contantIcon;

	protected TextView communicateText, contantText, contantSubText, communicateSubText, teamText;
    /* 文字 */

	protected LinearLayout communicateLayout, contantLayout, contantSubLayout, communicateSubLayout, teamLayout;

	private ProgressDialog progressDialog;

	private Bitmap photoBitmap;

	private CardResultHandler responseHandler;

	/**
	 * Written by CardRecognizeTask on a worker thread; if the cloud call throws, it keeps its
	 * previous value (null at first).
	 */
	String cardLanguageResult = null;

	/** 图片的原图 */
	private File photoFile;
	/** 相机的地址 */
	private Uri photoUri = null;
	/** 照相的requestCode标记 */
	private int photoRequestCode = 70;

	/**
	 * Sent to listeners as the boolean extra of the "poi" broadcast.
	 */
	protected boolean readContactsGranted = false;

	private com.hanvon.HWCloudManager cloudManager;

	private String cloudAppKey = "YOUR_HANVON_API_KEY";

	/**
	 * Stays -1 until a fragment is chosen; the filter listeners switch on it, and the value 2
	 * (tracking) matches no case, so there a filter click only stores contactFilter.
	 */
	protected int currentTabIndex = -1;

	protected LinearLayout topLayout;
	protected View moreMenuView;
	/** 联系人筛选条件 0 我的联系人 1 公共联系人 2 团队 */
	protected String contactFilter = "0";

	/**
	 * 延迟加载初始页面
	 */
	private Handler tabSwitchHandler = new Handler() {

		// Runs once for message 100, posted 500 ms after initFragments; it adds the first fragment
		// because switchFragment returns early while currentFragment is null. Mapping is the same
		// as in switchFragment, e.g. defaultPage 0 with updateMode 2 adds fragment 3 and sets
		// currentTabIndex to 3.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {
				if (defaultPage == 0) {
					if (updateMode == 0) {
						currentTabIndex = 0;
						getSupportFragmentManager().beginTransaction()
								.add(R.id.contant_frg_main, fragments.get(0))
								.commit();
						currentFragment = fragments.get(0);
					} else if (updateMode == 2) {
						currentTabIndex = 3;
						getSupportFragmentManager().beginTransaction()
								.add(R.id.contant_frg_main, fragments.get(3))
								.commit();
						currentFragment = fragments.get(3);
					} else {
						currentTabIndex = 1;
						getSupportFragmentManager().beginTransaction()
								.add(R.id.contant_frg_main, fragments.get(1))
								.commit();
						currentFragment = fragments.get(1);
					}

				} else {
					currentTabIndex = 2;
					getSupportFragmentManager().beginTransaction()
							.add(R.id.contant_frg_main, fragments.get(2))
							.commit();
					currentFragment = fragments.get(2);
				}
			}
		}
	};

	@Override
	protected void Destroy() {
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.contant_mainshow_layout;
	}

	@Override
	protected void findViewById() {
		// ADJUST_PAN pans the window when the keyboard opens instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		defaultPage = getSavedSelect("catch_morenshow");
		updateMode = getSavedSelect("catch_contantul");
		// Must run before selectTab below, since switchFragment indexes into the fragment list
		// this fills.
		initFragments();

		floatingMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);

		floatingMenu.setVisibility(View.VISIBLE);

		communicateIcon = (ImageView) findViewById(R.id.iv_communicate);
		communicateText = (TextView) findViewById(R.id.tv_communicateres);
		communicateLayout = (LinearLayout) findViewById(R.id.ll_communicate);

		contantIcon = (ImageView) findViewById(R.id.iv_contant);
		contantText = (TextView) findViewById(R.id.tv_contantres);
		contantLayout = (LinearLayout) findViewById(R.id.ll_contant);

		contantSubLayout = (LinearLayout) findViewById(R.id.ll_contant1);
		communicateSubLayout = (LinearLayout) findViewById(R.id.ll_communicate1);

		contantSubText = (TextView) findViewById(R.id.tv_contantres1);
		communicateSubText = (TextView) findViewById(R.id.tv_communicateres1);
		topLayout = (LinearLayout) findViewById(R.id.ll_top1);
		teamLayout = (LinearLayout) findViewById(R.id.ll_team);
		teamText = (TextView) findViewById(R.id.tv_teamres);
		// Only the value "1" shows the team filter; any other value, including a missing one,
		// hides it.
		String teamControl = CookieTool.getValue(C_Activity_ContantMainShow.this, "ContractLiscense_sp", "contteam",
				Context.MODE_MULTI_PROCESS);
		if (TextUtils.equals("1", teamControl)) {
			teamLayout.setVisibility(View.VISIBLE);
		} else {
			teamLayout.setVisibility(View.GONE);
		}

		//默认
		contantSubLayout.setEnabled(false);
		// Each of the three filter listeners highlights its own label, disables its own layout so
		// a repeated click does nothing, re-enables the other two, stores the filter code and asks
		// the visible fragment to reload with it.
		contantSubLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				contantSubText.setTextColor(getResources().getColor(R.color.q_blue));
				communicateSubText.setTextColor(getResources().getColor(R.color.greay));
				teamText.setTextColor(getResources().getColor(R.color.greay));
				contantSubLayout.setEnabled(false);
				communicateSubLayout.setEnabled(true);
				teamLayout.setEnabled(true);
				contactFilter = "0";
				// The reload call differs per fragment type, so each case casts the list entry to
				// the class initFragments placed at that index.
				switch (currentTabIndex) {
					case 0:
						((ContactListFragment2) fragments.get(0)).reloadByFrom(contactFilter);
						break;
					case 1:
						((ContantMainFragment) fragments.get(1)).setFromTypeAndReload(contactFilter);
						break;
					case 3:
						((ContactListFragment) fragments.get(3)).setFrom(contactFilter);
						break;
				}
			}
		});
		communicateSubLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				communicateSubText.setTextColor(getResources().getColor(R.color.q_blue));
				contantSubText.setTextColor(getResources().getColor(R.color.greay));
				teamText.setTextColor(getResources().getColor(R.color.greay));
				communicateSubLayout.setEnabled(false);
				contantSubLayout.setEnabled(true);
				teamLayout.setEnabled(true);
				contactFilter = "1";
				switch (currentTabIndex) {
					case 0:
						((ContactListFragment2) fragments.get(0)).reloadByFrom(contactFilter);
						break;
					case 1:
						((ContantMainFragment) fragments.get(1)).setFromTypeAndReload(contactFilter);
						break;
					case 3:
						((ContactListFragment) fragments.get(3)).setFrom(contactFilter);
						break;
				}
			}
		});
		teamLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				teamText.setTextColor(getResources().getColor(R.color.q_blue));
				contantSubText.setTextColor(getResources().getColor(R.color.greay));
				communicateSubText.setTextColor(getResources().getColor(R.color.greay));
				teamLayout.setEnabled(false);
				communicateSubLayout.setEnabled(true);
				contantSubLayout.setEnabled(true);
				contactFilter = "2";
				switch (currentTabIndex) {
					case 0:
						((ContactListFragment2) fragments.get(0)).reloadByFrom(contactFilter);
						break;
					case 1:
						((ContantMainFragment) fragments.get(1)).setFromTypeAndReload(contactFilter);
						break;
					case 3:
						((ContactListFragment) fragments.get(3)).setFrom(contactFilter);
						break;
				}
			}
		});
		// 初始化页面状态
		if (defaultPage == 0) {
			// On this first call currentFragment is still null, so switchFragment only prepares
			// arguments and broadcasts; the delayed handler attaches the fragment.
			selectTab(R.id.ll_contant);
		} else {
			selectTab(R.id.ll_communicate);
		}

		setupMenuListeners();
		initTexts();
	}

	public void initNavBarMenu() {
		navBarLayout.setDoneImageView(R.drawable.bar_more, new OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				moreMenuView = v;
				// 实例化弹出菜单
				SpinnerPopup popup = new SpinnerPopup(v, v, R.style.popupAnimationRightInAndOut, 0);
				popup.addItem(R.string.Setting, 4, 0, R.color.White, R.color.q_blue, R.color.White);
				popup.addItem(R.string.contant_sync, 3, 0, R.color.White, R.color.q_blue, R.color.White);
				if (privilegeMode == CrmPrivilegeCache.PrivilegeMode.all)
					popup.addItem(R.string.contant_leadin, 1, 0, R.color.White, R.color.q_blue, R.color.White);
				popup.setWidthRatio(3f, WindowManager.LayoutParams.WRAP_CONTENT);
				popup.show(3);
				popup.setItemClickListener(popupItemListener);
			}
		});
	}

	public void switchFragment() {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// Cleared in the contacts case with updateMode 0, which already sent its own "updatepage"
		// broadcast, so only one broadcast goes out per call.
		boolean sendUpdate = true;
		if (defaultPage == 0) {
			if (updateMode == 0) {
				currentTabIndex = 0;
				selectedFragment = fragments.get(0);
				Bundle args1 = new Bundle();
				args1.putString("from",contactFilter);
				mySendBroadcast("updatepage", 0,args1);
				sendUpdate = false;
			} else if (updateMode == 2) {
				currentTabIndex = 3;
				selectedFragment = fragments.get(3);
			} else {
				currentTabIndex = 1;
				selectedFragment = fragments.get(1);
			}
		}

		else if (defaultPage == 1) {
			currentTabIndex = 2;
			selectedFragment = fragments.get(2);
		}
		Bundle args = new Bundle();
		args.putString("from", contactFilter);
		if (sendUpdate) {
			mySendBroadcast("updatepage", 0,args);
		}
		// Choosing the fragment already shown changes nothing except the broadcast above.
		if (currentFragment != selectedFragment) {
			// initFragments gave all four fragments one shared Bundle, so clearing and refilling
			// it here changes the arguments each of them sees.
			selectedFragment.getArguments().clear();
			selectedFragment.getArguments().putAll(args);
			// Leaving currentFragment null here lets the delayed handler be the one that adds the
			// first fragment.
			if (currentFragment == null) {
				return;
			}
			if (!selectedFragment.isAdded()) {
				// commitAllowingStateLoss lets the transaction commit even after the activity has
				// saved its state, as can happen when a broadcast triggers the switch.
				trans.hide(currentFragment).add(R.id.contant_frg_main, selectedFragment).commitAllowingStateLoss();
			} else {
				trans.hide(currentFragment).show(selectedFragment).commitAllowingStateLoss();
				// A tracking fragment that is shown again reloads its list; the cast relies on
				// index 2 holding ContactTrackFragment.
				if (defaultPage== 1 && selectedFragment != null) {
					((ContactTrackFragment)selectedFragment).reloadTrackList();
				}
			}
		}
		currentFragment = selectedFragment;
	}

	protected Fragment selectedFragment;

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Decides whether the popup offers the import item.
		privilegeMode = CrmPrivilegeCache.getInstance(this).getDeleteMode();
		defaultPage = getSavedSelect("catch_morenshow");
		updateMode = getSavedSelect("catch_contantul");
		responseHandler = new CardResultHandler();
		updateTabStyle(defaultPage);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.contacts);// 标题
		navBarLayout.setHomeAsUp(this);
		initNavBarMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for the photo request goes to savePhotoToFile, which catches its own
		// failures.
		if (requestCode == photoRequestCode) {
			savePhotoToFile();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 100 is handled here, and only the first permission in the result is
		// checked; other codes go to the base class.
		switch (requestCode) {
			case 100: {
				// If request is cancelled, the result arrays are empty
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (permissions != null && permissions.length > 0) {
						String requirePermission = permissions[0] != null ? permissions[0] : "";
						if (requirePermission.equals(Manifest.permission.READ_CONTACTS)) {
							readContactsGranted = true;
							// On grant this repeats the steps of the import item in
							// popupItemListener.
							sendPoiBroadcast();
							C_Activity_ContantLeadin.launch(this, phoneNumbers);
						}
					}
				} else {
					if (permissions != null && permissions.length > 0) {
						String requirePermission = permissions[0] != null ? permissions[0] : "";
						if (requirePermission.equals(Manifest.permission.READ_CONTACTS)) {
							Toast.makeText(this,
									ResourceCache.getInstance(this).getLocalizedString(R.string.Linkman_AddressbookAuthorization),
									Toast.LENGTH_SHORT).show();
						}
					}
				}

				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void oonReceive(String action, int icount, Bundle extras) {
		// The list is cleared and then replaced by the one stored under "phone"; a broadcast
		// without extras leaves it unchanged.
		if (action.equals("daoruphone")) {
			if (extras == null) {
				return;
			}
			phoneNumbers.clear();
			phoneNumbers = extras.getStringArrayList("phone");
		} else if (action.equals("mainshowflag")) {
			// Preferences may have been changed by the settings screen, so both values are re-read
			// before the tab and fragment are updated.
			defaultPage = getSavedSelect("catch_morenshow");
			updateMode = getSavedSelect("catch_contantul");
			updateTabStyle(defaultPage);
			switchFragment();

		}else if(action.equals("contact_sendmessgae")){
			Toast.makeText(this,ResourceCache.getInstance(this).getLocalizedString(R.string.share_success),Toast.LENGTH_SHORT).show();

		}else if(action.equals("refresh_track")){
			// Relayed under the action name the tracking list listens for.
			sendAction("mainshow_communicate");
		} else if (action.equals("savecontact")) {
			// The save, delete and merge actions are forwarded with their extras under the
			// fragment-side action names; a broadcast without extras is ignored.
			if (extras == null) {
				return;
			}
			mySendBroadcast("savecontact_fragemnt",0, extras);

		}else if(action.equals("deletecontact")){
			if (extras == null) {
				return;
			}
			mySendBroadcast("deletecontact_fragment",0, extras);
		}else if(action.equals("mergecontact")){
			if (extras == null) {
				return;
			}
			mySendBroadcast("mergecontact_fragment",0, extras);
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		// Each action added here must have a branch in oonReceive to have any effect.
		intentFilter.addAction("daoruphone");
		intentFilter.addAction("mainshowflag");
		intentFilter.addAction("contact_sendmessgae");
		intentFilter.addAction("refresh_track");
		intentFilter.addAction("savecontact");
		intentFilter.addAction("deletecontact");
		intentFilter.addAction("mergecontact");
	}

	/**
	 * 选中的tab
	 */
	private void selectTab(int tabIndex) {
		// Takes a layout view id, not a fragment index; an id that matches neither branch does
		// nothing.
		if (tabIndex == R.id.ll_contant) {
			defaultPage = 0;
			updateTabStyle(0);
			switchFragment();
			// The floating menu is shown only on the contacts tab.
			floatingMenu.setVisibility(View.VISIBLE);
		} else if (tabIndex == R.id.ll_communicate) {
			defaultPage = 1;
			updateTabStyle(1);
			switchFragment();
			floatingMenu.setVisibility(View.GONE);
		}
	}

	public int getSavedSelect(String sharedPreferenceFlag) {
		// Each flag names its own preferences file with a single "select" int; a missing value
		// reads as 0, which means the contacts tab and fragment 0.
		SharedPreferences savedSelect = getSharedPreferences(sharedPreferenceFlag, Context.MODE_MULTI_PROCESS);
		return savedSelect.getInt("select", 0);
	}

	public void initFragments() {

		// The order of these adds defines the indexes used by the handler, switchFragment and the
		// filter listeners.
		fragments.add(new ContactListFragment2());
		fragments.add(new ContantMainFragment());
		fragments.add(new ContactTrackFragment());
		fragments.add(new ContactListFragment());
		// 传递from
		Bundle args = new Bundle();
		// One Bundle object is given to all four fragments.
		args.putString("form", contactFilter);
		fragments.get(0).setArguments(args);
		fragments.get(1).setArguments(args);
		fragments.get(2).setArguments(args);
		fragments.get(3).setArguments(args);
		//延迟执行tab切换处理
		tabSwitchHandler.sendEmptyMessageDelayed(100, 500);
	}

	/**
	 * 初始化文字
	 */
	public void initTexts() {
		contantText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contacts));
		communicateText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_track));
		contantSubText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_MyContacts));
		communicateSubText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_PublicContacts));
		teamText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contant_Team));
	}

	/**
	 * Broadcasts action "poi" with readContactsGranted under the same key.
	 */
	public void sendPoiBroadcast() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setAction("poi");
		bundle.putBoolean("poi", readContactsGranted);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	/**
	 * 监听器
	 */
	public void setupMenuListeners() {

		// The menu button opens C_Activity_ContantMingxi with the arguments shown and then closes
		// the menu with animation.
		floatingMenu.setOnMenuButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				readContactsGranted = true;
				sendPoiBroadcast();
				C_Activity_ContantMingxi.start(C_Activity_ContantMainShow.this,null,1,
					    true, "contant_flag");
				floatingMenu.close(true);
			}

		});

		contantLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(R.id.ll_contant);
			}
		});

		communicateLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(R.id.ll_communicate);
			}
		});

	}

	/**
	 * 更改tab的图标和文字
	 */
	public void updateTabStyle(int idx) {
		// Only 0 and 1 change anything; other values leave the tab style and title as they are.
		switch (idx) {
			case 0:
				communicateText.setTextColor(getResources().getColor(R.color.greay));
				contantText.setTextColor(getResources().getColor(R.color.q_blue));
				contantIcon.setBackgroundResource(R.drawable.contact_icon_true);
				communicateIcon.setBackgroundResource(R.drawable.contact_truck_false);
				// The filter row is visible only on the contacts tab.
				topLayout.setVisibility(View.VISIBLE);
				navBarLayout.setTitle(R.string.contacts);
				// 标题
				break;
			case 1:
				contantText.setTextColor(getResources().getColor(R.color.greay));
				communicateText.setTextColor(getResources().getColor(R.color.q_blue));
				contantIcon.setBackgroundResource(R.drawable.contact_icon_false);
				communicateIcon.setBackgroundResource(R.drawable.contact_truck_true);
				topLayout.setVisibility(View.GONE);
				navBarLayout.setTitle(R.string.contant_track);// 标题
				break;
		}
	}

	/**
	 * 给页面发送通知
	 **/
	public void sendAction(String mAction) {
		// Broadcast with an action and no extras; any receiver registered for that action gets it.
		Intent intent = new Intent();
		intent.setAction(mAction);
		sendBroadcast(intent);
	}

	public SpinnerPopup.ItemClickListener popupItemListener = new SpinnerPopup.ItemClickListener() {

		@Override
		public void onItemClick(View v) {
			// The view tag is the ActionTag of the item, whose id is the number given in addItem.
			ActionTag tag = (ActionTag) v.getTag();
			switch (tag.getId()) {
				case 4:// 设置
					C_Activity_ContantSetting.start(C_Activity_ContantMainShow.this);
					break;

				case 3:
					// Sync acts only on the contacts tab: updateMode 0 sends "mainshow_update",
					// any other value, e.g. 2, sends "mainshow_name".
					if (defaultPage == 0) {
						Log.i("tag", "ul==" + updateMode);
						if (updateMode == 0) {
							sendAction("mainshow_update");
						}else{
							sendAction("mainshow_name");
						}
					}
					break;

				case 1:
					// When the check passes, the import screen opens at once; otherwise it can
					// open later from onRequestPermissionsResult.
					if (processingAuthorityNotification(Manifest.permission.READ_CONTACTS)) {
						readContactsGranted = true;
						sendPoiBroadcast();
						C_Activity_ContantLeadin.launch(C_Activity_ContantMainShow.this, phoneNumbers);
					}

					break;
				case 5:
					// Both the phone-state and camera checks must pass before the camera opens;
					// the cloud manager is created between them with cloudAppKey.
					if (processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE)) {
						cloudManager = new HWCloudManager(C_Activity_ContantMainShow.this, cloudAppKey);
						if (processingAuthorityNotification(Manifest.permission.CAMERA)) {
							openCamera();
						}
					}
					break;
			}
		}
	};

	private void openCamera() {
		// The bitmap from the previous capture is recycled before a new capture starts.
		ImageTool.getInstance().recycleBitmap(photoBitmap);
		// Nothing happens when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 第二步 构建图片存储路径
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			// The file sits at the root of external storage and is named by the current time in
			// milliseconds, so each capture gets a new file.
			String fileName = "/" + System.currentTimeMillis() + ".jpg";
			String filePath = path + fileName;
			photoFile = new File(filePath);
			if (!photoFile.exists()) {
				try {
					photoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 第三步 设置参数
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				photoUri = FileProvider.getUriForFile(C_Activity_ContantMainShow.this, "com.dorrafen.psa.fileProviders", photoFile);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			} else {
				photoUri = Uri.fromFile(photoFile);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			}
			intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// The photo comes back through onActivityResult with photoRequestCode.
			startActivityForResult(intentFromCapture, photoRequestCode);
		}

	}

	private void savePhotoToFile() {
		FileOutputStream fileOutStr = null;
		try {
			// Decodes the captured image from photoUri, rewrites the file as JPEG at quality 100,
			// and only then starts recognition; any exception deletes the file and skips
			// recognition.
			photoBitmap = ImageTool.getInstance().getBitmapFromIntent(this, null, photoUri);
			// 文件不存在就创建
			fileOutStr = new FileOutputStream(photoFile);
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutStr);
			recognizeCard();
		} catch (Exception e) {
			if (photoFile != null)
				photoFile.delete();
		} finally {
			// Errors while flushing or closing the stream are ignored.
			try {
				if (fileOutStr != null) {
					fileOutStr.flush();
					fileOutStr.close();
				}
			} catch (Exception e2) {
			}
		}
	}

	private void recognizeCard() {
		// Recognition needs both a network connection and a decoded bitmap; each missing case
		// shows its own toast instead.
		ConnectionDetector cDetector = new ConnectionDetector(getApplication());
		if (cDetector.isConnectingTOInternet()) {
			if (photoBitmap != null) {
				// The dialog stays up until CardResultHandler dismisses it when the worker thread
				// reports back.
				progressDialog = ProgressDialog.show(this, "", ResourceCache.getInstance(this).getLocalizedString(R.string.wait) + "......");
				CardRecognizeTask runnable = new CardRecognizeTask();
				new Thread(runnable).start();
			} else {
				Toast.makeText(getApplication(), ResourceCache.getInstance(this).getLocalizedString(R.string.waitpaizhao), Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(getApplication(), ResourceCache.getInstance(this).getLocalizedString(R.string.asyncHttpClient_0), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs the cloud call off the main thread and hands the result back through responseHandler,
	 * which initDate created.
	 */
	public class CardRecognizeTask implements Runnable {

		@Override
		public void run() {
			try {
				// Exceptions from the cloud call are swallowed, so a message is still sent and the
				// dialog still closes.
				cardLanguageResult = cloudManager.cardLanguage("auto", photoBitmap);
			} catch (Exception e) {
			}
			Bundle data = new Bundle();
			data.putString("responce", cardLanguageResult);
			Message msg = new Message();
			msg.setData(data);
			responseHandler.sendMessage(msg);
		}

	}

	/**
	 * Handles the worker's message: dismisses the dialog and opens C_Activity_ContantMingxi with
	 * the "scancard" source and the raw recognition result under "responce".
	 */
	public class CardResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			Bundle bundle = msg.getData();
			String jsonresult = bundle.getString("responce");
			Intent intent = new Intent(C_Activity_ContantMainShow.this, C_Activity_ContantMingxi.class);
			intent.putExtra("status", 1);
			intent.putExtra("contactid", "");
			intent.putExtra("flag", true);
			intent.putExtra("from_to", "scancard");
			intent.putExtra("responce", jsonresult);
			startActivity(intent);
		}
	}
}
