/*
 * Fetches expense records over HTTP and turns the server's JSON into model lists, which go back to
 * the caller through an Android Handler. Each loopj-based method builds its own AsyncHttpClient
 * with a 30-second timeout and sends one GET or POST to a URL the caller supplies. It reports the
 * result only by posting a Message whose what code, obj and arg1 the caller's Handler must
 * interpret. JSON replies carry a code field: "2" means list data under datas, "1" means errors
 * under msg, and "0" means a successful delete. Every loopj transport failure posts what 1285 with
 * the HTTP status in arg1. deleteExpDetail instead goes through AsyncHttpController and builds its
 * own tokenised URL from a Context.
 */
package com.dorrafen.psa.model.parsedata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.expenses.ExpenseRelevanceOutworkModel;
import com.dorrafen.psa.activity.expenses.model.ExpInvoiceModel;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ExpenseType;
import com.dorrafen.psa.model.ExpenseTypeNews;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.expense.ExpenseModel;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpensesParseDate extends BaseParseData {
	
	
	/**
	 * Relative endpoint paths. None of the request methods below reads these fields; each takes a
	 * complete URL from the caller or builds one itself, so changing a path here does not change
	 * what these methods request.
	 */
	public String EXPENSE_APP_EXP_FINDSUBMITLIST = "/app/exp/findsubmitlist"; // expense获取数据
	/**
	 * This is the only static path, so it can be read without going through getInstance.
	 */
	public static String  EXPENSE_APP_EXP_FINDWBS = "/app/exp/findwbs";//获取任务
	public String EXPENSE_APP_EXP_FINDTAX = "/app/exp/findtax";//获取expense的税代码
	public String EXPENSE_APP_EXP_SAVE = "/app/exp/save";//保存
	public String EXPENSE_APP_EXP_DELETEDETAIL = "/app/exp/deletedetail";//删除明细
	public String EXPENSE_APP_EXP_FINDDETAIL = "/app/exp/finddetail";//点进去获取
	public String EXPENSE_APP_EXP_TYPE = "/app/exp/exptype";//获取expense费用类型
	public String EXPENSE_APP_EXP_OUTWORK = "/app/exp/relateow"; // 获取外出
	
	
	private String TAG = ExpensesParseDate.class.getSimpleName();
	/**
	 * Read at the start of every request and passed to setTimeout in milliseconds: 30 * 1000 gives
	 * 30 seconds.
	 */
	private int timeout = 30 * 1000;
	

	/**
	 * Eagerly created shared instance returned by getInstance. It holds no per-request state,
	 * because every method makes its own client and handler for each call.
	 */
	public static ExpensesParseDate psd = new ExpensesParseDate();

	public static ExpensesParseDate getInstance() {
		return psd;
	}

	/**
	 * Downloads raw bytes from url and posts them undecoded. On success it sends what 4371 with
	 * the byte array as obj; on failure it sends what 1285 with the status in arg1.
	 */
	public void getPhoto(final Handler handler, String url) {

		// Ports 80 and 443 are given as the HTTP and HTTPS ports. A new client is built per call,
		// so concurrent requests share no client object.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				// A null body posts nothing at all, so in that case the Handler hears of neither
				// success nor failure.
				if (response != null) {
					Message msg = Message.obtain();
					msg.what = 4371;
					// The bytes are handed over as they arrived; turning them into an image is
					// left to whoever handles 4371.
					msg.obj = response;
					handler.sendMessage(msg);
				}

				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
				Log.i("GRT", "照片失败");
			}

		});

	}
	/**
	 * 获取Expense 数据。
	 */
	public void getExpenseData(final Handler handler, String url) {

		// Same client setup as getPhoto: fresh client, configurer applied, then the shared
		// timeout.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				try {
					// The body is decoded as UTF-8. The UnsupportedEncodingException catch exists
					// because this String constructor declares that exception.
					String jsonstr = new String(response, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + jsonstr);
					// An empty body is reported as what 905 instead of being handed to the JSON
					// parser.
					if (TextUtils.isEmpty(jsonstr)) {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
						return;
					}
					List<ExpenseModel> expenseDatas = new ArrayList<ExpenseModel>();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(jsonstr);

						// Only code "2" or "1" leads to a message. Any other code, or a reply that
						// fails to parse, sends nothing, so the Handler receives nothing for that
						// request.
						if (jsonObject.getString("code").equals("2")) {
							JSONArray jsonArrayDatas = jsonObject
									.getJSONArray("datas");

							int len = jsonArrayDatas.length();
							for (int i = 0; i < len; i++) {
								ExpenseModel expenseModel = new ExpenseModel();
								JSONObject jsonNews = jsonArrayDatas
										.getJSONObject(i);
								// getString throws when a key is missing, so one item lacking any
								// of these six keys jumps to the JSONException catch and drops the
								// whole list. The two optString fields below become an empty
								// string instead.
								String date = jsonNews.getString("date");
								String typedesc = jsonNews
										.getString("typedesc");
								String open = jsonNews.getString("open");
								String currency = jsonNews
										.getString("currency");
								String reqid = jsonNews.getString("reqid");
								String notes = jsonNews.getString("notes");
								
								expenseModel.setDate(date);
								expenseModel.setTypedesc(typedesc);
								expenseModel.setOpen(open);
								expenseModel.setCurrency(currency);
								expenseModel.setReqid(reqid);
								expenseModel.setNotes(notes);
								expenseModel.setInvoicetype(jsonNews.optString("invoicetype"));
								expenseModel.setAccountingentity(jsonNews.optString("accountingentity"));
								expenseDatas.add(expenseModel);
							}

							// An empty datas array still posts 1333, with an empty list as obj.
							Message msg = Message.obtain();
							msg.what = 1333;
							msg.obj = expenseDatas;
							handler.sendMessage(msg);
						} else if (jsonObject.getString("code").equals("1")) {
							// Each msg entry's desc is joined with a trailing semicolon. For
							// example, [{"desc":"A"},{"desc":"B"}] becomes "A;B;", and an empty
							// array gives an empty description posted under 1334.
							JSONArray msgarr = jsonObject.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer sbf = new StringBuffer();
							if (msgarr != null && msgarr.length() > 0) {
								for (int i = 0; i < msgarr.length(); i++) {
									JSONObject jsonObject2 = msgarr
											.getJSONObject(i);
									String desc = jsonObject2.getString("desc");
									sbf.append(desc).append(";");
								}
							}
							bean.setDesc(sbf.toString());
							Message msg = Message.obtain();
							msg.obj = bean;
							msg.what = 1334;
							handler.sendMessage(msg);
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
					byte[] responseBody, Throwable error) {
				// Only a non-empty error text is logged; the 1285 message is sent either way.
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

		});

	}
	
	
	/**
	 * 获取 外出Expense 数据。
	 */
	public void getExpenseRelevanceOutwork(final Handler handler, String url) {

		// Each call builds its own client, exactly as in getExpenseData.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				try {
					String jsonstr = new String(response, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + jsonstr);
					// An empty body posts 905, matching getExpenseData.
					if (TextUtils.isEmpty(jsonstr)) {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
						return;
					}
					List<ExpenseRelevanceOutworkModel> workDatas = new ArrayList<ExpenseRelevanceOutworkModel>();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(jsonstr);

						if (jsonObject.getString("code").equals("2")) {
							JSONArray jsonArrayDatas = jsonObject
									.getJSONArray("datas");

							int len = jsonArrayDatas.length();
							for (int i = 0; i < len; i++) {
								ExpenseRelevanceOutworkModel expenseModel = new ExpenseRelevanceOutworkModel();
								JSONObject jsonNews = jsonArrayDatas.getJSONObject(i);
								
								// Every key read with getString is required, and one missing key
								// drops the whole reply. reqdate alone is optional and becomes an
								// empty string when absent.
								String reqid = jsonNews.getString("reqid"); // 外出安排单号
								String desc = jsonNews.getString("desc"); // 描述
								String bdate = jsonNews.getString("bdate"); // 开始日期
								String edate = jsonNews.getString("edate"); // 结束日期 
								String dtaken = jsonNews.getString("dtaken");
								String proj = jsonNews.getString("proj"); // 项目
								String projdesc = jsonNews.getString("projdesc"); // 项目描述 
								String wbs = jsonNews.getString("wbs"); // 任务
								String wbsdesc = jsonNews.getString("wbsdesc"); // 任务描述 
								
								String reqdate = jsonNews.optString("reqdate"); // 申请日期
								
								expenseModel.setReqid(reqid);
								expenseModel.setDesc(desc);
								expenseModel.setBdate(bdate);
								expenseModel.setEdate(edate);
								expenseModel.setDtaken(dtaken);
								expenseModel.setProj(proj);
								expenseModel.setProjdesc(projdesc);
								expenseModel.setWbs(wbs);
								expenseModel.setWbsdesc(wbsdesc);
								
								expenseModel.setReqdate(reqdate);
								
								workDatas.add(expenseModel);
							}

							// A missing or non-integer total leaves 0. For example, "25" gives
							// arg1 25, while "25.0" or no total key gives 0.
							int total = 0; // 记录总数
							try {
								total = Integer.parseInt(jsonObject.getString("total"));
							} catch (Exception e) {
								
							}
							Message msg = Message.obtain();
							msg.what = 1333;
							// Uses the same what code 1333 as getExpenseData, but here arg1 also
							// carries total next to the list in obj.
							msg.obj = workDatas;
							msg.arg1 = total;
							handler.sendMessage(msg);
						} else if (jsonObject.getString("code").equals("1")) {
							// Errors are joined into one semicolon-separated description, exactly
							// as in getExpenseData, and posted as 1334.
							JSONArray msgarr = jsonObject.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer sbf = new StringBuffer();
							if (msgarr != null && msgarr.length() > 0) {
								for (int i = 0; i < msgarr.length(); i++) {
									JSONObject jsonObject2 = msgarr
											.getJSONObject(i);
									String desc = jsonObject2.getString("desc");
									sbf.append(desc).append(";");
								}
							}
							bean.setDesc(sbf.toString());
							Message msg = Message.obtain();
							msg.obj = bean;
							msg.what = 1334;
							handler.sendMessage(msg);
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
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

		});

	}
	
	
	/**
	 * Fetches detailed expense lines. On code "2" it posts what 1031 with a list of ExpenseType;
	 * on code "1" it posts what 1079 with a FailureMsgBean; on transport failure it posts what
	 * 1285.
	 */
	public void getExpenseTypeList(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				try {
					String jsonstr = new String(response, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + jsonstr);
					// Unlike the other readers, an empty body returns without sending any message
					// to the Handler.
					if (TextUtils.isEmpty(jsonstr)) {
						return;
					}

					List<ExpenseType> expenseTypes = new ArrayList<ExpenseType>();
					// All parsing sits inside the outer catch (Exception). A missing required key
					// in any item, or an absent invinfo object or attach array, therefore abandons
					// the whole reply without a message.
					JSONObject jsonObject = new JSONObject(jsonstr);
					if (jsonObject.getString("code").equals("2")) {
						
						JSONArray jsonArrayDatas = jsonObject
								.getJSONArray("datas");
						int len = jsonArrayDatas.length();
						
						for (int i = 0; i < len; i++) {
							
							ExpenseType expenseModel = new ExpenseType();
							JSONObject jsonNews = jsonArrayDatas
									.getJSONObject(i);
							
							// These twenty keys are required for every item; getString throws on
							// any absent one.
							String date = jsonNews.getString("date");
							String projdesc = jsonNews.getString("projdesc");
							String type = jsonNews.getString("type");
							String amount = jsonNews.getString("amount");
							String taxamt1 = jsonNews.getString("taxamt1");
							String taxamt3 = jsonNews.getString("taxamt3");
							String taxamt4 = jsonNews.getString("taxamt4");
							String taxamt5 = jsonNews.getString("taxamt5");
							String taxamt2 = jsonNews.getString("taxamt2");
							String notes = jsonNews.getString("notes");
							String currency = jsonNews.getString("currency");
							String reqid = jsonNews.getString("reqid");
							String typedesc = jsonNews.getString("typedesc");
							String swtax = jsonNews.getString("swtax");
							String wbsdesc = jsonNews.getString("wbsdesc");
							String proj = jsonNews.getString("proj");
							String wbs = jsonNews.getString("wbs");
							String currdec = jsonNews.getString("currdec");
							String docid = jsonNews.getString("docid");
							String totalamt = jsonNews.getString("totalamt");
							// The next ten fields are each read with getString inside their own
							// try, so a missing key leaves null. Fields read with optString below
							// become an empty string instead.
							String reimable = null;
							try {
								reimable = jsonNews.getString("reimable");
							} catch (Exception e) {
							}
							String outworkid = null;
							try {
								outworkid = jsonNews.getString("outworkid");
							} catch (Exception e) {
							}
							String outworkdesc = null;
							try {
								outworkdesc = jsonNews.getString("outworkdesc");
							} catch (Exception e) {
							}
							String bdate = null;
							try {
								bdate = jsonNews.getString("bdate");
							} catch (Exception e) {
							}
							String edate = null;
							try {
								edate = jsonNews.getString("edate");
							} catch (Exception e) {
							}
							String exchangerate = null;
							try {
								exchangerate = jsonNews.getString("exchangerate");
							} catch (Exception e) {
							}
							String reimcurr = null;
							try {
								reimcurr = jsonNews.getString("reimcurr");
							} catch (Exception e) {
							}
							String reimamt = null;
							try {
								reimamt = jsonNews.getString("reimamt");
							} catch (Exception e) {
							}
							String operation = null;
							try {
								operation = jsonNews.getString("operation");
							} catch (Exception e) {
							}
							String reimcurrdec = null;
							try {
								reimcurrdec = jsonNews.getString("reimcurrdec");
							} catch (Exception e) {
							}
							String editproj = jsonNews.optString("editproj"); 
							
							String relatedinv = jsonNews.optString("relatedinv"); 
							String unitcost = jsonNews.optString("unitcost"); 
							String quantity = jsonNews.optString("quantity"); 
							
							//关联发票model
							
							JSONObject objectinvinfo = jsonNews.getJSONObject("invinfo");
							
							ExpInvoiceModel mExpInvoiceModel = null;
							if (objectinvinfo != null && objectinvinfo.length() > 0)
							{
								String uuid = objectinvinfo.optString("uuid");
								String objdate = objectinvinfo.optString("date");
								String compname = objectinvinfo.optString("compname");
								String salesname = objectinvinfo.optString("salesname");
								String objtotalamt = objectinvinfo.optString("totalamt");
								// The constructor takes uuid, compname, salesname, date and
								// totalamt in that order, which differs from the order the keys
								// are read.
								mExpInvoiceModel = new ExpInvoiceModel(uuid, compname, salesname, objdate, objtotalamt);
							}
							
							expenseModel.setRelatedinv(relatedinv);
							expenseModel.setModel(mExpInvoiceModel);
							
							expenseModel.setDate(date);
							expenseModel.setType(type);
							expenseModel.setAmount(amount);
							expenseModel.setCurrency(currency);
							expenseModel.setNotes(notes);
							expenseModel.setReqid(reqid);
							expenseModel.setProjdesc(projdesc);
							expenseModel.setTaxamt1(taxamt1);
							expenseModel.setTaxamt2(taxamt2);
							expenseModel.setTaxamt3(taxamt3);
							expenseModel.setTaxamt4(taxamt4);
							expenseModel.setTaxamt5(taxamt5);
							expenseModel.setTypedesc(typedesc);
							expenseModel.setSwtax(swtax);
							expenseModel.setWbsdesc(wbsdesc);
							expenseModel.setProj(proj);
							expenseModel.setWbs(wbs);
							expenseModel.setCurrdec(currdec);
							expenseModel.setDocid(docid);
							expenseModel.setTotalamt(totalamt);
							expenseModel.setReimable(reimable);
							expenseModel.setExchangerate(exchangerate);
							expenseModel.setReimcurr(reimcurr);
							expenseModel.setReimamt(reimamt);
							expenseModel.setOperation(operation);
							expenseModel.setReimcurrdec(reimcurrdec);
							
							// From here on the optional fields fall back to an empty string when
							// absent.
							expenseModel.setExptype(jsonNews.optString("exptype")); 
							
							expenseModel.setEroutreqid(jsonNews.optString("eroutreqid")); 
							expenseModel.setEroutdesc(jsonNews.optString("eroutdesc")); 
							expenseModel.setEroutbdate(jsonNews.optString("eroutbdate")); 
							expenseModel.setEroutedate(jsonNews.optString("eroutedate")); 
							
							
							expenseModel.setEroutedate(jsonNews.optString("eroutedate")); 
							
							expenseModel.setEstimateexptotal(jsonNews.optString("estimateexptotal")); 
							
							expenseModel.setEditproj(editproj); 
							
							expenseModel.setUnitcost(unitcost); 
							expenseModel.setQuantity(quantity); 
							
							expenseModel.setInvoicetype(jsonNews.optString("invoicetype"));
							expenseModel.setAccountingentity(jsonNews.optString("accountingentity"));
							
							//自定义字段
							List<Lookup> lookups = new ArrayList<Lookup>();
							// Custom fields become Lookup entries tagged by mark. A missing key
							// skips only its own entry, so the list holds between 0 and 15
							// entries, depending on which keys are present.
							try {
							// The three txtop1 to txtop3 entries store their text with setKey,
							// while every later entry uses setValue, so readers of the list must
							// look in the matching slot.
							String txtop1 = jsonNews.getString("txtop1");
							Lookup lookup = new Lookup();
							lookup.setMark("txtop1");
							lookup.setKey(txtop1);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							try {
							String txtop2 = jsonNews.getString("txtop2");
							Lookup lookup = new Lookup();
							lookup.setMark("txtop2");
							lookup.setKey(txtop2);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							try {
							String txtop3 = jsonNews.getString("txtop3");
							Lookup lookup = new Lookup();
							lookup.setMark("txtop3");
							lookup.setKey(txtop3);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							try {
							String txtop4 = jsonNews.getString("txtop4");
							Lookup lookup = new Lookup();
							lookup.setMark("txtop4");
							lookup.setValue(txtop4);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							try {
							String txtop5 = jsonNews.getString("txtop5");
							Lookup lookup = new Lookup();
							lookup.setMark("txtop5");
							lookup.setValue(txtop5);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							try {
							String txtop6 = jsonNews.getString("txtop6");
							Lookup lookup = new Lookup();
							lookup.setMark("txtop6");
							lookup.setValue(txtop6);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							// The amount fields are stored under mark names that differ from their
							// JSON keys. amttop1 to amttop3 go to marks amttop4 to amttop6, and
							// amttop4 to amttop6 go to amttop4_M to amttop6_M.
							try {
							String amttop1 = jsonNews.getString("amttop1");
							Lookup lookup = new Lookup();
							lookup.setMark("amttop4");
							lookup.setValue(amttop1);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							try {
							String amttop2 = jsonNews.getString("amttop2");
							Lookup lookup = new Lookup();
							lookup.setMark("amttop5");
							lookup.setValue(amttop2);
							lookups.add(lookup);
							} catch (Exception e) {
							}

							try {
							String amttop3 = jsonNews.getString("amttop3");
							Lookup lookup = new Lookup();
							lookup.setMark("amttop6");
							lookup.setValue(amttop3);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							try {
							String amttop4 = jsonNews.getString("amttop4");
							Lookup lookup = new Lookup();
							lookup.setMark("amttop4_M");
							lookup.setValue(amttop4);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							try {
							String amttop5 = jsonNews.getString("amttop5");
							Lookup lookup = new Lookup();
							lookup.setMark("amttop5_M");
							lookup.setValue(amttop5);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							try {
							String amttop6 = jsonNews.getString("amttop6");
							Lookup lookup = new Lookup();
							lookup.setMark("amttop6_M");
							lookup.setValue(amttop6);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							
							// Likewise dateop1 to dateop3 are stored under marks dateop4 to
							// dateop6.
							try {
							String dateop1 = jsonNews.getString("dateop1");
							Lookup lookup = new Lookup();
							lookup.setMark("dateop4");
							lookup.setValue(dateop1);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							try {
							String dateop2 = jsonNews.getString("dateop2");
							Lookup lookup = new Lookup();
							lookup.setMark("dateop5");
							lookup.setValue(dateop2);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							try {
							String dateop3 = jsonNews.getString("dateop3");
							Lookup lookup = new Lookup();
							lookup.setMark("dateop6");
							lookup.setValue(dateop3);
							lookups.add(lookup);
							} catch (Exception e) {
							}
							
							// The lookup list is attached even when empty, so the model never
							// holds null here.
							expenseModel.setLpDatas(lookups);
							
							expenseModel.setOutworkid(outworkid);
							expenseModel.setOutworkdesc(outworkdesc);
							expenseModel.setBdate(bdate);
							expenseModel.setEdate(edate);
							//附件
							List<MoreAttachModel> morelist = new ArrayList<MoreAttachModel>();
							// attach is required. An empty array gives an empty list rather than
							// null, and every attachment field defaults to an empty string.
							JSONArray array = jsonNews.getJSONArray("attach");
							if (array != null && array.length() > 0) {
								
								for (int j = 0; j < array.length(); j++) {
									MoreAttachModel model = new MoreAttachModel();
									JSONObject mroejson = array.getJSONObject(j);
									String attachname = mroejson.optString("attachname");
									String attachpath = mroejson.optString("attachpath");
									String attachorgpath = mroejson.optString("attachorgpath");
									String attachid = mroejson.optString("attachid");
									String attachformat = mroejson.optString("attachformat");
									String isnetworklink = mroejson.optString("isnetworklink");
									String attachsize = mroejson.optString("attachsize");
									model.setAttachname(attachname);
									model.setAttachpath(attachpath);
									model.setAttachorgpath(attachorgpath);
									model.setAttachid(attachid);
									model.setAttachformat(attachformat);
									model.setIsnetworklink(isnetworklink);
									model.setAttachsize(attachsize);
									
									morelist.add(model);
								}
								
							}
							expenseModel.setAttach(morelist);
							
							
							expenseTypes.add(expenseModel);
						}
						// Posted only after every item parsed. An empty datas array still sends
						// 1031 with an empty list.
						Message msg = Message.obtain();
						msg.what = 1031;
						msg.obj = expenseTypes;
						handler.sendMessage(msg);
					} else if (jsonObject.getString("code").equals("1")) {
						// The error text is built the same way as in the other readers, e.g.
						// "A;B;", but sent as 1079 rather than 1334.
						JSONArray msgarr = jsonObject.getJSONArray("msg");
						FailureMsgBean bean = new FailureMsgBean(null);
						StringBuffer sbf = new StringBuffer();
						if (msgarr != null && msgarr.length() > 0) {
							for (int i = 0; i < msgarr.length(); i++) {
								JSONObject jsonObject2 = msgarr.getJSONObject(i);
								String desc = jsonObject2.getString("desc");
								sbf.append(desc).append(";");
							}
						}
						bean.setDesc(sbf.toString());
						Message msg = Message.obtain();
						msg.obj = bean;
						msg.what = 1079;
						handler.sendMessage(msg);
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
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Posts params to finalUrl and reports a delete result. Code "0" gives what 1137 with no
	 * payload, code "1" gives 1138 with the server's msg as obj, and transport failure gives 1285.
	 */
	public void ExpenseparseDeletePost(final Handler handler,
			RequestParams params, String finalUrl) {

		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);

		client.post(finalUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {

				try {
					String jsonstr = new String(response, "utf-8");
					Logger.getLogger(TAG).debug("json="+jsonstr);
					JSONObject jsonObject;
					// An empty body, unparsable JSON, or any code other than "0" or "1" sends
					// nothing to the Handler.
					if (!TextUtils.isEmpty(jsonstr)) {
						try {
							jsonObject = new JSONObject(jsonstr);
							if (jsonObject.getString("code").equals("0")) {

								Message msg = Message.obtain();
								msg.what = 1137;
								handler.sendMessage(msg);

							} else if (jsonObject.getString("code")
									.equals("1")) {
								Message msg = Message.obtain();
								// msg is read with getString, so if the server sends an array
								// here, as it does for the list readers, its JSON text is passed
								// on rather than joined descriptions.
								msg.obj = jsonObject.getString("msg");
								msg.what = 1138;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

	}
	

	//删除  Expense
	public void deleteExpDetail(String docid, String reqid, final Handler handler, Context mContext)
	{
		// The URL is built here from the Context through the token helper rather than taken from
		// the caller. It uses the same path text as EXPENSE_APP_EXP_DELETEDETAIL.
		String finalUrlJoin = UrlBuilder.getInstance().buildUrlWithTokenDocemp(mContext, "/app/exp/deletedetail");

		// docid and reqid go out as the two form fields that identify the detail line to delete.
		RequestParams params = new RequestParams();
		params.put("docid", docid);
		params.put("reqid", reqid);

		AsyncHttpController controller = AsyncHttpController.getInstance(mContext);
		// Transport handling belongs to AsyncHttpController. This method only sees responses
		// through HaiResponseHandler and posts no failure message of its own.
		controller.post(mContext, finalUrlJoin, params, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				try {
					// The response is cast to JSONObject. Only code "0" sends what 1318; any other
					// code posts nothing from this method.
					JSONObject jsonObject = (JSONObject) response;
					String code = jsonObject.getString("code");
					if ("0".equals(code)) {
						Message msg = Message.obtain();
						msg.what = 1318;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {

			}
		});
	}
}
