/*
 * Shows a payslip page in a WebView. loadPayslip joins the stored server URL, the session token
 * and the uuid from the intent into one address and loads it. Links open inside the same view,
 * pages with certificate errors are refused, and a progress bar follows loading until it reaches
 * 100. The back key steps back through the WebView's history before falling back to the normal
 * back handling.
 */
package com.dorrafen.psa.activity.employee_account;

import android.content.Context;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.model.parsedata.Emplpyee_acount_parseData;
import com.dorrafen.psa.prefs.CookieTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 已领工资webView
 */
public class Employee_pay_occurWebViewActivity extends BaseActivity{

	private ProgressBar progressBar;
	private Emplpyee_acount_parseData parseData;
	/**
	 * Taken from the "uuid" intent extra in initDate; it becomes the uuid query parameter.
	 */
	private String uuid;
	private WebView webView;
	private WebSettings settings;

	private void loadPayslip() {
		String base_url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> sessionKeys = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
		// Starts as the bare base URL, so if encoding throws UnsupportedEncodingException, the
		// page loaded is the base URL without any parameters.
		String bindUUIDUrl = base_url;
		try {
			bindUUIDUrl = base_url + "/app/bk/payslip" + "?" + "token=" + URLEncoder.encode(sessionKeys.get("token"), "utf-8") + "&" + "uuid=" + URLEncoder.encode(uuid, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/** WebSettings 类可用于配置和管理WebView */
		settings = webView.getSettings();
		/* 设置在WebView内部是否采用内置的缩放机制 */
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true); // 设置与Js交互的权限
		webView.setWebChromeClient(new WebChromeClient());  //使alert生效
		webView.setHorizontalScrollBarEnabled(false); // 水平不显示
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示

		webView.getSettings().setJavaScriptEnabled(true);

		webView.loadUrl(bindUUIDUrl);

		// 如果需要继续在WebView中进行导航, 构造一个WebViewClient并设置给WebVeiw
		webView.setWebViewClient(new WebViewClient(){

									 @Override
									 public void onReceivedSslError(WebView view,
																	SslErrorHandler handler, SslError error) {
										 // 证书有误时拒绝加载
										 handler.cancel();
										 super.onReceivedSslError(view, handler, error);
									 }

									 @Override
									 public boolean shouldOverrideUrlLoading(WebView view, String url) {
										 //  重写此方法后，服务器下发新的url地址到用客户端后，
										 //  调用webview.loadUrl(url)方法跳转到新的地址。
										 view.loadUrl(url);
										 // Returning true marks the navigation as handled here,
										 // after loading it in the same view. That builds the
										 // history that onKeyDown walks back through.
										 return true;
									 }
								 }
		);

		/** * 设置进度条 **/
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Values below 100 move the bar forward; at 100 the bar is hidden.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);//加载完网页进度条消失
				} else {
					progressBar.setProgress(newProgress);//设置进度值
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.employee_pay_webviewlayout;
	}

	@Override
	protected void findViewById() {

		webView = (WebView) findViewById(R.id.webView);

		progressBar = (ProgressBar) findViewById(R.id.bar);

		parseData = Emplpyee_acount_parseData.getInstance();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

		// loadPayslip uses webView and progressBar, so findViewById must already have looked them
		// up when this runs.
		uuid = getIntent().getStringExtra("uuid");

		loadPayslip();
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void oonReceive(String action, int flag, Bundle bundle) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		navBarLayout = titleLayout;
		titleLayout.setTitle(R.string.pay_list);
		titleLayout.setHomeAsUp(this);
	}

	//设置回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted, and only while the WebView has pages to go back to;
		// otherwise the base class handles the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { //表示按返回键 时的操作
			webView.goBack(); //后退
			return true;    //已处理
		}
		return super.onKeyDown(keyCode, event);
	}

}
