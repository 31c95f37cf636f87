/*
 * Shows the resources a project, WBS and category have on the server, lets the user narrow the
 * list by typed text or pinyin, and collects picked quantities until the user confirms.
 * requestResList fetches the list, and the Handler receives the reply and calls refreshList to
 * build the adapter. Each "CLICK_ADD_CUT" broadcast carries new totals and one bean, which keep
 * pickedList (shown in the popup) and submitList (sent on confirm) in step by rescode. The cart
 * bar and the popup show these totals. Confirming broadcasts submitList under the action
 * "ChooseResActivity" and closes the screen. readExtras writes into titleView, so the views must
 * be bound before initDate runs.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.material.MaterialAnimUtils;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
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

/**
 * 项目分包快捷选择界面
 */
public class ChooseResActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private String logTag = "ChooseMaterialActivity";
	private ListView listView;// ListView右侧
	private TextView emptyView;// 物料无记录时显示
	private TextView countsView;// 物料总钱数
	private TextView chooseCountView;
	private RelativeLayout okLayout;
	private RelativeLayout typeLayout;
	private RelativeLayout nocLayout;//未选中物料显示
	private RelativeLayout gohoopingLayout;
	private ImageView cartImage;
	private ViewGroup animLayer;// 布局
	private TextView typeView;// 物料类型
	private TextView titleView;// 类别描述
	private String token = "";
	private String projectId = "";
	private String wbsId = "";
	/**
	 * Replaced by each server reply; filledData writes sort letters into these same beans, and
	 * quantity changes are copied back into them by rescode.
	 */
	private List<ProjectOutsourcingInfoDocBean> resList;// 所有物料封装数据
	/**
	 * Sent as the limit and start query parameters; the shown code never changes startIndex, so
	 * one request asks for the first 100 rows.
	 */
	private int pageLimit = 100;
	private int startIndex = 0;
	private String cateDesc = "";
	/**
	 * Normalised to the user's date format in readExtras, then copied onto each bean the first
	 * time it enters submitList.
	 */
	private String needDate = "";
	private String cateCode;
	private ProjectOutsourcingParser request;
	/**
	 * Holds at most one bean per rescode; addPicked and removePicked keep that rule, and the popup
	 * renders this list.
	 */
	private List<ProjectOutsourcingInfoDocBean> pickedList = new ArrayList<ProjectOutsourcingInfoDocBean>();// 已点击Picked物料
	/**
	 * Also one bean per rescode, with useqty mirroring the chosen position; this is the list
	 * broadcast by submitSelection.
	 */
	private List<ProjectOutsourcingInfoDocBean> submitList = new ArrayList<ProjectOutsourcingInfoDocBean>();// 提交服务器物料
	private MaterialChoosePopup popup;
	/**
	 * Both totals are taken as-is from the latest broadcast, not computed here, and are passed on
	 * to the popup.
	 */
	private int pickedCount = 0;// 所有已点击picked的库存
	private int pickedSeed = 0;// 已经点击后所有物料的总和
	private MaterialRightAdapter adapter;
	private CharacterParser charParser;
	private PinyinComparator comparator;
	private EditText filterEdit;
	
    /**
     * Built in a field initializer, so it is bound to the main looper and its messages run on the
     * UI thread. Every reply first dismisses the progress dialog shown by requestResList. Nothing
     * is done once the activity is finishing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            dismissDialog();
            switch (msg.what) {
            case 1429:// 物料列表
            	// The whole list is replaced and refreshList builds a new adapter, so any earlier
            	// filter is not reapplied to the new data.
            	resList = (List<ProjectOutsourcingInfoDocBean>) msg.obj;
                refreshList();
                break;
            case 1285:// 请求出错
                try {
                    // arg1 carries the numeric error code that the dialog displays.
                    int code = msg.arg1;
                    DialogHelper.getInstance().showLoadingDialog(ChooseResActivity.this, R.string.error, code, R.string.ok);
                } catch (Exception e) {
                    Logger.getLogger(logTag).log(e.getMessage());
                }
                break;
            case 1430: // 失败后返回信息
                try {
                    // obj must be a FailureMsgBean; any exception while building the dialog is
                    // swallowed so the handler never crashes.
                    String msgDesc = ((FailureMsgBean) msg.obj).getDesc();
                    DialogHelper.getInstance().showListDialog(ChooseResActivity.this, R.string.error, msgDesc, R.string.ok, null, false);
                } catch (Exception e) {
                    
                }
                break;
                
            case 905:// 系统异常
                try {
                	DialogHelper.getInstance().showListDialog(ChooseResActivity.this, R.string.error, ResourceCache.getInstance(ChooseResActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false); 
                } catch (Exception e) {

                }
                break;
            default:
                break;
            }
        };
    };

	/**
	 * Gives each bean one index letter, changing the beans in place and returning the same list.
	 * The first pinyin character is uppercased and kept if it is A–Z; anything else, or an empty
	 * description, gets "#". For example, pinyin starting "gang" gives "G", and pinyin starting
	 * with a digit gives "#".
	 */
	private List<ProjectOutsourcingInfoDocBean> filledData(List<ProjectOutsourcingInfoDocBean> list) {
		for ( int i = 0; i < list.size(); i++) {
			ProjectOutsourcingInfoDocBean sortModel = list.get(i);
			String name = sortModel.getResdesc();
			if(!TextUtils.isEmpty(name)){
				String pinyin = charParser.toPinyin(name);
				// substring(0, 1) needs a non-empty pinyin string.
				String sortString = pinyin.substring(0, 1).toUpperCase();

				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
			}else{
				sortModel.setSortLetters("#");
			}
		}
		return list;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// The filter is lowercased character by character; a bean then matches if its description
		// contains the text, if its pinyin starts with it, or if it contains it
		// case-insensitively. For example, typing "ABC" becomes "abc" and matches a description
		// "Abc pipe" through the third test.
		List<ProjectOutsourcingInfoDocBean> filterDateList = new ArrayList<ProjectOutsourcingInfoDocBean>();
		StringBuilder sb = new StringBuilder();
		if (filterStr != null) {
			for (int i = 0; i < filterStr.length(); i++) {
				char c = filterStr.charAt(i);
				//如果该字符是大写字母
				if (Character.isUpperCase(c)) {
					sb.append(Character.toLowerCase(c));
				} else {
					sb.append(c);
				}
			}
			filterStr = sb.toString();
		}

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses resList itself, so the sort below reorders resList in place
			// rather than a copy.
			filterDateList = resList;
		} else {
			filterDateList.clear();
			for (ProjectOutsourcingInfoDocBean sortModel : resList) {
				String name = sortModel.getResdesc();
				if (name.indexOf(filterStr.toString()) != -1 ||
						charParser.toPinyin(name).startsWith
								(filterStr.toString())
						|| name.toLowerCase(Locale.CHINESE).contains( filterStr.toLowerCase(Locale.CHINESE))) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, comparator);
		// The adapter is updated only when there is data; the full list goes along as the second
		// argument next to the filtered one.
		if (resList != null && resList.size() !=0) {
			adapter.setData(filterDateList, resList);
		}

	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.choosematerialactivity_layout;
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		this.navBarLayout = titleLayout;
		titleLayout.setTitle(R.string.pjout_ap);
		titleLayout.setHomeAsUp(this);
	}

	@Override
	protected void findViewById() {
		bindViews();
	}

	/**
	 * Must run after emptyView and typeView are bound; bindViews calls it last for that reason.
	 */
	private void initResCache() {
		TextView okTv = (TextView) findViewById(R.id.tv_material_ok);
		emptyView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Application_list_is_empty));
		typeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.resource) + ":");
		okTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.picked_our));
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The progress dialog must exist before requestResList shows it, and the token and extras
		// must be loaded before the URL is built.
		createProgressDialog(this);
		request = new ProjectOutsourcingParser();
		loadUserToken();
		requestResList();
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog from outliving its window.
		dismissDialog();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// The cart area and the type bar toggle the same popup. Each does so only while it is
		// visible, which happens only after something has been picked.
		switch (v.getId()) {
		case R.id.material_choose_ok:
			submitSelection();
			break;
		case R.id.rll_gohooping:
			if (chooseCountView.getVisibility() == View.VISIBLE) {
				if (popup.isShowing())
					popup.dismiss();
				else {
					popup.showAtLocation((View) findViewById(R.id.rll_gohooping), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
					popup.showItems(this, pickedList, pickedCount, pickedSeed);
				}
			}
			break;
		case R.id.rll_material_type:
			if (typeLayout.getVisibility() == View.VISIBLE) {
				if (popup.isShowing())
					popup.dismiss();
				else {
					popup.showAtLocation((View) findViewById(R.id.rll_material_type), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
					popup.showItems(this, pickedList, pickedCount, pickedSeed);
				}
			}
			break;
		}
	}

	/**
	 * Handles the popup's own buttons. The confirm button submits the selection just as the bar's
	 * button does.
	 */
	private View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.material_choose_ok_pop:
				submitSelection();
				break;
			case R.id.rll_clear:
				// Clear puts the bar back into its empty state, empties both lists, and resets
				// every bean's position to 0 before rebuilding the list.
				nocLayout.setVisibility(View.VISIBLE);
				typeLayout.setVisibility(View.GONE);
				okLayout.setVisibility(View.GONE);
				chooseCountView.setVisibility(View.GONE);
				
				submitList.clear();
				pickedList.clear();
				for (int i = 0; i < resList.size(); i++) {
					resList.get(i).setPosition(0);
				}
				refreshList();
				
				popup.dismiss();
				break;
			case R.id.rll_material_type_pop:

				popup.dismiss();
				break;
			case R.id.rll_gohooping_pop:

				popup.dismiss();
				break;
			default:
				break;
			};
		}
	};
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Subscribes to the quantity-change broadcast that oonReceive handles.
        filter.addAction("CLICK_ADD_CUT");
        
    }
    @Override
    protected boolean registerReceiver() {
        return true;
    }
    @Override
    protected void oonReceive(String action, int code, Bundle resultData) {
        if (action.equals("CLICK_ADD_CUT")) {
            // 价格增减事件
            int counts = resultData.getInt("counts", 0);// 已选物料个数
            int seed = resultData.getInt("seed", 0);// 物料总钱数
            pickedCount = counts;
            pickedSeed = seed;
            String sign = resultData.getString("ADD_CUT_SIGN", "");// 加减号标识
            ProjectOutsourcingInfoDocBean bean = (ProjectOutsourcingInfoDocBean) resultData.getSerializable("ProjectOutsourcingInfoDocBean");// 每一项数据
            handleChange(counts, sign, seed, bean);
            updatePickedPosition(bean);
            refreshPopup(counts,seed);
        }
    }
    
    /**
     * Finds the bean by rescode, not by identity, and copies its position (the chosen quantity)
     * onto the first match. The adapter is redrawn even when no match is found.
     */
    private void updatePickedPosition(ProjectOutsourcingInfoDocBean bean){
    	for(int i = 0;i<resList.size();i++){
			if (resList.get(i).getRescode().equals(bean.getRescode())) {
				resList.get(i).setPosition(bean.getPosition());
				break;
			}
		}
    	adapter.notifyDataSetChanged();
    }
	
	/**
	 * Runs on every add: the empty-state layout is swapped for the count badge, the confirm button
	 * and the total amount.
	 */
	private void showPickedBar(int counts, int seed) {
		nocLayout.setVisibility(View.GONE);
		typeLayout.setVisibility(View.VISIBLE);
		okLayout.setVisibility(View.VISIBLE);
		chooseCountView.setVisibility(View.VISIBLE);
		chooseCountView.setText(String.valueOf(counts));
		countsView.setText(CommonUtils.formatDecimal(String.valueOf(seed), 2));
	}

	/**
	 * Runs on every cut: a count of 0 returns the bar to its empty state; otherwise only the count
	 * and amount text change.
	 */
	private void updatePickedBar(int counts, int seed) {
		if (counts == 0) {
			nocLayout.setVisibility(View.VISIBLE);
			typeLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.GONE);
			chooseCountView.setVisibility(View.GONE);
		} else {
			chooseCountView.setText(String.valueOf(counts));
			countsView.setText(CommonUtils.formatDecimal(String.valueOf(seed),2));
		}
	}

	/**
	 * Reads the base URL from CookieTool, then adds the path and a query of the form
	 * ?token=…&proj=…&wbs=…&start=0&limit=100&catecode=…. Every string value is URL-encoded as
	 * UTF-8, a charset each Java platform must support.
	 */
	private void requestResList() {
		String name = CookieTool.SessionKeys.loginUrl;
		String subUrl = CookieTool.getValue(this, name, name, Context.MODE_MULTI_PROCESS);
		subUrl += "/app/opur/findres";
		try {
			subUrl = subUrl + "?token=" + URLEncoder.encode(token, "utf-8") + "&proj="
					+ URLEncoder.encode(projectId, "utf-8") + "&wbs="
					+ URLEncoder.encode(wbsId, "utf-8") + "&start="
					+ startIndex + "&limit=" + pageLimit
					+ "&catecode=" + URLEncoder.encode(cateCode, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 日志中不输出带令牌的查询参数
		Logger.getLogger(logTag).log("我得到的submit_url=" + subUrl.split("\\?")[0]);
		// Shown before the request goes out; the handler dismisses it on any reply.
		pDialog.show();
		request.getResourceList(handler, subUrl);
	}

	/**
	 * Sort letters are filled in only when there is data. No sorting happens here, since ordering
	 * comes only from filterData. A new adapter is built each time with resList as both of its
	 * lists, and its fly callback is routed to the cart animation.
	 */
	private void refreshList() {
		if(resList != null && resList.size()!=0 ){
			resList = filledData(resList);
		}
		adapter = new MaterialRightAdapter(ChooseResActivity.this, resList, resList);
		listView.setAdapter(adapter);
		adapter.setFlyListener(new MaterialRightAdapter.FlyListener() {
			@Override
			public void fly(ImageView bv, int[] start_location) {
				flyToCart(bv, start_location);
			}
		});
	}

	/**
	 * Only "add" and "cut" do anything; any other sign leaves the lists and the bar unchanged.
	 * Both lists change before the bar is redrawn.
	 */
	private void handleChange(int counts, String sign, int seed, ProjectOutsourcingInfoDocBean bean) {
		if (sign.equals("add")) {
			addSubmitItem(bean);
			addPicked(bean);
			showPickedBar(counts, seed);
		} else if (sign.equals("cut")) {
			removeSubmitItem(bean);
			removePicked(bean);
			updatePickedBar(counts, seed);
		}
	}
	/**
	 * The token is read before readExtras, and both must happen before the request URL is built.
	 */
	private void loadUserToken() {
		token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		readExtras();
	}

	/**
	 * Shared by addPicked and addSubmitItem. Each sets it only when it finds a match and resets it
	 * to false straight after, so it is false whenever either method starts.
	 */
	boolean dup = false;
	/**
	 * A bean whose rescode is already present only updates that entry's position; otherwise it is
	 * appended. For example, picking code A twice leaves one entry holding the latest position.
	 */
	private void addPicked(ProjectOutsourcingInfoDocBean bean) {
		if (pickedList.size() > 0) {
			for (ProjectOutsourcingInfoDocBean orderBean : pickedList) {
				if (bean.getRescode().equals(orderBean.getRescode())) {
					orderBean.setPosition(bean.getPosition());
					dup = true;
					break;
				}
			}
			if (!dup) {
				pickedList.add(bean);
			} else
				dup = false;
		} else {
			pickedList.add(bean);
		}
	}
	
	/**
	 * A matching bean with position 0 is removed; one with a position above 0 updates the entry. A
	 * negative position changes nothing. The search stops at the first match.
	 */
	private void removePicked(ProjectOutsourcingInfoDocBean bean) {
		if (pickedList.size() > 0) {
			Iterator<ProjectOutsourcingInfoDocBean> iterator = pickedList.iterator();
			ProjectOutsourcingInfoDocBean orderBean;
			while (iterator.hasNext()) {
				orderBean = iterator.next();
				if (bean.getRescode().equals(orderBean.getRescode())) {
					if (bean.getPosition() == 0) {
						iterator.remove();
						break;
					} else if (bean.getPosition() > 0) {
						orderBean.setPosition(bean.getPosition());
						break;
					}
				}
			}
		}
	}


	/**
	 * Adds a new overlay over the window and places the item image at its start point through
	 * margins. It then moves the image along two translations over 600 ms: linear in X and
	 * accelerating in Y, which gives a curved path toward the cart.
	 */
	private void flyToCart(final View view, int[] statLoc) {
		animLayer = null;
		animLayer = createOverlayLayer();
		animLayer.addView(view);
		View v = view;
		int[] gen = statLoc;
		v = placeView(animLayer, v, gen);
		int[] endLoc = new int[2];
		cartImage.getLocationInWindow(endLoc);
		// The top of the visible frame below the status bar feeds the X target.
		int height = getStatusBarTop();

		// For example, a start x of 500 and a frame top of 60 give endX = -500 + 60 + 21 = -419,
		// so the image ends near x 81.
		int endX = 0 - gen[0] + height + 21;

		// Vertical distance from the start point to the cart icon's top, both in window
		// coordinates.
		int endY = endLoc[1] - gen[1];

        
		TranslateAnimation alp = new TranslateAnimation(0, endX, 0, 0);
		alp.setInterpolator(new LinearInterpolator());
		alp.setRepeatCount(0);
		alp.setFillAfter(true);

		TranslateAnimation alp1 = new TranslateAnimation(0, 0, 0, endY);
		alp1.setInterpolator(new AccelerateInterpolator());
		alp1.setRepeatCount(0);
		alp.setFillAfter(true);
		// false lets each child keep its own interpolator instead of sharing the set's.
		AnimationSet alpAnimationSet = new AnimationSet(false);
		// The image does not stay at the cart; it is hidden when the animation ends.
		alpAnimationSet.setFillAfter(false);
		alpAnimationSet.addAnimation(alp1);
		alpAnimationSet.addAnimation(alp);
		alpAnimationSet.setDuration(600);

		v.startAnimation(alpAnimationSet);

		alpAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

				view.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the flown image, then plays the cart's own animation.
				view.setVisibility(View.GONE);
				MaterialAnimUtils.playCartAnimation(cartImage);

			}
		});
	}
	/**
	 * An existing entry gets only its useqty updated from position, for example position 3 becomes
	 * "3". A new entry also gets the needed date and the username from the "config" preferences,
	 * which defaults to "".
	 */
	private void addSubmitItem(ProjectOutsourcingInfoDocBean bean2) {
		if (submitList.size() > 0) {
			for (ProjectOutsourcingInfoDocBean bean : submitList) {
				if (bean2.getRescode().equals(bean.getRescode())) {
					bean.setUseqty(String.valueOf(bean2.getPosition()));
					dup = true;
					break;
				}
			}
			if (!dup) {
				bean2.setUseqty(String.valueOf(bean2.getPosition()));
				bean2.setRequireddate(needDate);
				SharedPreferences quanSp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
				bean2.setUseuser(quanSp.getString("username", ""));
				submitList.add(bean2);
			} else
				dup = false;
		} else {
			bean2.setUseqty(String.valueOf(bean2.getPosition()));
			bean2.setRequireddate(needDate);
			SharedPreferences quanSp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
			bean2.setUseuser(quanSp.getString("username", ""));
			submitList.add(bean2);
		}
	}
	/**
	 * Mirrors removePicked: position 0 drops the entry, a positive position rewrites useqty.
	 */
	private void removeSubmitItem(ProjectOutsourcingInfoDocBean bean) {
		if (submitList.size() > 0) {
			Iterator<ProjectOutsourcingInfoDocBean> iterator = submitList.iterator();
			ProjectOutsourcingInfoDocBean orderBean;
			while (iterator.hasNext()) {
				orderBean = iterator.next();
				if (bean.getRescode().equals(orderBean.getRescode())) {
					if (bean.getPosition() == 0) {
						iterator.remove();
						break;
					} else if (bean.getPosition() > 0) {
						orderBean.setUseqty(String.valueOf(bean.getPosition()));
						break;
					}
				}
			}
		}
	}

	/**
	 * Does nothing while the popup is hidden. When both totals reach 0 the popup is closed first,
	 * and then its items are refreshed either way.
	 */
	private void refreshPopup(int counts, int seed) {
		if (popup.isShowing()) {
			if (counts == 0 && seed == 0) {// 全部取消
				popup.dismiss();
				popup.updateItems(this, pickedList, pickedCount, pickedSeed);
			} else {// 部分取消
				popup.updateItems(this, pickedList, pickedCount, pickedSeed);
			}
		}
	}

	/**
	 * catecode has no default, unlike the other extras. needDate is reformatted with the
	 * "dateformat" preference, and the category description becomes the screen's title.
	 */
	private void readExtras() {
		Bundle extras = getIntent().getExtras();
		projectId = extras.getString("proj", "");
		wbsId = extras.getString("wbs", "");
		cateDesc = extras.getString("catedesc", "");
		needDate = extras.getString("needdate", "");
		cateCode = extras.getString("catecode");
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String dateformat = sp.getString("dateformat", "");
		needDate = DateUtil.normalizeDate(this, needDate, dateformat);
		titleView.setText(cateDesc);
	}

	/**
	 * A transparent, full-size LinearLayout is added to the decor view so the flying image can be
	 * drawn above all other content.
	 */
	private ViewGroup createOverlayLayer() {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		linearLayout.setLayoutParams(llParam);
		linearLayout.setId(Integer.MAX_VALUE);
		linearLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(linearLayout);
		return linearLayout;
	}
	
	private int getStatusBarTop() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * The margins place the view at the given window position within the overlay. The same view is
	 * returned.
	 */
	private View placeView(ViewGroup viewGroup, View v, int[] loc) {
		int x = loc[0];
		int y = loc[1];
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParam.leftMargin = x;
		llParam.topMargin = y;
		v.setLayoutParams(llParam);
		return v;
	}

	/**
	 * The popup is created here, so it exists before any click or back press can reach it. The
	 * views this method uses must already be bound.
	 */
	private void bindListeners() {
		okLayout.setOnClickListener(ChooseResActivity.this);
		gohoopingLayout.setOnClickListener(ChooseResActivity.this);
		typeLayout.setOnClickListener(ChooseResActivity.this);
		popup = new MaterialChoosePopup(ChooseResActivity.this, popupClickListener);
		filterEdit.addTextChangedListener(this);
	}

	/**
	 * emptyView is bound after bindListeners but before initResCache, which writes into it.
	 */
	private void bindViews() {
		listView = (ListView) findViewById(R.id.lv_right);
		typeView = (TextView) findViewById(R.id.tv_material_type);
		countsView = (TextView) findViewById(R.id.tv_material_counts);
		chooseCountView = (TextView) findViewById(R.id.tv_counts_choose);
		okLayout = (RelativeLayout) findViewById(R.id.material_choose_ok);
		typeLayout = (RelativeLayout) findViewById(R.id.rll_material_type);
		nocLayout = (RelativeLayout)findViewById(R.id.rll_material_type_noc);
		cartImage = (ImageView) findViewById(R.id.gouwuche);
		gohoopingLayout = (RelativeLayout)findViewById(R.id.rll_gohooping);
		titleView = (TextView) findViewById(R.id.tv_title_choose);
		filterEdit = (EditText)findViewById(R.id.filter_edit);
		bindListeners();
		emptyView = (TextView) findViewById(R.id.tv_material_type_noc);
		//拼音
		charParser = CharacterParser.getInstance();
		comparator = new PinyinComparator();
		initResCache();
	}
	
	/**
	 * Back closes an open popup first and finishes the activity otherwise; false is returned for
	 * every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			if (popup.isShowing())
				popup.dismiss();
			else
				finish();
		}
		return false;
	}

	/**
	 * An ArrayList is Serializable, so the whole submitList travels in the broadcast under the
	 * bean key. The popup is closed before finish.
	 */
	private void submitSelection() {
		Intent intent = new Intent();
		intent.setAction("ChooseResActivity");
		Bundle o = new Bundle();
		o.putSerializable("ProjectOutsourcingInfoDocBean", (Serializable) submitList);
		intent.putExtras(o);
		sendBroadcast(intent);
		if (popup.isShowing()) {
			popup.dismiss();
		}
		finish();
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Every keystroke refilters and re-sorts the whole resource list.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//根据输入框输入值的改变来过滤搜索
		filterData(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
