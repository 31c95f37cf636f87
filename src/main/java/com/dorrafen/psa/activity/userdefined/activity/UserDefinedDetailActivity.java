/*
 * Shows one approval, notice or record detail as a server-rendered page in a WebView, where the
 * entry point and query parameters are chosen from the modelType extra. Callers start it through
 * the static start methods, which put the extras that initIntentData reads; initIntentData then
 * sets the title, and loadWebPage builds the tokenised URL, configures the WebView and registers
 * this activity as the page's "appMethods" JavaScript object. The page calls close, refresh,
 * showTrail and showAttach. File inputs on the page go to the camera, the gallery or PhotoPicker,
 * and onActivityResult and onRequestPermissionsResult hand the outcome back to whichever WebView
 * callback is waiting. Leaving through back, home or close either calls mqttBackBtn, when opened
 * from a notification, or sends a refresh broadcast if the page changed something.
 */
package com.dorrafen.psa.activity.userdefined.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.donkingliang.imageselector.entry.Image;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.achieve.ReportIssuanceConstants;
import com.dorrafen.psa.activity.attachmenu.AttachMenuDialog;
import com.dorrafen.psa.activity.bidapps.BidRouteConst;
import com.dorrafen.psa.activity.bidreview.BidreviewConstants;
import com.dorrafen.psa.activity.conaccount.ConaccountConstants;
import com.dorrafen.psa.activity.conaccounting.ConAccountingConstants;
import com.dorrafen.psa.activity.customerapps.CustomerAppsConstants;
import com.dorrafen.psa.activity.gradingassessment.GradingAssessmentUrls;
import com.dorrafen.psa.activity.purchaseapproval.PurchaseAppsConstants;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.accessory.PhotoPicker;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.tool.push.NewsIntentFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义OA详情
 */
public class UserDefinedDetailActivity extends BaseActivity {
	
    /**
     * Only one page is shown; findViewById assigns it and loadWebPage dereferences it, so it must
     * be set before initDate runs.
     */
    private WebView webView;
    /**
     * Record id; depending on modelType it goes out as "uuid", "reqid" or "delivlineid", and
     * showTrail also uses it. It is an empty string when the extra is missing.
     */
    private String uuid;
    private String titleDesc;
    /**
     * Sent as "oatype" on the default and project-property URLs, and used to look up the title for
     * news types that keep no titleDesc.
     */
    private String oaType;
    /**
     * Picks the endpoint in loadWebPage and the title rule in initIntentData; it is
     * MODEL_TYPE_DEFAULT when the extra is absent.
     */
    private String modelType;
    private String oaUuid;//用于项目立项的uuid参数
    private String proj;
    private String projDesc;
    private String delivProperties;
    /**
     * The only modelType that switches to findDetailPath; any value matched by none of the checks,
     * such as "200", keeps customDetailPath.
     */
    public static String MODEL_TYPE_DEFAULT = "100";	//默认类型
	public static String MODEL_TYPE_NEWS = "200";		//新闻
	
	/**
	 * The TYPE_ values below are modelType keys, and each one maps to exactly one path in
	 * loadWebPage.
	 */
	public static String TYPE_PROJAPPROVE_PROPERTY = "TYPE_PROJAPPROVE_PROPERTY";	//OA项目立项的属性信息
	public static String TYPE_SALARYINFO = "TYPE_SALARYINFO";	//工资详情
	public static String TYPE_GAINSDETAIL = "TYPE_GAINSDETAIL";	//员工收入
	public static String TYPE_CONCHANGEDETAIL = "TYPE_CONCHANGEDETAIL";	//合同变更判断详情
	public static String TYPE_PURCHASRAPPS = "TYPE_PURCHASRAPPS";	//采购申请
	public static String TYPE_BIDAPPS = "TYPE_BIDAPPS";				//投标申请
	public static String TYPE_BIDREVIEWAPPS = "TYPE_BIDREVIEWAPPS";	//标书评审申请
	public static String TYPE_CONACCOUNTINGAPPS = "TYPE_CONACCOUNTINGAPPS";	//合同登陆
	public static String TYPE_CONACCOUNTCHANGEAPPS = "TYPE_CONACCOUNTCHANGEAPPS";	//合同变更
	public static String TYPE_CUSTOMERAPPS = "TYPE_CUSTOMERAPPS";	//客户申请
	public static String TYPE_PROJCHANGE_PROJCHANGEPROPERTY = "TYPE_PROJCHANGE_PROJCHANGEPROPERTY";	//项目变更属性
	
	public static String TYPE_PROJCHANGE_DETAIL = "TYPE_PROJCHANGE_DETAIL";	//项目变更详情
	public static String TYPE_SETPROJ_DETAIL = "TYPE_SETPROJ_DETAIL";	//项目立项详情
	public static String TYPE_ISSUANCE_DETAIL = "TYPE_ISSUANCE_DETAIL";	//季度出具报告详情
	public static String TYPE_GRADINGASSESSMENT_DETAIL = "TYPE_GRADINGASSESSMENT_DETAIL";	//绩效等级评估详情
	public static String TYPE_BIDDOCDETAIL="TYPE_BIDDOCDETAIL";//申请标书详情
	public static String TYPE_PRREQDETAIL="TYPE_PRREQDETAIL";//采购申请详情

	public static String TYPE_NOTICE = "TYPE_NOTICE";//通知公告

    /**
     * Fallback path for every modelType that no branch in loadWebPage recognises.
     */
    private String customDetailPath = "/h5/tdl/customdetail";
    private String findDetailPath = "/app/oacustom/finddetail";
    private String projPropertyPath = "/app/tdl/projproperty";	//OA项目立项的属性信息
    private String salaryInfoPath = "/app/tdl/salaryinfodetail";	//工资详情
    private String gainsDetailPath = "/app/taskcoop/gainsdetail";	//员工收入
    private String conChangeDetailPath = "/app/tdl/conchangedetail";	//合同变更判断详情
    private String projChangePropertyPath = "/app/tdl/projchangeproperty";	//项目变更属性
    private String projChangeConDetailPath = "/app/tdl/projchange/conchangedetail";	//项目变更详情
    private String setProjDetailPath = "/app/tdl/setprojdetail";	//获取项目立项详情
	private String bidDocDetailPath = "/app/tdl/biddocdetail";	//申请标书详情
    private String prReqDetailPath = "/app/tdl/prreqdetail";	//采购申请详情

    /**
     * Single-URI callback from the openFileChooser forms; it is set to null after each answer, and
     * a non-null value makes onActivityResult treat a result as its own.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Request code of the gallery/camera chooser started by openCamera; onActivityResult routes
     * chooser results by it.
     */
    private int fileChooserRequestCode = 1234;

    /**
     * Multi-URI callback from onShowFileChooser; it is checked after fileCallback, so a pending
     * fileCallback takes precedence.
     */
    private ValueCallback<Uri[]> filePathCallback;
    
	/**
	 * Remembers which action is waiting on a permission ("1" camera, "2" file or attachment), so
	 * onRequestPermissionsResult can resume it after a grant.
	 */
	private String chooseType = "0";	//0取消选线、1选择相机、2选择文件管理
	private String attachName = "";	//附件名称
	private String attachUrl = "";	//附件路径地址
	/**
	 * Used only for the direct camera launch on Android Q and later, whose output goes to
	 * cameraUri.
	 */
	private int cameraRequestCode = 12345;
	private PhotoPicker accessoryManager;
	/**
	 * Camera output target below Q; handed to the page when the chooser returns no data intent,
	 * and passed to the media scanner.
	 */
	private Uri photoUri;
	/**
	 * MediaStore row inserted for a Q+ capture; it is deleted again when the capture fails or is
	 * cancelled.
	 */
	private Uri cameraUri;
	private int fileManagerRequestCode = 12347;
	private boolean isPsaNews;	//是否新闻
	/**
	 * Created in initIntentData; showAttach and the storage-permission grant both open files
	 * through it.
	 */
	private AttachmentOpener attachmentHelper;

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	@Override
	protected void oonReceive(final String action, final int code, final Bundle bundle) {

	}

	@Override
	protected void Destroy() {

	}
    

    /**
     * 跳转默认类型
     *
     * @param context
     * @param uuid
     * @param titleDesc
     * @param oaType
     */
    public static void startWithModelType(Context context, String uuid, String titleDesc, String oaType, String modelType) {
        // The extra keys must match initIntentData, where "oatype" is lower case while "titleDesc"
        // and "modelType" are camel case; the extras left out here are read back as empty strings.
        Intent intent = new Intent(context, UserDefinedDetailActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("titleDesc", titleDesc);
        intent.putExtra("oatype", oaType);
        intent.putExtra("modelType", modelType);
        context.startActivity(intent);
    }
    
    /**
     * 跳转默认类型
     * @param context
     * @param uuid
     * @param titleDesc
     * @param oaType
     * @param oaUuid
     */
    public static void startWithOaUuid(Context context, String uuid, String titleDesc, String oaType, String oaUuid, String modelType) {
        // Adds "oauuid", which loadWebPage forwards only when modelType is
        // TYPE_PROJAPPROVE_PROPERTY.
        Intent intent = new Intent(context, UserDefinedDetailActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("titleDesc", titleDesc);
        intent.putExtra("oatype", oaType);
        intent.putExtra("oauuid", oaUuid);
        intent.putExtra("modelType", modelType);
        context.startActivity(intent);
    }
    
    /**
     * 跳转默认类型
     * @param context
     * @param uuid
     * @param titleDesc
     * @param proj
     * @param projDesc
     * @param delivProperties
     */
    public static void startWithProject(Context context, String uuid, String titleDesc, String proj, String projDesc, String delivProperties, String modelType) {
        // Puts no oatype; proj, projdesc and delivproperties are only used by the TYPE_GAINSDETAIL
        // URL, where uuid goes out as "delivlineid".
        Intent intent = new Intent(context, UserDefinedDetailActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("titleDesc", titleDesc);
        intent.putExtra("proj", proj);
        intent.putExtra("projdesc", projDesc);
        intent.putExtra("delivproperties", delivProperties);
        intent.putExtra("modelType", modelType);
        context.startActivity(intent);
    }

    @Override
    protected void findViewById() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
    	// Created first because the chooser menu and onActivityResult both call into it.
    	accessoryManager = new PhotoPicker(this);
        createProgressDialog(this);
        // Must run before loadWebPage, which reads uuid, modelType and the other fields set here.
        // It also sets titles, so navBarLayout from initTitle must already be assigned.
        initIntentData();		//初始化上个页面传递过来的参数
        loadWebPage();			//加载web页面
    }
    
    @SuppressLint("JavascriptInterface")
    private void loadWebPage(){
    	// Starts from customDetailPath and switches to findDetailPath for "100"; both send uuid
    	// and oatype. For example, modelType "200" loads customDetailPath with uuid and oatype.
    	String path = customDetailPath;
        if (MODEL_TYPE_DEFAULT.equals(modelType)) {
            path = findDetailPath;
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "uuid", uuid, "oatype", oaType);
        // The first checks are separate ifs and the rest form an else-if chain; since modelType
        // equals at most one constant, at most one branch replaces the default url.
        if (TYPE_PROJAPPROVE_PROPERTY.equals(modelType)) {	//OA项目立项的属性信息
			path = projPropertyPath;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid, "oatype", oaType,"oauuid",oaUuid);
		}
		if (TYPE_PROJCHANGE_PROJCHANGEPROPERTY.equals(modelType)) {	//项目变更属性信息
			path = projChangePropertyPath;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}
		if (TYPE_SALARYINFO.equals(modelType)) {	//工资详情
			path = salaryInfoPath;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}
		if (TYPE_GAINSDETAIL.equals(modelType)) {	//员工收入审批
			path = gainsDetailPath;
			// Here uuid is a delivery line id, and the project extras from startWithProject are
			// added to the query.
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "delivlineid", uuid,
					"proj", proj,
					"projdesc",projDesc,
					"delivproperties",delivProperties);
		}
		if (TYPE_CONCHANGEDETAIL.equals(modelType)) {	//合同变更判断详情
			path = conChangeDetailPath;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}

		if (TYPE_PURCHASRAPPS.equals(modelType)) {	//采购申请审批
			path = PurchaseAppsConstants.purchaseAppsDetailPath;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}
		else if (TYPE_BIDAPPS.equals(modelType)) {	//投标申请
			path = BidRouteConst.detailPath;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}
		else if (TYPE_BIDREVIEWAPPS.equals(modelType)) {	//标书评审
			path = BidreviewConstants.detailPath;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}
		else if (TYPE_CONACCOUNTINGAPPS.equals(modelType)) {	//合同登录申请
			path = ConAccountingConstants.DETAIL_PATH;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}
		else if (TYPE_CUSTOMERAPPS.equals(modelType)) {	//客户审批
			path = CustomerAppsConstants.DETAIL_PATH;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}
		else if (TYPE_CONACCOUNTCHANGEAPPS.equals(modelType)) {	//合同变更申请
			path = ConaccountConstants.detailPath;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}
		
		//项目立项审批
		else if (TYPE_PROJCHANGE_DETAIL.equals(modelType)) {	//项目变更
			path = projChangeConDetailPath;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}
		else if (TYPE_SETPROJ_DETAIL.equals(modelType)) {	//项目立项
			path = setProjDetailPath;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}
		else if (TYPE_ISSUANCE_DETAIL.equals(modelType)) {	//季度出具报告
			path = ReportIssuanceConstants.detailUrl;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
			// Starts an async request whose answer overwrites the title set by initIntentData once
			// it arrives.
			loadReportIssuanceTitle();
		}
		else if (TYPE_GRADINGASSESSMENT_DETAIL.equals(modelType)) {	//绩效等级评估
			path = GradingAssessmentUrls.detailUrl;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}
		else if (TYPE_BIDDOCDETAIL.equals(modelType)) {	//申请标书详情
			path = bidDocDetailPath;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}else if (TYPE_PRREQDETAIL.equals(modelType)) {	//采购申请详情
			path = prReqDetailPath;
			url = UrlBuilder.getInstance().buildUrlWithToken(this, path, "reqid", uuid);
		}
		else if(TYPE_NOTICE.equals(modelType)) {
			// Builds the URL from a literal path instead of a field.
			url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/noticedetail", "reqid", uuid);
		}


    	// Settings are applied before loadUrl, so the first page load already runs with JavaScript
    	// and DOM storage enabled.
    	webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setDefaultTextEncodingName("utf-8"); // 设置字符编码
		// Exposes every @JavascriptInterface method of this activity to page script under the name
		// appMethods, for example appMethods.close(). WebView calls these methods on its own
		// background thread, not the UI thread.
		webView.addJavascriptInterface(UserDefinedDetailActivity.this, "appMethods");
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		// Kept as the reference host and port for isSameOrigin when the page navigates.
		final Uri pageUri = Uri.parse(url);
		webView.loadUrl(url);
		Log.i("tag","webViewwebView=="+url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Network images are blocked from onPageStarted until here, so the page text
				// renders before the images load.
				webView.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webView.getSettings().setBlockNetworkImage(true);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// A non-empty name from getExtJsFileName is served from the app assets as
				// JavaScript in place of the network copy. If that asset cannot be opened, the
				// IOException is logged and the request falls through to a normal load.
				String fileName1 = CommonUtils.getExtJsFileName(url);
				if(TextUtils.isEmpty(fileName1)){
					return super.shouldInterceptRequest(view, url);
				}else{
					try {
						InputStream localCopy =PSAApplication.getInstance().getApplicationContext().getAssets().open(fileName1);
						return new WebResourceResponse("application/x-javascript", "UTF-8", localCopy);						
					} catch (IOException e) {
						e.printStackTrace();
					}
		            return super.shouldInterceptRequest(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Same-host links load inside this WebView; any other link goes to the system
				// ACTION_VIEW handler. Both branches return true, so WebView never navigates on
				// its own, and if no app handles the link, nothing happens.
				if (isSameOrigin(pageUri, Uri.parse(url))) {
					webView.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});

		setupWebChromeClient();
    }
    
    private static boolean isSameOrigin(Uri base, Uri target) {
    	// Returns false when either URI or its host is null, or when the target scheme is not http
    	// or https. Otherwise it compares hosts case-insensitively and ports exactly, where an
    	// absent port is -1: a host written in different case with no port matches, but an
    	// explicit port 8443 against no port does not.
    	if (base == null || target == null || base.getHost() == null || target.getHost() == null) {
    		return false;
    	}
    	String scheme = target.getScheme();
    	if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
    		return false;
    	}
    	return base.getHost().equalsIgnoreCase(target.getHost()) && base.getPort() == target.getPort();
    }

    private void initIntentData(){
    	// Created here, so it exists before any page script can call showAttach.
    	attachmentHelper=new AttachmentOpener(this);
    	Intent intent = getIntent();
		if(intent != null){
			// Every missing string extra becomes "" so the equals calls and URL building never see
			// null; modelType instead falls back to "100".
			uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
	    	titleDesc = intent.getStringExtra("titleDesc") == null ? "" : intent.getStringExtra("titleDesc");
	    	oaType = intent.getStringExtra("oatype") == null ? "" : intent.getStringExtra("oatype");
	    	oaUuid = intent.getStringExtra("oauuid") == null ? "" : intent.getStringExtra("oauuid");
	    	modelType = (intent.getStringExtra("modelType") == null ? MODEL_TYPE_DEFAULT : intent.getStringExtra("modelType")); 	//默认为100，
			isPsaNews = intent.getBooleanExtra("isPsaNews", false);
			proj = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
			projDesc = intent.getStringExtra("projdesc") == null ? "" : intent.getStringExtra("projdesc");
			delivProperties = intent.getStringExtra("delivproperties") == null ? "" : intent.getStringExtra("delivproperties");
		}
		// For news entries, the listed types use the caller's titleDesc and every other type uses
		// a name looked up from oaType. The two checks below then override any earlier title for
		// project change and project setup.
		if(isPsaNews){
			if(TYPE_SALARYINFO .equals(modelType)  ||  //工资详情
			   TYPE_PURCHASRAPPS .equals(modelType)  ||  //采购申请审批
			   TYPE_BIDAPPS .equals(modelType)  ||  //投标申请
			   TYPE_BIDREVIEWAPPS .equals(modelType)  ||  //标书评审
			   TYPE_CUSTOMERAPPS .equals(modelType)  ||  //客户审批
			   TYPE_CONACCOUNTINGAPPS .equals(modelType)  ||  //合同登录
			   TYPE_CONACCOUNTCHANGEAPPS .equals(modelType)  ||  //合同变更申请
			   TYPE_ISSUANCE_DETAIL .equals(modelType)  ||  //项目-季度出具报告
			   TYPE_GRADINGASSESSMENT_DETAIL .equals(modelType)  ||  //项目-绩效等级评估
			   TYPE_PRREQDETAIL .equals(modelType)  ||  //投标-采购申请
			   TYPE_BIDDOCDETAIL .equals(modelType) ||  //投标-标书申请
				TYPE_NOTICE .equals(modelType)) {  //通知公告
				navBarLayout.setTitle(titleDesc);
			}else{
				navBarLayout.setTitle(NewsIntentFactory.getInstance().getCustomTypeName(oaType,this));
			}
		}else{
			navBarLayout.setTitle(titleDesc);
		}
		if(TextUtils.equals(TYPE_PROJCHANGE_DETAIL, modelType)){	//项目变更单独处理标题
			navBarLayout.setTitle(R.string.projectchangerequest);
		}else{
			if(TextUtils.equals(TYPE_SETPROJ_DETAIL, modelType)){	//项目立项单独处理标题
				navBarLayout.setTitle(R.string.projapproval);
			}
		}
    }


	//获取季度出具报告标题
	private void loadReportIssuanceTitle() {

		// Requests the report title for this record; a response whose code is "2" with a non-empty
		// "datas" array sets the title from the first element.
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/achieve/reportissuancetitle","reqid", uuid);

		AsyncHttpController.getInstance(this).get(this, url, 1,false, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				try {
					if(TextUtils.equals(((JSONObject)response).getString("code"),"2")){
						JSONArray jsonArray = ((JSONObject)response).getJSONArray("datas");
						if(jsonArray != null && jsonArray.length() > 0){
							JSONObject json = jsonArray.getJSONObject(0);
							String title = json.optString("title");
							// optString gives "" when "title" is missing, so the bar is then
							// cleared instead of keeping the old title.
							navBarLayout.setTitle(title);
						}

					}
				}catch (Exception e){

				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {

			}
		});
	}

    
    private void sendCloseBroadcast(){
    	// isRequestNetWork becomes true only after close or refresh, so the action
    	// "UserDefinedDetailActivity" is broadcast only when the page asked for it.
    	if(isRequestNetWork){	//刷新消息列表，发出刷新消息列表广播
			Intent intent =new Intent();
			intent.setAction("UserDefinedDetailActivity");
			sendBroadcast(intent);
		}
    }
    
    /**
     * 关闭该页面
     */
    @JavascriptInterface
    public void close() {
    	// The flag is set before sendCloseBroadcast, so a close from the page always broadcasts on
    	// the non-notification path. Both paths then finish.
    	isRequestNetWork = true;
    	if(getIntent()!= null && getIntent().getBooleanExtra("MqttMsg", false)){	//通过消息通知进入
			mqttBackBtn(this);	
		}else{
			sendCloseBroadcast();
		}
    	finish();
    }

    /**
     * 刷新列表
     */
    @JavascriptInterface
    public void refresh() {
    	// Only marks the list for refresh on a later exit, except when opened from a notification,
    	// where mqttBackBtn runs at once and this page stays open.
    	isRequestNetWork = true;
    	if(getIntent()!= null && getIntent().getBooleanExtra("MqttMsg", false)){	//通过消息通知进入
			mqttBackBtn(this);	
		}
    }

    @JavascriptInterface
    public void disappears() {
        // Exceptions from dismissDialog are swallowed, so a call with no open dialog has no
        // visible effect.
        try {
            dismissDialog();
        } catch (Exception e) {
        	
        }
    }
    
    /**
	 * 列表操作轨迹
	 */
    @JavascriptInterface
	public void showTrail()
	{
		// The result comes back through messageHandler: what 1028 carries the trail list and what
		// 1029 carries an error text.
		trailDataParser.requestTrailData(messageHandler, uuid, this);
	}
    
    /**
     * 打开文件
     */
    @JavascriptInterface
    public void showAttach(String fileurl, String filename){
    	// The name, url and chooseType "2" are stored before the permission check, so a later
    	// storage grant in onRequestPermissionsResult opens this same attachment.
    	chooseType = "2";
		attachName = filename;
    	attachUrl = fileurl;
		boolean storagePermisson = processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if(storagePermisson){
			attachmentHelper.open(attachUrl, filename);
		}
    }
    
    /**
	 * 操作信息Handler
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the activity has started finishing are dropped, so no
			// dialog is shown on a closing screen.
			if(isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1028:
				dismissDialog();
				if (msg.obj != null) {
					List trail = (List) msg.obj;
					DialogHelper.getInstance().showApproveTrail(trail, UserDefinedDetailActivity.this);
				}
				break;
			case 1029:
				dismissDialog();
				try {
					// Casting a null obj succeeds, so the null check after the cast still guards
					// the dialog.
					String title = (String) msg.obj;
					if (msg.obj != null) {
						DialogHelper.getInstance().showListDialog(UserDefinedDetailActivity.this, R.string.error, title, R.string.ok,
								null, false);
					}
				} catch (Exception e) {
				}
				break;
			}
		}
	};
	
	/**
	 * 操作Module
	 */
	protected Loan_ParseData trailDataParser = new Loan_ParseData();

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// initIntentData and the report-title callback set titles through this field.
		this.navBarLayout = navBarLayout;
		this.navBarLayout.setHomeAsUp(this);
		setupNavHomeIcon();
	}



    @Override
    protected int getLayoutId() {
        return R.layout.announcement_detail_layout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the notification path calls mqttBackBtn without finishing here, while the other
        // path broadcasts if needed and finishes. The method returns false in all cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(getIntent()!= null && getIntent().getBooleanExtra("MqttMsg", false)){	//通过消息通知进入
    			mqttBackBtn(this);	
    		}else{
    			sendCloseBroadcast();
    			finish();
    		}
        }
        return false;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The chrome client is installed again on every result; the pending callbacks live in
		// fields, not in the client, so replacing it keeps them.
		setupWebChromeClient();
		if (requestCode == fileChooserRequestCode) {
			if (fileCallback != null) {
				// A pending fileCallback is answered before filePathCallback; with neither
				// pending, a chooser result only shows an error toast.
				handleFileChooserResult(resultCode, data);
			} else if (filePathCallback != null) {
				handleMultiFileResult(resultCode, data);
			} else {
				Toast.makeText(UserDefinedDetailActivity.this, ResourceCache.getInstance(UserDefinedDetailActivity.this).getLocalizedString(R.string.error), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == cameraRequestCode) {
			if (fileCallback == null && filePathCallback == null) {
				return;
			}
			if (filePathCallback != null) {
				// A successful Q+ capture returns cameraUri. Otherwise the empty MediaStore row
				// from insertImageUri is deleted before the page gets null, so no blank image
				// entry remains.
				if (cameraUri != null && Activity.RESULT_OK == resultCode) {
					filePathCallback.onReceiveValue(new Uri[]{cameraUri});
				} else {
					if (cameraUri != null) {
						getContentResolver().delete(cameraUri, null, null);
					}
					filePathCallback.onReceiveValue(null);
				}
				filePathCallback = null;
				cameraUri = null;
			} else if (fileCallback != null) {
				if (Activity.RESULT_OK == resultCode) {
					fileCallback.onReceiveValue(cameraUri);  // 使用 cameraUri
				} else {
					fileCallback.onReceiveValue(null);
				}
				fileCallback = null;
			}
		} else if (requestCode == fileManagerRequestCode) {
			// Passes on only the returned data URI, and only when both data and filePathCallback
			// are present.
			if (data != null && filePathCallback != null) {
				Uri uri = data.getData();
				filePathCallback.onReceiveValue(new Uri[]{uri});
			}
		}
		// Every result, whatever its request code, is also handed to accessoryManager. A
		// zero-length image file is answered with null, as a cancel would be.
		accessoryManager.handleResult(requestCode, resultCode, data, new PhotoPicker.PhotoCallback(){
			@Override
			public void onImagePicked(String message, File imageFile) {
				if(filePathCallback!=null){
					if(imageFile.length()>0){
						Uri uri = Uri.fromFile(imageFile);
						filePathCallback.onReceiveValue(new Uri[]{uri});
					}else{
						filePathCallback.onReceiveValue(null);
					}
				}
			}

			@Override
			public void onPhotoTaken(String message, File imageFile) {
				if(filePathCallback!=null){
					if(imageFile.length()>0){
						Uri uri = Uri.fromFile(imageFile);
						filePathCallback.onReceiveValue(new Uri[]{uri});
					}else{
						filePathCallback.onReceiveValue(null);
					}
				}
			}

			@Override
			public void onImageCropped(String message, File croppedFile) {

			}

			@Override
			public void onImagesSelected(ArrayList<Image> images) {

			}

			@Override
			public void onFileSelected(FileInfo fileInfo) {
				// A picked FileInfo is returned to the calling activity with sign "2", and this
				// page then finishes.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("file", fileInfo);
				bundle.putString("sign", "2");
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	/**
	 * On success the media scanner is told about photoUri first. Without a data intent, which
	 * happens when the camera entry of the chooser was used, the page gets photoUri. The callback
	 * is cleared in every case so the next file request starts clean.
	 */
	private void handleFileChooserResult(int resultCode, Intent intent) {
		if (Activity.RESULT_OK == resultCode) {
			scanMediaFile();
			if (intent != null) {
				Uri uri = intent.getData();
				if (uri != null) {
					fileCallback.onReceiveValue(uri);
				} else {
					fileCallback.onReceiveValue(null);
				}
			} else {
					fileCallback.onReceiveValue(photoUri);
			}
		} else {
			fileCallback.onReceiveValue(null);
		}
		fileCallback = null;
	}

	/**
	 * Same flow as handleFileChooserResult but wraps the URI in an array for the multi-file
	 * callback; on a non-OK result the page gets null.
	 */
	private void handleMultiFileResult(int resultCode, Intent intent) {
		if (Activity.RESULT_OK == resultCode) {
			scanMediaFile();
			if (intent != null) {
				Uri uri = intent.getData();
				if (uri != null) {
					Uri[] results = new Uri[]{uri};
					filePathCallback.onReceiveValue(results);
				} else {
					filePathCallback.onReceiveValue(null);
				}
			} else {
				filePathCallback.onReceiveValue(new Uri[]{photoUri});
			}
		} else {
			filePathCallback.onReceiveValue(null);
		}
		filePathCallback = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 100 with at least one result is handled, and only the first permission
		// in the array decides the outcome.
		if(requestCode==100 && grantResults.length>0){
			if(grantResults[0]== PackageManager.PERMISSION_GRANTED){	//允许权限
				String per="";
				if(permissions[0]!=null){
					per=permissions[0];
				}
				if(per.equals(Manifest.permission.CAMERA)){
					// A camera grant still needs storage. If storage is requested instead, its
					// grant returns through the branch below with chooseType "1".
					boolean storagePermisson = processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if(storagePermisson){
						openCamera();
					}
				}else if(per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					// A storage grant resumes whatever chooseType recorded: "1" opens the camera
					// chooser and "2" opens the stored attachment.
					if(TextUtils.equals("1", chooseType)){
						openCamera();
					}else if(TextUtils.equals("2", chooseType)){
						attachmentHelper.open(attachUrl, attachName);
					}
				}
			}else{	//禁止权限
				if(permissions!=null && permissions.length>0){
					String per="";
					if(permissions[0]!=null){
						per=permissions[0];
					}
					if(per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						// A denial only shows a toast naming the missing permission.
						Toast.makeText(UserDefinedDetailActivity.this, ResourceCache.getInstance(UserDefinedDetailActivity.this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
					}else if(per.equals(Manifest.permission.CAMERA)){
						Toast.makeText(UserDefinedDetailActivity.this, ResourceCache.getInstance(UserDefinedDetailActivity.this).getLocalizedString(R.string.Contact_CameraAuthority), Toast.LENGTH_SHORT).show();
					}
					return;
				}
			}
		}
	}
  
	public void setupNavHomeIcon() {
		// The home arrow takes the same exit path as the back key.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(UserDefinedDetailActivity.this);
				} else {
					sendCloseBroadcast();
					finish();
				}
			}
		});
	}

	private void setupWebChromeClient() {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView,
											 ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				// The callback is stored first, because every branch below either answers it right
				// away or leaves the answer to onActivityResult. Returning true tells WebView the
				// app will deliver the value.
				UserDefinedDetailActivity.this.filePathCallback = filePathCallback;
				// On Q and later a bottom menu offers camera ("1"), file ("2") or cancel ("3");
				// older versions go straight to the camera and gallery chooser once both
				// permissions are held.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					AttachMenuDialog attachMenuDialog = new AttachMenuDialog(UserDefinedDetailActivity.this);
					Window window = attachMenuDialog.getWindow();
					window.setGravity(Gravity.BOTTOM);
					window.setWindowAnimations(R.style.dialog_menu_animStyle);
					window.getDecorView().setPadding(0, 0, 0, 0);
					WindowManager.LayoutParams params = window.getAttributes();
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;

					attachMenuDialog.setCanceledOnTouchOutside(true);
					attachMenuDialog.show();
					attachMenuDialog.setCallback(new AttachMenuDialog.AttachMenuCallback() {
						@Override
						public void onAttachTypeSelected(String type) {
							if (TextUtils.equals("1", type)) { // 选择相机
								chooseType = "1";
								if (processingAuthorityNotification(Manifest.permission.CAMERA)
										&& processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									accessoryManager.takePhoto();
								}
							} else if (TextUtils.equals("2", type)) { // 选择文件
								chooseType = "2";
								boolean storagePermission = processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE);
								if (storagePermission) {
									accessoryManager.pickImage();
								}
							} else if (TextUtils.equals("3", type)) { // 取消
								// Cancel answers with null, so the page input is released instead
								// of left waiting.
								UserDefinedDetailActivity.this.filePathCallback.onReceiveValue(null);
							}
						}
					});
				} else {
					boolean cameraPermisson = processingAuthorityNotification(Manifest.permission.CAMERA);
					chooseType = "1";
					if (cameraPermisson) {
						boolean storagePermisson = processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (storagePermisson) {
							openCamera();
						}
					} else {
						// Without camera permission the request is answered with null at once; the
						// later grant path calls openCamera, which reports through
						// fileChooserRequestCode.
						UserDefinedDetailActivity.this.filePathCallback.onReceiveValue(null);
					}
				}
				return true;
			}

			// These openFileChooser forms are not part of the public WebChromeClient API; older
			// WebView versions look them up by signature. All three lead to the single-argument
			// form.
			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
				openFileChooser(valueCallback);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				openFileChooser(valueCallback);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				// Sets fileCallback, so onActivityResult answers this single-URI request before
				// any filePathCallback.
				fileCallback = valueCallback;
				chooseType = "1";
				boolean cameraPermisson = processingAuthorityNotification(Manifest.permission.CAMERA);
				if (cameraPermisson) {
					boolean storagePermisson = processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (storagePermisson) {
						openCamera();
					}
				} else {
					fileCallback.onReceiveValue(null);
				}
			}

		});
	}

    //通过uri来构造 ContentValues
	private Uri insertImageUri() {
		// Uses the external images table when storage is mounted, otherwise the internal one;
		// empty ContentValues creates a row for the camera to fill. The insert may return null,
		// which openCamera checks.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		}
		return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
	}


	//打开相机
	private void openCamera() {
		// The target file sits in the public Pictures directory under a name built from the
		// current time; below Q the camera writes into it.
		String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
		String SaveFile = "IMG_"+ DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) +".jpg";
		File imgf = new File(path+SaveFile);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// On Q+ the camera writes into the new MediaStore row and launches directly under
			// cameraRequestCode. If the insert returned null, control falls through to the gallery
			// chooser, with no output set on the camera intent.
			cameraUri = insertImageUri();
			if(cameraUri != null) {
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri); // 设置输出路径
				cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivityForResult(cameraIntent, cameraRequestCode);
				return;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From Android N, file URIs handed to another app throw FileUriExposedException, so a
			// FileProvider content URI is used together with a read grant.
			cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			photoUri = FileProvider.getUriForFile(UserDefinedDetailActivity.this, "com.dorrafen.psa.fileProviders", imgf);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		}else {
			photoUri = Uri.fromFile(imgf);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		}

		//相册选择
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The gallery picker is the chooser's main intent and the camera is added as an extra
		// choice. Both report under fileChooserRequestCode, and a camera pick usually returns no
		// data, which makes the handlers fall back to photoUri.
		Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
		startActivityForResult(chooserIntent,fileChooserRequestCode);
	}

	//更新相册
	private void scanMediaFile() {
		// Asks the media scanner to index photoUri so a picture taken through the chooser shows up
		// in the gallery.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(photoUri);
		sendBroadcast(mediaScanIntent);
	}
}
