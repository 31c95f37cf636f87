package com.dorrafen.psa.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.NewsCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.home.classly.NewsListFragment;
import com.dorrafen.psa.home.menu.NewsConstants;
import com.dorrafen.psa.home.model.NewsListModel;
import com.dorrafen.psa.home.news.NewsListService;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsMyCollectionActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	String lastUpdate;

	public NewsMyCollectionActivity() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(isFinishing()){
					return;
				}
				switch (msg.what){
					case 100:
						fragmentManager = getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						Bundle bundle = new Bundle();
						bundle.putBoolean(NewsConstants.KEY_ENABLED, true);
						NewsListFragment newsListFragment = new NewsListFragment();
						bundle.putInt(NewsConstants.KEY_REQUEST_CODE, 100);
						bundle.putInt(NewsConstants.KEY_RESULT_CODE, 200);
						bundle.putInt(NewsConstants.KEY_EXTRA_CODE, 300);
						newsListFragment.setArguments(bundle);
						transaction.replace(R.id.main_content, newsListFragment).commitAllowingStateLoss();
						break;
				}
			}
		};
	}


	private void showNewsList(LinkedHashMap<String, NewsListModel> newsMap) {
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString(NewsConstants.KEY_IS_COLLECTION, "1");
		NewsListFragment   newsListFragment = new NewsListFragment();
		bundle.putInt(NewsConstants.KEY_REQUEST_CODE, 100);
		bundle.putInt(NewsConstants.KEY_RESULT_CODE, 200);
		bundle.putInt(NewsConstants.KEY_EXTRA_CODE, 300);
		newsListFragment.setArguments(bundle);
		transaction.replace(R.id.main_content, newsListFragment).commitAllowingStateLoss();
		newsListFragment.setNewsMap(newsMap);
	}

	//获取收藏的新闻数据
	public void loadNews() {
		lastUpdate = "1900-01-01";

		if (TextUtils.equals("1900-01-01",lastUpdate)) {
			NewsCache.getInstance(NewsMyCollectionActivity.this).clearCache();
		}
		String newsUrl = UrlBuilder.getInstance().buildUrlWithToken(
				NewsMyCollectionActivity.this,
				NewsListService.listAllUrl, "lstupdate", lastUpdate);
		AsyncHttpController.getInstance(NewsMyCollectionActivity.this).get(NewsMyCollectionActivity.this, newsUrl, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object objHttpResponse) {
				try {
					if ("2".equals(((JSONObject) objHttpResponse).optString("code"))) {
						JSONArray jsonArray = ((JSONObject) objHttpResponse).getJSONArray("datas");
						LinkedHashMap map = new LinkedHashMap<>();
						if(jsonArray==null || jsonArray.length()<=0){

						}else{
							String newsid = "";
							String newstitle = "";
							String newstext = "";
							String isread = "";
							String iscollection = "";
							String issigndelete = "";
							String classid = "";
							String newsempid = "";
							String newsdate = "";
							String reqid = "";
							String type = "";
							String typedesc = "";
							String bindto = "";
							String dtype = "";
							String srctype = "";
							String ishaspage = "";
							String proj_longitude = "";
							String proj_latitude = "";
							String proj_deflocationdesc = "";
							String officeplaceid = "";
							String proj = "";
							String projdesc = "";
							String iscreatedprojlocation = "";
							String cachedelete = "";
							for (int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								newsid = jsonObject.optString("newsid");
								newstitle = jsonObject.optString("newstitle");
								newstext = jsonObject.optString("newscontent");
								isread = jsonObject.optString("isread");
								iscollection = jsonObject.optString("iscollection");
								issigndelete = jsonObject.optString("issigndelete");
								classid = jsonObject.optString("classid");
								newsempid = jsonObject.optString("newsempid");
								newsdate = jsonObject.optString("newsdate");
								reqid = jsonObject.optString("reqid");
								type = jsonObject.optString("type");
								typedesc = jsonObject.optString("typedesc");
								bindto = jsonObject.optString("bindto");
								dtype = jsonObject.optString("dtype");
								srctype = jsonObject.optString("srctype");
								ishaspage = jsonObject.optString("ishaspage");


								proj_longitude = jsonObject.optString("proj_longitude");
								proj_latitude = jsonObject.optString("proj_latitude");
								proj_deflocationdesc = jsonObject.optString("proj_deflocationdesc");
								officeplaceid = jsonObject.optString("officeplaceid");
								proj = jsonObject.optString("proj");
								projdesc = jsonObject.optString("projdesc");
								iscreatedprojlocation = jsonObject.optString("iscreatedprojlocation");
								cachedelete = jsonObject.optString("cachedelete");

								NewsListModel model = new NewsListModel();
								model.setNewsid(newsid);
								model.setNewstitle(newstitle);
								model.setNewscontent(newstext);
								model.setIsread(isread);
								model.setIscollection(iscollection);
								model.setIssigndelete(issigndelete);
								model.setClassid(classid);
								model.setNewsempid(newsempid);
								model.setNewsdate(newsdate);
								model.setReqid(reqid);
								model.setType(type);
								model.setTypedesc(typedesc);
								model.setBindto(bindto);
								model.setDtype(dtype);
								model.setSrctype(srctype);
								model.setIshaspage(ishaspage);
								model.setProj_longitude(proj_longitude);
								model.setProj_latitude(proj_latitude);
								model.setProj_deflocationdesc(proj_deflocationdesc);
								model.setOfficeplaceid(officeplaceid);
								model.setProj(proj);
								model.setProjdesc(projdesc);
								model.setIscreatedprojlocation(iscreatedprojlocation);
								model.setCachedelete(cachedelete);
								if(TextUtils.equals("1",iscollection)){
									map.put(newsid, model);
								}
							}
							showNewsList(map);
						}

					} else {
						return;
					}
				} catch (Exception e) {
					return;
				}
			}

			@Override
			public void onHaiSuccessOther(Object objResponse) {

			}
		});


	}

    @Override
    protected int getLayoutId() {
        return R.layout.news_mycollection_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
		loadNews();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle(R.string.News_MyFavorites);
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle param) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    public static void start(Context context){
        context.startActivity(new Intent(context,NewsMyCollectionActivity.class));
    }
}
