/*
 * Opens the page given by the starting Intent's "url" extra in a WebView and puts the "name" extra
 * in the nav-bar title. initDate reads the extras; requestData then configures the WebView, shows
 * the progress dialog and starts loading. The WebViewClient blocks network images while a page
 * loads and dismisses the dialog when the page finishes. After a load error it retries once, it
 * keeps every link inside this WebView, and it cancels on SSL errors.
 */
package com.dorrafen.psa.activity.bi;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.tool.Logger;

public class Bi_webViewActivity extends BaseActivity {



    /** 日志标签 */
    private String      TAG     = Bi_webViewActivity.class.getSimpleName();


    /** UI */
    private WebView     webView;
    /**
     * Kept as a field because the client switches image blocking on it at each page start and
     * finish.
     */
    private WebSettings webSettings;

    /**
     * Each stays null if the Intent lacks the matching extra.
     */
    private String url = null;
    private String title = null;

    /**
     * 初始化装载view资源
     * 静态的ui渲染
     */
    @Override
    protected void findViewById() {
        initWebView();
    }


    /**
     * 获取WebView
     */
    private void initWebView(){
        webView = (WebView) findViewById(R.id.webView);
    }


    private void loadIntentData(){
        Intent i = getIntent();
        url = i.getStringExtra("url");
        title = i.getStringExtra("name");
        TextView title_tv = (TextView) navBarLayout.findViewById(R.id.nav_bar_title);
        title_tv.setText(title);
    }


    private void requestData(){
        Logger.getLogger(TAG).log("");
        webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);// javascript可用
        webView.setWebChromeClient(new WebChromeClient());
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        // Dismissed by onPageFinished, by a second load error, or by Destroy.
        pDialog.show();
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setDomStorageEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            // Lives on the single client, which is set once, so the one reload is spent for the
            // rest of the screen's life rather than per page.
            private boolean reloaded = false;

            // webview重新加载
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // The first load error triggers one reload; a later error closes the dialog instead.
                if (!reloaded) {
                    reloaded = true;
                    webView.reload();
                } else {
                    dismissDialog();
                }
                super.onReceivedError(view, errorCode, description,
                    failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 网页开始加载，暂不加载网络图片
                webSettings.setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Network images are allowed again once the page has loaded, undoing the block set
                // in onPageStarted.
                webSettings.setBlockNetworkImage(false);
                dismissDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, whatever its host, loads in this same WebView; returning true stops
                // the default handling.
                webView.loadUrl(url);
                return true;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }



        });
    }


    /**
     * 销毁组件
     */
    @Override
    protected void Destroy() {
        dismissDialog();
    }



    /**
     * 初始化页面数据
     * 渲染动态的ui
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);
        // Must run before requestData so url is set before loadUrl is called.
        loadIntentData();
        requestData();
    }




    /**
     * 处理广播
     */
    @Override
    protected void oonReceive(String action, int type, Bundle bgBundle) {

    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        layout.setHomeAsUp(this);
    }
    /**
     * 注册广播
     */
    @Override
    protected boolean registerReceiver() {
        return false;
    }

    /**
     * 设置过滤器
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    /**
     * 获取layoutid
     */
    @Override
    protected int getLayoutId() {
        return R.layout.announcement_detail_layout;
    }
}
