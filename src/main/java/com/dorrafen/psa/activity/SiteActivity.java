/*
 * Lets the user type or pick a server address, checks it over HTTP and, when the check passes,
 * stores it and moves on to LoginActivity. The view lookup in findViewById loads the saved address
 * history and shows the dropdown arrow only when that history has entries. initTitle has two
 * paths: it jumps straight to login when an address was saved earlier, or, when opened with a
 * "settings" extra, it refills the box with the stored address. Pressing next adds a scheme to the
 * typed text and hands it to HttpUtil, whose reply arrives on resultHandler, where saveUrl and
 * persistUrl run before gotoLogin.
 */
package com.dorrafen.psa.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.taskmanager.PopupMenuItem;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.HistoryKeys;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.tool.ActionTracker;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.HistoryPopup;
import com.dorrafen.psa.tool.ModuleVersionManager;
import com.dorrafen.psa.tool.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TextWatcher so the clear button follows the text, and OnDismissListener so the
 * history arrow resets when the popup closes.
 */
public class SiteActivity extends BaseActivity implements TextWatcher , PopupWindow.OnDismissListener{

	private EditText urlEdit;
	private LinearLayout nextLayout;
	private LinearLayout clearLayout;
	private ImageView clearIcon;
	private ProgressBar progressBar;
	private HttpUtil urlChecker;
	
	private NavBarLayout navBar;
    private LinearLayout statusLayout;
    private ImageView statusIcon;
    /**
     * Replaced by the list read in findViewById; its order sets the positions shown in the history
     * popup and the positions used to remove entries from it.
     */
    private List<String> history = new ArrayList<String>();
    /**
     * Flipped by the arrow click and set back to true in onDismiss, so the arrow icon matches the
     * popup state.
     */
    private boolean historyHidden = true;//历史地址列表是否已隐藏

	/**
	 * Sets the confirm button label from ResourceCache's localized strings instead of the layout's
	 * own text.
	 */
	private void initResCache() {
		TextView btn = (TextView) this.findViewById(R.id.btn_login);
		btn.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ok));
	}

	@Override
	public void afterTextChanged(Editable s) {
		String site = this.urlEdit.getText().toString().trim();
		// Text that is only whitespace counts as empty, so the clear button hides for "   " as
		// well as for ""; INVISIBLE keeps the button's space in the layout.
		boolean isEmpty = TextUtils.isEmpty(site);
		this.clearLayout.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	protected void findViewById() {
		this.nextLayout = (LinearLayout)  this.findViewById(R.id.layout_layluncher_next);
		this.urlEdit = (EditText) this.findViewById(R.id.ed_launcher_portal);
		this.clearLayout = (LinearLayout)  this.findViewById(R.id.layout_imgClear2);
		this.clearIcon = (ImageView)  this.findViewById(R.id.reset_imageClear1);
		// Registered here so that afterTextChanged runs for every later edit, including the text
		// set in initTitle.
		this.urlEdit.addTextChangedListener(this);
		
		clearLayout.setOnClickListener(clickListener);
		// Shown at start; the first text change hides it again if the box is empty.
		clearLayout.setVisibility(View.VISIBLE);
		nextLayout.setOnClickListener(clickListener);
		this.progressBar = (ProgressBar) this.findViewById(R.id.cirCly_progressBar);
		this.progressBar.setVisibility(View.INVISIBLE);
		
		this.statusLayout = (LinearLayout) this.findViewById(R.id.ll_status);
		this.statusIcon = (ImageView) this.findViewById(R.id.iv_status);
		
		//添加历史
		history  = BankInfoLoader.readList(this, HistoryKeys.KEY);
		// BankInfoLoader may return null or an empty list, and either case hides the whole history
		// row so the popup cannot be opened.
		if (history != null && history.size()> 0)
        {
			statusLayout.setVisibility(View.VISIBLE);
			statusIcon.setOnClickListener(clickListener);
        }else{
        	statusLayout.setVisibility(View.GONE);
        }
		
		this.initResCache();
		
  	    showVersion();

	}
	

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Created once and reused for every address check started by the next button.
		this.urlChecker = new HttpUtil(this);
		
	}

	@SuppressLint("NewApi") @Override
	protected void initTitle(NavBarLayout navBar) {
		this.navBar = navBar;
		navBar.setTitle(R.string.Setting);
		navBar.hideHome();
		// Without the "settings" extra this screen acts as a gate: any address returned by
		// getSavedUrl skips straight to login and finishes this activity.
		if(getIntent().getStringExtra("settings")==null){
			if(!getSavedUrl().equals("")){
				gotoLogin();
			}else{
				clearLayout.setVisibility(View.VISIBLE);
			}
		}else{
			String temp = CookieTool.SessionKeys.loginUrl;
			String url = CookieTool.getValue(this, temp, temp, Context.MODE_MULTI_PROCESS);
          
			String loatProtalKey = CookieTool.SessionKeys.protalTemp;
			String loatProtal = CookieTool.getValue(this, loatProtalKey, loatProtalKey, Context.MODE_MULTI_PROCESS);

			// When the stored login URL differs from the portal value written by persistUrl, the
			// portal value wins and is written back, so the box shows the last address that passed
			// the check.
			if(!url.equals(loatProtal)){
				
				CookieTool.clearValues(this, CookieTool.SessionKeys.loginUrl);
				String loginUrlKey = CookieTool.SessionKeys.loginUrl;
				CookieTool.saveValue(this, loginUrlKey, loginUrlKey, loatProtal);
				
				url = loatProtal;
			}
			// Back navigation is offered only on the settings path.
			navBar.setHomeIcon(R.drawable.left_direction);
			navBar.setHomeAsUp(this);
			
			if(!TextUtils.isEmpty(url)){
				
				urlEdit.setText(url);
				
			}
			urlEdit.addTextChangedListener(this);
			
		}
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
		
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.login_luncher_layout;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	protected void Destroy() {
		
	}
	
	@Override
	public void onDismiss() {
		Log.i("tag", "onDismissonDismiss==");
		this.historyHidden = true;
		this.statusIcon.setBackgroundResource(R.drawable.cellaccess_down);
	}
	
   
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_layluncher_next:
				String site = urlEdit.getText().toString().trim();

				if(site.startsWith("www")){
					if (site.contains(UserManager.HOST_SUFFIX)) {
						site = "https://" + site;
					} else {
						site = "http://" + site;
					}
				}
				if (!site.startsWith("http")) {
					if (site.contains(UserManager.HOST_SUFFIX)) {
						site = "https://" + site;
					} else {
						site = "http://" + site;
					}
				}

				if (site.length() == 0) {
					return;
				}
				progressBar.setVisibility(View.VISIBLE);
				// The check runs asynchronously and its outcome is posted to resultHandler. The
				// spinner stays visible until the 260 or 261 case hides it.
				urlChecker.asyncHttpClientGet(resultHandler, site, 259);
				progressBar.setVisibility(View.VISIBLE);
				break;
			case R.id.layout_imgClear2:
				urlEdit.getText().clear();
			break;
			case R.id.iv_status:
                // This branch only flips the flag and the icon and does not touch the popup
                // itself; onDismiss does the same reset when the popup closes.
                if(historyHidden) {
                    historyHidden = false;
                    statusIcon.setBackgroundResource(R.drawable.cellaccess_top);
                    showHistoryPopup();
                }else{
                    historyHidden = true;
                    statusIcon.setBackgroundResource(R.drawable.cellaccess_down);
                }
				break;
			default:
				break;
			}
		}
	};

	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results can arrive after the activity has started finishing; this return skips
			// touching views or starting activities.
			if (SiteActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 260: // 地址校验通过
				// saveUrl must run before persistUrl, because it compares the new address with the
				// stored login URL that persistUrl then overwrites; in the other order the two
				// would always match and the old caches would be kept.
				saveUrl();
				persistUrl();
				progressBar.setVisibility(View.INVISIBLE);
				gotoLogin();
				break;
			case 261: // 地址非法
				// Dialog failures are swallowed, so a result that arrives during teardown does not
				// crash. The spinner is hidden only when the dialog call succeeds.
				try {
					DialogHelper.getInstance().showListDialog(SiteActivity.this, R.string.error,
							ResourceCache.getInstance(SiteActivity.this).getLocalizedString(R.string.IllegalAddress), R.string.ok, null, false);
					progressBar.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
				}
				break;
			case 1285:
				try {
					// Closes any open dialog, then shows an error whose message resource id is
					// carried in msg.arg1.
					dismissDialog();
					DialogHelper.getInstance().showLoadingDialog(
							SiteActivity.this, R.string.error,
							msg.arg1, R.string.ok);
				} catch (Exception e) {
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void saveUrl() {
		String site = this.urlEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(site)) {
			if(site.startsWith("www")){
				if (site.contains(UserManager.HOST_SUFFIX)) {
					site = "https://" + site;
				} else {
					site = "http://" + site;
				}
			}
			if (!site.startsWith("http")) {
				if (site.contains(UserManager.HOST_SUFFIX)) {
					site = "https://" + site;
				} else {
					site = "http://" + site;
				}
			}
			if (site.endsWith("/")) {
				// Only the final character is removed, because lastIndexOf finds the last slash;
				// "a.org//" keeps one slash.
				site = site.substring(0, site.lastIndexOf("/"));
			}
				
			//对比新旧URL如果不同则清空一些缓存
			String temp = CookieTool.SessionKeys.loginUrl;
			String oldUrl = CookieTool.getValue(this, temp, temp, Context.MODE_MULTI_PROCESS);

			
			if(!site.equals(oldUrl)){
			
				CommonUtils.saveSetting("telephonedate8");
				CommonUtils.saveSetting("contantTime");
				CommonUtils.saveSetting("LookupCacheTime");
				CommonUtils.saveSetting("ResourceCacheTime");
				
				CommonUtils.saveSetting("COOKINAME_CHOOSETABLE");
				ActionTracker.getInstance().resetIntelligentData(this);
				
				//模块的版本对照表
				ModuleVersionManager.getInstance().clearModelCache(this);
			}

		}
		//已经保存过的记录清空
		SharedPreferences settings = getSharedPreferences("LoginUrl", Context.MODE_PRIVATE);
		// Runs after every passed check, whether or not the address changed; commit writes
		// synchronously.
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(CookieTool.SessionKeys.loginUrl);
		editor.commit();
		
		// Duplicates are skipped so each address appears once. The stored list is cleared and
		// rewritten in full rather than appended to.
		if(!history.contains(site)){
            history.add(site);
            BankInfoLoader.clearList(this, HistoryKeys.KEY);
            BankInfoLoader.saveList(this, (ArrayList<String>) history, HistoryKeys.KEY);
        }
	}

	/**
	 * Reads key "LoginUrl" from the "LoginUrl" preferences and returns "" when it is absent, which
	 * initTitle treats as no saved address.
	 */
	private String getSavedUrl() {
		SharedPreferences settings = getSharedPreferences("LoginUrl", Context.MODE_PRIVATE);
		return settings.getString("LoginUrl", "");
	}

	
	/**
	 * Fills the placeholder of the app_version string with the package versionName. On any failure
	 * the version and detail views keep their layout visibility.
	 */
	private void showVersion(){
		TextView versionview = (TextView) findViewById(R.id.app_version);
		TextView appview = (TextView) findViewById(R.id.app_detail);
		try {
			String versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
			String version = getResources().getString(R.string.app_version);
			version = DialogHelper.formatPlaceholders(version, new String[] {versionName});
			versionview.setText(version); 
			versionview.setVisibility(View.VISIBLE);
			appview.setVisibility(View.VISIBLE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void persistUrl() {
		String site = this.urlEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(site)) {
			if(site.startsWith("www")){
				if (site.contains(UserManager.HOST_SUFFIX)) {
					site = "https://" + site;
				} else {
					site = "http://" + site;
				}
			}
			if (!site.startsWith("http")) {
				if (site.contains(UserManager.HOST_SUFFIX)) {
					site = "https://" + site;
				} else {
					site = "http://" + site;
				}
			}			
			if (site.endsWith("/")) {
				site = site.substring(0, site.lastIndexOf("/"));
			}
			// 完成http和https的转换
			if (site.contains(UserManager.HOST_SUFFIX)) {
				if (site.contains("http://")) {
					site = site.replace("http://", "https://");
				}
				if (site.contains("HTTP://")) {
					site = site.replace("HTTP://", "https://");
				}
			}
			
			String temp = CookieTool.SessionKeys.loginUrl;
			CookieTool.saveValue(this, temp, temp, site);
			String protalKey = CookieTool.SessionKeys.protalTemp;
			CookieTool.saveValue(this, protalKey, protalKey, site);

		} else {
			Toast.makeText(this, "Can not save url intime", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	public void gotoLogin() {
		Intent intent = new Intent(SiteActivity.this, LoginActivity.class);
		startActivity(intent);
		// finish removes this screen, so pressing back from login does not return here.
		finish();
	}

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Builds one menu item per history entry, with the loop index as its id, so the positions
     * reported back match indices into history. The dismiss listener is set after show, on the
     * window that HistoryPopup created.
     */
    public void showHistoryPopup()
    {
        final HistoryPopup popup = new HistoryPopup(this);

        ArrayList<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
        int i = 0;
        if (history != null && history.size() > 0) {
			for (String his : history) {
				items.add(new PopupMenuItem(this, i, his));
				i++;
			}
		}

        popup.setListener(historyListener);
        popup.setItems(items);
        popup.show(statusLayout);
        popup.getPopupWindow().setOnDismissListener(this);
    }

    public HistoryPopup.OnHistoryItemListener historyListener = new HistoryPopup.OnHistoryItemListener()
    {

        @Override
        public void onAction(View view, PopupMenuItem item ,int position,int flag)
        {
            // Flag 0 removes the entry at position and rewrites the stored list. Flag 1 copies the
            // label into the box, which fires afterTextChanged but does not start a check.
            if (flag ==0) { //删除
				history.remove(position);
				BankInfoLoader.clearList(SiteActivity.this, HistoryKeys.KEY);
				BankInfoLoader.saveList(SiteActivity.this,
						(ArrayList<String>) history, HistoryKeys.KEY);
			}else if (flag == 1) {
				String site = item.getLabel();
				urlEdit.setText(site);
			}
        }
    };

}
