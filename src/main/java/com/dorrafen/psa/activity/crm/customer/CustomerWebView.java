/*
 * Shows a web page whose address arrives in the intent extra website, under a navigation-bar title
 * from the extra name_customer or a localized fallback. findViewById reads the extras and
 * configures the WebView; initDate creates the progress dialog, then attaches the page client,
 * which starts the load. While a page loads, network images are blocked and the dialog is shown;
 * on finish, images are allowed again, the dialog is hidden and an in-page back button is removed.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;

public class CustomerWebView extends com.dorrafen.psa.activity.BaseActivity{
    private WebView webView;
    private WebSettings webSettings;
    private String url = "";
    private String title = "";
    /**
     * Set in onDestroy so page callbacks arriving after the activity is gone leave the dialog
     * alone.
     */
    private boolean destroyed = false;
    private void loadIntentExtras(){
        Intent intent = getIntent();
        url  =intent.getStringExtra("website");
        title = intent.getStringExtra("name_customer");
        // TextUtils.isEmpty treats both null and "" as empty, so a missing extra also gets the
        // localized fallback.
        if(TextUtils.isEmpty(title)){
            title = ResourceCache.getInstance(this).getLocalizedString(R.string.customer);
        }
    }
    private void loadPage(){
        webView.loadUrl(url);
    }
    public void configureWebView(){
        webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }
    /**
     * The callbacks below use webView, webSettings and pDialog, so configureWebView and
     * createProgressDialog must run first; loading starts only after the client is attached so the
     * first page also gets these callbacks.
     */
    public void setupWebViewClient(){
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs a script in the loaded page that removes the element with id backBtn.
                view.loadUrl("javascript:document.getElementById('backBtn').remove();");
                super.onPageFinished(view, url);
                webSettings.setBlockNetworkImage(false);
                if(!destroyed){
                pDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webSettings.setBlockNetworkImage(true);
                if(!destroyed){
                pDialog.show();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the WebView from proceeding, so a page with a certificate error
                // does not load.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                webView.loadUrl(url);
                return true;
            }
        });
        loadPage();
    }
    @Override
    protected void Destroy() {

    }
    @Override
    protected int getLayoutId(){
        return R.layout.customerwebview_layout;
    }
    @Override
    protected void oonReceive(String action, int id, Bundle intent){

    }
    @Override
    protected boolean registerReceiver(){
        return false;
    }
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter){

    }

    @Override
    protected void findViewById() {
        webView = (WebView)findViewById(R.id.web_view);
        loadIntentExtras();
        configureWebView();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(title);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle bundle) {
        createProgressDialog(this);
        setupWebViewClient();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        dismissDialog();
        super.onDestroy();
    }
}
