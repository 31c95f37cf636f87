/*
 * Shows the detail page of one request in a WebView and lets that page call back into the
 * activity. The base class drives setup: initTitle wires the navigation bar, then initDate creates
 * the progress dialog, reads the intent extras and builds the tokenized page URL, so reqId is set
 * before initWebView runs. Page scripts reach the activity as appMethods to close the screen,
 * dismiss the dialog, open an attachment after a storage permission check, or ask for trail data,
 * which is shown through messageHandler. Leaving the screen calls mqttBackBtn when the MqttMsg
 * extra is true, otherwise it broadcasts a list refresh if isRequestNetWork is set.
 */
package com.dorrafen.psa.activity.projectresult;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AchievementCreatDetailActivity extends BaseActivity {

	/**
	 * Request kind from the intent, compared with typeCreate, typeUndo and typeDisable to pick the
	 * title; it is null when the extra is absent.
	 */
	private String type = "";
	/**
	 * Name and URL kept by showAttach so onRequestPermissionsResult can open the same attachment
	 * once permission is granted.
	 */
	private String attachUrl;
	private String attachName;
	/**
	 * Stays 0 when type matches none of the three kinds, and is still passed to setTitle.
	 */
	private int titleRes = 0;

	protected String typeCreate = "0";
	protected String typeUndo = "1";
	protected String typeDisable = "2";

	protected Loan_ParseData trailParser = new Loan_ParseData();
	private AttachmentOpener attachHelper;
	private String reqId;
	private String detailPath = "/app/tdl/gainsdetail";
	private WebView webView;
	/**
	 * Host of the loaded page; isAppPage uses it to decide which links stay inside the WebView,
	 * and it is null when no URL could be built.
	 */
	private String pageHost;

	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		String path = detailPath;
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", reqId);
		// The URL builder may return null, so the host is only parsed from a real URL.
		pageHost = url == null ? null : Uri.parse(url).getHost();
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The activity itself is handed to page scripts; only its methods marked
		// @JavascriptInterface are callable from them.
		webView.addJavascriptInterface(this, "appMethods");
		webView.loadUrl(url);
		Log.i("tag", "addJavascriptInterface==" + url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Images are blocked in onPageStarted and unblocked here, so page text renders
				// before network images load.
				webView.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webView.getSettings().setBlockNetworkImage(true);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Defers to the default WebViewClient handling, which cancels the load on a
				// certificate error.
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// Serve matching scripts from the local assets instead of the network
				String lang = CommonUtils.getExtJsFileName(url);
				// An empty name means the URL is not one of the local scripts, so the request goes
				// to the network as usual.
				if (TextUtils.isEmpty(lang)) {
					return super.shouldInterceptRequest(view, url);
				}

				try {
					// The stream is handed to the WebView inside the response; if the asset cannot
					// be opened the request falls back to the network.
					InputStream js = PSAApplication.getInstance().getApplicationContext().getAssets().open(lang);
					return new WebResourceResponse("application/x-javascript", "UTF-8", js);
				} catch (IOException e) {
					e.printStackTrace();
					return super.shouldInterceptRequest(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Same-host http or https links load in this WebView; any other link goes to the
				// system through ACTION_VIEW. Both branches return true so the WebView never
				// navigates on its own, and a link that no app can handle is dropped.
				if (isAppPage(url)) {
					webView.loadUrl(url);
					return true;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		});

	}

	/**
	 * True only for an http or https URL whose host equals pageHost, ignoring case; for example
	 * "HTTPS" with the same host passes, a mailto link fails, and a null pageHost sends every link
	 * out of the app.
	 */
	private boolean isAppPage(String url) {
		if (url == null || pageHost == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& pageHost.equalsIgnoreCase(uri.getHost());
	}

	private void initIntentData() {
		attachHelper = new AttachmentOpener(this);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing reqid becomes an empty string, so the URL builder and the trail request
			// never receive null.
			reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
			type = intent.getStringExtra("type");
		}
		if (typeCreate.equals(type)) {
			titleRes = R.string.GainsCreate_NavTitleSimple;
		} else if (typeUndo.equals(type)) {
			titleRes = R.string.GainsUndo_NavTitleSimple;
		} else if (typeDisable.equals(type)) {
			titleRes = R.string.GainsDisable_NavTitleSimple;
		}
		navBarLayout.setTitle(titleRes);
	}

	@JavascriptInterface
	public void close() {
		// Set before notifyListRefresh so closing from the page always broadcasts a list refresh
		// when MqttMsg is false.
		isRequestNetWork = true;
		if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
			mqttBackBtn(this);
		} else {
			notifyListRefresh();
		}
		finish();
	}

	/**
	 * Mirrors the back key; only the branch without MqttMsg calls finish here.
	 */
	public void initNavBar() {
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(AchievementCreatDetailActivity.this);
				} else {
					notifyListRefresh();
					finish();
				}
			}
		});

	}

	@JavascriptInterface
	public void disappears() {
		// Hides the progress dialog on request from the page, ignoring any exception it throws.
		try {
			dismissDialog();
		} catch (Exception ex) {
		}
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void findViewById() {
		webView = findViewById(R.id.webView);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.announcement_detail_layout;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The dialog must exist before the page or messageHandler can dismiss it.
		createProgressDialog(this);
		// Must run before initWebView because the page URL carries reqId.
		initIntentData();
		initWebView();
	}

	@Override
	protected void initTitle(NavBarLayout navigation) {
		this.navBarLayout = navigation;
		navigation.setHomeAsUp(this);
		initNavBar();
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies that arrive after the activity starts finishing are dropped, so no dialog
			// opens on a closing screen.
			if (AchievementCreatDetailActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
			// obj carries the trail list; a null list only dismisses the progress dialog.
			case 1028:
				dismissDialog();
				List trails = (List) msg.obj;
				if (null != trails) {
					DialogHelper.getInstance().showApproveTrail(trails, AchievementCreatDetailActivity.this);
				}
				break;

			// obj carries error text shown in an error dialog; exceptions, such as a non-String
			// obj, are ignored.
			case 1029:
				dismissDialog();
				try {
					if (msg.obj != null) {
						String message = (String) msg.obj;
						DialogHelper.getInstance().showListDialog(AchievementCreatDetailActivity.this, R.string.error,
								message, R.string.ok, null, false);
					}

				} catch (Exception ex) {

				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here, and the method returns false for every key, the back key included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(this);
			} else {
				notifyListRefresh();
				finish();
			}
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Opens the attachment only when the first result is a granted WRITE_EXTERNAL_STORAGE; a
		// denied storage request shows a toast instead.
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if ((permissions[0] != null ? permissions[0] : "").equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					attachHelper.open(attachName, attachUrl);
				}
			} else {
				if (permissions != null && permissions.length > 0
						&& (permissions[0] != null ? permissions[0] : "").equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Toast.makeText(AchievementCreatDetailActivity.this,
							ResourceCache.getInstance(AchievementCreatDetailActivity.this)
									.getLocalizedString(R.string.open_the_phone_storage_permissions),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void oonReceive(String actionStr, int resultCode, Bundle dataBundle) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@JavascriptInterface
	public void refresh() {
		isRequestNetWork = true;
		if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
			mqttBackBtn(this);
		}
	}

	@JavascriptInterface
	public void showAttach(final String attachName, final String attachUrl) {

		this.attachUrl = attachUrl;
		this.attachName = attachName;
		// When processingAuthorityNotification returns false the open is left to
		// onRequestPermissionsResult, which uses the fields stored above.
		if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			attachHelper.open(this.attachName, attachUrl);
		}
	}

	@JavascriptInterface
	public void showTrail() {
		// messageHandler is passed along; its 1028 and 1029 cases show the trail or an error.
		trailParser.requestTrailData(messageHandler, reqId, this);
	}

	/**
	 * Puts the three extras that initIntentData and the back handlers read.
	 */
	public static void startDetail(Activity activity, String reqId, String type, boolean isMqtt) {
		Intent intent = new Intent(activity, AchievementCreatDetailActivity.class);
		intent.putExtra("reqid", reqId);
		intent.putExtra("type", type);
		intent.putExtra("MqttMsg", isMqtt);
		activity.startActivity(intent);
	}

	/**
	 * Sends nothing unless isRequestNetWork is set; otherwise it sends APPROVE_ALL_LIST through
	 * mySendBroadcast and a plain broadcast whose action is "AchievementCreatDetailActivity".
	 */
	private void notifyListRefresh() {
		if (isRequestNetWork) {
			mySendBroadcast("APPROVE_ALL_LIST", 0, null);
			Intent intent = new Intent();
			intent.setAction("AchievementCreatDetailActivity");
			sendBroadcast(intent);
		}
	}

}
