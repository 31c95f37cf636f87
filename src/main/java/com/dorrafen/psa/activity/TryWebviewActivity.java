/*
 * Opens a registration web page in a WebView and picks the page language from the app's language
 * index. initDate shows the base class progress dialog, reads the index and configures the view.
 * The WebViewClient blocks network images while a page loads and dismisses the dialog once it
 * finishes. Links load in the same WebView instead of being handed to another app.
 */
package com.dorrafen.psa.activity;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;

public class TryWebviewActivity extends BaseActivity {
	private WebView webView;
	private static String languageCode = "";
	private WebSettings webSettings;
	
	@Override
	protected void findViewById() {
		this.webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		try {
			// Dialog errors are ignored so the page still loads.
			this.pDialog.show();
		} catch (Exception e) {
		}
		// languageCode must be set before initWebView, which picks the URL from it: "0" selects
		// language=zh_en and any other value selects zh_CN.
		languageCode = CommonUtils.getLanguageIndex(this);
		Logger.getLogger("fdsdf").info("languageIndex"+languageCode);
		initWebView();
	}
	
	
	 private void initWebView() {
		 webSettings = webView.getSettings();
		 webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		 webSettings.setJavaScriptEnabled(true); // 支持js
		 webView.setWebChromeClient(new WebChromeClient());
		 webView.setHorizontalScrollBarEnabled(false);
		 webView.setVerticalScrollBarEnabled(false);
		 if(languageCode.equals("0")){
			 webView.loadUrl("http://portal.example/ess/h5/register/findRegister?language=zh_en");
		 }else{
			 webView.loadUrl("http://portal.example/ess/h5/register/findRegister?language=zh_CN");
		 }
		 webView.setWebViewClient(new WebViewClient()
		 {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webSettings.setBlockNetworkImage(false);
				try {
					TryWebviewActivity.this.dismissDialog();
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webSettings.setBlockNetworkImage(true);
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 默认实现会拒绝证书有误的页面
				super.onReceivedSslError(view, handler, error);
			}
			 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 // Returning true after loading the URL here keeps navigation inside this WebView.
				 webView.loadUrl(url);
				return true;
			}
		 });		 
	 }

	@Override
	protected void initTitle(NavBarLayout navBar) {
		navBar.setTitle(R.string.requsetdemo);
		navBar.setHomeAsUp(this);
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
		return R.layout.trywebviewactivity;
	}

	@Override
	protected void Destroy() {
		
	}

}
