/*
 * Keeps the locally stored employee contact directory in step with the server, as an
 * application-wide singleton made by createInstance and read through getInstance. initialize
 * resets the database helpers, creates contactDao, fetches the tag list, then calls buildSyncUrl.
 * buildSyncUrl picks a last-update date, wiping local contacts and using "1900-01-01" for a full
 * reload, builds the request URL into url and calls downloadContacts. The response is parsed and
 * merged on a BackgroundTask, then onPostExecute broadcasts "telephone_contact_insert" and posts
 * what=200 to the handler given to setHandler, or posts 300 on failure. contactDao must exist
 * before buildSyncUrl runs.
 */
package com.dorrafen.psa.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.database.UserDbHelper;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.image.CacheFileUtil;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.SyncTrigger;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.LabelDataManager;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.common.app.AppContextBase;
import lib.common.app.BackgroundTask;
import dbkit.sqlite.core.manager.DatabaseManager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsaAppContext extends AppContextBase {
	private static String TAG = "PSAApplicationContext";

	/**
	 * Set by createInstance and cleared by reset, so getInstance returns null before the first
	 * createInstance or after reset.
	 */
	private static PsaAppContext instance;
	public static PsaAppContext getInstance() {
		return instance;
	}

	/**
	 * Created in initialize; buildSyncUrl and saveContacts read and rewrite the stored contact
	 * table through it.
	 */
	public PhoneBookDao contactDao;

	/**
	 * Written on the background thread in parseContacts and saveContacts and read in
	 * onPostExecute; it is cleared at the start of each parse, so a run that saves nothing
	 * reports failure.
	 */
	private boolean syncOk = false;

	/**
	 * Receives what=200 when a sync saved data and 300 otherwise; while it is null, sendMessage
	 * posts nothing.
	 */
	private Handler handler = null;

	/**
	 * Reset to the stored login URL in each buildSyncUrl call and then extended with path and
	 * query, so repeated syncs never append the path twice; downloadContacts reads it.
	 */
	private String url = "";

	public PsaAppContext(Context context) {
		super(context);
	}

	/**
	 * Called by initialize before the new PhoneBookDao is created, so the DAO opens against
	 * freshly reset database state.
	 */
	private void releaseResources() {
		UserDbHelper.reset();
		DatabaseManager.close();
	}

	public static void reset() {
		instance = null;
	}

	// 联系人
	public void downloadContacts() {
		// Plain HTTP on port 80 and HTTPS on 443, with a 20-second timeout set two lines below.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(20 * 1000);
		client.get(url,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
										  Throwable error) {
						if (!TextUtils.isEmpty(error.getMessage())) {
							Logger.getLogger(TAG).error("onFailure;"+error.getMessage());
						}
						// A failed request still initializes the local phone book, so the contact
						// views load whatever is already stored.
						PsaAppContext.this.sendMessage(300);
						TelePhoneUtils.getIntance().init();
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String content;
						try {
							// If UTF-8 decoding throws, the method returns without posting any
							// message or initializing TelePhoneUtils.
							content = new String(responseBody, "utf-8");
						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
							return;
						}

						if (!TextUtils.isEmpty(content)) {
							final String str2 = content;
							// Parsing and the database rewrite run off the main thread;
							// onPostExecute then reads syncOk, which parseContacts and
							// saveContacts set on the background thread.
							new BackgroundTask<>(new BackgroundTask.Callback() {

								@Override
								public void doInBackground(Object[] obj) {
									parseContacts(str2);
									long imeg = System
											.currentTimeMillis();
									Logger
											.getLogger(
													PsaAppContext.TAG)
											.debug(
													"doInbackground-time="
															+ imeg);
								}

								@Override
								public void onPostExecute(Object[] obj) {
									long imeg = System
											.currentTimeMillis();
									Logger
											.getLogger(
													PsaAppContext.TAG)
											.debug(
													"onPostExecute-time="
															+ imeg);
									if (syncOk) {
										Intent intent = new Intent();
										intent.setAction("telephone_contact_insert");
										context
												.sendBroadcast(intent);
										long imeg1 = System
												.currentTimeMillis();
										Logger
												.getLogger(
														PsaAppContext.TAG)
												.debug(
														"onPostExecute-time="
																+ imeg1);

										PsaAppContext.this.sendMessage(200);
									}else {
										PsaAppContext.this.sendMessage(300);
									}

									// 初始化本地通讯录
									TelePhoneUtils.getIntance()
											.init();
								}
							}, 1).start();

						}else{
							// An empty body counts as a failed sync.
							PsaAppContext.this.sendMessage(300);

							// 初始化本地通讯录
							TelePhoneUtils.getIntance()
									.init();
						}
					}

				});
	}

	/**
	 * The order matters: releaseResources must close the old database state before contactDao is
	 * rebuilt, and contactDao must exist before buildSyncUrl may call deleteAll on it.
	 */
	public void initialize() {
		long imeg = System.currentTimeMillis();
		Logger.getLogger(TAG).debug("useTime1=" + imeg);
		TelePhoneUtils.getIntance().clear();
		releaseResources();

		contactDao = new PhoneBookDao(context);

		loadTagList();


		buildSyncUrl();

		SyncTrigger.trigger(context, 0);
	}



	public void loadTagList() {
		// The request URL carries the session token; labels are saved only when the reply code is
		// "2" and "datas" is non-empty, other codes are ignored and JSON errors are only printed.
		String tagListUrl = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/taglist");
		AsyncHttpController.getInstance(context).get(context, tagListUrl, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object o) {
				try {
					String code = ((JSONObject)o).getString("code");
					if ("2".equals(code)) {
						JSONArray datas = ((JSONObject)o).getJSONArray("datas");
						if (datas!=null && datas.length()>0) {
							LabelDataManager.getInstance().saveLabels(datas);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object o) {

			}
		});
	}

	/**
	 * Only the first call builds the instance; later calls keep the Context passed that first
	 * time.
	 */
	public static void createInstance(Context context) {
		if (instance == null) {
			instance = new PsaAppContext(context);
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Chooses lstupdate for the request. With no stored "telephonedate8" value the local table is
	 * wiped and "1900-01-01" asks for everything. With a stored value it is sent as is, unless the
	 * saved version (say 5) is below the installed versionCode (say 6); then the table is wiped,
	 * the cached "filelenth" file data is cleared and "1900-01-01" is sent.
	 */
	public void buildSyncUrl() {
		// 上次更新联系人时间
		String lstupdate = CommonUtils.getEmployeeValue("telephonedate8");

		url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Logger.getLogger(TAG).debug("lstupdate=" + lstupdate);
		String lstupdate1;
		if (TextUtils.isEmpty(lstupdate)) {
			lstupdate1 = "1900-01-01";
			contactDao.deleteAll();
		}
		else {
			lstupdate1 = lstupdate;
			try {
				// 上次存储的版本号
				int version = CommonUtils.getLastVersion();
				// 取得应用的版本号
				int code = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;
				Logger.getLogger(TAG).debug("code=" + code + "version=" + version);
				if (version < code) {
					lstupdate1 = "1900-01-01";
					contactDao.deleteAll();
					CacheFileUtil.clearFileCache("filelenth");// 当更新的时候清除图片的长度
					Logger.getLogger(TAG).debug(
							"code=" + code + "version=" + version);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				CommonUtils.saveSetting("telephonedate8");
				contactDao.deleteAll();
				lstupdate1 = "1900-01-01";
				CacheFileUtil.clearFileCache("filelenth");
				Logger.getLogger(TAG).debug("e.getMessage()=" + e.getMessage());
			}
		}

		// 更新后存储的应用的版本信息
		try {
			// Stores the installed versionCode after the comparison above, so a version bump
			// forces a full reload on only one run.
			int currentVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			CommonUtils.saveVersion(currentVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final String lstupdate2 = lstupdate1;
		Logger.getLogger(TAG).debug("lstupdate=" + lstupdate2);
		Map<String, String> values = CookieTool.getValues(context,
				CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp });

		try {
			// Only the token is URL-encoded; lstupdate is appended unencoded.
			url += "/app/comm/communication?token="
					+URLEncoder.encode(values.get("token"), "utf-8")
					+ "&lstupdate="+lstupdate2;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		downloadContacts();
	}

	/**
	 * Posts a Message with the given what code to the current handler.
	 */
	private void sendMessage(int meg) {
		if(handler!=null){
			Message message = Message.obtain();
			message.what = meg;
			handler.sendMessage(message);
		}
	}

	/**
	 * Code "2" or "0" means data follows and is saved; any other code saves nothing, and
	 * onPostExecute then reports failure.
	 */
	@SuppressWarnings("unused")
	private void parseContacts(String json) {
		// Cleared first so that any path that saves nothing, such as a code other than "0"/"2" or
		// a JSON error, leaves the result as failure.
		syncOk = false;
		try {
			List<SortModel> dataList = new ArrayList<SortModel>();
			JSONObject jo = new JSONObject(json);
			// Fields read outside a try, including salutation below, are required: one missing
			// field throws JSONException and abandons the whole list, so nothing is saved.
			if (jo.getString("code").equals("2") || jo.getString("code").equals("0")) {
				JSONArray dataArray = jo.getJSONArray("datas");
				SortModel bean = null;
				for (int i = 0; i < dataArray.length(); i++) {
					bean = new SortModel();
					JSONObject data = dataArray.getJSONObject(i);

					String empid = data.getString("empid");
					String empname = data.getString("empname");
					String gender = data.getString("gender");
					String department = data.getString("department");
					String persition = data.getString("persition");
					String compphone = data.getString("compphone");
					String privatephone = data.getString("privatephone");
					String compemail = data.getString("compemail");
					String privateemail = data.getString("privateemail");
					String webchat = data.getString("webchat");
					String hiredate = data.getString("hiredate");
					String positivedate = data.getString("positivedate");
					String photopath = data.getString("photopath");
					String photoorgpath = data.getString("photoorgpath");
					String status = data.getString("status");
					String signature = null;
					JSONArray tags = null;
					String imid = null;
					String entity = null;
					String deptcode = null;
					String suvisor1 = null;
					String suvisor2 = null;
					String isprotected = null;

					// Optional fields each get their own try, so a missing one stays null and does
					// not stop the record.
					try {
						signature = data.getString("signature");
					}catch (Exception e) {

					}

					try {
						imid = data.getString("imid");
					}catch (Exception e) {

					}
					try {
						entity = data.getString("entity");
					}catch (Exception e) {

					}
					try {
						deptcode = data.getString("deptcode");
					}catch (Exception e) {

					}
					try {
						suvisor1 = data.getString("suvisor1");
					}catch (Exception e) {

					}
					try {
						suvisor2 = data.getString("suvisor2");
					}catch (Exception e) {

					}
					try {
						isprotected = data.getString("isprotected");
					}catch (Exception e) {

					}
					String skype = null;
					try {
						skype = data.getString("skype");
					}catch (Exception e) {

					}

					try{
						tags = data.getJSONArray("tags");
					}catch (Exception e){

					}
					// Tags are stored as their JSON text, and a missing or empty array becomes "".
					if (tags!=null && tags.length()>0) {
						bean.setLabel(tags.toString());
					}else {
						bean.setLabel("");
					}

					bean.setEmployee(empid);
					bean.setEmpname(empname);
					bean.setGender(gender);
					bean.setDepartment(department);
					bean.setPersition(persition);
					bean.setCompphone(compphone);
					bean.setPrivatephone(privatephone);
					bean.setCompemail(compemail);
					bean.setPrivateemail(privateemail);
					bean.setWebchat(webchat);
					bean.setHiredate(hiredate);
					bean.setPositivedate(positivedate);
					bean.setPhotopath(photopath);
					bean.setPhotoorgpath(photoorgpath);
					bean.setStatus(status);
					bean.setSignature(signature);
					bean.setImid(imid);
					bean.setEntity(entity);
					bean.setDeptcode(deptcode);
					bean.setSuvisor1(suvisor1);
					bean.setSuvisor2(suvisor2);
					bean.setIsprotected(isprotected);
					bean.setSkype(skype);
					bean.setSalutation(data.getString("salutation"));
					dataList.add(bean);
				}
				long imeg = System.currentTimeMillis();
				Logger.getLogger(TAG).debug("downLoadOk_useTime1=" + imeg);

				saveContacts(dataList);
			}else if(jo.getString("code").equals("1")){
				Logger.getLogger(TAG).debug("code=1");
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Merges downloaded rows into stored rows by empid. For each downloaded s1, the stored list is
	 * scanned: a match copies s1's fields onto the stored row and stops the scan; reaching the
	 * last stored row without a match queues s1 as new. Stored contacts missing from the download
	 * are kept. Example: stored [A, B], downloaded [B', C] gives [A, B updated from B', C]. The
	 * table is then cleared and the whole merged list inserted, and syncOk takes insertList's
	 * result.
	 */
	private void saveContacts(List<SortModel> dataList) {
		Logger.getLogger(TAG).debug("downLoad_dataList="+dataList.size());
		if(dataList==null||dataList.size()==0){
			Logger.getLogger(TAG).debug("dataList==null");
			// An empty download leaves syncOk false, so onPostExecute sends 300.
		} else {
			List<SortModel> allList = contactDao.queryAll();
			if (allList!=null&&allList.size()!=0) {
				List<SortModel> addList = new ArrayList<SortModel>();
				for (int i = 0; i < dataList.size(); i++) {
					SortModel s1 = dataList.get(i);
					for (int j = 0; j < allList.size(); j++) {
						SortModel s2 = allList.get(j);
						// Every scanned stored row gets _id 0 before reinsertion.
						s2.set_id(0);
						if (s1.getEmployee().equals(s2.getEmployee())) {
							s2.setStatus(s1.getStatus());
							s2.setCompemail(s1.getCompemail());
							s2.setCompphone(s1.getCompphone());
							s2.setDepartment(s1.getDepartment());
							s2.setEmpname(s1.getEmpname());
							s2.setGender(s1.getGender());
							s2.setHiredate(s1.getHiredate());
							s2.setPersition(s1.getPersition());
							s2.setPhotoorgpath(s1.getPhotoorgpath());
							s2.setPhotopath(s1.getPhotopath());
							s2.setPositivedate(s1.getPositivedate());
							s2.setPrivateemail(s1.getPrivateemail());
							s2.setPrivatephone(s1.getPrivatephone());
							s2.setWebchat(s1.getWebchat());
							s2.setSignature(s1.getSignature());
							s2.setImid(s1.getImid());
							s2.setEntity(s1.getEntity());
							s2.setDeptcode(s1.getDeptcode());
							s2.setSuvisor1(s1.getSuvisor1());
							s2.setSuvisor2(s1.getSuvisor2());
							s2.setIsprotected(s1.getIsprotected());
							s2.setSkype(s1.getSkype());
							s2.setLabel(s1.getLabel());
							s2.setSalutation(s1.getSalutation());
							break;
						}

						// The match test comes first, so a match on the last stored row breaks
						// before this check and is not also added.
						if (j==allList.size()-1) {
							addList.add(s1);
						}
					}
				}

				if (addList.size()!=0) {
					allList.addAll(addList);
				}

				contactDao.deleteAll();
				syncOk = contactDao.insertList(allList);
			}else {
				// With an empty local table the download is inserted as it stands.
				syncOk = contactDao.insertList(dataList);
			}
		}

		long imeg = System.currentTimeMillis();
		Logger.getLogger(TAG).debug(
				"doInbackground-time=" + imeg + ";isOk=" + syncOk);

	}

	
}
