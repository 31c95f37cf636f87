/*
 * Shows the signed-in user's profile tab: name, signature and avatar, plus rows that open
 * settings, options, employee, invoice and account-safety screens. onCreateView registers a
 * broadcast receiver, then initViews finds views, wires clicks and reads the mode flags;
 * refreshUserInfo reads cached profile values from the "config" preferences, and refreshHeadImage
 * draws the avatar. A "notifyImageRefresh" broadcast only sets a flag, and the next onResume sends
 * an asynchronous GET to /app/me/info. The handler, on messages coded 1560, stores the returned
 * profile in preferences and the local contact table, then reloads the avatar. onDestroyView
 * unregisters the receiver registered for that view.
 */
package com.dorrafen.psa.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easemodel.SortModel;
import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.employee_account.Employee_account_Activity;
import com.dorrafen.psa.activity.me.AccountSafetyActivity;
import com.dorrafen.psa.activity.me.MeUserActivity;
import com.dorrafen.psa.activity.me.MyInvoiceActivity;
import com.dorrafen.psa.activity.me.SelectActivity;
import com.dorrafen.psa.activity.me.SettingActivity;
import com.dorrafen.psa.activity.me.SettingDetailActivity;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.model.MeGetUserMessage;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.Logger;
import com.tencent.qcloud.tim.uikit.glidemodule.GlideApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class MeFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout userLayout;
	private LinearLayout settingLayout, lineOneLayout, selectLayout, accountLayout;
	protected LinearLayout invoiceLayout, accountSafetyLayout;
	private TextView userNameView, signatureView, accountSafetyView;
	protected TextView invoiceView;
	private RoundedImageView headImage;
	private SharedPreferences preferences;
	private String logTag = "FragmentMe";
	/**
	 * Server-relative avatar path, appended to the stored login URL after a "/" when the image is
	 * loaded; empty means the placeholder drawable is shown.
	 */
	private String photoPath;
	private String photoOrgPath;

	/**
	 * Business mode read by loadPsaType; "1" hides the select row, while "" or any other value
	 * leaves it as laid out.
	 */
	private String psaType = "";
	/**
	 * Read from preferences; exactly "1" sends the invoice row to the company list, anything else
	 * (including null before refreshUserInfo runs) to MyInvoiceActivity.
	 */
	private String invoiceHeader;
	private ImageCacheConfig presenter = new ImageCacheConfig(getActivity());

	public MeFragment() {
		new ImageLoader(getActivity(), presenter.getMemoryCache(), presenter.getDiskCache());
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rll_user: // 更改个人图片
			intent = new Intent(getActivity(), MeUserActivity.class);
			// Passes the values currently held in fields, which come from preferences or from the
			// last 1560 message.
			intent.putExtra("photoorgpath", photoOrgPath);
			intent.putExtra("photopath", photoPath);
			intent.putExtra("signature", signature);
			startActivity(intent);
			break;

		case R.id.ll_setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_select:
			intent = new Intent(getActivity(), SelectActivity.class);
			startActivity(intent);
			break;

		case R.id.rll_line_one:
			intent = new Intent(getActivity(), SettingDetailActivity.class);
			intent.putExtra("ENTER", "100");
			startActivity(intent);
			break;

		case R.id.ll_account: // 跳到员工主页面
			intent = new Intent(getActivity(), Employee_account_Activity.class);
			startActivity(intent);
			break;
		case R.id.ll_invoice: // 发票
			// TextUtils.equals tolerates null, so invoiceHeader null or "0" both open
			// MyInvoiceActivity.
			if (TextUtils.equals("1", invoiceHeader)) {
				Intent intent2 = new Intent(getActivity(), InvoiceCompanyListActivity.class);
				startActivity(intent2);
			} else {
				Intent intent3 = new Intent(getActivity(), MyInvoiceActivity.class);
				startActivity(intent3);
			}

			break;

		case R.id.llAccountSafety:
			AccountSafetyActivity.start(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Set by the receiver and consumed once in onResume, so several broadcasts before a resume
	 * still cause a single fetch.
	 */
	private boolean imageRefreshPending = false;
	private MeGetUserMessage userMessage;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1560) {
				userMessage = (MeGetUserMessage) msg.obj;
				if (userMessage == null)
					return;

				photoPath = userMessage.getPhotopath();
				String photoid = userMessage.getPhotoid();
				photoOrgPath = userMessage.getPhotoorgpath();
				signature = userMessage.getSignature();
				signatureView.setText(signature);
				Logger.getLogger(logTag).log("\u6211\u5f97\u5230\u7684photopath=" + photoPath + "signature=" + signature);
				// Uses the same keys refreshUserInfo reads, so a later view re-creation shows the
				// fetched values; preferences is assigned only in refreshUserInfo, which must have
				// run first.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("photopath", photoPath);
				editor.putString("photoid", photoid);
				editor.putString("photoorgpath", photoOrgPath);
				editor.putString("signature", signature);
				editor.commit();
				// 保存到数据库去
				saveUserToDatabase();
				loadHeadImage();
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me, container, false);

		// 注册广播，监听图片更新
		registerImageReceiver();

		initViews(view);

		// Must follow initViews, since it writes to the views and reads psaType set there;
		// refreshHeadImage then uses the photoPath this call loads.
		refreshUserInfo();
		refreshHeadImage();

		return view;
	}

	@Override
	public void onDestroyView() {
		// Skipped when detached; the registration was also made only when an activity was present.
		if (getActivity() != null) {
			if (receiver != null) {
				getActivity().unregisterReceiver(receiver);
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// 如果图片被更新过，重新获取用户信息
		if (imageRefreshPending && getActivity() != null) {
			// Cleared before the request so a repeated resume does not fetch again.
			imageRefreshPending = false;
			String loginUrl = CookieTool.getValue(getActivity(), CookieTool.SessionKeys.loginUrl,
					CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
			Map<String, String> loginValues = CookieTool.getValues(getActivity(), CookieTool.SessionKeys.login,
					CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp);
			Map<String, String> contactEmpIdMap = CookieTool.getValues(getActivity(), CookieTool.WorkTimeKeys.loginTime,
					CookieTool.SessionKeys.empId);

			try {
				// URL-encoding keeps special characters from splitting the query, e.g. a token "a
				// b&c" becomes "a+b%26c".
				loginUrl = loginUrl + "/app/me/info?token="
						+ URLEncoder.encode(loginValues.get("token"), "utf-8") + "&logemp="
						+ URLEncoder.encode(contactEmpIdMap.get("empid"), "utf-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 日志中隐藏token
			Log.i("CCG", "TYPE_URL:" + loginUrl.replaceAll("token=[^&]*", "token=***"));

			HttpUtil h = new HttpUtil(getActivity());
			// The request runs asynchronously and reports through the handler with message code
			// 1561.
			h.asyncHttpClientGet(handler, loginUrl, 1561);
		}
	}

	/**
	 * 加载设置类型
	 */
	private void loadPsaType() {
		Map<String, String> values = CookieTool.getValues(getActivity(), ModuleCodes.displaySettingSp, ModuleCodes.bookingCode,
				ModuleCodes.calendarCode, ModuleCodes.companyCode, ModuleCodes.overtimeCode, ModuleCodes.outWorkCode, ModuleCodes.psaTypeCode,
				ModuleCodes.timeClockCode, ModuleCodes.expenseCode, ModuleCodes.todoCode, ModuleCodes.timesheetCode,
				ModuleCodes.affairsCode);
		// A missing "psatype" becomes "", which matches neither mode branch in refreshUserInfo.
		psaType = values.get("psatype") == null ? "" : values.get("psatype");
	}

	private String signature = "";
	private void refreshUserInfo() {
		if (getActivity() == null) {
			return;
		}

		// MODE_MULTI_PROCESS makes the call reload the file, picking up values written by other
		// processes.
		preferences = getActivity().getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
		photoPath = preferences.getString("photopath", "");
		photoOrgPath = preferences.getString("photoorgpath", "");

		String userName = preferences.getString("username", "");
		signature = preferences.getString("signature", "");
		invoiceHeader = preferences.getString("invoiceheader", "");

		// 更新显示到UI
		userNameView.setText(userName);
		signatureView.setText(signature);

		// "0" keeps the layout as is and "1" hides the select row; nothing here makes a hidden row
		// visible again.
		if ("0".equals(psaType)) { // 经典模式
		} else if ("1".equals(psaType)) {// 新模式
			selectLayout.setVisibility(View.GONE);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			// Image changes are deferred to onResume, while a name change rereads preferences and
			// updates the views at once.
			if (intent.getAction().equals("notifyImageRefresh")) {
				imageRefreshPending = true;
				Log.i("CCG", "\u63a5\u6536\u5230\u5e7f\u64ad");
			} else if (intent.getAction().equals("notifyUserNameRefresh")) {
				refreshUserInfo();
			}
		}
	};

	/**
	 * 注册接收广播，用于更新图片和用户名
	 */
	private void registerImageReceiver() {
		if (getActivity() != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("notifyImageRefresh");
			filter.addAction("notifyUserNameRefresh");
			getActivity().registerReceiver(receiver, filter);
		}
	}

	/**
	 * 用户数据保存到数据库
	 */
	private void saveUserToDatabase() {
		// Uses the application context, so it does not depend on the fragment being attached.
		PhoneBookDao dao = new PhoneBookDao(PSAApplication.getInstance());

		Map<String, String> map = CookieTool.getValues(PSAApplication.getInstance(), CookieTool.WorkTimeKeys.loginTime,
				CookieTool.SessionKeys.empId);

		// Looks up the local contact row of the logged-in employee and overwrites only its two
		// photo paths.
		SortModel sort = dao.queryByEmployee(map.get("empid"));
		sort.setPhotopath(photoPath);
		sort.setPhotoorgpath(photoOrgPath);
		dao.update(sort);
	}

	/**
	 * 加载控件的label文字
	 */
	private void setLabels(View view) {
		TextView textme = (TextView) view.findViewById(R.id.tv_me_yug); // 个人账户
		TextView textmessetting = (TextView) view.findViewById(R.id.tv_me_ss); // 系统设置
		TextView textme_oh = (TextView) view.findViewById(R.id.tv_me_oh); // 在线
		TextView textme_select = (TextView) view.findViewById(R.id.tv_select);
		// Each label comes from ResourceCache's localized strings; accountSafetyView and
		// invoiceView must already be found, which initViews does before calling this.
		textme.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.me_singleaccount));
		textmessetting.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.system_setting));
		textme_oh.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.online));
		textme_select.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.select_options));
		accountSafetyView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Me_AccountAndSecurity));
		invoiceView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.k_faptait));

	}

	/**
	 * 加载头像图片
	 */
	private void loadHeadImage() {
		// 如果路径为空
		if (TextUtils.isEmpty(photoPath)) {
			// Empty or null path shows the bundled contact icon without a network request.
			headImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_contact1));

		} else {
			// 如果路径不为空，用Glide从服务器加载头像图片到ImageView
			String imageURL = "";
			try {
				// Example: base "B" and photoPath "img/1.png" give "B/img/1.png"; if reading the
				// base throws, the URL falls back to "".
				imageURL = CookieTool.getValue(getActivity(), CookieTool.SessionKeys.loginUrl,
						CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/" + photoPath;
			} catch (Exception e) {
				imageURL = "";
			}
			// Disk caching is off, so a new image under the same path is fetched again, and a
			// failed load shows the same contact icon.
			RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.icon_contact1);
			GlideApp.with(this).load(imageURL).apply(requestOptions).diskCacheStrategy(DiskCacheStrategy.NONE).into(headImage);
		}
	}

	/**
	 * Must run before refreshUserInfo and refreshHeadImage, which use the views found here and the
	 * psaType loaded here.
	 */
	private void initViews(View view) {
		userLayout = (RelativeLayout) view.findViewById(R.id.rll_user); // 用户图片
		headImage = (RoundedImageView) view.findViewById(R.id.user_head); // 头像
		userNameView = (TextView) view.findViewById(R.id.tv_user); // 用户名
		settingLayout = (LinearLayout) view.findViewById(R.id.ll_setting);
		selectLayout = (LinearLayout) view.findViewById(R.id.ll_select);
		accountLayout = (LinearLayout) view.findViewById(R.id.ll_account);
		signatureView = (TextView) view.findViewById(R.id.tv_gexing_qianming); // 个性签名
		lineOneLayout = (LinearLayout) view.findViewById(R.id.rll_line_one);
		accountSafetyView = (TextView) view.findViewById(R.id.tvAccountSafety);
		invoiceLayout = (LinearLayout) view.findViewById(R.id.ll_invoice);
		invoiceView = (TextView) view.findViewById(R.id.tv_invoiceres);
		accountSafetyLayout = (LinearLayout) view.findViewById(R.id.llAccountSafety);
		// 初始化控件的label
		setLabels(view);

		userLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);

		selectLayout.setOnClickListener(this);

		lineOneLayout.setOnClickListener(this);

		accountLayout.setOnClickListener(this);
		invoiceLayout.setOnClickListener(this);
		accountSafetyLayout.setOnClickListener(this);

		loadPsaType(); // 得到业务模式（新，经典）

		Map<String, String> map = CookieTool.getValues(getActivity(), ModuleCodes.displaySettingSp, ModuleCodes.bookingCode);
		// Only the exact value "0" hides the employee-account row; null or any other value shows
		// it.
		if (map.get(ModuleCodes.bookingCode) != null && "0".equals(map.get(ModuleCodes.bookingCode))) {

			accountLayout.setVisibility(View.GONE);
		} else {
			accountLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Same drawing logic as loadHeadImage, used when the view is created, with photoPath taken
	 * from preferences.
	 */
	private void refreshHeadImage() {
		// 如果路径为空
		if (TextUtils.isEmpty(photoPath)) {
			headImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_contact1));

		} else {
			// 如果路径不为空，用Glide从服务器加载头像图片到ImageView
			String imageURL = "";
			try {
				imageURL = CookieTool.getValue(getActivity(), CookieTool.SessionKeys.loginUrl,
						CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/" + photoPath;
			} catch (Exception e) {
				imageURL = "";
			}
			RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.icon_contact1);
			GlideApp.with(this).load(imageURL).apply(requestOptions).diskCacheStrategy(DiskCacheStrategy.NONE).into(headImage);
		}
	}
}
