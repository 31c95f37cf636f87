/*
 * Shows and edits the signed-in user's profile: the avatar, a signature text and links to the
 * personal and contact sub-screens. Changes are then submitted to the server. A new avatar arrives
 * either through onActivityResult with request code 160 or through the broadcast named
 * MeTakePhotoActivity. Both set photoFile and clear isServerPhoto, so preview and upload use the
 * local image. The Done button first writes the signature to the local phone book through
 * saveSignature, then submitProfile posts a multipart request whose replies come back through
 * handler. photoFile, headBitmap, isServerPhoto and photoStatus are shared by the pick, clear,
 * preview and submit paths.
 */
package com.dorrafen.psa.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.activity.MeTakePhotoActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.SiteActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.Logger;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 个人中心界面
 */
public class MeUserActivity extends BaseActivity implements OnClickListener,OnLongClickListener {
	private String logTag = MeUserActivity.class.getSimpleName();
	protected String basePath = "";
	ImageView headImage,otherHeadImage;
	private TextView photoText;
	private ImageView clearImage;
	private TextView dataText,dateStyleText,passwordButton;
	private RelativeLayout photoLayout,personalLayout,communicateLayout;
	private SharedPreferences preferences;
	private String tempPath ;
	/**
	 * Local avatar file from the photo screen, kept across recreation by onSaveInstanceState and
	 * uploaded by submitProfile whenever it is non-null.
	 */
	private File photoFile ;
	/**
	 * True while the shown avatar is the server's; set false once a local image arrives, so
	 * previewPhoto sends local data instead of a server URL.
	 */
	private boolean isServerPhoto = true;
	private EditText signatureEdit;
	/**
	 * photoStatus is sent as photostatus: "0" initially, "3" after resetPhoto clears the avatar,
	 * and "2" when submitProfile uploads photoFile.
	 */
	private String photoPath,photoId,photoStatus="0";
	private String signature = "";
	private String photoOrgPath;
    /**
     * Bitmap decoded from the photo result; previewPhoto prefers it over photoFile.
     */
    private Bitmap headBitmap;

	public MeUserActivity() {
		Environment.getExternalStorageDirectory().getAbsolutePath();
	}

    /**
     * Drops the local avatar by deleting its file, shows the default icon and sets photoStatus to
     * "3", so a later submit without a new photo sends status 3 with an empty photo part. Anything
     * thrown while dropping the file is swallowed, and the view reset below still runs.
     */
    private void resetPhoto() {
        try {
            if (photoFile != null) {
                photoFile.delete();
                photoFile = null;
            }
            headBitmap = null;
        } catch (Exception e) {
        }
        headImage.setVisibility(View.GONE);
        clearImage.setVisibility(View.GONE);
        otherHeadImage.setVisibility(View.VISIBLE);
        otherHeadImage.setImageResource(R.drawable.icon_contact1);
        photoStatus = "3";
    }
	@Override
	protected int getLayoutId() {
		return R.layout.user_personal_layout;
	}
	@Override
	protected void findViewById() {
		createProgressDialog(this);
		bindViews();
	}
	private void bindViews() {
		findViews();
	}
	private void findViews(){

		photoLayout = (RelativeLayout)findViewById(R.id.rll_photo_always);
		photoText = (TextView)findViewById(R.id.tv_photo);
		headImage = (ImageView)findViewById(R.id.iv_headss);
		otherHeadImage = (ImageView)findViewById(R.id.iv_other_headss);
		otherHeadImage.setImageResource(R.drawable.icon_contact1);
		clearImage = (ImageView)findViewById(R.id.me_open_clear);
		dataText = (TextView)findViewById(R.id.tv_data);
		dateStyleText = (TextView)findViewById(R.id.tv_date_style);
		passwordButton = (TextView)findViewById(R.id.btn_passward);
		personalLayout = (RelativeLayout)findViewById(R.id.rll_personal_message);
		communicateLayout = (RelativeLayout)findViewById(R.id.rll_tongxun_message);
		signatureEdit = (EditText)findViewById(R.id.et_qianming_commounts);

		// Localized labels are set only after photoText is bound, because initResCache writes into
		// it.
		initResCache();

		setClickListeners();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		ImageCacheConfig itc = new ImageCacheConfig(this);
		new ImageLoader(this, itc.getMemoryCache(), itc.getDiskCache());
		loadIntentData();
	}

	@Override
	protected void initTitle(NavBarLayout mNavBarLayout) {
		mNavBarLayout.setTitle(R.string.public_title);
		mNavBarLayout.setHomeAsUp(this);
		// The signature is saved locally before the upload starts, so the local phone book holds
		// the new text whatever the request's outcome.
		mNavBarLayout.setDoneTextView(R.string.done, new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSignature();
				submitProfile();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from the photo screen. The bytes under pcreturnbitmap are shown at once, and the
		// file under pcreturnbitfile becomes photoFile for upload. If the bytes fail to decode,
		// the method returns before photoFile is replaced.
		if (requestCode == 160) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			byte[] bys = bundle.getByteArray("pcreturnbitmap");
            if (bys != null) {
                headBitmap = ImageTool.getInstance().decodeBitmapBytes(bys);
                if (headBitmap == null) return;
                otherHeadImage.setVisibility(View.GONE);
                headImage.setVisibility(View.VISIBLE);
                headImage.setImageBitmap(headBitmap);
                isServerPhoto = false;
            }
			photoFile = (File) bundle.getSerializable("pcreturnbitfile");
		}
	}

	/**
	 * 监听
	 */
	private void setClickListeners(){
		communicateLayout.setOnClickListener(this);
		personalLayout.setOnClickListener(this);
		otherHeadImage.setOnClickListener(this);
		headImage.setOnClickListener(this);
		photoText.setOnClickListener(this);
		// A long press only reveals the clear icon; the avatar is cleared when that icon is
		// tapped.
		headImage.setOnLongClickListener(this);
		clearImage.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Tapping the label or the placeholder opens the photo screen, while tapping the real
		// avatar previews it.
		switch (v.getId()) {
            case R.id.tv_photo:
            case R.id.iv_other_headss:
                MeTakePhotoActivity.launch(this, "");
			break;

		case R.id.me_open_clear:
			resetPhoto();
			break;
		case R.id.rll_personal_message:
			startActivity(new Intent(this, MePersonalMessageActivity.class));
			break;
		case R.id.rll_tongxun_message:
			startActivity(new Intent(this, MeCommunicateActivity.class));
			break;
		case R.id.iv_headss:
			previewPhoto();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onLongClick(View v) {
		clearImage.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	protected void Destroy() {

	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		System.out.println("onRestoreInstanceState");
		// Restores the picked file, so a recreated activity still uploads it on submit.
		tempPath = savedInstanceState.getString("temppath");
		photoFile = (File) savedInstanceState.getSerializable("finalfile");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		System.out.println("onSaveInstanceState");
		outState.putString("temppath", tempPath);
		outState.putSerializable("finalfile", photoFile);
		super.onSaveInstanceState(outState);
	}
	/**
	 * Receives both message 857 posted by oonReceive and the results of httputil.dispatchRequest.
	 * It returns early once the activity is finishing, so no view or dialog is touched after
	 * finish.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
			// Loads the newly picked file into the avatar view.
			case 857:
				Glide.with(MeUserActivity.this).load(photoFile).into(headImage);
				break;
			// Sends the notifyImageRefresh broadcast so listeners can reload images, then closes
			// this screen.
			case 1545:{
				Intent intent2 = new Intent();
				intent2.setAction("notifyImageRefresh");
				sendBroadcast(intent2);
				finish();
				break;
			}
			// Shows the server's failure description in a dialog; a missing or mistyped msg.obj is
			// swallowed by the catch.
			case 1552:
				try{
					FailureMsgBean mFailm = (FailureMsgBean) msg.obj;
					String failMsg = mFailm.getDesc();
					DialogHelper.getInstance().showListDialog(MeUserActivity.this, R.string.PromptMessage, failMsg,
							R.string.ok, null, false);
				}catch(Exception e){

				}
				break;
			// Closes the progress dialog and sends the user back to the site screen.
			case 1285:
				dismissDialog();
				logoutToSite();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Clears the whole config preferences file, which also holds the photoid read in
	 * loadIntentData, and restarts at SiteActivity. The last setFlags call replaces the earlier
	 * ones, so the intent starts a new task and clears the old one.
	 */
	private void logoutToSite(){
        Intent intent = new Intent(this,SiteActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
		MeUserActivity.this.finish();
	}
	@Override
	protected void oonReceive(String action, int what, Bundle bundle) {
		if ("MeTakePhotoActivity".equals(action)) {
			photoFile = (File) bundle.getSerializable("pcreturnbitfile");
			Log.i("tag", "oonReceive--1");
			otherHeadImage.setVisibility(View.GONE);
			headImage.setVisibility(View.VISIBLE);
			Log.i("tag", "oonReceive--2");
			isServerPhoto = false;
			Message msg = Message.obtain();
			msg.what = 857;
			handler.sendMessage(msg);
		}
	}
	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {
		mFilter.addAction("MeTakePhotoActivity");
	}
	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * 加载多语言界面文字
	 */
	private void initResCache() {
		TextView qianming = (TextView)findViewById(R.id.tv_qianming_commounts);
		TextView personalMessage = (TextView)findViewById(R.id.btn_personal_message);
		TextView communicate = (TextView)findViewById(R.id.btn_tongxun_message);
		qianming.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.gexingqianming));
		personalMessage.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.personal_messages));
		communicate.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.communicate));


		photoText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.MePhoto));
	}

	/**
	 * 个人照片预览
	 */
	private void previewPhoto() {
		clearImage.setVisibility(View.GONE);
		Intent intent = new Intent(this, ImageActivity.class);
		if (isServerPhoto) {
			String loginUrl = CookieTool.SessionKeys.loginUrl;
			// 放置地址
			String midUrl = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
			intent.putExtra("Photoorgpath", midUrl + "/" + photoOrgPath);
			intent.putExtra("PREVIEW_BIG_IMG", true);
        } else {
            if (headBitmap != null) {
                byte[] bytes = ImageTool.bitmapToBytes(headBitmap);
                intent.putExtra("image", bytes);
            } else if (photoFile != null) {
                intent.putExtra("pcreturnbitfile_me", photoFile);
                intent.putExtra("imagesign_me", "1");
            }
        }
		startActivity(intent);

	}
	/**
	 * Reads the server base URL and the stored photoid, then fills the avatar and signature from
	 * the launching intent. An empty photopath keeps the placeholder icon. Otherwise the thumbnail
	 * is loaded from basePath + "/" + photopath without disk caching, so a changed server image is
	 * fetched anew, with the placeholder shown on error.
	 */
	private void loadIntentData(){
		// 放置地址
		String loginUrl = CookieTool.SessionKeys.loginUrl;
		basePath = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);

		preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		photoId = preferences.getString("photoid", "");

		Intent intent = getIntent();
		photoPath = intent.getStringExtra("photopath");          //获取传过来的地址
		if (TextUtils.isEmpty(photoPath)) {
			otherHeadImage.setImageResource(R.drawable.icon_contact1);
		} else {
			headImage.setVisibility(View.VISIBLE);
			otherHeadImage.setVisibility(View.GONE);
			headImage.setImageBitmap(headBitmap);
            // 将图片装载到imageview中
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.icon_contact1);
            Glide.with(this).load(basePath + "/" + photoPath).apply(options).into(headImage);
		}

		photoOrgPath = intent.getStringExtra("photoorgpath");
		signature = intent.getStringExtra("signature");
		signatureEdit.setText(signature);
	}

	/**
	 * 提交用户配置
	 */
	private void submitProfile(){
		// Builds a multipart POST to setupsave with the token URL-encoded in the query string. The
		// body carries the employee id as logemp, photoid, photo, photostatus and the signature.
		// It then hands the request to httputil with handler, so the reply is processed in
		// handleMessage. Any exception is printed and the method stops.
		HttpUtil httputil = new HttpUtil(this);

		// 放置地址
		String loginUrl = CookieTool.SessionKeys.loginUrl;
		String baseUrl = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
		// Token
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		try {
			String submit_url = baseUrl + "/app/me/setupsave?token=" + URLEncoder.encode(token, "utf-8");

			Map<String, String> values = CookieTool.getValues(MeUserActivity.this,
					CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
			String empid = values.get("empid");
			RequestParams requestParams = new RequestParams();
			requestParams.add("logemp", empid);
			// A missing or empty path sends an empty photoid.
			if (TextUtils.isEmpty(photoPath)) {
				requestParams.put("photoid", "");
			}else if(!photoPath.equals("")){
				requestParams.put("photoid", photoId);
			}
			requestParams.setForceMultipartEntityContentType(true);
			Logger.getLogger(logTag).debug("file=" + photoFile);
			// With a picked file, the photo part carries that file and the status becomes "2".
			// Otherwise an empty photo is sent with the current status, e.g. "3" after resetPhoto
			// or "0" if the avatar was left alone.
			if(photoFile != null) {
				photoStatus = "2";
				requestParams.put("photo", photoFile, "multipart/form-data");
				requestParams.put("photostatus", photoStatus);
            } else {
				requestParams.put("photo", "");
				requestParams.put("photostatus", photoStatus);
			}

			Logger.getLogger(logTag).debug("et_qianming_commount.getText().toString()=" + signatureEdit.getText().toString());
			requestParams.put("signature", signatureEdit.getText().toString());
			pDialog.show();
			Logger.getLogger(logTag).debug("submit_url=" + submit_url + "requestParams=" + requestParams);
			httputil.dispatchRequest(handler, requestParams, submit_url, 1544);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将本地的签名更新
	 */
	private void saveSignature(){
		PhoneBookDao dao = new PhoneBookDao(MeUserActivity.this);
		Map<String, String> map = CookieTool.getValues(MeUserActivity.this, CookieTool.WorkTimeKeys.loginTime,
				new String[]{CookieTool.SessionKeys.empId});
		String userId = map.get("empid");
		SortModel model = dao.queryByEmployee(userId);
		model.setSignature(signatureEdit.getText().toString());
		dao.update(model);
	}
}
