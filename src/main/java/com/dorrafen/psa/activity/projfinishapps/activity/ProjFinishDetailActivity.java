/*
 * Shows a request's detail page in a WebView, using a tokenized URL built from pagePath and the
 * reqid extra. The page talks back through the JavaScript object appMethods: close, refresh,
 * showAttach and disappears. Links that match the page's scheme, host and port load in the
 * WebView, and any other link goes to the system. Leaving the screen depends on the MqttMsg extra.
 * When it is set, mqttBackBtn runs; otherwise a refresh broadcast is sent when isRequestNetWork is
 * true, and the activity finishes. The progress dialog opens when loading starts and closes only
 * when the page calls disappears.
 */
package com.dorrafen.psa.activity.projfinishapps.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * 项目完工review详情
 */
public class ProjFinishDetailActivity extends BaseActivity {

    private WebView webView;
    private AttachmentOpener fileHelper;
    private String reqId;
    /**
     * Relative page path that UrlBuilder combines with the token and the reqid query parameter.
     */
    private String pagePath = "/app/tdl/projfinishdetail";
    /**
     * The attachment name and URL are remembered so that onRequestPermissionsResult can open the
     * same file once storage permission is granted.
     */
    private String attachName;
    private String attachUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.announcement_detail_layout;
    }

    @Override
    protected void findViewById() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        navBarLayout = titleLayout;
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.ProjFinish_NavTitleSimple);
        setupHomeIcon();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Order matters. pDialog must exist before loadWebPage shows it, and reqId must be read
        // before the URL is built.
        createProgressDialog(this);
        readIntent();
        loadWebPage();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }

    private void readIntent() {
        // 新建类 用于下载附件和打开附件
        fileHelper = new AttachmentOpener(this);

        // If the activity has no intent, reqId stays null. A missing extra becomes "" instead.
        Intent data = getIntent();
        if (data != null) {
            reqId = data.getStringExtra("reqid") == null ? "" : data.getStringExtra("reqid");
        }
    }

    public void setupHomeIcon() {
        // 指定返回箭头图标
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In the MqttMsg path only mqttBackBtn runs here. In every other case the activity
                // broadcasts if needed and then finishes.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(ProjFinishDetailActivity.this);
                } else {
                    sendRefreshBroadcast();
                    finish();
                }
            }
        });
    }

    private void sendRefreshBroadcast() {
        // The broadcast goes out only when isRequestNetWork is true, and close() and refresh() set
        // it to true.
        if (isRequestNetWork) {
            Intent intent2 = new Intent();
            intent2.setAction("ProjFinishDetailActivity");
            sendBroadcast(intent2);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void loadWebPage() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, pagePath, "reqid", reqId);
        // Kept as the base for the same-origin check in shouldOverrideUrlLoading.
        final Uri pageUri = Uri.parse(url);
        //加载网页
        webView.getSettings().setBuiltInZoomControls(true);//显示放大缩小按钮
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // appMethods.
        webView.addJavascriptInterface(this, "appMethods");
        webView.loadUrl(url);

        // 显示正在加载框
        pDialog.show();
        // Network images are blocked while a page loads and unblocked when it finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                //显示图片
                ProjFinishDetailActivity.this.webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                //隐藏图片
                ProjFinishDetailActivity.this.webView.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // When getExtJsFileName returns a name, that asset is served as JavaScript in
                // place of the network file. An empty name, or an IOException on open, falls back
                // to normal loading.
                String extLangFile = CommonUtils.getExtJsFileName(url);
                if (TextUtils.isEmpty(extLangFile)) {
                    return super.shouldInterceptRequest(view, url);
                }
                try {
                    InputStream in = PSAApplication.getInstance().getApplicationContext().getAssets().open(extLangFile);
                    return new WebResourceResponse("application/x-javascript", "UTF-8", in);
                } catch (IOException e) {
                    e.printStackTrace();
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // The method returns true on every path, so the WebView never navigates on its
                // own. A null URL does nothing.
                Uri target = s == null ? null : Uri.parse(s);
                if (target != null && isSameOrigin(pageUri, target)) {
                    ProjFinishDetailActivity.this.webView.loadUrl(s);
                } else if (target != null) {
                    try {
                        // A link with no app to handle it is logged, and the user stays on the
                        // page.
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    private static boolean isSameOrigin(Uri base, Uri target) {
        String baseScheme = base.getScheme();
        String baseHost = base.getHost();
        return baseScheme != null && baseHost != null
                && baseScheme.equalsIgnoreCase(target.getScheme())
                && baseHost.equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * Html点击关闭按钮
     */
    @JavascriptInterface
    public void close() {
        // Marks a change first so sendRefreshBroadcast actually sends. Unlike the back button,
        // this finishes in both branches.
        isRequestNetWork = true;
        if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
            mqttBackBtn(ProjFinishDetailActivity.this);
        } else {
            sendRefreshBroadcast();
        }
        finish();
    }

    @JavascriptInterface
    public void refresh() {
        // Only records the change. The broadcast waits until the user leaves, except in the
        // MqttMsg case, which calls mqttBackBtn at once.
        isRequestNetWork = true;
        if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
            mqttBackBtn(ProjFinishDetailActivity.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(ProjFinishDetailActivity.this);
            } else {
                sendRefreshBroadcast();
                finish();
            }
        }
        // Returns false for every key, including back after it has been handled, so the event is
        // reported as not consumed.
        return false;
    }

    @JavascriptInterface
    public void showAttach(String attachUrl, String attachName) {
        this.attachName = attachName;
        this.attachUrl = attachUrl;
        // The file opens at once only when the check returns true. Otherwise the stored URL and
        // name wait for onRequestPermissionsResult.
        if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            fileHelper.open(attachUrl, attachName);
        }
    }

    /**
     * html关闭等待提示
     */
    @JavascriptInterface
    public void disappears() {
        // Any exception from dismissDialog is caught and ignored.
        try {
            dismissDialog();
        } catch (Exception e) {

        }
    }

    /**
     * Starts the screen with only reqid, so MqttMsg is false and leaving takes the
     * broadcast-and-finish path.
     */
    public static void open2(Context mContext, String reqId) {
        Intent intent = new Intent(mContext, ProjFinishDetailActivity.class);
        intent.putExtra("reqid", reqId);
        mContext.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 with at least one result is handled, and only the first permission
        // is checked. For example, a grant for WRITE_EXTERNAL_STORAGE opens the stored attachment,
        // and a denial shows a toast.
        if (requestCode == 100 && grantResults.length > 0) {
            //允许授权
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A null permission name is treated as "" so the equals check below cannot throw.
                String permission = permissions[0] == null ? "" : permissions[0];

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    fileHelper.open(attachUrl, attachName);
                }
            } else { //拒绝授权
                if (permissions != null && permissions.length > 0) {
                    String permission = permissions[0] == null ? "" : permissions[0];
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
