package com.dorrafen.psa.activity.productionvalue;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.parser.FailureMsgListParser;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Production value (产值) requests. Every reply is handed to the caller's Handler as a Message; the
 * what codes below are the ones the production value screens switch on:
 * 904/905 list or its error text, 912/913/914/1666 submit, 915 delete, 1369 unsubmit,
 * 1376 failure list, 918/1426 unreadable reply, 1177/1280 default project,
 * 1617/1618/1619 approve, 1625/1632 reject, and 1285 when the request itself failed (arg1 is
 * the string resource of the error).
 */
public class PodRequestManager extends BaseParseData {
	/**
	 * Created eagerly and shared. It keeps no per-request state, since each call builds its own
	 * client and response handler.
	 */
	private static PodRequestManager instance = new PodRequestManager();

	public static PodRequestManager getInstance() {
		return instance;
	}

	/**
	 * In milliseconds, so 30000 is 30 seconds, applied to every client created below.
	 */
	private int timeout = 30000;

	private AsyncHttpClient createClient() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(asyncHttpClient);
		// Set after configure, so this value replaces any timeout the configurer applied.
		asyncHttpClient.setTimeout(timeout);
		return asyncHttpClient;
	}

	/**
	 * arg1 carries the string resource id and obj stays null. The status code and body of the
	 * failed request are dropped.
	 */
	private void sendFailure(Handler handler) {
		Message message = Message.obtain();
		message.what = 1285;
		message.arg1 = R.string.network_unknow;
		handler.sendMessage(message);
	}

	private void send(Handler handler, int what, Object obj) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}

	/**
	 * Joins the "desc" of every entry of "msg"; a reply without "msg" gives "".
	 */
	private String joinDesc(JSONObject jsob) throws JSONException {
		// Entries are joined with no separator: descs "A" and "B" give "AB". A missing desc adds
		// nothing, but an entry that is not an object throws JSONException.
		StringBuffer sb = new StringBuffer();
		JSONArray msgArr = jsob.optJSONArray("msg");
		if (msgArr != null) {
			for (int j = 0; j < msgArr.length(); j++) {
				sb.append(msgArr.getJSONObject(j).optString("desc"));
			}
		}
		return sb.toString();
	}

	/**
	 * Approvers of every entry's appgroups, flattened into one list in reply order.
	 */
	private List<ApproverInfo> parseApprovers(JSONObject jsob) throws JSONException {
		List<ApproverInfo> approvers = new ArrayList<ApproverInfo>();
		// Unlike msg, datas and every appgroups are required. A missing one throws JSONException,
		// which each caller turns into its own error message. Two entries with two and one
		// approvers give a list of three.
		JSONArray datas = jsob.getJSONArray("datas");
		for (int i = 0; i < datas.length(); i++) {
			JSONArray appgroups = datas.getJSONObject(i).getJSONArray("appgroups");
			for (int j = 0; j < appgroups.length(); j++) {
				JSONObject appInfo = appgroups.getJSONObject(j);
				ApproverInfo info = new ApproverInfo();
				info.setApprover(appInfo.getString("approver"));
				info.setName(appInfo.getString("name"));
				approvers.add(info);
			}
		}
		return approvers;
	}

	/**
	 * 产值列表: code "2" sends 904 with the rows, codes "1" and "4" send 905 with the error text.
	 */
	public void parseSummaryGet(final Handler handler, String urlString) {
		createClient().get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				sendFailure(handler);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					if (TextUtils.isEmpty(json)) {
						// An empty reply sends no message, so the screen gets no callback at all.
						return;
					}
					JSONObject jsob = new JSONObject(json);
					String code = jsob.getString("code");
					// Any code other than "1", "2" or "4" sends nothing.
					if ("2".equals(code)) {
						JSONArray datas = jsob.getJSONArray("datas");
						List<ProductionItem> items = new ArrayList<ProductionItem>(
								JSON.parseArray(datas.toString(), ProductionItem.class));
						send(handler, 904, items);
					} else if ("1".equals(code) || "4".equals(code)) {
						send(handler, 905, joinDesc(jsob));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					// A reply that cannot be parsed is only logged; the list screen gets no
					// message.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 提交: code "0" sends 912, "2" sends 913 with the approvers to pick from, "1" sends 914 with
	 * the error text, "3" sends 1666 with the failure list; an empty reply sends 1426.
	 */
	public void requestSubmit(String urlString, RequestParams params, final Handler handler) {
		createClient().post(urlString, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				sendFailure(handler);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					if (TextUtils.isEmpty(json)) {
						// Empty and malformed replies both give 1426, so the screen cannot tell
						// them apart.
						send(handler, 1426, null);
						return;
					}
					JSONObject jsob = new JSONObject(json);
					String code = jsob.getString("code");
					if ("0".equals(code)) {
						send(handler, 912, null);
					} else if ("2".equals(code)) {
						send(handler, 913, parseApprovers(jsob));
					} else if ("1".equals(code)) {
						send(handler, 914, joinDesc(jsob));
					} else if ("3".equals(code)) {
						// getJSONArray is used here, so a code "3" reply without msg lands in the
						// catch and sends 1426 instead of 1666.
						List<FailureMsgBean> failureMsgs = new FailureMsgListParser().parse(jsob.getJSONArray("msg"));
						send(handler, 1666, new FailureMsgBean(failureMsgs, null));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					send(handler, 1426, null);
				}
			}
		});
	}

	/**
	 * Posts a document action whose only outcomes are done or refused: code "0" sends okWhat, code
	 * "1" sends 1376 with the failure list, and an unreadable reply sends errorWhat.
	 */
	private void postAction(String urlString, RequestParams params, final Handler handler,
							final int okWhat, final int errorWhat) {
		createClient().post(urlString, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				sendFailure(handler);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					Log.i("DBG", "pod action:" + json);
					// There is no empty check here. An empty reply fails to parse and sends
					// errorWhat.
					JSONObject jsob = new JSONObject(json);
					String code = jsob.getString("code");
					// Codes other than "0" and "1" send nothing.
					if ("0".equals(code)) {
						send(handler, okWhat, null);
					} else if ("1".equals(code)) {
						send(handler, 1376, new FailureMsgListParser().parse(jsob.optJSONArray("msg")));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					send(handler, errorWhat, null);
				}
			}
		});
	}

	/**
	 * 删除: 915 when deleted.
	 */
	public void requestDelete(String urlString, RequestParams params, Handler handler) {
		// An unreadable delete reply sends 918, while unsubmit uses 1426 for the same case.
		postAction(urlString, params, handler, 915, 918);
	}

	/**
	 * 撤回: 1369 when the document is back in draft.
	 */
	public void requestUnsubmit(String urlString, RequestParams params, Handler handler) {
		postAction(urlString, params, handler, 1369, 1426);
	}

	/**
	 * 默认项目: codes "2" and "0" send 1177 with the projects, code "1" sends 1280 with the error.
	 */
	public void parseGetDefaultProj(final Handler handler, String urlString) {
		createClient().get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				sendFailure(handler);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					if (TextUtils.isEmpty(json)) {
						return;
					}
					JSONObject jsob = new JSONObject(json);
					String code = jsob.getString("code");
					// Codes "2" and "0" are both success. Every entry needs proj, projdesc, wbs
					// and wbsdesc. One missing key drops the whole list, and since the catch only
					// logs, no message is sent.
					if ("2".equals(code) || "0".equals(code)) {
						List<OverTimeProjTaskModel> list = new ArrayList<OverTimeProjTaskModel>();
						JSONArray data = jsob.getJSONArray("datas");
						for (int i = 0; i < data.length(); i++) {
							JSONObject job = data.getJSONObject(i);
							OverTimeProjTaskModel model = new OverTimeProjTaskModel();
							model.setProj(job.getString("proj"));
							model.setProjdesc(job.getString("projdesc"));
							model.setWbs(job.getString("wbs"));
							model.setWbsdesc(job.getString("wbsdesc"));
							list.add(model);
						}
						send(handler, 1177, list);
					} else if ("1".equals(code)) {
						// The error goes out wrapped in a FailureMsgBean, not as plain text as
						// with 905 and 914.
						FailureMsgBean bean = new FailureMsgBean(null);
						bean.setDesc(joinDesc(jsob));
						send(handler, 1280, bean);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Approve or reject posted for a screen: code "0" sends okWhat, code "2" (approve only) sends
	 * 1619 with the approvers to pick from, code "1" sends failWhat with the error, either as text
	 * or, when failAsBean is set, as a FailureMsgBean.
	 */
	private void postApproval(String urlString, RequestParams params, final Handler handler,
							  final int okWhat, final int failWhat, final boolean failAsBean) {
		createClient().post(urlString, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				sendFailure(handler);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					// An empty reply also fails to parse here and takes the null-message path
					// below.
					JSONObject jsob = new JSONObject(json);
					String code = jsob.getString("code");
					if ("0".equals(code)) {
						send(handler, okWhat, null);
					} else if ("2".equals(code) && okWhat == 1617) {
						send(handler, 1619, parseApprovers(jsob));
					} else if ("1".equals(code)) {
						String desc = joinDesc(jsob);
						if (failAsBean) {
							FailureMsgBean bean = new FailureMsgBean(null);
							bean.setDesc(desc);
							send(handler, failWhat, bean);
						} else {
							send(handler, failWhat, desc);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					// An unreadable reply is reported without a message, so the generic error
					// text is shown.
					send(handler, failWhat, null);
				}
			}
		});
	}

	/**
	 * 审批 from the detail screen; an error arrives as text.
	 */
	public void approve(Handler handler, RequestParams params, String urlString) {
		postApproval(urlString, params, handler, 1617, 1618, false);
	}

	/**
	 * 退回 from the detail and list screens; an error arrives as text.
	 */
	public void reject(Handler handler, RequestParams params, String urlString) {
		postApproval(urlString, params, handler, 1625, 1632, false);
	}

	/**
	 * 审批 from the list adapter; an error arrives as a FailureMsgBean.
	 */
	public void parseApprovePost(Handler handler, RequestParams params, String urlString) {
		// Same what codes as approve(), but obj on 1618 is a FailureMsgBean instead of a String,
		// so a handler serving both must check its type.
		postApproval(urlString, params, handler, 1617, 1618, true);
	}

	/**
	 * 退回 from the list adapter; an error arrives as a FailureMsgBean.
	 */
	public void postReject(Handler handler, RequestParams params, String urlString) {
		postApproval(urlString, params, handler, 1625, 1632, true);
	}
}
