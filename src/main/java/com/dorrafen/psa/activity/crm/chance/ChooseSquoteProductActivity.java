/*
 * Lets the user pick products and quantities for a sales-chance quote. initDate reads the session
 * and intent arguments, then asks SalesChanceParser for the product list; the handler stores the
 * reply in listData and refreshAdapter builds the list. Each add or cut arrives as a CLICK_ADD_CUT
 * broadcast, and oonReceive uses it to update selectedList, pendingList, listData, the bottom bar
 * and the popup. Text in the search box re-filters the list on every change. Finishing either
 * opens SalesChanceSquoteInfoActivity when fromTag is "squotefrg" or broadcasts selectedList back
 * and closes.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.material.MaterialAnimUtils;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * 销售机会报价中选择产品界面
 */
public class ChooseSquoteProductActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


	protected ListView listView;
	/**
	 * Replaced by a new instance on every refreshAdapter call, so listeners set on an older
	 * adapter are dropped.
	 */
	protected SquoteProductAdapter adapter;
	protected TextView counts, amountText, countsChecked, dropText;
	protected RelativeLayout rlltypename, llDropdown, rllOk, rllGoShopping;
	protected ImageView goodsBuy;
	protected EditText mClearEditText;
	
	/**
	 * Used both to derive sort letters in filledData and to match pinyin prefixes in filterData.
	 */
	protected CharacterParser characterParser;

	protected PinyinComparator pinyinComparator;

	protected String logTag = "ChooseSquoteProductActivity";
	protected String token = "";
	protected String chanceId = "";
	/**
	 * Created in initDate before requestData, which calls it without a null check.
	 */
	protected SalesChanceParser parser = null;

	/**
	 * Full product list from the server, replaced wholesale when the load message arrives;
	 * filtering always starts from this list, never from the filtered view.
	 */
	protected List<SquoteProductBean> listData = new ArrayList<SquoteProductBean>();
	/**
	 * Products whose position count is above zero; a cut down to zero removes the entry, matched
	 * by prodid.
	 */
	protected List<SquoteProductBean> selectedList = new ArrayList<SquoteProductBean>();
	
	/**
	 * Both totals are copied from each CLICK_ADD_CUT broadcast rather than summed here.
	 */
	protected int totalnum = 0;
	protected double totalamount = 0;
	/**
	 * Scratch flag shared by addToSelected and addToPending: set true on a prodid match and reset
	 * to false straight after, so it is false between calls.
	 */
	protected boolean hasitem = false;
	protected String fromTag="";
	protected String chanceName="";		//实例名称
	protected String chanceStatus="";	//实例状态
	protected String than="";	//当前合同的合同状态
	protected String editable="";
	/**
	 * Digit count for amounts, read from login data, falling back to "2"; updateBottomBar parses
	 * it with Integer.parseInt.
	 */
	protected String decimalStr = "";
	
	protected String currency = "";

	protected MaterialPickerPopup popupWindow;
	
	protected ViewGroup overlayLayout;
	/**
	 * Product ids sent to the server as a JSON array; loadArguments overwrites it with the intent
	 * extra, which is null when absent, hence the null check in requestData.
	 */
	protected ArrayList<String> chooseprodid = new ArrayList<String>();
	
	@Override
	protected void findViewById() {
		listView = (ListView) findViewById(R.id.lv_right);

		counts = (TextView) findViewById(R.id.tv_material_type);
		amountText = (TextView) findViewById(R.id.tv_material_counts);
		countsChecked = (TextView) findViewById(R.id.tv_counts_choose);
		rllOk = (RelativeLayout) findViewById(R.id.material_choose_ok);
		rlltypename = (RelativeLayout) findViewById(R.id.rll_material_type);
		llDropdown = (RelativeLayout) findViewById(R.id.rll_material_type_noc);
		goodsBuy = (ImageView) findViewById(R.id.gouwuche);
		rllGoShopping = (RelativeLayout) findViewById(R.id.rll_gohooping);
		dropText = (TextView) findViewById(R.id.tv_material_type_noc);
		
		TextView okText = (TextView) findViewById(R.id.tv_material_ok);
		dropText.setText(ResourceCache.getInstance(this).getLocalizedString(
				R.string.not_choose_any_products));// 未选择任何物料
		counts.setText(ResourceCache.getInstance(this).getLocalizedString(
				R.string.sum));// 合计
		okText.setText(ResourceCache.getInstance(this).getLocalizedString(
				R.string.picked_our));// 已选中
		
		mClearEditText = (EditText) findViewById(R.id.filter_edit);

		rllOk.setOnClickListener(this);
		
		rllGoShopping.setOnClickListener(this);
		
		rlltypename.setOnClickListener(this);

		// Popup buttons go to the inner clickListener, not to this activity's onClick.
		popupWindow = new MaterialPickerPopup(this, clickListener);
		
		mClearEditText.setHint(ResourceCache.getInstance(ChooseSquoteProductActivity.this).getLocalizedString(R.string.proj_search));
		
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparator();

		// Every text change reaches onTextChanged, which calls filterData.
		mClearEditText.addTextChangedListener(this);

	}


	/** 为ListView填充数据 */
	private List<SquoteProductBean> filledData(List<SquoteProductBean> list) {
		// Gives each product a sort letter: the first pinyin character, upper-cased, if it is A-Z,
		// else "#". For example, a name whose pinyin starts with "p" gets "P", one starting with a
		// digit gets "#", and an empty proddesc also gets "#". The list is changed in place and
		// returned.
		for(int i=0;i<list.size();i++){
			SquoteProductBean model = list.get(i);
			String proddescStr = model.getProddesc();
			if(!TextUtils.isEmpty(proddescStr)){
				// 汉字转换成拼音
				String sortString = characterParser.toPinyin(proddescStr).substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					model.setSortLetters(sortString.toUpperCase());
				} else {
					model.setSortLetters("#");
				}
			}else{
				model.setSortLetters("#");
			}
		}

		return list;

	}

	/** 根据输入框中的值来过滤数据并更新ListView */
	private void filterData(String filterStr) {
		// Upper-case letters are lowered one by one, so "AbC" becomes "abc" before matching; other
		// characters pass through unchanged.
		List<SquoteProductBean> filterDateList = new ArrayList<SquoteProductBean>();
		StringBuffer sb = new StringBuffer();
		if(filterStr !=null ){
			for(int i=0;i<filterStr.length();i++){
				char c = filterStr.charAt(i);
				if(Character.isUpperCase(c)){
					sb.append(Character.toLowerCase(c));
				}else{
					sb.append(c);
				}
			}
			filterStr = sb.toString();
		}
		
		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses listData itself, so the sort below reorders the full list in
			// place.
			filterDateList = listData;
		} else {
			filterDateList.clear();
			for (SquoteProductBean sortModel : listData) {
				String name = sortModel.getProddesc();
				// A product matches if its name contains the filter as typed, its pinyin starts
				// with it, or its lower-cased name contains it; a product whose proddesc is null
				// never matches.
				if (name == null) {
					continue;
				}
				if(name.indexOf(filterStr.toString()) != -1||characterParser.toPinyin(name).startsWith(filterStr.toString())  || name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))){
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter receives both the filtered and the full list, and is left untouched while
		// nothing has loaded yet.
		if(listData != null && listData.size() != 0){
			adapter.setProducts(filterDateList,listData);
		}
	}

	/**
	 * 请求合同物料数据
	 */
	private void requestData() {
		//重新请求用来过滤数据的json数组
		JSONArray chooseProdidJSON = new JSONArray();
		// Builds the JSON array from chooseprodid; a null or empty list sends "[]".
		if (chooseprodid != null) {
			if (chooseprodid.size() > 0) {
				for (String prodid : chooseprodid) {
					chooseProdidJSON.put(prodid);
				}
			}
		}
		//合同物料主数据
		String urlStr = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		// Base URL comes from the stored login session. The token goes in the query string, while
		// chance and chooseprodid go as request params.
		String submit_url = urlStr + "/app/chance/quoteprodlist";
		RequestParams params = new RequestParams();
		// UTF-8 is a charset every Java runtime must support, so the catch is not reached in
		// practice.
		try {
			submit_url += "?token=" + URLEncoder.encode(token, "utf-8");
			params.put("chance", URLEncoder.encode(chanceId, "utf-8"));
			params.put("chooseprodid", chooseProdidJSON.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 日志中不输出token
		Logger.getLogger(logTag).log("我得到的submit_url=" + urlStr + "/app/chance/quoteprodlist");
		// The progress dialog is dismissed by the handler when any reply message arrives.
		pDialog.show();
		parser.loadProducts(handler, params, submit_url);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.material_choose_ok_pop:// 立即选购
				
				// "squotefrg" opens the quote info screen with the chance, selectedList, name,
				// status, currency and editable values; any other source broadcasts the result and
				// finishes.
				if("squotefrg".equals(fromTag)){
					Intent intent = new Intent(ChooseSquoteProductActivity.this, SalesChanceSquoteInfoActivity.class);
					Bundle b = new Bundle();
					b.putString("chance", chanceId);
					b.putSerializable("SquoteProductBean", (Serializable) selectedList);
					b.putString("chanceName", chanceName);
					intent.putExtra("chance_status", chanceStatus);
					intent.putExtra("currency", currency);
					intent.putExtra("editable", editable);
					intent.putExtras(b);
					startActivity(intent);
					finish();
				}else{
					
					sendResultAndFinish();

				}
				
				// 隐藏窗口
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
				
			case R.id.rll_gohooping_pop:
				popupWindow.dismiss();
				break;
			case R.id.rll_material_type_pop:// 返回
				popupWindow.dismiss();
				break;
			// Resets the bottom bar to its empty state, empties both selection lists, zeroes every
			// product's position and rebuilds the adapter so the rows show zero.
			case R.id.rll_clear: 
				//清空
					llDropdown.setVisibility(View.VISIBLE);
					rlltypename.setVisibility(View.GONE);
					rllOk.setVisibility(View.GONE);
					countsChecked.setVisibility(View.GONE);
					selectedList.clear();
					pendingList.clear();
					for(int i=0; i<listData.size();i++){
						listData.get(i).setPosition(0);
					}
					refreshAdapter();
					popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.product_d);
		navBarLayout.setHomeAsUp(this);
	}
	

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Order matters: requestData needs the dialog, parser, token and chanceId that these calls
		// set up first.
		createProgressDialog(this);
		parser = new SalesChanceParser();

		loadArguments();
		requestData();
	}

	

	/**
	 * Paired with setBroadcaseFilter, which adds CLICK_ADD_CUT, the only action oonReceive
	 * handles.
	 */
	@Override
	protected boolean registerReceiver() {
		return true;
	}

	
	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {
		// The bundle carries the new total count ("counts"), the total amount ("seed"), "add" or
		// "cut" in ADD_CUT_SIGN, and the changed product.
		if (action.equals("CLICK_ADD_CUT")) {
			int sum = bundle.getInt("counts", 0);
			double bills = bundle.getDouble("seed", 0);
			// The fields are set before refreshPopup runs, because the popup is filled from
			// totalnum and totalamount, not from the parameters.
			totalnum = sum;
			totalamount = bills;
			final String actionTag = bundle.getString("ADD_CUT_SIGN", "");
			SquoteProductBean model = (SquoteProductBean) bundle.getSerializable("SquoteProductBean");
			applyChange(sum, actionTag, bills, model);
			updateAllProducts(model);
			refreshPopup(sum, bills);
		}
		
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter BroadcaseFilter) {
		BroadcaseFilter.addAction("CLICK_ADD_CUT");
	}

	

	@Override
	protected int getLayoutId() {
		return R.layout.contractchooseproductactivity_layout;
	}

	@Override
	protected void Destroy() {

	}

	protected Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Messages arriving after finish are ignored, so no dialog is shown on a closing
			// activity.
			if (isFinishing()) {
				return;
			}
			
			dismissDialog();

			switch (msg.what) {			
			case 1429:
				// A successful load replaces listData and rebuilds the adapter in server order;
				// filledData only adds sort letters and does not reorder.
				listData=(List<SquoteProductBean>) msg.obj;
				
				/*
				 * 服务器返回的list集合的顺序，client端绘制商品列表界面，顺序可以一致。
				 * listData包含所有商品集合
				 */
				
				refreshAdapter();

				break;
			case 1430:
				// Failure replies carry a FailureMsgBean whose description is shown. Any exception
				// while showing it is swallowed.
				try { 
					FailureMsgBean bean = (FailureMsgBean) msg.obj;
					String result=bean.getDesc();
					DialogHelper.getInstance().showListDialog(ChooseSquoteProductActivity.this, R.string.error, result, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;

			case 1568:
				try { 
					FailureMsgBean bean = (FailureMsgBean) msg.obj;
					String result=bean.getDesc();
					DialogHelper.getInstance().showListDialog(ChooseSquoteProductActivity.this, R.string.error, result, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
				
			case 1285:
				try {
					// This case takes a string resource id from arg1 instead of an object.
					int errorId = (Integer) msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(ChooseSquoteProductActivity.this,R.string.error,errorId,R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}
				
				break;

			case 1561:
				// Broadcasts "ConProFragment" and closes this screen.
				Intent intent = new Intent();
				intent.setAction("ConProFragment");
				sendBroadcast(intent);
				finish();
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}

	/**
	 * 读取登录信息、小数位数及界面传入的参数
	 */
	private void loadArguments() {
		// Token for the request URL; a decimal setting that is missing or empty falls back to "2".
		token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		
		Map<String, String> maps = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[] { CookieTool.UserInfoKeys.funDecimal });
		if(maps!=null){
			decimalStr = maps.get(CookieTool.UserInfoKeys.funDecimal);
		}
		if(TextUtils.isEmpty(decimalStr)){
			decimalStr = "2";
		}
		
		// Missing string extras become "", except editable, which defaults to "0".
		if (getIntent() != null) {
			Intent intent = getIntent();
			//合同内码
			chanceId = intent.getStringExtra("chance") == null ? "" : intent.getStringExtra("chance");
			//跳转页面判断
			fromTag = intent.getStringExtra("beFrom") == null ? "" : intent.getStringExtra("beFrom"); 
			//合同名称
			chanceName = intent.getStringExtra("chanceName") == null ? "" : intent.getStringExtra("chanceName");
			//合同状态
			chanceStatus = intent.getStringExtra("chance_status") == null ? "" : intent.getStringExtra("chance_status");
			//合同状态
			than = intent.getStringExtra("than") == null ? "" : intent.getStringExtra("than");
			
			currency = intent.getStringExtra("currency") == null ? "" : intent.getStringExtra("currency");
			
			editable = intent.getStringExtra("editable") == null ? "0" : intent.getStringExtra("editable");
			
			// Overwrites the field even with null when the extra is absent.
			chooseprodid = intent.getStringArrayListExtra("chooseprodid");
		}
	}
	
	/**
	 * Returns the top edge of the visible window frame; flyToCart adds it to the horizontal
	 * offset.
	 */
	private int getVisibleTop(){
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	private void refreshPopup(int counts, double Seed) {
		// Acts only while the popup is open. When both totals are zero, it dismisses the popup and
		// then still refreshes its items.
		if (popupWindow.isShowing()) {
			if (counts == 0 && Seed == 0) {
				popupWindow.dismiss();
				popupWindow.refreshItems(this, pendingList,totalnum,totalamount);
			} else {
				popupWindow.refreshItems(this, pendingList,totalnum,totalamount);
			}

		}
	}

	/**
	 * Adds a full-size transparent layer to the decor view so the flying image can be drawn above
	 * all content; each call adds a new layer.
	 */
	private ViewGroup addOverlayContainer(){
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		LinearLayout containerLayout = new LinearLayout(this);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		containerLayout.setLayoutParams(containerParams);
		containerLayout.setId(Integer.MAX_VALUE);
		containerLayout.setBackgroundResource(android.R.color.transparent);
		decorView.addView(containerLayout);
		return containerLayout;
	}
	/**
	 * 点击向外选定元素
	 * @param model
	 */
	private void addToSelected(SquoteProductBean model) {
		// Matches on prodid. A match takes the model's position and amount, and an unmatched
		// product is appended. Example: adding product A twice leaves one entry with the latest
		// count.
		if (selectedList.size() > 0) {
			for (SquoteProductBean pm : selectedList) {
				if (model.getProdid().equals(pm.getProdid())) {
					pm.setPosition(model.getPosition());
					pm.setTotalsAmount(model.getTotalsAmount());
					hasitem = true;
					break;
				}
			}

			if (!hasitem) {
				selectedList.add(model);
			} else {
				hasitem = false;
			}

		} else {
			selectedList.add(model);
		}
	}

	/**
	 * Copies the new count and amount onto the first listData entry with the same prodid, then
	 * notifies the adapter so the row shows it.
	 */
	private void updateAllProducts(SquoteProductBean model) {
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).getProdid().equals(model.getProdid())) {
				listData.get(i).setPosition(model.getPosition());
				listData.get(i).setTotalsAmount(model.getTotalsAmount());
				break;
			}
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * A position of 0 removes the matching entry, and a positive one updates it; a negative
	 * position or no match leaves the list unchanged.
	 */
	private void removeFromSelected(SquoteProductBean model){
		if (selectedList.size() > 0) {
			Iterator<SquoteProductBean> it = selectedList.iterator();
			while(it.hasNext()){
				SquoteProductBean pm = it.next();
				if (model.getProdid().equals(pm.getProdid())) {
					if(model.getPosition() == 0){
						it.remove();
						break;
					}else if(model.getPosition()>0){
						pm.setPosition(model.getPosition());
						pm.setTotalsAmount(model.getTotalsAmount());
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Used after a cut. A zero count returns the bar to its empty state; otherwise only the texts
	 * change, because an earlier add already made the bar visible.
	 */
	private void updateCountsView(int counts, double totalamount) {

		if (counts == 0) {
			llDropdown.setVisibility(View.VISIBLE);
			rlltypename.setVisibility(View.GONE);
			rllOk.setVisibility(View.GONE);
			countsChecked.setVisibility(View.GONE);
		} else {
			countsChecked.setText(String.valueOf(counts));
			amountText.setText(CommonUtils.formatNumber(DialogHelper.getInstance().formatAmount(String.valueOf(totalamount) )));
		}
	}

	/**
	 * Sets top and left margins to the start point, so the view starts where the tapped image was
	 * inside the overlay.
	 */
	private View placeView(ViewGroup container, View goods, int[] setpoint) {
		int x = setpoint[0];
		int y = setpoint[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = y;
		lp.leftMargin = x;
		goods.setLayoutParams(lp);
		return goods;
	}

	/**
	 * Only "add" and "cut" are handled; any other tag changes nothing.
	 */
	private void applyChange(int counts, String inout, double totalamount, SquoteProductBean model) {
		if (inout.equals("add")) {
			addToSelected(model);
			addToPending(model);
			updateBottomBar(counts, totalamount);
		} else if(inout.equals("cut") ){
			removeFromSelected(model);
			removeFromPending(model);
			updateCountsView(counts, totalamount);
		}

	}
	
	/**
	 * Same match-or-append rule as addToSelected, applied to the list the popup displays.
	 */
	private void addToPending(SquoteProductBean model) {

		if (pendingList.size() > 0) {
			for (SquoteProductBean pm : pendingList) {
				if (model.getProdid().equals(pm.getProdid())) {
					//待提交队列中已存在该数据，则更新数量和金额
					pm.setPosition(model.getPosition());
					pm.setTotalsAmount(model.getTotalsAmount());
					hasitem = true;
					break;
				}
			}

			if (!hasitem) {
				pendingList.add(model);
			} else {
				hasitem = false;
			}

		} else {
			pendingList.add(model);
		}

	}
	
	/**
	 * The list handed to the popup's showItems and refreshItems, kept in step with selectedList on
	 * each add and cut.
	 */
	protected List<SquoteProductBean> pendingList = new ArrayList<SquoteProductBean>();

	/**
	 * Mirrors removeFromSelected for the popup list.
	 */
	private void removeFromPending(SquoteProductBean model) {
		if (pendingList.size() > 0) {
			Iterator<SquoteProductBean> it = pendingList.iterator();
			while(it.hasNext()){
				SquoteProductBean pm = it.next();
				if (model.getProdid().equals(pm.getProdid())) {
					if(model.getPosition() == 0){
						it.remove();
						break;
					}else if(model.getPosition() > 0){
						pm.setPosition(model.getPosition());
						pm.setTotalsAmount(model.getTotalsAmount());
						break;
					}
				}
			}
		}
		
	}
	
	/**
	 * Sends selectedList under the action "ChooseSquoteProductActivity" and dismisses the popup
	 * before finishing.
	 */
	private void sendResultAndFinish(){
		Intent toCheckOut = new Intent();
		toCheckOut.setAction("ChooseSquoteProductActivity");
		Bundle b = new Bundle();
		b.putSerializable("SquoteProductBean", (Serializable) selectedList);
		toCheckOut.putExtras(b);
		sendBroadcast(toCheckOut);
		
		// 先隐藏popup
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		finish();
	}
	
	/**
	 * 动画至购物车
	 * @param v
	 * @param start
	 */
	private void flyToCart(View v,int[] start) {
		
		overlayLayout = null;

		overlayLayout = addOverlayContainer();
		overlayLayout.addView(v);
		
		placeView(overlayLayout, v, start);
		
		int[] end = new int[2];
		goodsBuy.getLocationInWindow(end);
		int top = getVisibleTop();
		
		// The horizontal offset uses the start x and the visible top, not the cart's x position.
		int endX = 0 - start[0] + top + 21;
		// Vertical distance from the start point to the cart. Example: start y 600 and cart y 1800
		// give a move of 1200 down.
		int endY = end[1] - start[1];

		// Linear X combined with accelerating Y makes the path curve downward.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		// The set is not shared-interpolator, so each part keeps its own interpolator; 600 ms
		// applies to both parts.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(false);
		animationSet.addAnimation(translateAnimationY);
		animationSet.addAnimation(translateAnimationX);
		animationSet.setDuration(600);
		
		v.startAnimation(animationSet);
		
		animationSet.setAnimationListener(new Animation.AnimationListener(){
			
			@Override
			public void onAnimationEnd(Animation arg0) {
					// Hides the image once it arrives and bounces the cart icon.
					v.setVisibility(View.GONE);
					MaterialAnimUtils.playCartAnimation(goodsBuy);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}
			
		});
	}
	/**
	 * Shows the bar, count and done button after an add, formatting the amount with the decimalStr
	 * digit count.
	 */
	private void updateBottomBar(int counts, double totalamount) {
		llDropdown.setVisibility(View.GONE);
		rlltypename.setVisibility(View.VISIBLE);
		rllOk.setVisibility(View.VISIBLE);
		countsChecked.setVisibility(View.VISIBLE);
		countsChecked.setText(String.valueOf(counts));
		amountText.setText(CommonUtils.formatDecimal(String.valueOf(totalamount), Integer.parseInt(decimalStr)) );
	}

	/**
	 * 刷新listView
	 */
	private void refreshAdapter() {
		//创建数据
		listData = filledData(listData);
        //adapter
		adapter = new SquoteProductAdapter(ChooseSquoteProductActivity.this, listData, listData);
		listView.setAdapter(adapter);
		// Routes the adapter's fly request to this activity's flyToCart.
		adapter.setAnimator(new SquoteProductAdapter.CartAnimator() {
			
			@Override
			public void flyToCart(ImageView imageView, int[] start) {
				ChooseSquoteProductActivity.this.flyToCart(imageView, start);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the popup first if it is open; otherwise it finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				finish();
			}
		}
		return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rll_material_type:
			// The popup opens only while the selection bar is shown, meaning at least one product
			// is picked. It opens at the top centre and is then filled from pendingList.
			if (rlltypename.getVisibility() == View.VISIBLE) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation((View) findViewById(R.id.rll_material_type), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				if (popupWindow.isShowing()) {
				}
				popupWindow.showItems(this, pendingList,totalnum,totalamount);
				}
			}
			break;
			
		case R.id.rll_gohooping:
			// Same toggle from the cart icon, gated on the count badge being visible.
			if (countsChecked.getVisibility() == View.VISIBLE) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation((View) findViewById(R.id.rll_gohooping), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				if (popupWindow.isShowing()) {
				}
				popupWindow.showItems(this, pendingList,totalnum,totalamount);
				}
				
			}
			break;

		case R.id.material_choose_ok://完成
			// The "squotefrg" path also passes than, which the popup's done button does not.
			if("squotefrg".equals(fromTag)){
				Intent intent = new Intent(ChooseSquoteProductActivity.this, SalesChanceSquoteInfoActivity.class);
				Bundle b = new Bundle();
				b.putString("chance", chanceId);
				b.putSerializable("SquoteProductBean", (Serializable) selectedList);
				b.putString("chanceName", chanceName);
				intent.putExtra("chance_status", chanceStatus);
				intent.putExtra("than", than);
				intent.putExtra("currency", currency);
				intent.putExtra("editable", editable);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}else{
				sendResultAndFinish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}


	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}


	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Filters on every edit, including deletions down to empty, which restores the full list.
		filterData(arg0.toString());
	}

}
