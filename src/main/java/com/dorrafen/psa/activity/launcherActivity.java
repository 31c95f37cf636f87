/*
 * Launch screen where the user picks employee or approver mode, opens a demo or logs in, under a
 * company logo. initDate wires the listeners and shows a logo saved on external storage or a
 * bundled default. It then reads the "memory_skip" preferences: by default it fetches the logo
 * from the saved server address; when "skip" is "true" it goes straight to the site screen, to
 * login(), or to LoginActivity. The handler turns message codes into a saved logo, a fallback to
 * the local file, an error dialog, or a move to the main or login screen.
 */
package com.dorrafen.psa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.model.parsedata.LoginInfo_ParseData;
import com.dorrafen.psa.model.parsedata.Overtime_Application_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class launcherActivity extends BaseActivity implements View.OnClickListener {

	/** ==========================控件Controls============================== */
	private Button demoButton;
	private Button loginButton;
	private LinearLayout oneLinear;
	private ImageView oneImage;
	private RelativeLayout titleLayout;
	private TextView employeeText,approverText;
	/**
	 * Static so that the static setDefaultLogo can reach it; it holds the view set by the most
	 * recent findViewById call.
	 */
	private static ImageView loginImage;
	
	/** ===============================参数variable====================== */
	/** 登录模式 */
	private String mode;
	/** 跳过标志 */
	 private boolean skipChecked = false;
	
	/** ================================对象Objects=============================== */
	/** 实体对象 */
	private Overtime_Application_ParseData parseData = new Overtime_Application_ParseData();
	/** 系统偏好设置 */
	private SharedPreferences prefs;
	/** 编辑器 */
	private SharedPreferences.Editor prefsEditor;
	/** SD卡根目录 */
	private String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** ===============================字符串String================================== */

	/** logo的网络地址 */
	private String logoUrl = "";
	/** 服务器访问地址 */
	private String serverAddress = "";
	
	// 语言标识
	private static String language = "";
	
	/** log类别 */
	private String logTag = "launcherActivity";

	/** logo本地存放路径 */
	private String logoPath = storageDir + "/app/launcherActivity";

	/** ===================================基础函数======================================== */
	
	/** 初始化logo，设置默认 */
	private void initLogo() {
		// With no saved server address only the bundled logo is used; otherwise a logo file saved
		// earlier is tried first.
		language = CommonUtils.getLanguageIndex(launcherActivity.this);
		serverAddress = CookieTool.getValue(launcherActivity.this,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		if (TextUtils.isEmpty(serverAddress)) {
			setDefaultLogo();
		} else {
			try {
				showLocalLogo();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置默认logo
	 */
	private static void setDefaultLogo() {
		// "0" selects logo_en and "1" selects logo_cn; any other index leaves the image as it is.
		if (language.equals("0")) {
			loginImage.setBackgroundResource(R.drawable.logo_en);
		} else if (language.equals("1")) {
			loginImage.setBackgroundResource(R.drawable.logo_cn);
		}
	}

	/**
	 * 本地图片显示
	 * 
	 * @throws IOException
	 */
	public void showLocalLogo() throws IOException {
		File file = new File(logoPath);
		// The default logo is used both when the file is missing and when its bytes do not decode
		// to a bitmap.
		if (!file.exists()) {
			setDefaultLogo();
		} else {
			// 文件流
			FileInputStream inputStream = new FileInputStream(file);
			// 缓冲流
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			Bitmap bitmap = BitmapFactory.decodeStream(bis);
			if (bitmap != null) {
				Logger.getLogger(logTag).log("...");
				loginImage.setImageBitmap(bitmap);
			} else {
				setDefaultLogo();
			}
			bis.close();
			inputStream.close();
		}
	}

	/**
	 * 获取网络图片
	 */
	private void loadLogo() {
		// The URL is the server address plus a path chosen by language; for any other index the
		// bare address is requested. The handler is passed so the 4371 branch can show a logo and
		// the 1349 branch can fall back.
		if (!TextUtils.isEmpty(serverAddress)) {
			logoUrl = CookieTool.getValue(launcherActivity.this,
					CookieTool.SessionKeys.loginUrl,
					CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
			if (language.equals("0")) {
				logoUrl = logoUrl + "/core/images/logo/logo_en.png";
			} else if (language.equals("1")) {
				logoUrl = logoUrl + "/core/images/logo/logo_cn.png";
			}
			parseData.getPhoto(handler, logoUrl);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped, so a closing activity does no UI
			// work or navigation.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			/**============================获取公司logo=====================================*/
			case 4371:
				// obj must be the byte array of an encoded image. It is decoded once for display
				// and again to save it to logoPath, where showLocalLogo finds it on later
				// launches.
				byte[] bytes = (byte[]) msg.obj;
				loginImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes,
						0, bytes.length));
				try {
					CommonUtils
							.saveBitmap(
									BitmapFactory.decodeByteArray(bytes, 0,
											bytes.length), logoPath);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case 1349:
				Logger.getLogger(logTag).log("下载失败.......");
				try {
					showLocalLogo();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			case 1285:
				dismissDialog();				
				// arg1 carries the string resource id for the error message. With no mode chosen
				// LoginActivity opens and this screen finishes; in either mode an error dialog is
				// shown, and any exception from showing it is ignored.
				int mainTitleId = msg.arg1;
				
				/** 登录失败需要跳转到登录界面 */
				if (mode == null) {
					Intent openlogin = new Intent(launcherActivity.this,LoginActivity.class);
					startActivity(openlogin);
					finish();
				} else if ( "before_approver".equals(mode)|| "before_Employee".equals(mode)) {
					try {
						DialogHelper.getInstance().showLoadingDialog(launcherActivity.this,R.string.error, mainTitleId, R.string.ok);
					} catch (Exception e) {
					}
				}
				break;
			/**============================登录成功=====================================*/
			case 257:
				dismissDialog();			
				// Reads the stored employee id, then looks up the telephone-date value kept under
				// that id before opening the main screen.
				Map<String, String> param_empid = CookieTool.getValues(launcherActivity.this,CookieTool.WorkTimeKeys.loginTime,
					 new String[] { CookieTool.SessionKeys.empId });
				CookieTool.getValue(launcherActivity.this, CookieTool.TelephoneKeys.telephoneDate,param_empid.get("empid"),
							Context.MODE_MULTI_PROCESS);
				openMainActivity();
				break;
			/**============================跳转到登录界面=====================================*/
			case 258:
				dismissDialog();
				Intent openlogin = new Intent(launcherActivity.this,LoginActivity.class);
				startActivity(openlogin);
				finish();
				break;

			default:
				break;

			}
			super.handleMessage(msg);

		}
	};

	/** ===============================点击事件=================================== */
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 员工模式 */
		case R.id.before_Employee:
			// Choosing a mode removes the stored skip flag and saves the mode in one commit before
			// login starts.
			mode = "before_Employee";
			prefsEditor.remove("skip");
			prefsEditor.putString("mode", "before_Employee").commit();
			startLogin();
			break;
		/** 审批人模式 */
		case R.id.before_approver:
			mode = "before_approver";
			prefsEditor.remove("skip");
			prefsEditor.putString("mode", "before_approver").commit();
			startLogin();
			break;
		/** demo */
		case R.id.before_oneDemo:
			Intent try_Intent = new Intent(launcherActivity.this,
					TryWebviewActivity.class);
			startActivity(try_Intent);
			break;
		/** 登录 */
		case R.id.before_oneLogin:
			// The stored mode is cleared first. With no server address the site screen opens over
			// this one. With a saved user id and password, a pending temporary portal URL replaces
			// the login URL and login runs; otherwise LoginActivity opens and this screen
			// finishes.
			if (!TextUtils.isEmpty(prefs.getString("mode", ""))) {
				prefsEditor.remove("mode");
			}
			// Always commits so that the remove above, and any skip edits still pending on the
			// shared editor, are saved.
			prefsEditor.commit();
			String url1 = CookieTool.getValue(launcherActivity.this,
					CookieTool.SessionKeys.loginUrl,
					CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
			if (TextUtils.isEmpty(url1)) {
				Intent siteActivity = new Intent(launcherActivity.this,
						SiteActivity.class);
				startActivity(siteActivity);
			} else {
				Map<String, String> log_pw = 
						CookieTool.getValues(this,"LoginPw",
						new String[] { "login_userId","login_pw" });
					String userIdCookie = log_pw.get("login_userId");
				String pwCookie = log_pw.get("login_pw");

				if (!TextUtils.isEmpty(userIdCookie)
						&& !TextUtils.isEmpty(pwCookie)) {
					String sTempUrl = CookieTool.SessionKeys.protalTemp;
					String tempUrl = CookieTool.getValue(launcherActivity.this,
							sTempUrl, sTempUrl, Context.MODE_MULTI_PROCESS);
					
					if(!TextUtils.isEmpty(tempUrl)){
						Logger.getLogger(logTag).log("获取临时URL="+tempUrl);
						
						/** 将临时URL地址，保存到正式地址 */
						CookieTool.clearValues(launcherActivity.this, CookieTool.SessionKeys.loginUrl);
						CookieTool.saveValue(launcherActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,tempUrl);
						
						Logger.getLogger(logTag).log("获取存储的URL"+CookieTool.getValue(launcherActivity.this,CookieTool.SessionKeys.loginUrl,
								CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS));
					}
					// The 257, 258 and 1285 branches of the handler dismiss this dialog.
					pDialog.show();
					login(userIdCookie,pwCookie);
				} else {
					Intent login = new Intent(launcherActivity.this,
							LoginActivity.class);
					startActivity(login);
					finish();
				}
			}
			break;
		/** 勾选跳过 */
		case R.id.before_oneLinear:
			// clear() makes the next commit wipe every key in memory_skip, mode included, before
			// writing skip. The edit is not committed here; it is saved only when a later click
			// commits on the same editor.
			if (!skipChecked) {
				skipChecked = true;
				prefsEditor.clear();// 清空恢复默认状
				prefsEditor.putString("skip", "true");
				oneImage.setImageResource(R.drawable.selproj02);
			} else if (skipChecked) {
				skipChecked = false;
				prefsEditor.clear();// 清空恢复默认状
				prefsEditor.putString("skip", "false");
				oneImage.setImageResource(R.drawable.selproj01);
			}
			break;
		default:
			break;
		}
	}

	/** =======================初始化资源====================== */
	 
	/**
	 * 初始化资源
	 */
	private void initResCache() {

		String skipTitle = "";
		// The button and skip texts come from ResourceCache localized strings and override the
		// layout text.
		TextView titleSkip = (TextView) findViewById(R.id.before_oneTextView);
		demoButton.setText(ResourceCache.getInstance(this).getLocalizedString(
				R.string.Demo));
		loginButton.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.LogIn));
		skipTitle = ResourceCache.getInstance(this).getLocalizedString(
				R.string.skip);
		titleSkip.setText(skipTitle);
	}

	/** 给控件添加监听 */
	private void setListener() {
		employeeText.setOnClickListener(this);
		approverText.setOnClickListener(this);
		demoButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		oneLinear.setOnClickListener(this);
	}
	
	@Override
	protected void findViewById() {
		// Runs before initDate, which needs these views for listeners and the logo; it also builds
		// the progress dialog that the login paths show.
		demoButton = (Button) findViewById(R.id.before_oneDemo);
		loginButton = (Button) findViewById(R.id.before_oneLogin);
		oneLinear = (LinearLayout) findViewById(R.id.before_oneLinear);
		oneImage = (ImageView) findViewById(R.id.before_oneImageView);
		titleLayout = (RelativeLayout) findViewById(R.id.summary_relative_title);

		employeeText = ((TextView) findViewById(R.id.before_Employee));
		approverText = ((TextView) findViewById(R.id.before_approver));
		loginImage = (ImageView) findViewById(R.id.iv_login);
		
		//初始化控件的资源
		initResCache();
		
		//初始化进度条
		createProgressDialog(this);
	}
	
	@Override
	protected void initDate(Bundle savedInstanceState) {
		//添加监听事件
		setListener();
		//初始化logo
		initLogo();
		//初始化HTTP请求
		new HttpUtil(this);
		//系统偏好
		prefs = getSharedPreferences("memory_skip", Context.MODE_MULTI_PROCESS);
		// One editor serves the whole activity, so edits left uncommitted by one click are saved
		// by a later click's commit.
		prefsEditor = prefs.edit();
		// A missing "skip" counts as "false"; any value other than "true" or "false" takes neither
		// branch.
		String sKip = prefs.getString("skip", "false");
		
		
		if ("false".equals(sKip)) {
			loadLogo();
		} else if ("true".equals(sKip)) {
			// The skip path shows the checked icon and moves on with no user input. Unlike the
			// login button, it calls login without showing the progress dialog.
			oneImage.setImageResource(R.drawable.selproj02);

			String url1 = CookieTool.getValue(launcherActivity.this,
					CookieTool.SessionKeys.loginUrl,
					CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
			if (TextUtils.isEmpty(url1)) {
				Intent siteActivity = new Intent(launcherActivity.this,
						SiteActivity.class);
				startActivity(siteActivity);
				finish();
			} else {
				Map<String, String> log_pw = 
						CookieTool.getValues(this,"LoginPw",
						new String[] { "login_userId","login_pw" });
				String userIdCookie = log_pw.get("login_userId");
				String pwCookie = log_pw.get("login_pw");

				if (!TextUtils.isEmpty(userIdCookie)
						&& !TextUtils.isEmpty(pwCookie)) {
					login(userIdCookie, pwCookie);
				} else {
					Intent login = new Intent(launcherActivity.this,
							LoginActivity.class);
					startActivity(login);
					finish();
				}
			}
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// This screen draws its own header, so the title layout is hidden.
		titleLayout.setVisibility(View.GONE);
	}

	@Override
	protected boolean registerReceiver() {
		// Returning false means no receiver is registered, so setBroadcaseFilter is never called.
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
		broadcaseFilter.addAction("LOGIN_ACTION");
	}

	@Override
	protected void Destroy() {

	}

	/**
	 * 登录
	 * 
	 * @param userId
	 *            (登录用户名)——输入框名称
	 */
	public void login(String userId, String pw) {
		LoginInfo_ParseData.getInstance();
	}

	
	/**
	 * 登录成功跳转到主界面
	 */
	public void openMainActivity() {
		Intent intent = new Intent(launcherActivity.this, MainActivity1.class);
		// CLEAR_TOP and NEW_TASK bring the main screen to the front, and the extra asks it to
		// request the telephone data; this screen then finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isRequestTelephone", true);
		startActivity(intent);
		finish();
	}
	 
	/** 开始运行登录 */
	public void startLogin() {
		if("before_approver".equals(mode)||"before_Employee".equals(mode)){
			
		}
		
		/** 删除所有可能存在的URL地址，保证登录地址为最新地址  */
		CookieTool.clearValues(launcherActivity.this,
				CookieTool.SessionKeys.loginUrl);
		CookieTool.saveValue(launcherActivity.this,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, "123");
		pDialog.show();
		LoginInfo_ParseData.getInstance();
	}
	
	@Override
	protected void oonReceive(String arg0, int type, Bundle arg2) {

	}

	@Override
	protected int getLayoutId() {
		// BaseActivity inflates this layout into its content frame under the nav bar.
		return R.layout.before_one_login;
	}
	
	
}
