/*
 * Sends HTTP requests to document endpoints through the loopj async client and reports each
 * outcome to a caller-supplied Android Handler as a Message. Each public method builds its own
 * client, applies the shared configurer and the 30000 ms timeout, then issues one GET or POST to
 * the url the caller passes in. The only state shared across calls is the tag and timeout fields.
 * List responses are parsed from JSON into DocumentItem objects and delivered in msg.obj, while
 * add and delete responses yield only a what code. Every method sends what 1285 with the HTTP
 * status in arg1 when the request fails.
 */
package com.dorrafen.psa.model.document;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocuParseData extends BaseParseData {

	private String TAG = "DocuParseData";

	/**
	 * Milliseconds passed to setTimeout on every client built here, so 30000 means 30 seconds.
	 */
	private int timeout = 30000;

	public static final String DOCU_LIST = "/app/doc/findlist";

	public static final String STORE_LIST = "/app/doc/findfavoriteslist";

	public static final String ADD_DOCU = "/app/doc/addfavorites";

	public static final String DELETE_DOCU = "/app/doc/deletefavorites";

	/**
	 * 获取文档list
	 */
	public void getDocuList(final Handler handler, String url) {
		// Arguments are: no fix for NoHttpResponseException, HTTP port 80, HTTPS port 443; a fresh
		// client is created for each call.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		// Set after configure, so this timeout is the last one applied to the client.
		client.setTimeout(timeout);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// Decodes the body as UTF-8; an empty body returns early and the handler
					// receives no message at all.
					String data = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + data);
					if (TextUtils.isEmpty(data)) {
						return;
					}
					JSONObject json = new JSONObject(data);
					// Only code "2" yields a list and code "1" yields what 1430; any other code
					// sends nothing, and a missing code key throws JSONException, which is only
					// printed.
					if (json.getString("code").equals("2")) {
						int countInt = 0;
						List<DocumentItem> docuList = new ArrayList<DocumentItem>();
						try {
							 // A missing or non-numeric total leaves countInt at 0; for example
							 // "total":"37" gives arg1 = 37.
							 countInt = Integer.parseInt(json.getString("total"));
						} catch (Exception e) {
						}
						// A missing datas array throws JSONException, so no message is sent even
						// if total parsed.
						JSONArray datas = json.getJSONArray("datas");
						for (int i = 0; i < datas.length(); i++) {
							// getJSONObject sits outside the per-entry try, so a non-object entry
							// aborts the whole parse and no message is sent.
							JSONObject obj = datas.getJSONObject(i);
							// Each entry must carry all twelve keys; if any getString throws, only
							// that entry is dropped and the loop continues, so the list can be
							// shorter than datas.
							try {
								String fileName = obj.getString("filename");
								String fileCategory = obj.getString("filecategory");
								String suffix = obj.getString("suffix");
								String fileSize = obj.getString("filesize");
								String submitDate = obj.getString("submitdate");
								String modifiedDate = obj
										.getString("modifydate");
								String description = obj
										.getString("description");
								String docuId = obj.getString("id");
								String filePath = obj.getString("filepath");
								String sid = obj.getString("sid");
								String docClass = obj.getString("docclass");
								String uuid = obj.getString("uuid");
								// Constructor order puts sid before filePath, unlike the reads
								// above; swapping them would silently exchange the two fields.
								docuList.add(new DocumentItem(fileName,
										fileCategory, suffix, fileSize,
										submitDate, modifiedDate, description,
										docuId, sid, filePath, docClass, uuid));
							} catch (Exception e) {
							}
						}
						// Delivers the parsed list in obj and the server total in arg1; the total
						// can differ from docuList.size() when entries are dropped.
						Message msg = Message.obtain();
						msg.what = 1429;
						msg.obj = docuList;
						msg.arg1 = countInt;
						handler.sendMessage(msg);
					} else if (json.getString("code").equals("1")) {
						Message msg = Message.obtain();
						msg.what = 1430;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The error message is logged only when non-empty; the failure message is sent
				// regardless.
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}

				Message msg = Message.obtain();
				msg.what = 1285;
				msg.arg1 = statusCode;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 下载文档
	 */
	public void getFileDocu(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The raw response bytes go to the handler undecoded in obj, under the same what
				// value 1429 the list methods use, so a handler shared with them must know which
				// request it issued.
				Message msg = Message.obtain();
				msg.what = 1429;
				msg.obj = responseBody;
				handler.sendMessage(msg);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.what = 1285;
				msg.arg1 = statusCode;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取常用文档list
	 */
	public void getStoreDocuList(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String data = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + data);
					if (TextUtils.isEmpty(data)) {
						return;
					}
					JSONObject json = new JSONObject(data);
					// Same parsing rules as getDocuList, but no total is read, so arg1 stays 0 in
					// the what 1429 message.
					if (json.getString("code").equals("2")) {
						List<DocumentItem> storeList = new ArrayList<DocumentItem>();
						JSONArray datas = json.getJSONArray("datas");
						for (int i = 0; i < datas.length(); i++) {
							JSONObject obj = datas.getJSONObject(i);
							try {
								String fileName = obj.getString("filename");
								String fileCategory = obj.getString("filecategory");
								String suffix = obj.getString("suffix");
								String fileSize = obj.getString("filesize");
								String submitDate = obj.getString("submitdate");
								String modifiedDate = obj
										.getString("modifydate");
								String description = obj
										.getString("description");
								String docuId = obj.getString("id");
								String filePath = obj.getString("filepath");
								String sid = obj.getString("sid");
								String docClass = obj.getString("docclass");
								String uuid = obj.getString("uuid");
								storeList.add(new DocumentItem(fileName,
										fileCategory, suffix, fileSize,
										submitDate, modifiedDate, description,
										docuId, sid, filePath, docClass, uuid));
							} catch (Exception e) {
							}
						}
						Message msg = Message.obtain();
						msg.what = 1429;
						msg.obj = storeList;
						handler.sendMessage(msg);
					} else if (json.getString("code").equals("1")) {
						Message msg = Message.obtain();
						msg.what = 1430;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}

				Message msg = Message.obtain();
				msg.what = 1285;
				msg.arg1 = statusCode;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * http-post添加常用文档
	 */
	public void parseAddDocPost(final Handler handler, RequestParams params,
			String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		// params form the POST body; the response is read only for its code field.
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String data = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess-->data=" + data);

					if (!TextUtils.isEmpty(data)) {
						JSONObject json = new JSONObject(data);
						// Code "0" sends what 1431 and code "1" sends what 1432, neither with a
						// payload; other codes send nothing, and because the catch takes any
						// Exception, a malformed body or missing code is only printed.
						if (json.getString("code").equals("0")) {
							Message msg = Message.obtain();
							msg.what = 1431;
							handler.sendMessage(msg);
						} else if (json.getString("code").equals("1")) {
							Message msg = Message.obtain();
							msg.what = 1432;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}

				Message msg = Message.obtain();
				msg.what = 1285;
				msg.arg1 = statusCode;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * http-post删除常用文档
	 */
	public void parseDeleteStorePost(final Handler handler,
			RequestParams params, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String data = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + data);

					if (!TextUtils.isEmpty(data)) {
						JSONObject json = new JSONObject(data);
						// Same code-to-what mapping as parseAddDocPost, so a handler cannot tell
						// an add result from a delete result by what alone.
						if (json.getString("code").equals("0")) {
							Message msg = Message.obtain();
							msg.what = 1431;
							handler.sendMessage(msg);
						} else if (json.getString("code").equals("1")) {
							Message msg = Message.obtain();
							msg.what = 1432;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}

				Message msg = Message.obtain();
				msg.what = 1285;
				msg.arg1 = statusCode;
				handler.sendMessage(msg);
			}
		});
	}

}
