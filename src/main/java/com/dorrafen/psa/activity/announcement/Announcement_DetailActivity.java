/*
 * Shows an announcement page in a WebView and lets the page's scripts open or download attachments
 * through methods exposed as "appMethods". initDate sets things up in order: it creates the
 * progress dialog and the attachment opener, then readIntent fills msgId and htmlPath, then
 * loadPage builds the URL, configures the WebView and starts loading. showAttach saves the file
 * name and id in fields so that onRequestPermissionsResult can open the file once storage
 * permission is granted. The back key and the title's home icon use the same exit rule, based on
 * the "MqttMsg" extra.
 */
package com.dorrafen.psa.activity.announcement;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.accessory.ToastUtil2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class Announcement_DetailActivity extends BaseActivity{
	private WebView webView;
	
	private WebSettings webSettings;
	
	private String msgId;
	
	private String logTag = "Announcement_DetailActivity";
	
	// 是否打开默认页面的判别字段
	private String defaultHtmlPath = "normal";
	// 要加载的页面地址，为默认值时加载公告详情页
	private String htmlPath = "";
	
	private AttachmentOpener attachmentHelper;
	
	/**
	 * These hold the latest showAttach arguments so the permission callback can retry the open
	 * without the page calling again.
	 */
	private String attachmentPath = "";
	private String attachmentName = "";
	
	@Override
	protected int getLayoutId() {
		return R.layout.announcement_detail_layout;
	}
    
	private void loadPage() {
		String url = null;
		// htmlPath equals "normal" only when the intent had no "htmlpath" extra, so the
		// announcement is then fetched by msgId using the stored session values.
		if(htmlPath.equals(defaultHtmlPath)) {
			url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)+ "/h5/bu/findbulletin";
			String token = CookieTool.getValue(this,CookieTool.SessionKeys.login,CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
			String docemp = "";
			Map<String,String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
					new String[]{CookieTool.SessionKeys.empId});
			docemp = map.get("empid");
			try {
				// The token and docemp are URL-encoded, but msgId is appended as is. With a stored
				// base B, the result is B + "/h5/bu/findbulletin?token=…&docemp=…&msgid=" + msgId.
				// If encoding throws, url keeps the bare path.
				url += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docemp,"utf-8") + "&msgid="+ msgId;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else {
			url = htmlPath;
		}
		Logger.getLogger(logTag).log("来到....." + url);
		
		webSettings = webView.getSettings();
		// 设置支持缩放
		webSettings.setBuiltInZoomControls(true);

		
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());

		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示
		
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		// Page scripts reach showAttach and downLoad as appMethods.showAttach(...) and
		// appMethods.downLoad(...). On API 17 and later, only methods marked @JavascriptInterface
		// are callable.
		webView.addJavascriptInterface(this, "appMethods");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 不允许混合内容：安全页面不加载明文子资源
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		
		webView.loadUrl(url);
		
		// The dialog stays up until onPageFinished dismisses it.
		pDialog.show();
		
		// pageUri is fixed from the first URL and is the reference for deciding which links stay
		// inside this WebView.
		final Uri pageUri = Uri.parse(url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webSettings.setBlockNetworkImage(false);
				// Any failure while dismissing is ignored, so a finished page never crashes on the
				// dialog.
				try {
					dismissDialog();
				} catch (Exception e) {

				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Network images are blocked while a page loads and unblocked in onPageFinished.
				webSettings.setBlockNetworkImage(true);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书错误时由默认实现取消加载
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 同一服务器的页面在本页打开，其他链接交给系统
				Uri target = Uri.parse(url);
				// Host is compared case-insensitively and port exactly. getPort is -1 when no port
				// is written, so "host" and "host:443" count as different servers and the second
				// opens outside the app.
				if (("http".equalsIgnoreCase(target.getScheme()) || "https".equalsIgnoreCase(target.getScheme()))
						&& pageUri.getHost() != null && pageUri.getHost().equalsIgnoreCase(target.getHost())
						&& pageUri.getPort() == target.getPort()) {
					webView.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, target));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Both branches handle the navigation themselves, so the WebView must not load the
				// URL again.
				return true;
			}

		});
	}

	private void readIntent(){
		Intent intent = getIntent();
		if(intent != null){
			msgId = intent.getStringExtra("msgid");
			// A missing "htmlpath" extra falls back to the "normal" marker that loadPage checks.
			htmlPath = intent.getStringExtra("htmlpath")==null?defaultHtmlPath:intent.getStringExtra("htmlpath");
			boolean isMqtt = intent.getBooleanExtra("MqttMsg", false);
		}
	}
	
	@Override
	protected void findViewById() {
		bindViews();
	}
	
	
	
	private void bindViews(){
		webView = (WebView)this.findViewById(R.id.webView);
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int flag, Bundle bundle) {
	}

	@Override
	protected void Destroy() {
	}

	/**
	 * readIntent must run before loadPage, which reads htmlPath and msgId. The progress dialog
	 * must exist before loadPage shows it.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		createProgressDialog(this);
		attachmentHelper = new AttachmentOpener(this);
		readIntent();
		loadPage();
	}
	
	
	@Override
	protected void initTitle(NavBarLayout title) {
		this.navBarLayout = title;
		title.setTitle(R.string.announcement);
		title.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An announcement opened from an MQTT message leaves through mqttBackBtn, and any
				// other leaves through finish.
				if (getIntent()!=null&&getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(Announcement_DetailActivity.this);
				} else {
					finish();
				}
			}
		});
	}
	
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void showAttach(String filename, String id) {

		attachmentPath = id;
		attachmentName = filename;

		// When this check returns false, nothing opens here. The saved fields let
		// onRequestPermissionsResult open the file after a grant.
		if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			attachmentHelper.open(filename, id);
		}
	}
	
	@JavascriptInterface
	public void downLoad(String title,String docId) {
		String filename = title;
		String url = "";
		// An empty or null docId shows a "document does not exist" toast and stops before any
		// dialog.
		if (TextUtils.isEmpty(docId)) {
			ToastUtil2.show(ResourceCache.getInstance(Announcement_DetailActivity.this).getLocalizedString(R.string.BusDocument_NoExistent));
			return;
		} else {
			// The docId becomes a path segment, so "abc" gives the built URL for "/abc".
			url = UrlBuilder.getInstance().buildUrl(Announcement_DetailActivity.this, "/" + docId);
		}
		DialogHelper.getInstance().showDownloadDialog(
				Announcement_DetailActivity.this, url, 
				filename, null, false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if (getIntent()!=null&&getIntent().getBooleanExtra("MqttMsg", false)) {
				    mqttBackBtn(Announcement_DetailActivity.this);
	    	   } else {
	    		   finish();
	    	   }
		}
		// False is returned for every key, the back key included, after the exit has been started.
		return false;
	}
	
	@SuppressLint("NeedOnRequestPermissionsResult")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 100 with at least one result is handled, and only the first permission
		// and result entries are read.
		if (requestCode == 100 && grantResults != null && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				String name = "";
				if (permissions[0] != null) {
					name = permissions[0];
				}
				if (name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					attachmentHelper.open(attachmentName, attachmentPath);
				}
			} else {
				if (permissions != null && permissions.length > 0) {
					String name = "";
					if (permissions[0] != null) {
						name = permissions[0];
					}
					// A denial shows the storage-permission toast only when the first requested
					// permission was external storage write.
					if (name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

}
