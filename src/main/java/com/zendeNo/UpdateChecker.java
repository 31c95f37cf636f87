/*
 * Checks a server for a newer app build, downloads the APK with a progress dialog and opens the
 * system installer. showUpdateDialog shows a notice; its OK button calls fetchUpdateInfo once both
 * permissions are granted. fetchUpdateInfo sends a GET with version and device parameters. On
 * success it fills updateInfo from the reply and posts what=1 to resultHandler, which saves the
 * version, sets forceUpdate and calls showDownloadDialog to start ApkDownloadThread. The thread
 * reports back through progressHandler, so updateInfo, progress, cancelled and forceUpdate are
 * shared between the main thread and the download thread.
 */
package com.zendeNo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.GlobalState;
import com.dorrafen.psa.tool.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
	private String tag = "Update";
	
	/**
	 * Preference name for the saved version; the entry key inside it is the employee id plus
	 * today's yyyyMMdd string, so one value is kept per employee per day.
	 */
	static public String checkUpdateKey = "checkUpdateVer";
	private Context context;

	private DownloadProgressDialog progressDialog;
	private UpdateNoticeDialog noticeDialog;
	
	/**
	 * Checked after each written chunk; once true, the download loop stops without posting a
	 * completion message.
	 */
	private boolean cancelled = false;
	/**
	 * Percentage written by the download thread and read by progressHandler when it handles
	 * message 1.
	 */
	private int progress;
	private String storageRoot = Environment.getExternalStorageDirectory() + "/";

	/**
	 * The APK is written here as psa-release.apk, and installApk reads that same path, so both
	 * must change together.
	 */
	private String downloadDir = storageRoot + "boiler/";

	/**
	 * Defaults to true until resultHandler sets it from the "force" field. When true, the cancel
	 * control is hidden and the download thread leaves the progress dialog open at the end.
	 */
	private boolean forceUpdate = true;   //强制更新

	/**
	 * Server fields as strings; the code reads url, force, desc, backversion and lstversion.
	 * onSuccess replaces the whole map.
	 */
	HashMap<String, String> updateInfo;
	
	
	private boolean backVersionOld = false;			//后台版本是否低于70901
	

	/**
	 * the handler for progress dialog:show progress
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what=1 refreshes the bar, what=2 closes it and installs, what=3 closes it after a
			// download error.
			switch (msg.what) {
			case 1:
				UpdateChecker.this.progressDialog.setProgress(
						UpdateChecker.this.progress);
				break;
			case 2:
				UpdateChecker.this.progressDialog.dismiss();
				UpdateChecker.this.installApk(); //安装apk
				break;
			case 3:
				UpdateChecker.this.progressDialog.dismiss();
				break;
			default:
				break;
			}
		}

	};

	Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what=1 with a non-empty map acts; the what=0 and what=3 messages from
			// fetchUpdateInfo are ignored here.
			if (msg.what == 1 && updateInfo != null && !updateInfo.isEmpty()) {
				hasSavedVersion();
				// Records lstversion under today's per-employee key before the download begins.
				saveVersion(updateInfo.get("lstversion"));
				if(updateInfo != null && !updateInfo.isEmpty()){
					// Only the exact string "1" forces the update; any other value or a missing
					// key makes it optional.
					if("1".equals(updateInfo.get("force"))){
						forceUpdate = true;
					}else{
						forceUpdate = false;
					}
				}
				UpdateChecker.this.showDownloadDialog();
			}
		}

	};

	/**
	 * onKeyListener
	 */
	public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes back presses while the progress dialog shows. While the notice shows, it
			// consumes them only when backversion sorts after "70901" as a string: "71000" is
			// consumed, while "70500" returns false and falls through to the dialog's default
			// handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (  progressDialog!=null && progressDialog.isShowing()) {
					return true;
				}else if(noticeDialog!=null&&noticeDialog.isShowing()){
					if(updateInfo!=null&&!TextUtils.isEmpty((String)updateInfo.get("backversion"))&&((String)updateInfo.get("backversion")).compareTo("70901")>0){
						return true;
					}
				}
			}
			return false;
		}
	};

	/**
	 * A null info leaves updateInfo null until fetchUpdateInfo fills it.
	 */
	public UpdateChecker(Context context, HashMap<String, String> info) {
		this.context = context;

		if (info != null) {
			this.updateInfo = info;
		}

	}

	private void startDownload() {
		new ApkDownloadThread().start();
	}

	/**
	 * download the apk and report the progress to the progress bar
	 */
	private class ApkDownloadThread extends Thread {

		@Override
		public void run() {
			URL url;
			HttpURLConnection conn = null;
			InputStream inStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				String sdcardState = Environment.getExternalStorageState();
				// When external storage isn't mounted, nothing is downloaded and no message is
				// posted.
				if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
					url = new URL(updateInfo.get("url"));
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					inStream = conn.getInputStream();

					// download apk and save it to the download directory.
					String path = UpdateChecker.this.downloadDir;
					File file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}
					String apkFilePath = UpdateChecker.this.downloadDir + "psa-release.apk";
					File ApkFile = new File(apkFilePath);
					fileOutputStream = new FileOutputStream(ApkFile);

					int count = 0;
					byte buf[] = new byte[1024];

					// Reads 1 KB chunks and derives the percentage from the running total. With
					// length 2048, the first full chunk gives 1024/2048*100 = 50. At end of
					// stream, read returns -1, which posts message 2 before the loop breaks.
					do {
						int numread = inStream.read(buf);
						count += numread;
						UpdateChecker.this.progress = (int) (((float) count / length) * 100);
						// update progress
						UpdateChecker.this.progressHandler
								.sendEmptyMessage(1);
						if (numread <= 0) {
							// download success
							UpdateChecker.this.progressHandler
									.sendEmptyMessage(2);
							break;
						}

						fileOutputStream.write(buf, 0, numread);
					} while (!UpdateChecker.this.cancelled);

					fileOutputStream.close();
					inStream.close();

				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				Logger.getLogger(tag).debug(e.getMessage());
				// Message 3 closes the progress dialog after a bad URL or an I/O failure.
				UpdateChecker.this.progressHandler.sendEmptyMessage(3);
			} catch (IOException e) {
				Logger.getLogger(tag).debug(e.getMessage());
				e.printStackTrace();
				UpdateChecker.this.progressHandler.sendEmptyMessage(3);
			} finally {
				try {
					if (fileOutputStream != null)
						fileOutputStream.close();
					if (inStream != null)
						inStream.close();
				} catch (Exception es) {

				}
			}
			// Runs after every outcome, including success and error. For an optional update the
			// dialog is dismissed here; a forced update leaves it to messages 2 and 3.
			if(!forceUpdate){  //如果是强制更新，就不需要消除这个dialog
				UpdateChecker.this.progressDialog.dismiss();
			}
			

		}

	}

	/**
	 * open the system installer for the downloaded apk
	 */
	private void installApk() {
	
		// Reached through message 2 on the main thread; it returns silently if the file is absent.
		File ApkFile = new File(this.downloadDir + "psa-release.apk");
		if (!ApkFile.exists())
			return;

		Intent i = new Intent(Intent.ACTION_VIEW);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			Uri apkUri = FileProvider.getUriForFile(context,"com.dorrafen.psa.fileProvider" , ApkFile);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setDataAndType(apkUri, "application/vnd.android.package-archive");
		}else{
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.fromFile(ApkFile), "application/vnd.android.package-archive");
		}
		context.startActivity(i);

	}

	/**
	 * show the download dialog
	 */
	private void showDownloadDialog() {
		// A new dialog is built on each call and shares keyListener, so back presses are consumed
		// while it is showing.
		progressDialog = new DownloadProgressDialog(context);
		if(forceUpdate){	//强制更新不能关闭dialog
			progressDialog.setCancelVisible(false);
		}
		progressDialog.setOnKeyListener(keyListener);
		progressDialog.show();
		startDownload();
	}
	public void saveVersion(String value){
		Map<String,String> wMap =
				CookieTool.getValues(PSAApplication.getInstance(), CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		// An empty or null value is never stored.
		if(!TextUtils.isEmpty(value))
		CookieTool.saveValue(PSAApplication.getInstance(), checkUpdateKey,wMap.get("empid")+getTodayString(), value);
	}
	public void dismissNotice(){
		if(noticeDialog!=null&&noticeDialog.isShowing()){
			noticeDialog.dismiss();
		}
	}
	public boolean hasSavedVersion() {
		return !TextUtils.isEmpty(loadSavedVersion());
	}
	public String loadSavedVersion(){
		Map<String,String> wMap =
				CookieTool.getValues(PSAApplication.getInstance(), CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		// Uses the same employee-plus-date key as saveVersion, so it finds only a version saved
		// today.
		return CookieTool.getValue(PSAApplication.getInstance(), checkUpdateKey,wMap.get("empid")+getTodayString(), Context.MODE_MULTI_PROCESS);
	}
	public void checkUpdate() {
		fetchUpdateInfo();
	}

	public String getVersionName(Context context) {
		// Returns null if the package lookup fails.
		String versionName = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public String getTodayString(){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");//设置日期格式
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	public void showUpdateDialog(final Activity activity) {
		// Recomputed on every call: it is true when backversion is missing or sorts below "70901"
		// as a string. When true, OK does nothing.
		backVersionOld = false;
		if(updateInfo!=null&&!TextUtils.isEmpty((String)updateInfo.get("backversion"))){
			String verVal = (String)updateInfo.get("backversion");
			if(verVal.compareTo("70901")<0){
                backVersionOld = true;
			}
		}else{
			backVersionOld = true;
		}
		noticeDialog = new UpdateNoticeDialog(
				context);
		
			noticeDialog.setOkButton(context.getResources().getString(R.string.ok),new View.OnClickListener() {  //立即升级
				@Override
				public void onClick(View v) {
						if(!backVersionOld){
							// Because && short-circuits, a missing storage permission is requested
							// alone in that click. Each request returns false, so the user must
							// press OK again after granting.
							if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,activity)
									&&hasPermission(Manifest.permission.READ_PHONE_STATE,activity)) {
								// 获取权限成功
								fetchUpdateInfo();
							}
						}
				}
			},backVersionOld);
		noticeDialog.setMessage(updateInfo.get("desc"));  //desc  描述
		noticeDialog.setOnKeyListener(keyListener);
		noticeDialog.show();
	}

	public void fetchUpdateInfo() {
		String urlString = buildUrl("https://update-server.example/admin/app/comm/checkversion");
		// Arguments are fixNoHttpResponseException, HTTP port and HTTPS port.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(30000);
		client.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] data,
					Throwable arg3) {
				// Only the log call is conditional; the what=0 message is always posted.
				if (!TextUtils.isEmpty(arg3.getMessage()))
					Logger.getLogger(tag).error("onFailure;" + arg3.getMessage());
					Message msg = Message.obtain();
					msg.arg1 = arg0;
					msg.what = 0;
					UpdateChecker.this.resultHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] data) {
				// Replaced before parsing, so an empty body leaves an empty map and posts nothing.
				updateInfo = new HashMap<String, String>();
				try {
					String resultString = new String(data, "utf-8");
					Logger.getLogger(tag).debug("onSuccess;" + resultString);
					if (TextUtils.isEmpty(resultString)) {
						return;
					}

					try {
						JSONObject jobjResult = new JSONObject(resultString);
						// Code "2" copies the first element of "datas" into the map and posts 1. A
						// field that isn't a String fails the cast and is skipped. Codes "0" and
						// "1" post 3 and 0, and any other code posts nothing.
						if (jobjResult.getString("code").equals("2")) {
							JSONArray ja = jobjResult.getJSONArray("datas");
							if (ja != null && ja.length() > 0) {
								JSONObject obj = null;
								try {
									obj = ja.getJSONObject(0);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Iterator val = obj.keys();
								while (val.hasNext()) {
									try {
										String nameStr = String.valueOf(val.next());
										String jobVal = (String) obj.get(nameStr);
										updateInfo.put(nameStr == null ? "" : nameStr, jobVal);
									} catch (Exception e) {

									}
								}
							}

							Message msgx = Message.obtain();
							msgx.what = 1;
							UpdateChecker.this.resultHandler.sendMessage(msgx);

						} else if (jobjResult.getString("code").equals("0")) {	
							Message msgx = Message.obtain();
							msgx.what = 3;
							UpdateChecker.this.resultHandler.sendMessage(msgx);
							return;
						}else if (jobjResult.getString("code").equals("1")) {
							Message msgx = Message.obtain();
							msgx.what = 0;
							UpdateChecker.this.resultHandler.sendMessage(msgx);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * build the request url
	 */
	public String buildUrl(String url) {
		// current language code
		String language = CommonUtils.getLanguageCode();
		// collect the current version
		String frontVersion = getVersionName(context);

		// Taken from the previous reply if one exists; otherwise an empty string is sent.
		String backVersion = "";
		if(updateInfo!=null&&!TextUtils.isEmpty((String)updateInfo.get("backversion"))){
			backVersion =(String)updateInfo.get("backversion");
		}
		
		String urlString = url;
		try {
			// Produces url?frontversion=…&backversion=…&device=…, then appends dtoken and language
			// below.
			urlString = url + "?frontversion=" + URLEncoder.encode(frontVersion, "utf-8")
			        + "&backversion=" + URLEncoder.encode(backVersion, "utf-8") + "&device="
			        + URLEncoder.encode(GlobalState.value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			// The cast needs the context to be an Activity. Any exception here leaves the URL
			// without dtoken and language, and the request is still sent.
			urlString += "&dtoken="
					+ URLEncoder.encode(DateUtil.getInstance().getDeviceId((Activity)context), "utf-8")
					+ "&language=" + URLEncoder.encode(language, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		Logger.getLogger(tag).debug("urlString=" + urlString);
		return urlString;

	}

	/**
	 * 验证所有的权限
	 * 
	 * @return 权限是否全都允许
	 */
	public boolean hasPermission(String permission,Activity activity) {

		// Below Android M this returns true. On M and later, a missing permission is requested
		// with code 100 and the method returns false at once; the outcome arrives later in the
		// activity's callback.
		List<String> deniedPerms = new ArrayList<>();   //被拒绝的权限
		// 判断版本号是否是M以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {  
					deniedPerms.add(permission);
				}
			if (deniedPerms.size() == 0)
				return true;
			// 请求权限 
			activity.requestPermissions(deniedPerms.toArray(new String[deniedPerms.size()]),100);
		} else {
				return true;
		}
		return false;
	}
}
