/*
 * Checks a remote endpoint for a newer app build, shows notice dialogs, downloads the package and
 * hands it to the system installer. checkVersion and checkVersionAndNotify fill updateInfo from
 * the first entry of the response's "datas" array and post a code to messageHandler, which decides
 * on the main thread whether to show a dialog, send a broadcast or start the download. A
 * DownloadThread writes the file and reports through progressHandler, whose final message triggers
 * installApk. The force, tipMode and action fields are shared by the dialogs, the handlers and the
 * thread. Prompts are limited by a stored preference flag.
 */
package com.zendeNo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.GlobalState;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
	private Context context;
	/**
	 * Holds the server's fields as strings; the code reads "force", "lstversion", "url" and
	 * "desc". Each check response replaces the whole map.
	 */
	HashMap<String, String> updateInfo;
	private DownloadProgressDialog progressDialog;
	private UpdateNoticeDialog alertDialog;
	/**
	 * Percentage written by DownloadThread and read by progressHandler when it handles code 1.
	 */
	private int progress;
	private String updateTitle = "Update";
	/**
	 * Set by the progress dialog's cancel button; the download loop checks it after each chunk is
	 * written.
	 */
	private boolean cancelled = false;
	private String storageDir = Environment.getExternalStorageDirectory() + "/";
	/**
	 * Initial value only; DownloadThread reassigns it before writing, and installApk reads the
	 * reassigned value, so both refer to the same directory.
	 */
	private String apkDir = storageDir + "boiler/";
	public boolean tipMode = false;
	/**
	 * Taken from updateInfo in messageHandler case 1, or set directly by codes 6 and 7; it hides
	 * the cancel button and blocks the back key.
	 */
	public boolean force = false;
	private String prefName = "MESSAGEUPDATE";
	/**
	 * Records the pending step ("1" download, "2" re-check) so resumePendingAction can repeat it,
	 * for example after checkPermission asked for a permission and returned false.
	 */
	private String action = "-1";

	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 refreshes the bar; code 2 is sent only when the stream ends normally, so
			// installation never starts after a cancel.
			switch (msg.what) {
			case 1:
				progressDialog.setProgress(progress);
				break;
			case 2:
				progressDialog.dismiss();
				installApk();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the result codes: 0 and 3 come from checkVersion, 1 means updateInfo was filled,
	 * and 6 or 7 come from checkVersionAndNotify and start a download with force off or on.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (tipMode) {
					Intent i = new Intent();
					i.setAction("update_version_new");
					context.sendBroadcast(i);

				}
				break;
			case 1:
				// 查询返回值
				if (null != updateInfo && !updateInfo.isEmpty()) {
					boolean isLoad = getUpdateFlag();
					// Only the exact string "1" enables force; a missing key or any other value
					// clears it.
					if("1".equals(updateInfo.get("force"))){
						force = true;
					}else{
						force = false;
					}
					// Reduces to force || tipMode || !isLoad, so an ordinary check prompts only
					// while the stored flag is still false.
					if (force
							|| tipMode
							|| (!tipMode && !isLoad)) {
						// The flag is saved before the version comparison, so an ordinary check
						// marks itself as done even when no newer version is found.
						if(!force && !tipMode){
							saveUpdateFlag(true);
						}
						String version = getVersionName(context);
						// Example: installed "1.2" and lstversion "1.10" give -1, so the dialog
						// opens; equal or older versions show nothing.
						if (updateInfo != null
								&& !TextUtils.isEmpty(updateInfo.get("lstversion"))
								&& !TextUtils.isEmpty(version)
								&& compareVersion(version, updateInfo.get("lstversion")) < 0) {
							// hava new version
							showUpdateDialog();
						}
						// In tip mode this broadcast is sent whether or not a newer version
						// exists.
						if(tipMode){
							Intent i = new Intent();
							i.setAction("update_version_new_d");
							context.sendBroadcast(i);
						}
					}
				}
				break;
			case 3:
				if (tipMode) {
					Intent i = new Intent();
					i.setAction("update_version_new_t");
					context.sendBroadcast(i);
				} else {
					Intent i = new Intent();
					i.setAction("update_version_new");
					context.sendBroadcast(i);
				}
				// Stores 1 through CommonUtils after either broadcast.
				CommonUtils.saveVersionUpdateTip(context, 1);
				
				break;
			case 6:
				// Codes 6 and 7 differ only in force; both set action to "1" before the permission
				// check inside showDownloadDialog.
				force = false;
				action = "1";
				showDownloadDialog();
				break;
			case 7:
				force = true;
				action = "1";
				showDownloadDialog();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager() {
	}

	/**
	 * A null map is ignored, so updateInfo stays null until a check response arrives.
	 */
	public UpdateManager(Context context, HashMap<String, String> updateInfo) {
		this.context = context;
		if (updateInfo != null) {
			this.updateInfo = updateInfo;
		}
	}

	private void startDownload() {
		// Cleared before each start so that a cancel from an earlier run does not stop the new
		// download at once.
		cancelled = false;
		new DownloadThread().start();
	}

	/**
	 * Streams the file at updateInfo "url" in 1024-byte chunks; nothing is downloaded when
	 * external storage is not mounted.
	 */
	private class DownloadThread extends Thread {
		@Override
		public void  run() {
			URL url;
			HttpURLConnection conn;
			InputStream is = null;
			FileOutputStream fos = null;
			boolean done = false;
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					url = new URL(updateInfo.get("url"));
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					is = conn.getInputStream();
					apkDir = context.getExternalFilesDir(null).getAbsolutePath() + "boiler/";
					File dir = new File(apkDir);
					if (!dir.exists())
						dir.mkdir();
					File apkFile = new File(apkDir, "psa-release.apk");
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];

					while (true) {
						int len = is.read(buf);
						count += len;
						// Example: with a content length of 2048, the first full read gives count
						// 1024 and progress 50.
						progress = (int) (((float) count / length) * 100);
						progressHandler.sendEmptyMessage(1);
						// A read that returns -1 or 0 marks the end: done is set and code 2 asks
						// the main thread to install.
						if (len <= 0) {
							done = true;
							progressHandler.sendEmptyMessage(2);
							break;
						}
						fos.write(buf, 0, len);
						// The check follows the write, so on cancel the chunk just read is already
						// on disk, and no install message is sent.
						if (cancelled)
							break;
					}
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Logger.getLogger(updateTitle).info(e.getMessage());
			} catch (IOException e) {
				Logger.getLogger(updateTitle).info(e.getMessage());
				e.printStackTrace();
			} finally {
				// Repeats the close calls for the case where an exception skipped those in the try
				// block; errors while closing are ignored.
				try {
					if (fos != null)
						fos.close();
					if (is != null)
						is.close();
				} catch (Exception e2) {
				}
			}
			// After a cancel or an error the dialog is closed here; when force is on and the
			// download finished, progressHandler code 2 dismisses it instead.
			if (!force || !done)
				progressDialog.dismiss();
		}
	};

	/**
	 * Quietly does nothing if no downloaded file exists in apkDir.
	 */
	private void installApk() {
		File apkFile = new File(apkDir, "psa-release.apk");
		if (!apkFile.exists())
			return;

		Intent i = new Intent(Intent.ACTION_VIEW);
		// From Android N on, the file is passed as a FileProvider content URI with read permission
		// granted; older releases take a plain file URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri contentUri = FileProvider.getUriForFile(context,
					"com.dorrafen.psa.fileProvider", apkFile);
			// NEW_TASK is set because context may be any Context, not only an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setDataAndType(contentUri,
					"application/vnd.android.package-archive");
		} else {
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
		}
		context.startActivity(i);
	}

	/**
	 * If the permission is missing, checkPermission has already requested it and nothing else
	 * happens; action still holds "1" for resumePendingAction.
	 */
	private void showDownloadDialog() {
		if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			progressDialog = new DownloadProgressDialog(context);
			// In force or tip mode the user gets no cancel button, so the download cannot be
			// stopped from the dialog.
			if (force || tipMode) {
				progressDialog.setCancelVisible(false);
			} else {
				progressDialog.setCancelButton(context.getResources()
						.getString(R.string.cancel),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								cancelled = true;
							}
						});
			}
			progressDialog.setOnKeyListener(keyListener);
			progressDialog.show();
			startDownload();
		}
	}


	public void showUpdateDialog() {
		// The OK button records action "1" and then starts the download path, which checks the
		// permission first.
		alertDialog = new UpdateNoticeDialog(context);
		alertDialog.setOkButton(context.getResources().getString(R.string.ok),
				new View.OnClickListener() {
					public void onClick(View v) {
						action = "1";
						showDownloadDialog();
					}
				},false);
		// Force updates get a null cancel listener; other updates get an empty one.
		if ("1".equals(updateInfo.get("force"))) {
			alertDialog.setCancelButton(
					context.getResources().getString(R.string.cancel), null);
		} else {
			alertDialog.setCancelButton(
					context.getResources().getString(R.string.cancel),
					new View.OnClickListener() {
						public void onClick(View v){
						}
					});
		}
		alertDialog.setMessage(updateInfo.get("desc"));
		alertDialog.setOnKeyListener(keyListener);
		if (context != null) {
			alertDialog.show();
		}
	}

	public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back is consumed while the progress dialog shows, and while the notice shows in
			// force mode; returning false in every other case leaves default handling in place.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// back
				if (progressDialog != null && progressDialog.isShowing()) {
					// do nothing
					return true;
				} else if (alertDialog != null && alertDialog.isShowing()) {
					if (force) {
						return true;
					}
				}
			}
			return false;
		}
	};

	public void showUpgradeDialog() {
		// OK records action "2" and re-queries the server; a code "2" reply then reaches
		// messageHandler as code 6 and starts a download that can be cancelled.
		alertDialog = new UpdateNoticeDialog(context);
		alertDialog.setOkButton(context.getResources().getString(R.string.ok),
				new View.OnClickListener() {
					public void onClick(View v) {
						action = "2";
						checkVersionAndNotify(6);
					}
				},false);
		alertDialog.setCancelButton(
				context.getResources().getString(R.string.cancel),
				new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
		alertDialog.setMessage(ResourceCache.getInstance(context)
				.getLocalizedString(R.string.Upgrade_Msg));
		alertDialog.setOnKeyListener(keyListener);
		if (context != null) {
			alertDialog.show();
		}
	}

	public void showVersionDialog() {
		String[] keys = new String[] { CookieTool.UserInfoKeys.backVersion };
		Map<String, String> backversionInfo = CookieTool.getValues(context,
				CookieTool.UserInfoKeys.loginData, keys);
		String backversion = backversionInfo.get("backversion") == null ? ""
				: backversionInfo.get("backversion");
		// pick the message by comparing the server version with 70901
		String message = "";
		// This is a lexicographic String comparison, not a numeric one: "8" sorts above "70901"
		// and an empty stored value sorts below it.
		int compareResult = backversion.compareTo("70901");
		boolean flag = true;
		// Greater gives the lower-version message and flag false, less gives the higher-version
		// message and flag true, and equal leaves the message empty with flag false.
		if (compareResult > 0) {
			message = ResourceCache.getInstance(context).getLocalizedString(
					R.string.APPVersionLowerMsg);
			flag = false;
		} else if (compareResult < 0) {
			message = ResourceCache.getInstance(context).getLocalizedString(
					R.string.APPVersionHigherMsg);
			flag = true;
		} else {
			flag = false;
		}
		// Copied into a final local so the anonymous listener can read it; OK re-queries with code
		// 7, the forced path, only when the flag is false.
		final boolean finalflag = flag;
		alertDialog = new UpdateNoticeDialog(context);
		alertDialog.setOkButton(context.getResources().getString(R.string.ok),
				new View.OnClickListener() {
					public void onClick(View v) {
						if (!finalflag) {
							action = "2";
							checkVersionAndNotify(7);
						}
					}
				},flag);
		alertDialog.setCancelButton(
				context.getResources().getString(R.string.cancel), null);
		alertDialog.setMessage(message);
		alertDialog.setOnKeyListener(keyListener);
		if (context != null) {
			alertDialog.show();
		}
	}

	/**
	 * Does nothing when action is still "-1" or holds another value.
	 */
	public void resumePendingAction() {
		if (TextUtils.equals("1", action)) {
			// show download dialog
			showDownloadDialog();
		} else if (TextUtils.equals("2", action)) {
			// check version
			checkVersionAndNotify(6);
		}
	}

	/**
	 * Returns null when the package lookup fails.
	 */
	public String getVersionName(Context context) {
		// get version name of context
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Compares dot-separated parts numerically, padding the shorter version with "0". Example:
	 * "1.2" vs "1.2.0" gives 0, and "1.2" vs "1.10" gives a negative value. A part that does not
	 * parse as a number falls back to String comparison.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

	/**
	 * When ignoreError is false the client is passed to HttpClientConfigurer before the request;
	 * the timeout is 30 seconds.
	 */
	public void checkVersion(boolean ignoreError) {
		String urlString = "https://update.example/admin/app/comm/checkversion";
		urlString = buildCheckUrl(urlString);
		// Ports 80 and 443 are given for plain and TLS connections.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		if (!ignoreError)
			HttpClientConfigurer.configure(client);
		client.setTimeout(30000);
		client.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				// The map is replaced before parsing, so an empty or unreadable reply leaves
				// updateInfo empty and posts no message.
				updateInfo = new HashMap<String, String>();
				try {
					String resultStr = new String(response, "utf-8");
					Logger.getLogger(updateTitle).info("onSuccess;" + resultStr);
					if (TextUtils.isEmpty(resultStr)) {
						return;
					}
					try {
						JSONObject resultJSONObject = new JSONObject(resultStr);
						// Code "2" posts 1, "0" posts 3 and "1" posts 0; any other code posts
						// nothing.
						if (resultJSONObject.getString("code").equals("2")) {
							JSONArray array = resultJSONObject
									.getJSONArray("datas");
							if (array != null && array.length() > 0) {
								JSONObject infoMap = null;
								try {
									infoMap = array.getJSONObject(0);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								for (Iterator ite = infoMap.keys(); ite
										.hasNext();) {
									try {
										String key = String.valueOf(ite.next());
										// A value that is not a String throws inside the try and
										// that key is skipped; the remaining keys are still
										// copied.
										String value = (String) infoMap.get(key);
										updateInfo.put(key == null ? "" : key,
												value);
									} catch (Exception e) {
									}
								}
							}
							Message message = Message.obtain();
							message.what = 1;
							messageHandler.sendMessage(message);
						} else {
							if (resultJSONObject.getString("code").equals("0")) {
								Message message = Message.obtain();
								message.what = 3;
								messageHandler.sendMessage(message);
							} else if (resultJSONObject.getString("code")
									.equals("1")) {
								Message message = Message.obtain();
								message.what = 0;
								messageHandler.sendMessage(message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(updateTitle).error(
							"onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				// arg1 carries the HTTP status, but messageHandler case 0 does not read it.
				message.arg1 = statusCode;
				message.what = 0;
				messageHandler.sendMessage(message);
			}
		});
	}

	public void setTipMode(boolean tipMode) {
		this.tipMode = tipMode;
	}

	/**
	 * Returns true at once below Android M. Otherwise it requests the permission with request code
	 * 100 and returns false, which requires context to be an Activity.
	 */
	public boolean checkPermission(String permission) {
		List<String> permissionNeedRequest = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissionNeedRequest.add(permission);
			}
			if (permissionNeedRequest.size() == 0) {
				return true;
			} else {
				((Activity) context).requestPermissions(
						permissionNeedRequest.toArray(new String[permissionNeedRequest.size()]),
						100);
				return false;
			}

		} else {
			return true;
		}
	}

	public boolean getUpdateFlag() {
		SharedPreferences sp = context.getSharedPreferences(prefName,
				Activity.MODE_MULTI_PROCESS);
		boolean flag = sp.getBoolean("update", false);
		return flag;
	}

	public void saveUpdateFlag(boolean flag) {
		SharedPreferences.Editor sp = context.getSharedPreferences(prefName,
				Activity.MODE_MULTI_PROCESS).edit();
		sp.putBoolean("update", flag).commit();
	}

	/**
	 * Appends client version, stored backversion, device, language and dtoken as URL-encoded query
	 * parameters. If encoding the first group fails, the base URL is used without them.
	 */
	public String buildCheckUrl(String baseUrl) {
		String lang = CommonUtils.getLanguageCode();
		String clientVersion = getVersionName(context);
		String[] keys = new String[] { CookieTool.UserInfoKeys.backVersion };
		Map<String, String> backversionInfo = CookieTool.getValues(context,
				CookieTool.UserInfoKeys.loginData, keys);
		String backversion = backversionInfo.get("backversion") == null ? ""
				: backversionInfo.get("backversion");
		String urlString = baseUrl;
		try {
			urlString = baseUrl + "?frontversion="
					+ URLEncoder.encode(clientVersion, "utf-8")
					+ "&backversion="
					+ URLEncoder.encode(backversion, "utf-8") + "&device="
					+ URLEncoder.encode(GlobalState.value, "utf-8")
					+ "&language=" + URLEncoder.encode(lang, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Kept in its own try so that any failure while reading the device id drops only the
		// dtoken parameter.
		try {
			urlString += "&dtoken="
					+ URLEncoder.encode(DateUtil.getInstance().getDeviceId((Activity) context), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Logger.getLogger(updateTitle).info("urlString=" + urlString);
		return urlString;
	}

	/**
	 * Runs only once the storage permission is granted. Any reply code other than "2", an empty
	 * body or a failed request ends silently; otherwise the given code is posted to
	 * messageHandler.
	 */
	public void checkVersionAndNotify(final int what) {
		if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			String urlString = "https://update.example/admin/app/comm/checkversion";
			urlString = buildCheckUrl(urlString);
			AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
			// Code 7 skips HttpClientConfigurer; all other codes apply it.
			if (what != 7) {
				HttpClientConfigurer.configure(client);
			}
			client.setTimeout(30000);
			client.get(urlString, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					updateInfo = new HashMap<String, String>();
					try {
						String resultStr = new String(response, "utf-8");
						Logger.getLogger(updateTitle).info("onSuccess;" + resultStr);
						if (TextUtils.isEmpty(resultStr)) {
							return;
						}
						try {
							JSONObject resultJSONObject = new JSONObject(
									resultStr);
							if (!resultJSONObject.getString("code").equals("2")) {
								return;
							}
							JSONArray array = resultJSONObject
									.getJSONArray("datas");
							if (array != null && array.length() > 0) {
								JSONObject infoMap = null;
								try {
									infoMap = array.getJSONObject(0);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								for (Iterator ite = infoMap.keys(); ite
										.hasNext();) {
									try {
										String key = String.valueOf(ite.next());
										String value = (String) infoMap.get(key);
										updateInfo.put(key == null ? "" : key,
												value);
									} catch (Exception e) {
									}
								}
							}
							Message message = Message.obtain();
							message.what = what;
							messageHandler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable error) {
				}
			});
		}
	}
}
