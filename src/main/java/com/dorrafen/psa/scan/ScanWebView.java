/*
 * Shows a scanned web address in a WebView and lets the user send its title and address back. The
 * URL comes from the "website" extra and loads only if it is an http or https address; links
 * inside the page load in the same view. When a page finishes without an earlier load error, its
 * title fills the bar and a send button appears. Pressing that button calls the static callBack if
 * one is set, broadcasts the url and title within the app's own package, and closes the screen.
 */
package com.dorrafen.psa.scan;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.tool.Logger;
import com.tencent.chatuidemo.tuikit.ScanWebViewCallBack;

/**
 * @desc: 二维码
 */
public class ScanWebView extends BaseActivity {

    /**
     * Static, so one listener is shared by every instance and stays set until it is replaced.
     */
    public static ScanWebViewCallBack callBack;
    private String logTag = "ScanWebView";
    private WebView webView;
    private String url = "";
    private WebSettings webSettings;

    /**
     * Set in onDestroy so page callbacks that arrive afterwards do not touch the progress dialog.
     */
    private boolean destroyed = false;
    private String pageTitle = "";
    /**
     * Cleared for good by the first load error. After that, finished pages no longer set the title
     * or the send button.
     */
    private boolean loadTitleFromPage = true;

    private void loadUrl(){
        // Any other scheme, or the empty default, loads nothing and leaves a blank view.
        if (URLUtil.isNetworkUrl(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void findViewById() {
        webView = (WebView) findViewById(R.id.web_view);
        readIntentUrl();
        configureWebSettings();
    }

    @Override
    protected void Destroy() {

    }
    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);
        initWebView();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.scanwebview_layout;
    }
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
    }
    @Override
    protected void onDestroy() {
        destroyed = true;
        dismissDialog();
        if(webView!=null){
            webView.destroy();
            webView.removeAllViews();
        }
        super.onDestroy();
    }

    private void readIntentUrl() {
        // A missing extra becomes "", so later checks never see null.
        url = getIntent().getStringExtra("website")==null ? "" : getIntent().getStringExtra("website");
        Logger.getLogger(logTag).log("website="+url);
    }

    private void setupDoneButton() {
        if(!TextUtils.isEmpty(pageTitle)){
            navBarLayout.setTitle(pageTitle);
            // Re-registered each time a page finishes with a title. The click reports the field
            // url, the address first scanned, not a page reached later, because the client
            // callbacks' own url parameters hide the field.
            navBarLayout.setDoneTextView(R.string.journal_send, new View.OnClickListener() {
                public void onClick(View v) {
                    if(callBack!=null){
                        callBack.onSuccess(pageTitle,url);
                    }
                    Logger.getLogger("aaaaaasssssss").log("title="+pageTitle);
                    Intent intent = new Intent();
                    intent.setAction("saosao");
                    intent.setPackage(getPackageName());
                    Bundle bundle = new Bundle();
                    bundle.putString("url",url);
                    bundle.putString("title",pageTitle);
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                    finish();
                }
            });
        }
    }

    public void configureWebSettings() {
        webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Enable javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        // 滚动条无
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Needs the webView set in findViewById. The client is installed before loadUrl so the first
     * page already gets the dialog and title handling.
     */
    public void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);
                // Network images are held back during the load and released again in
                // onPageFinished.
                webSettings.setBlockNetworkImage(true);
                if(!destroyed){
                    try {
                        pDialog.show();
                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of letting it go on.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Removes the page element with id backBtn; a page without one just raises a
                // script error inside the page.
                view.loadUrl("javascript:document.getElementById('backBtn').remove();"); //移除页面中的返回按钮
                super.onPageFinished(view, url);
                Logger.getLogger("aaaaaaaaaaaaa").log("onPageFinished=========");
                webSettings.setBlockNetworkImage(false);
                if(!destroyed){
                    pDialog.dismiss();
                    if(loadTitleFromPage){
                        // An untitled page reports "about:blank", so setupDoneButton always gets a
                        // non-empty title from this path.
                        if(TextUtils.isEmpty(view.getTitle())){
                            pageTitle = "about:blank";
                        }else{
                            pageTitle = view.getTitle();
                        }
                        setupDoneButton();
                    }
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadTitleFromPage = false;
                Logger.getLogger("aaaaaaaaaaaaa").log("onReceivedError=========");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps every navigation in this handler: network URLs load in the
                // same view, and other schemes are dropped.
                if (URLUtil.isNetworkUrl(url)) {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
        loadUrl();
    }

    @Override
    protected void oonReceive(String action, int state, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }
}
