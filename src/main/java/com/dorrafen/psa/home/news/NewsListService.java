/*
 * Loads the full message list and the label list from the server and hands the parsed results to a
 * NewsDataListener. loadNewsList clears NewsCache, requests "/app/news/listall" and turns each
 * item of "datas" into a NewsListModel keyed by its newsid. loadLabels requests
 * "/app/news/labellist" and parses "datas" into NewsLabelListModel objects. setListCallback must
 * be called before a response arrives, because both handlers call listCallback without a null
 * check, and any exception inside the handlers is caught and dropped without notice.
 */
package com.dorrafen.psa.home.news;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.app.NewsCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.home.callback.NewsDataListener;
import com.dorrafen.psa.home.model.NewsLabelListModel;
import com.dorrafen.psa.home.model.NewsListModel;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListService {
	public static String listAllUrl = "/app/news/listall";
	private String labelListUrl = "/app/news/labellist";
	private Context context;
	private AsyncHttpController httpManager;
	private NewsDataListener listCallback;
	/**
	 * Set by the constructor through initAppConfig.
	 */
	public ResourceCache appConfig;

	/**
	 * Package-private and sent as "lstupdate"; loadNewsList overwrites it on every call.
	 */
	String lastUpdateTime;
	
	public NewsListService(Context context) {
		this.context = context;
		this.httpManager = AsyncHttpController.getInstance(context);
		initAppConfig();
	}
	
	public void initAppConfig() {
		appConfig = ResourceCache.getInstance(context);
	}

	public void setListCallback(NewsDataListener listener) {
		listCallback = listener;
	}
	
	/**
	 * 查询所有新闻列表
	 */
	public void loadNewsList() {
		lastUpdateTime = "1900-01-01";
		// lastUpdateTime was set just above, so this check always passes and the cache is cleared
		// on every call.
		if (TextUtils.equals("1900-01-01", lastUpdateTime)) {
			NewsCache.getInstance(context).clearCache();
		}
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, listAllUrl, "lstupdate", lastUpdateTime);
		HaiResponseHandler responseHandler = new HaiResponseHandler() {
		
			@Override
			public void onHaiSuccess(Object response) {
				try {
					if((((JSONObject) response).optString("code")).equals("2") ){
						JSONArray datas = ((JSONObject) response).getJSONArray("datas");
						// Keeps items in server order, keyed by newsid. If a newsid appears twice,
						// the later model replaces the earlier one but keeps the first one's
						// position.
						LinkedHashMap<String, NewsListModel> resultMap = new LinkedHashMap<String, NewsListModel>();
						if (datas != null && datas.length() > 0) {
					    	  for (int i = 0; i < datas.length(); i++) {
								JSONObject jsonObj = datas.getJSONObject(i);
								// 获取各个字段的值
								String newsId = jsonObj.optString("newsid");
								String newsTitle = jsonObj.optString("newstitle");
								String newsContent = jsonObj.optString("newscontent");
								String isRead = jsonObj.optString("isread");
								String isCollection = jsonObj.optString("iscollection");
								String isSignDelete = jsonObj.optString("issigndelete");
								String classId = jsonObj.optString("classid");
								String newsEmpId = jsonObj.optString("newsempid");
								String newsDate = jsonObj.optString("newsdate");
								String reqId = jsonObj.optString("reqid");
								String type = jsonObj.optString("type");
								String typeDesc = jsonObj.optString("typedesc");
								String bindTo = jsonObj.optString("bindto");
							    String dtype = jsonObj.optString("dtype");
							    String srcType = jsonObj.optString("srctype");
							    String isHasPage = jsonObj.optString("ishaspage");
							    NewsListModel newsListModel = new NewsListModel();
								newsListModel.setNewsid(newsId);
								newsListModel.setNewstitle(newsTitle);
								newsListModel.setNewscontent(newsContent);
								newsListModel.setIsread(isRead);
								newsListModel.setIscollection(isCollection);
								newsListModel.setIssigndelete(isSignDelete);
								newsListModel.setClassid(classId);
								newsListModel.setNewsempid(newsEmpId);
								newsListModel.setNewsdate(newsDate);
								newsListModel.setReqid(reqId);
								newsListModel.setType(type);
								newsListModel.setTypedesc(typeDesc);
								newsListModel.setBindto(bindTo);
								newsListModel.setDtype(dtype);
								newsListModel.setSrctype(srcType);
								newsListModel.setIshaspage(isHasPage);
								
								// Project, location and link fields are copied as strings, in the
								// same way as the fields above.
								String projLongitude = jsonObj.optString("proj_longitude");
							    String projLatitude = jsonObj.optString("proj_latitude");
							    String projDeflocationdesc = jsonObj.optString("proj_deflocationdesc");
							    String officeplaceid = jsonObj.optString("officeplaceid");
							    String proj = jsonObj.optString("proj");
							    String projdesc = jsonObj.optString("projdesc");
							    String iscreatedprojlocation = jsonObj.optString("iscreatedprojlocation");
								String cachedelete = jsonObj.optString("cachedelete");
								String attention = jsonObj.optString("attention");
								String attentionname = jsonObj.optString("attentionname");
								String wbs = jsonObj.optString("wbs");
								String trendsid = jsonObj.optString("trendsid");
								String projcode = jsonObj.optString("projcode");
							    newsListModel.setProj_longitude(projLongitude);
							    newsListModel.setProj_latitude(projLatitude);
							    newsListModel.setProj_deflocationdesc(projDeflocationdesc);
							    newsListModel.setOfficeplaceid(officeplaceid);
							    newsListModel.setProj(proj);
							    newsListModel.setProjdesc(projdesc);
							    newsListModel.setIscreatedprojlocation(iscreatedprojlocation);
								newsListModel.setCachedelete(cachedelete);
								newsListModel.setAttention(attention);
								newsListModel.setAttentionname(attentionname);
								newsListModel.setWbs(wbs);
								newsListModel.setTrendsid(trendsid);
								newsListModel.setProjcode(projcode);

							    resultMap.put(newsId,newsListModel);
					    	  }
							// A non-empty list is delivered after the loop, and an empty "datas"
							// still delivers an empty map; a reply with a code other than "2"
							// delivers nothing.
							listCallback.onNewsMapLoaded(resultMap);
					      
				    	  } else {
							listCallback.onNewsMapLoaded(resultMap);
					      }
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onHaiSuccessOther(Object response) {

			}
			
		};
		
		httpManager.get(context,url, 1, true,false, responseHandler);
	}

	public void loadLabels(){
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, labelListUrl);
		HaiResponseHandler responseHandler = new HaiResponseHandler(){

			@Override
			public void onHaiSuccess(Object response) {
				try {
					if((((JSONObject) response).optString("code")).equals("2") ){
						JSONArray datas = ((JSONObject) response).getJSONArray("datas");
						if (datas != null && datas.length() > 0) {
							String cacheResult = datas.toString();
							// Labels are mapped by fastjson from field names instead of being
							// copied field by field.
							List<NewsLabelListModel> labelListMaps = new ArrayList<NewsLabelListModel>(JSON.parseArray(cacheResult, NewsLabelListModel.class));
							listCallback.onLabelsLoaded(labelListMaps);
				    	  } else {
							// An empty label list is reported as null, not as an empty list.
							listCallback.onLabelsLoaded(null);
				    	  }
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onHaiSuccessOther(Object response) {

			}

		};
		
		httpManager.get(context,url, 1, true,false, responseHandler);
	}

}
