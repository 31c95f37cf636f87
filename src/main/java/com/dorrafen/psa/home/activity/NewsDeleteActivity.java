/*
 * Shows the news items the server marks as deleted and lets the user recover all of them or delete
 * all of them for good. loadNews fetches the full news list, keeps only entries whose issigndelete
 * is "1" in a LinkedHashMap keyed by newsid, and hands that map to a newly attached
 * NewsListFragment. Each bottom button sends the map's keys as a JSON array to NewsActionService.
 * NewsEvent objects carrying EVENT_RECOVER_ALL or EVENT_DELETE_ALL (the constants passed to that
 * service) arrive on the main thread through EventBus and empty the map. After a recover event,
 * leaving through the home icon or the back key broadcasts NewsConstants.ACTION_REFRESH, unless
 * the activity was opened with the MqttMsg extra. A dismissable banner about automatic deletion is
 * shown or hidden from the "AutomaticDeletion" preference.
 */
package com.dorrafen.psa.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.NewsCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.home.menu.NewsConstants;
import com.dorrafen.psa.home.event.NewsEvent;
import com.dorrafen.psa.home.news.NewsActionService;
import com.dorrafen.psa.home.news.NewsListService;
import com.dorrafen.psa.home.classly.NewsListFragment;
import com.dorrafen.psa.home.model.NewsListModel;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.BottomButtonBar;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDeleteActivity extends BaseActivity implements View.OnClickListener {
	//底部按钮
	protected LinearLayout bottomButtonLayout;
	/**
	 * Two-button bar built in findViewById; its clicks go to buttonListener.
	 */
	protected BottomButtonBar bottomButtons;

	//自动删除显示
	protected TextView showMsgText;
	protected ImageView showMsgIcon;
	/**
	 * Container of the automatic-deletion banner; updateAutoDeleteVisibility and the icon click
	 * toggle it as a whole.
	 */
	protected RelativeLayout showMsgLayout;
	
	/**
	 * Keys are newsid and iteration follows server order; putNewsIds reads the keys. Event
	 * handlers replace this object instead of clearing it, so each new instance must be handed to
	 * the fragment again through setNewsMap.
	 */
	private LinkedHashMap<String, NewsListModel> newsMap = new LinkedHashMap<String, NewsListModel>();
    private NewsListFragment newsListFragment;
    private FragmentManager fragmentManager;
    /**
     * Set only by a recover-all event and read only when leaving, so a delete-all alone never
     * triggers the refresh broadcast.
     */
    private boolean needsRefresh;

	private NewsActionService newsPresenter;

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle(R.string.News_Deleted);
		// Replaces the default home action so leaving this way follows the same MqttMsg and
		// refresh rules as the back key.
		setupHomeIcon();
	}

    private void sendRefreshBroadcast() {
        // Action only, with flag 0 and no bundle.
        mySendBroadcast(NewsConstants.ACTION_REFRESH, 0, null);
    }

    private void setupHomeIcon() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from an MQTT message: mqttBackBtn handles the exit, and no refresh
                // broadcast is sent even if needsRefresh is true.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(NewsDeleteActivity.this);
                } else {
                    if (needsRefresh) {
                        sendRefreshBroadcast();
                    }
                    finish();
                }
            }
        });
    }

	@Override
	protected void Destroy() {
		// Pairs with the register call in findViewById; without it the bus keeps delivering events
		// to a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void findViewById() {
		// Registered before any button can be pressed, so the events that follow recover or delete
		// are received.
		EventBus.getDefault().register(this);
		newsPresenter = new NewsActionService(this);

		showMsgText = (TextView)findViewById(R.id.tv_showmsgres);
		showMsgIcon = (ImageView)findViewById(R.id.iv_showmsg);
		showMsgLayout = (RelativeLayout)findViewById(R.id.rll_showmsgres);
		
		bottomButtonLayout = (LinearLayout)findViewById(R.id.ll_bottombutton);
		bottomButtonLayout.setVisibility(View.VISIBLE);
		// Clears any views in the container so the bar holds only the two buttons added below.
		bottomButtonLayout.removeAllViews();


        bottomButtons = new BottomButtonBar(NewsDeleteActivity.this, bottomButtonLayout);
        // The ids 28 and 2 come back through the ActionTag in buttonListener; changing one here
        // means changing the matching case there.
        bottomButtons.addButton(R.string.News_FullRecovery, 28, 0, R.color.White, 0);
        bottomButtons.addButton(R.string.News_DeleteAll, 2, 0, R.color.White, 0);
        bottomButtons.setButtonClickListener(buttonListener);

		showMsgIcon.setOnClickListener(this);
		showMsgText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.News_AutomaticDeletion));
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Banner state is set from preferences first, then the network load starts; the list
		// appears only when the response arrives.
		updateAutoDeleteVisibility();
		loadNews();
	}
	
	/**
	 * Builds the same fragment with the same arguments as showNewsList but sets no map. It acts
	 * only on what == 100 and does nothing once the activity is finishing, so no fragment
	 * transaction runs on a closing activity.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isFinishing())
				return ;
			if(msg.what == 100){					
				fragmentManager = getSupportFragmentManager();
		        FragmentTransaction transaction = fragmentManager.beginTransaction();
		        Bundle bundle = new Bundle();
		        bundle.putString(NewsConstants.ARG_LIST_FLAG, "1");
		        newsListFragment = new NewsListFragment();
                // Same argument values as in showNewsList; keep the two in step.
                bundle.putInt(NewsConstants.ARG_EDIT, 100);
                bundle.putInt(NewsConstants.ARG_RED_DOT, 200);
                bundle.putInt(NewsConstants.ARG_SELECTION, 300);
                newsListFragment.setArguments(bundle);		        
		        transaction.replace(R.id.main_content, newsListFragment).commitAllowingStateLoss();	
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.news_mycollection_layout;
	}

	
	@Override
	protected void oonReceive(String action, int flag, Bundle bundle) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter arg0) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_showmsg:
			// Storing 0 makes updateAutoDeleteVisibility hide the banner on later launches as
			// well, not only now.
			getSharedPreferences("AutomaticDeletion", Context.MODE_MULTI_PROCESS).edit().putInt("delete", 0).commit();
			showMsgLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(NewsEvent newsEvent) {
		// A null event is ignored.
		if (newsEvent == null){
			return;
		}
		String action = newsEvent.getAction();
        if(NewsConstants.EVENT_RECOVER_ALL.equals(action)){
            // Only recovery marks the other lists as stale; see the exit paths.
            needsRefresh = true;
            newsMap = new LinkedHashMap<String, NewsListModel>();
            if(newsListFragment!=null){
                newsListFragment.setNewsMap(newsMap);
            }
        }else if(NewsConstants.EVENT_DELETE_ALL.equals(action)){
            // Delete-all empties the list the same way but leaves needsRefresh unchanged.
            newsMap = new LinkedHashMap<String, NewsListModel>();
            if(newsListFragment!=null){
                newsListFragment.setNewsMap(newsMap);
            }
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: same exit rules as the home icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(this);
			} else {
				if (needsRefresh) {
					sendRefreshBroadcast();
				}
				finish();
			}
		}
		// False is returned for every key, the back key included.
		return false;
	}
	
	/**
	 * Replaces the content with a new fragment each time. commitAllowingStateLoss only schedules
	 * the transaction, so setNewsMap below acts on the fragment object before it is attached.
	 */
	private void showNewsList(LinkedHashMap<String, NewsListModel> map) {
		newsMap = map;
		fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString(NewsConstants.ARG_LIST_FLAG, "1");
        newsListFragment = new NewsListFragment();
        bundle.putInt(NewsConstants.ARG_EDIT, 100);
        bundle.putInt(NewsConstants.ARG_RED_DOT, 200);
        bundle.putInt(NewsConstants.ARG_SELECTION, 300);
        newsListFragment.setArguments(bundle);
        transaction.replace(R.id.main_content, newsListFragment).commitAllowingStateLoss();
        newsListFragment.setNewsMap(map);
	}
	
	
	

	private void updateAutoDeleteVisibility() {
		SharedPreferences sharedPreferences = getSharedPreferences("AutomaticDeletion", Context.MODE_MULTI_PROCESS);
		// A missing key reads as 1, so the banner stays visible until the icon is tapped once.
		boolean isAuto = sharedPreferences.getInt("delete", 1)==0? false : true;
		if (!isAuto) {
			showMsgLayout.setVisibility(View.GONE);
		}else {
			showMsgLayout.setVisibility(View.VISIBLE);
		}
	}

	public static void start(Context context){
    	// No extras are added, so MqttMsg reads false and exits go through the refresh path.
    	Intent intent = new Intent(context, NewsDeleteActivity.class);
    	context.startActivity(intent);
    }
	
	String lastUpdate;
	
	public void loadNews() {
		// Always set to this value just before the check, so the cache is cleared on every load
		// and the full list is requested.
		lastUpdate = "1900-01-01";
		if(TextUtils.equals(lastUpdate, "1900-01-01"))
			NewsCache.getInstance(this).clearCache();
			
		// The value travels as the lstupdate query parameter of the token-bearing list URL.
		String listAllUrl = UrlBuilder.getInstance().buildUrlWithToken(this, NewsListService.listAllUrl, "lstupdate", lastUpdate);
	    AsyncHttpController.getInstance(this).get(this, listAllUrl, 1, true, false, new HaiResponseHandler() {
			
			@Override
			public void onHaiSuccess(Object obj) {
		        try {
		        	// Only code "2" is handled; any other code, or a parse error caught below,
		        	// leaves the screen unchanged.
		        	if("2".equals(((JSONObject) obj).optString("code"))){
		        		
		        		JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
		        		
		        		LinkedHashMap<String, NewsListModel> mp = new LinkedHashMap<String, NewsListModel>();
		        		
		        		
						// An empty or missing array never calls showNewsList, so newsMap stays
						// empty and a button press sends no ids.
						if (jsonArray != null && jsonArray.length() > 0) {
						    for (int i = 0; i < jsonArray.length(); i++) {
						        JSONObject jsonObject = jsonArray.getJSONObject(i);
						        // optString yields "" for a missing key, so a missing newsid
						        // becomes an empty key. A repeated newsid overwrites the earlier
						        // model but keeps its first position in the LinkedHashMap.
						        String newsid = jsonObject.optString("newsid");
						        String newstitle = jsonObject.optString("newstitle");
						        String newscontent = jsonObject.optString("newscontent");
						        String isread = jsonObject.optString("isread");
						        String iscollection = jsonObject.optString("iscollection");
						        String issigndelete = jsonObject.optString("issigndelete");
						        String classid = jsonObject.optString("classid");
						        
						        String newsempid = jsonObject.optString("newsempid");
							
						        String newsdate = jsonObject.optString("newsdate");
						        String reqid = jsonObject.optString("reqid");
						        String type = jsonObject.optString("type");
						        String typedesc = jsonObject.optString("typedesc");
						        String bindto = jsonObject.optString("bindto");
						        String dtype = jsonObject.optString("dtype");
						        String srctype = jsonObject.optString("srctype");
						        String ishaspage = jsonObject.optString("ishaspage");
						        NewsListModel newsListModel = new NewsListModel();
						        newsListModel.setNewsid(newsid);
						        newsListModel.setNewstitle(newstitle);
						        newsListModel.setNewscontent(newscontent);
						        newsListModel.setIsread(isread);
						        newsListModel.setIscollection(iscollection);
						        newsListModel.setIssigndelete(issigndelete);
						        newsListModel.setClassid(classid);
						        newsListModel.setNewsempid(newsempid);
						         
						        newsListModel.setNewsdate(newsdate);
						        newsListModel.setReqid(reqid);
						        newsListModel.setType(type);
						        newsListModel.setTypedesc(typedesc);
						        newsListModel.setBindto(bindto);
						        newsListModel.setDtype(dtype);
						        newsListModel.setSrctype(srctype);
						        newsListModel.setIshaspage(ishaspage);

						        newsListModel.setProj_longitude(jsonObject.optString("proj_longitude"));
						        newsListModel.setProj_latitude(jsonObject.optString("proj_latitude"));
						        newsListModel.setProj_deflocationdesc(jsonObject.optString("proj_deflocationdesc"));
						        
						        newsListModel.setOfficeplaceid(jsonObject.optString("officeplaceid"));
						        newsListModel.setProj(jsonObject.optString("proj"));
						        newsListModel.setProjdesc(jsonObject.optString("projdesc"));
						        
                                newsListModel.setIscreatedprojlocation(jsonObject.optString("iscreatedprojlocation"));
                                newsListModel.setCachedelete(jsonObject.optString("cachedelete"));
							
						        // Only items with issigndelete exactly "1" are kept; e.g. of three
						        // items with "1", "0", "1", the map holds two.
						        if(TextUtils.equals("1", issigndelete)){
						        	mp.put(newsid, newsListModel);
						        }
					       }
						   //在此处更新UI
						   showNewsList(mp);
						}
		        	}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onHaiSuccessOther(Object obj) {
				
			}
		});
	}
	
	
	
	
	/**
	 * Copies every key in map order into one JSON array under "newsid"; keys "a" and "b" give
	 * ["a","b"]. An empty map sends an empty array.
	 */
	private void putNewsIds(RequestParams params) {
        Iterator<Map.Entry<String, NewsListModel>> iterator = newsMap.entrySet().iterator();
        JSONArray jsonArray = new JSONArray();
        while(iterator.hasNext()){
            jsonArray.put(iterator.next().getKey()+"");
        }
        params.put("newsid", jsonArray);
    }
	
	
	public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			// Tags are ActionTag objects set by BottomButtonBar; the ids match those passed to
			// addButton.
			switch (((ActionTag) v.getTag()).getId()) {
		
			case 28:
			    RequestParams requestParams2 = new RequestParams();
                putNewsIds(requestParams2);
                // Recovery sends only the ids. The emptying of the map and the refresh flag happen
                // later, when the matching event arrives.
                newsPresenter.recoverNews(requestParams2, NewsConstants.EVENT_RECOVER_ALL);
				break;
				
			case 2:
			    RequestParams requestParams1 = new RequestParams();
                putNewsIds(requestParams1);
				// Delete-all adds type "1" to the same id list.
				requestParams1.put("type", "1");
                newsPresenter.deleteNews(requestParams1, NewsConstants.EVENT_DELETE_ALL);
				break;
				
			}
		}
	};
	
}
