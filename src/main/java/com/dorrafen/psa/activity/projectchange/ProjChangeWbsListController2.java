/*
 * Browses a project change's WBS tree one level at a time. Each load method builds a GET URL from
 * the stored login base URL, an endpoint path, the session token, the request id and the current
 * parentId. WBS and product page responses are parsed into a ProjIncomeChangeWbsModel and posted
 * on the default EventBus as a DataSyncEvent tagged with type 5 or 6. init must run before any
 * load, because it supplies the HTTP controller, the list view and the token. Item clicks change
 * parentId and reset paging before the next load, while the product detail request fills a view
 * holder directly and opens its detail panel.
 */
package com.dorrafen.psa.activity.projectchange;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;

import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjChangeWbsListController2 {

	private String logTag = "ProjChangeWbsController";
	
	/**
	 * Relative endpoint paths, each appended to the base URL that the load methods read from
	 * CookieTool.
	 */
	protected String wbsListPath = "/app/tdl/projchangerevchangewbslist";
	protected String prodListPath = "/app/tdl/projchangerevchangeprodlist";
	protected String prodDetailPath = "/app/tdl/projchangerevchangeproddetail";
	
	/**
	 * Type codes placed on each DataSyncEvent: loadWbsList posts wbsEventType and loadProductList
	 * posts prodEventType.
	 */
	protected int wbsEventType = 5;
	protected int prodEventType = 6;
	
	protected AsyncHttpController httpRequest;
	protected Context context;
	protected String requestId = "";
	protected String token = "";
	protected String parentId = "";
	/**
	 * The paging window is sent as the start and limit query values; the item click listener
	 * resets them to 0 and 10 before each drill-down.
	 */
	protected int start = 0;
	protected int limit = 10;
	protected boolean loading = false;
	protected PullableListView listView;
	protected int pageNo = 0;
	protected int pageCount = 0;
	protected int pageStep = 1;
	/**
	 * Holds the description of the last clicked row, which both list loads copy onto the posted
	 * model as its title.
	 */
	protected String titleDesc = "";
	
	public ProjChangeWbsListController2(Context context){
		this.context = context;
	}
	
	/**
	 * 初始化数据
	 * @param parentId
	 * @param requestId
	 * @param httpRequest
	 * @param listView
	 */
	protected void init(String parentId, String requestId, AsyncHttpController httpRequest, PullableListView listView){
		this.parentId = parentId;
		this.requestId = requestId;
		this.httpRequest = httpRequest;
		this.listView = listView;
		// The token is read once here, so the load methods keep using this value even if the
		// stored session token changes after init.
		token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
	}
	
	/**
	 * On a click, only wbstype "0" loads products and "1" loads child WBS rows; any other
	 * non-empty type still replaces parentId, titleDesc and paging but sends no request.
	 */
	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This cast requires every adapter item to be a ProjIncomeChangeChildWbsModel.
			ProjIncomeChangeChildWbsModel model = (ProjIncomeChangeChildWbsModel) listView
					.getAdapter().getItem(position);
			String type = model.getWbstype()!=null?model.getWbstype():"";
			loading = false;
			if (!TextUtils.isEmpty(type)) {
				titleDesc = model.getWbsdesc();
				// Replacing parentId makes the next request fetch the children of the clicked row
				// rather than the current level.
				parentId = model.getWbsid();
				start = 0;
				limit = 10;
				if ("0".equals(type)) {
					loadProductList();	
				} else if("1".equals(type)) {
					loadWbsList();
				}
			}
		}
		
	};
	
	/**
	 * wbs 列表
	 */
	protected void loadWbsList(){
		String wbs_url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
		Context.MODE_MULTI_PROCESS) + wbsListPath;
		// Only the token is URL-encoded; reqid, parentid, start and limit are appended as they
		// stand.
		try {
			wbs_url += "?token=" + URLEncoder.encode(token, "utf-8") + "&reqid=" + requestId + "&parentid=" + parentId +
			"&start="+start+"&limit="+limit;
		} catch (UnsupportedEncodingException e1) {
			// If encoding throws, the query string is never appended and the bare endpoint URL is
			// requested.
			e1.printStackTrace();
		}
		// the session token is masked in the log
		Logger.getLogger(logTag).log("我得到的submit_url=" + wbs_url.replaceAll("token=[^&]*", "token=***"));
		httpRequest.get(context, wbs_url, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object response) {
						int total = 0;
						try{
							// A missing or non-numeric "total" is swallowed here and leaves total
							// at 0.
							total = Integer.parseInt(((JSONObject) response).getString("total"));
						}catch(Exception e){}
						try {
							// Only a response code of "2" is parsed; any other code posts no
							// event.
							if ("2".equals(((JSONObject) response).getString("code"))) {
								JSONArray children = null;
								JSONArray hijos = ((JSONObject) response).getJSONArray("datas");
								// A single model is shared by every entry in "datas", so the
								// header fields come from the last entry, while child rows from
								// all entries pile into one list; with an empty "datas" the model
								// stays null and null is posted.
								ProjIncomeChangeWbsModel wbsModel = null;
								List<ProjIncomeChangeChildWbsModel> wbsList = new ArrayList<ProjIncomeChangeChildWbsModel>();
								if (hijos != null && hijos.length() > 0) {
									wbsModel = new ProjIncomeChangeWbsModel();
									for(int i=0; i<hijos.length(); i++){
										JSONObject padre = hijos.getJSONObject(i);
										String orgname = padre.optString("orgname");
										String sdate = padre.optString("sdate");
										String edate = padre.optString("edate");
										String responsible = padre.optString("responsible");
										wbsModel.setTitledesc(titleDesc);
										wbsModel.setOrgname(orgname);
										wbsModel.setSdate(sdate);
										wbsModel.setEdate(edate);
										wbsModel.setResponsible(responsible);
										wbsModel.setTotal(total);
										// getJSONArray throws when "details" is missing, which
										// aborts the whole parse, so no event is posted.
										children = padre.getJSONArray("details");
										if (children != null && children.length()>0) {
											for(int j=0; j<children.length(); j++){
												JSONObject hijo = children.getJSONObject(j);
												String wbsid = hijo.optString("wbsid");
												String wbsdesc = hijo.optString("wbsdesc");
												String wbstype = hijo.optString("wbstype");
												String revenuechange = hijo.optString("revenuechange");
												ProjIncomeChangeChildWbsModel childWbsModel = new ProjIncomeChangeChildWbsModel(wbsid, wbsdesc, wbstype, revenuechange);
												// A sign of "1" marks WBS rows, while product rows
												// from loadProductList carry "0".
												childWbsModel.setSign("1");
												wbsList.add(childWbsModel);
											}
											wbsModel.setList(wbsList);
										}
									}
									
								}
								// This two-argument event carries no total; the total travels on
								// the model through setTotal instead.
								EventBus.getDefault().post(new DataSyncEvent(wbsModel,wbsEventType));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onHaiSuccessOther(Object response) {
					}
				});
	
	}
	
	/**
	 * product 列表
	 */
	protected void loadProductList(){
		String wbs_url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
		Context.MODE_MULTI_PROCESS) + prodListPath;
		try {
			wbs_url += "?token=" + URLEncoder.encode(token, "utf-8") + "&reqid=" + requestId + "&parentid=" + parentId +
					"&start="+start+"&limit="+limit;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// the session token is masked in the log
		Logger.getLogger(logTag).log("我得到的submit_url=" + wbs_url.replaceAll("token=[^&]*", "token=***"));
		httpRequest.get(context, wbs_url, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object response) {
						int total = 0;
						try{
							total = Integer.parseInt(((JSONObject) response).getString("total"));
						}catch(Exception e){}
						try {
							if ("2".equals(((JSONObject) response).getString("code"))) {
								JSONArray details = null;
								JSONArray hijos = ((JSONObject) response).getJSONArray("datas");
								// Unlike the WBS load, the model is created up front, so an empty
								// "datas" still posts an empty, non-null model.
								ProjIncomeChangeWbsModel wbsModel = new ProjIncomeChangeWbsModel();
								List<ProjIncomeChangeChildWbsModel> wbsList = new ArrayList<ProjIncomeChangeChildWbsModel>();
								if (hijos != null && hijos.length() > 0) {
									for(int i=0; i<hijos.length(); i++){
										JSONObject padre = hijos.getJSONObject(i);
										String orgname = padre.optString("orgname");
										String sdate = padre.optString("sdate");
										String edate = padre.optString("edate");
										String responsible = padre.optString("responsible");
										wbsModel.setOrgname(orgname);
										wbsModel.setSdate(sdate);
										wbsModel.setEdate(edate);
										wbsModel.setResponsible(responsible);
										wbsModel.setTitledesc(titleDesc);
										details = padre.getJSONArray("details");
										if (details != null && details.length()>0) {
											for(int j=0; j<details.length(); j++){
												JSONObject hijo = details.getJSONObject(j);
												String prodid = hijo.optString("prodid");
												String proddesc = hijo.optString("proddesc");
												String revenuechange = hijo.optString("revenuechange");
												ProjIncomeChangeChildWbsModel childWbsModel = new ProjIncomeChangeChildWbsModel(prodid, proddesc, revenuechange);
												childWbsModel.setSign("0");
												// Product rows start closed; loadProductDetail sets
												// openorclose to true once its detail arrives.
												childWbsModel.setOpenorclose(false);
												wbsList.add(childWbsModel);
											}
											wbsModel.setList(wbsList);
										}
									}
									
								}
								// The total is passed in the event here instead of being set on
								// the model.
								EventBus.getDefault().post(new DataSyncEvent(wbsModel, prodEventType, total));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onHaiSuccessOther(Object response) {
					}
				});
	
	}
	

	/**
	 * 产品详情列表
	 */
	protected void loadProductDetail(final ProjIncomeChangeAdapter.IncomeViewHolder holder, final ProjIncomeChangeChildWbsModel model){
		// A null prodid is sent as an empty parameter rather than the text "null".
		String prodid = model.getProdid() != null ? model.getProdid() : "";
		String wbs_url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
		Context.MODE_MULTI_PROCESS) + prodDetailPath;
		try {
			// The detail request replaces the paging parameters with prodid.
			wbs_url += "?token=" + URLEncoder.encode(token, "utf-8") + "&reqid=" + requestId + "&parentid=" + parentId +
					"&prodid=" + prodid;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// the session token is masked in the log
		Logger.getLogger(logTag).log("我得到的submit_url=" + wbs_url.replaceAll("token=[^&]*", "token=***"));
		httpRequest.get(context, wbs_url, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object response) {
						try {
							if ("2".equals(((JSONObject) response).getString("code"))) {
								JSONArray hijos = ((JSONObject) response).getJSONArray("datas");
								// Each entry overwrites the previous one, so both models and the
								// row's stored detail end up holding only the last entry.
								ProjChangeProDatailModel models = null;
								if (hijos != null && hijos.length() > 0) {
									for(int i=0; i<hijos.length(); i++){
										JSONObject padre = hijos.getJSONObject(i);
										String orgcount = padre.optString("orgcount");
										String curcount = padre.optString("curcount");
										String orgunit = padre.optString("orgunit");
										String curunit = padre.optString("curunit");
										String orgrevenue = padre.optString("orgrevenue");
										String currevenue = padre.optString("currevenue");
										models = new ProjChangeProDatailModel(orgcount, curcount, orgunit, curunit, orgrevenue, currevenue);
										model.setModels(models);
									}
								}
								// The holder is only filled and opened when at least one detail
								// entry arrived; otherwise the row is left unchanged.
								if (models!=null) {
									model.setOpenorclose(true);
									holder.originalCountView.setText(models.getOrgcount());
									holder.currentCountView.setText(models.getCurcount());
									holder.originalPriceView.setText(models.getOrgunit());
									holder.currentPriceView.setText(models.getCurunit());
									holder.originalIncomeView.setText(models.getOrgrevenue());
									holder.currentIncomeView.setText(models.getCurrevenue());
									expand(holder);
									if (holder.incomeChangeView!=null) {
										rotateArrow(holder.incomeChangeView, true);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onHaiSuccessOther(Object response) {
					}
				});
	
	}
	
	// 展开动画
	public void expand(final ProjIncomeChangeAdapter.IncomeViewHolder holder) {
		// The layout is measured first so that its natural height is known before its height is
		// forced to 0 and it is made visible.
		holder.detailLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final int height = holder.detailLayout.getMeasuredHeight();
		holder.detailLayout.getLayoutParams().height = 0;
		holder.detailLayout.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Intermediate frames use the scaled height plus 50, for example 200 at time 0.5
				// gives 150, and the last frame switches to WRAP_CONTENT so that the content sets
				// the final size.
				holder.detailLayout.getLayoutParams().height = (interpolatedTime == 1) ?
					ViewGroup.LayoutParams.WRAP_CONTENT : (int) (height * interpolatedTime) + 50;
				holder.detailLayout.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// With zero duration the panel goes straight to its final WRAP_CONTENT state.
		a.setDuration(0);
		holder.detailLayout.startAnimation(a);
	}
	
	/**
	 * 展开或收缩剪头
	 * @param view
	 * @param isOpen
	 */
	protected void rotateArrow(View view, boolean isOpen){
		// An open arrow turns from 0 to -180 degrees and a closed one from -180 back to 0, both
		// about the view's centre.
		float f = isOpen?0: -180;
		float t = isOpen?-180:0;
		RotateAnimation animation = new RotateAnimation(f, t, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(0);
		// fillAfter keeps the final angle after the animation ends; without it the arrow would
		// snap back.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	//收起动画
	public void collapse(final ProjIncomeChangeAdapter.IncomeViewHolder holder) {
		// The last measured height is used as the starting size, which assumes the panel was
		// measured earlier, for instance by expand.
		final int height = holder.detailLayout.getMeasuredHeight();
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1) {
					holder.detailLayout.setVisibility(View.GONE);
				} else {
					// The height shrinks in step with time, for example 200 at time 0.25 gives
					// 150; the last frame hides the panel with GONE instead of setting its height
					// to 0.
					holder.detailLayout.getLayoutParams().height = height
							- (int) (height * interpolatedTime);
					holder.detailLayout.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		a.setDuration(0);
		holder.detailLayout.startAnimation(a);
	}

}
