/*
 * Shows one sales chance: a header card with name, customer, manager, close date, estimated
 * amount, phase and a probability pie chart, above a four-page ViewPager of fragments. initDate
 * reads the date format and intent extras, then requestData fetches the chance detail. A
 * successful reply is parsed into SalesChanceInfo2 objects and posted to handler as message 1429,
 * which binds the header, sets the nav bar menu button, rebuilds the pager and selects a tab. Tab
 * clicks and page swipes both end in updateTabs through the shared currentPage field, swipes via
 * handler message 10. Broadcasts either re-run requestData, rebuild the pager or close the screen.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.CustomerDetailActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widget.FixedSpeedScroller;
import com.dorrafen.psa.widget.customer.CustomerWidgetModel;
import com.dorrafen.psa.widget.customer.PieView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesChanceSeedActivity extends BaseActivity {
	private String tag = "SalesChanceSeedActivity";
	/** ViewPager+Fragment pager */
	private ViewPager viewPager;
	/**
	 * The four pages in pager order: index 0 seedContactFragment, 1 communicationFragment, 2
	 * quoteFragment, 3 contactFragment. The tab mapping in clickListener and updateTabs depends on
	 * this order.
	 */
	private SalesChanceSeedContactFragment seedContactFragment;
	private SalesChanceCommunicationFragment2 communicationFragment;
	private SalesChanceContactFragment contactFragment;
	private SalesChanceSeedSqutoFragment quoteFragment;
	// ArrayList用于保存Fragmemt页面
	private ArrayList<Fragment> fragments;
	private TextView tvChanceName;
	private TextView tvCustomerName;
	private TextView tvManagerName;
	private TextView tvCloseDate;
	private TextView tvPreamount;
	private LinearLayout llMain;
	private LinearLayout llCustomer; // 客户区域记录
	/**
	 * Its chance* fields are filled from the loaded chance in bindChance.
	 */
	private SalesChanceParser parser;
	// 查询出来的数据
	private SalesChanceInfo2 chanceInfo = null;
	/**
	 * Read from the "chance" extra and used both as the docid in the request URL and as the
	 * "chance" argument for every page.
	 */
	private String chanceId = ""; // 传下来的销售机会
	private String chanceName = ""; // 传下来的销售机会名字
	private String status = ""; // 销售机会的状态
	/**
	 * Defaults to "0" from the intent, then is replaced by the server's value. "0" removes the nav
	 * bar menu button.
	 */
	private String editable = ""; // 编辑销售机会的权限
	private String customerDesc = "";
	private String customerId = "";
	private String dateFormat = "";
	private NavBarLayout navBar;
	private TextView tvTrack;
	private TextView tvLink;
	private TextView tvPlan;
	private TextView tvQuote;
	private TextView tvPhase;
	/**
	 * "0" shows the estimated amount without a currency code.
	 */
	private String multiCurrency; // 多币种的 信息
	private String decimal; // 小数位数
	/**
	 * Probability string passed to the pages. It stays "0" until a reply supplies a non-null
	 * value.
	 */
	private String than = "0";
	private String signContant = "";
	/**
	 * Display setting. Any value other than "0" lets the customer row open the customer detail
	 * when a customer id exists.
	 */
	protected String customerCode = "0";
	protected String currency = "";
	/**
	 * Selected tab index, 0 to 3. Its first value comes from the "page" extra and is applied once
	 * data arrives.
	 */
	protected int currentPage = 0;
	/**
	 * Paired by index with the two slice colours in bindChance.
	 */
	private String[] pieLabels = new String[] { "C#", "C" };
	private PieView pieView;
	/** 是否保存操作 */
	private boolean saved = false;
	private ImageView ivCustomer; // 客户图表的图片
	/**
	 * Created in initTitle and used by bindChance to turn the manager id into a name, so initTitle
	 * must have run before a reply is bound.
	 */
	protected PhoneBookDao phoneBookDao;

	{
		// 默认打开方式
		OpenMode openMode = OpenMode.normal;
	}

	enum OpenMode {
		normal, MqttMsg;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.saleschance_seed_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void Destroy() {
	}

	/**
	 * Binds the header and tab views and sets localized labels. The track tab gets its click
	 * listener only after data loads, and the customer row gets one only in bindChance.
	 */
	@Override
	protected void findViewById() {
		saved = false;
		tvChanceName = (TextView) findViewById(R.id.saleschance_titleCard_tv1); // 销售机会名称
		tvCustomerName = (TextView) findViewById(R.id.saleschance_titleCard_tv2); // 主客户名称
		tvManagerName = (TextView) findViewById(R.id.saleschance_titleCard_tv4);// 客户经理名称
		tvCloseDate = (TextView) findViewById(R.id.saleschance_titleCard_tv5); // 参考结束日期
		tvPreamount = (TextView) findViewById(R.id.tv_preamount);// 预估金额
		llMain = (LinearLayout) findViewById(R.id.ll_main);// 销售机会区域
		llCustomer = (LinearLayout) findViewById(R.id.ll_contractname);// 经理客户区域
		ivCustomer = (ImageView) findViewById(R.id.iv_cus);// 客户图片
		tvTrack = (TextView) findViewById(R.id.tv_track);// 记录
		tvLink = (TextView) findViewById(R.id.tv_link);// 联系人
		tvPlan = (TextView) findViewById(R.id.tv_plan);// 销售计划
		tvQuote = (TextView) findViewById(R.id.tv_quo);// 销售报价
		tvPhase = (TextView) findViewById(R.id.tv_phase);// 销售机会的阶段
		pieView = (PieView) findViewById(R.id.piv_than);// 自己的饼图
		viewPager = (ViewPager) findViewById(R.id.saleschance_vPager);
		// Tab labels come from ResourceCache. updateTabs sets them again on every tab change.
		tvTrack.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_advance));
		tvLink.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contacts));
		tvPlan.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.comm_omit));
		tvQuote.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_quote));
		((TextView) findViewById(R.id.tv_phaseres))
				.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.phase));
		((TextView) findViewById(R.id.saleschance_titleCard_tv4res))
				.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_cus_manager));
		((TextView) findViewById(R.id.tv_preamountres))
				.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Opp_evaluationAmt));
		((TextView) findViewById(R.id.saleschance_titleCard_tv5res))
				.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.pr_overDate));
		tvLink.setOnClickListener(clickListener);
		tvPlan.setOnClickListener(clickListener);
		tvQuote.setOnClickListener(clickListener);
		llMain.setOnClickListener(clickListener);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		parser = new SalesChanceParser();
		// With MODE_MULTI_PROCESS, values written by other processes are read from this
		// file. A missing "dateformat" key gives an empty format.
		dateFormat = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		// Must come before requestData, because the request URL needs chanceId.
		readIntent();

		requestData();
	}

	/**
	 * Copies launch extras into fields. Missing strings become "", except editable, which becomes
	 * "0"; a missing "chance" leaves chanceId as whatever getStringExtra returns.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			chanceId = intent.getStringExtra("chance");// 传下来的销售机会
			chanceName = intent.getStringExtra("chanceName") == null ? "" : intent.getStringExtra("chanceName");
			editable = intent.getStringExtra("editable")==null?"0":intent.getStringExtra("editable");
			status = intent.getStringExtra("status") == null ? "" : intent.getStringExtra("status");
			signContant = intent.getStringExtra("sign_contant") != null ? intent.getStringExtra("sign_contant")
					: "";
            currentPage = intent.getIntExtra("page", 0);
			// 是否来自点击推送消息传值
			if (intent.getBooleanExtra("MqttMsg", false)) {
				OpenMode openMode = OpenMode.MqttMsg;
			}
		}
		// Read from stored login data. bindChance compares it to "0".
		multiCurrency = CookieTool.getValue(SalesChanceSeedActivity.this, CookieTool.UserInfoKeys.loginData,
				CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
	}

	/** 请求网络数据 获取整个销售机会的头信息 **/
	private void requestData() {
		// Builds the detail URL with docid set to chanceId.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(SalesChanceSeedActivity.this,
				"/app/chance/finddetail", "docid", chanceId);
		Logger.getLogger(tag).debug(url);
		// 1.发送请求
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);

		asyncAndroidHttpUtil.get(this, url, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object obj) {
						String code;
						try {
							JSONObject json = (JSONObject) obj;
							code = json.getString("code");
							List<SalesChanceInfo2> listSalesChance = new ArrayList<SalesChanceInfo2>();
							if ("2".equals(code)) {
								JSONArray arr = json.getJSONArray("datas");
								SalesChanceInfo2 chance = null;
								// If a required key from chance to status is missing, getString
								// throws and the outer per-element catch skips the rest of that
								// element. chance then still holds the previous element's object,
								// or null for the first one, and that is what gets added.
								for (int i = 0, size = arr.length(); i < size; i++) {
									JSONObject objchance = arr.getJSONObject(i);
									try {
										String chanceid = (objchance.getString("chance"));
										String title = (objchance.getString("title"));
										String custid = (objchance.getString("custid"));
										String custname = (objchance.getString("custname"));
										String preamount = (objchance.getString("preamount"));
										String than = (objchance.getString("than"));
										String comdate = (objchance.getString("comdate"));
										String resname = (objchance.getString("resname"));
										String isvip = (objchance.getString("isvip"));
										String status = objchance.getString("status");
										// Each optional key is read in its own try, so a missing
										// key leaves that field null without aborting the element.
										String contractcode = null;
										try {
											contractcode = (objchance.getString("contractcode"));
										} catch (Exception e) {
										}

										chance = new SalesChanceInfo2(chanceid, title, custid,
												custname, preamount, than, comdate, resname,
												isvip, status, contractcode);
										String swassign = null;
										try {
											swassign = (objchance.getString("swassign"));
										} catch (Exception e) {
										}

										String gradingid = null;
										try {
											gradingid = (objchance.getString("gradingid"));
										} catch (Exception e) {
										}

										String cusmanager = null;
										try {
											cusmanager = (objchance.getString("cusmanager"));
										} catch (Exception e) {
										}

										String cusgroup = null;
										try {
											cusgroup = (objchance.getString("cusgroup"));
										} catch (Exception e) {
										}

										String risklevelid = null;
										try {
											risklevelid = (objchance.getString("risklevelid"));
										} catch (Exception e) {
										}

										String priorityid = null;
										try {
											priorityid = objchance.getString("priorityid");
										} catch (Exception e) {
										}

										String groupname = null;
										try {
											groupname = objchance.getString("groupname");
										} catch (Exception e) {
										}

										String groupID = null;
										try {
											groupID = objchance.getString("grpimid");
										} catch (Exception e) {
										}

										String currency = null;
										try {
											currency = objchance.getString("currency");
										} catch (Exception e) {
										}

										String uptinterval = null;
										try {
											uptinterval = objchance.getString("uptinterval");
										} catch (Exception e) {
										}

										String quotetotal = null;
										try {
											quotetotal = objchance.getString("quotetotal");
										} catch (Exception e) {
										}
										String decimal = null;
										// optString gives "" rather than null when the key is
										// absent.
										decimal = objchance.optString("decimal");
										chance.setGradingid(gradingid);
										chance.setSwassign(swassign);
										chance.setCusmanager(cusmanager);
										chance.setCusgroup(cusgroup);
										chance.setRisklevelid(risklevelid);
										chance.setPriorityid(priorityid);
										chance.setGroupname(groupname);
										chance.setGrpimid(groupID);
										chance.setCurrency(currency);
										chance.setUptinterval(uptinterval);
										chance.setQuotetotal(quotetotal);
										chance.setDecimal(decimal);
										// A missing "editable" becomes "", which is not "0", so
										// updateDoneButton would show the menu button.
										chance.setEditable(objchance.optString("editable"));
										chance.setThan(objchance.optString("than"));
										try {
											String privatephone = (objchance.getString("privatephone"));
											chance.setPrivatephone(privatephone);
										} catch (Exception e) {

										}
                                        try {
                                            String contactid = (objchance.getString("contactid"));
                                            chance.setContactid(contactid);
                                        } catch (Exception e) {

                                        }
										try {
											String phase = objchance.getString("phase");
											chance.setPhase(phase);
										} catch (Exception e) {
										}
										try {
											chance.setThan(objchance.optString("than"));
										}catch (Exception e){

										}
									} catch (Exception e) {
									}
									listSalesChance.add(chance);
								}
                                // Hands the list to handler, so binding runs in handleMessage on
                                // the thread that owns handler.
                                Message message = Message.obtain();
                                message.obj = listSalesChance;
                                message.what = 1429;
                                handler.sendMessage(message);
							}else if("1".equals(code)){
                                // Code "1" closes this screen without showing anything.
                                SalesChanceSeedActivity.this.finish();
                            }
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
						}
					}

					@Override
					public void onHaiSuccessOther(Object obj) {
					}
				});
	}

	/**
	 * Created without an explicit Looper while the activity is constructed, so it runs on that
	 * thread, the main thread. It handles 1429 (data loaded) and 10 (page selected).
	 */
	private Handler handler = new Handler() {
        // Status "2" leaves the nav bar button as it is. Otherwise editable "0" removes it, and
        // any other value installs a menu bound to the current chance and permission.
        private void updateDoneButton() {
            if(chanceInfo != null){
                // Overwrites the intent's status, so pages built afterwards receive the server's
                // status.
                status = chanceInfo.getStatus();
                if("2".equals(status)){
                    // 状态为2时不改动右上角按钮
                }
                else {
                    if("0".equals(editable)){
                        navBar.setDoneImageView(0, null);
                    }else {
                        navBar.setDoneImageView(R.drawable.bar_more, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CustomerSettingManager menu = new CustomerSettingManager(view, view);
                                menu.setPermission(editable);
                                menu.bindChance(chanceInfo);
                            }
                        });
                    }

                }
            }
        }

        @Override
                public void handleMessage(Message msg) {
                    // Skips binding once the activity is closing.
                    if(isFinishing()){
                        return;
                    }
                    switch (msg.what) {
                        case 1429:
                            List<SalesChanceInfo2> listSalesChance = (List<SalesChanceInfo2>) msg.obj;
                            // 显示的只是一条数据
                            if (listSalesChance.size() != 0) {
                                chanceInfo = listSalesChance.get(0);
                            }
                            if (chanceInfo == null) {
                                return;
                            }
                            // These fields and than/currency below must be set before setupPager,
                            // which copies them into the page arguments; bindChance likewise sets
                            // customerDesc, customerId and chanceName first.
                            editable = chanceInfo.getEditable();
                            decimal = chanceInfo.getDecimal();
                            bindChance();
                            updateDoneButton();
                            than = chanceInfo.getThan() == null ? "0" : chanceInfo.getThan();
                            currency = chanceInfo.getCurrency() == null ? "" : chanceInfo.getCurrency();
                            // The track tab becomes clickable only once a chance is bound.
                            tvTrack.setOnClickListener(clickListener);
                            tvPhase.setText(chanceInfo.getPhase());
                            // setupPager keeps the pager's current item. updateTabs then moves to
                            // currentPage, for example the "page" extra on first load.
                            setupPager();
                            updateTabs();
                            break;
                        // Posted by PageChangeListener.onPageSelected with the new index in arg1.
                        case 10:
                            currentPage = msg.arg1;
                            updateTabs();
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };

    @Override
	protected void initTitle(NavBarLayout id) {
		phoneBookDao = new PhoneBookDao(this);
        navBar = id;
		id.setTitle(R.string.sales_leads);
		setupScroller();
		setupHomeButton(id);
		Map<String, String> values = CookieTool.getValues(this,ModuleCodes.displaySettingSp, new String[]{ModuleCodes.customerCode});
		customerCode = values.get(ModuleCodes.customerCode)==null?"0":values.get(ModuleCodes.customerCode);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 291) {
			if (data == null) {
				return;
			}
			if (data == null) {
				return;
			}
			LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
			Intent intent = new Intent(this, CreateSalesChanceSubmissionSchemeActivity.class);
			intent.putExtra("chance", this.chanceId);
			intent.putExtra("beFrom", "scseed");
			intent.putExtra("preamount", this.chanceInfo.getPreamount());// 预估金额
			
			intent.putExtra("than", this.chanceInfo.getThan());// 概率
			intent.putExtra("closeDate", this.chanceInfo.getComdate());// 参考结束日期
			intent.putExtra("phase", this.chanceInfo.getPhase());
			// The key is spelled "curreny" here, and whatever reads this extra must use that exact
			// spelling.
			intent.putExtra("curreny", this.chanceInfo.getCurrency());//币种
			intent.putExtra("decimal",this.chanceInfo.getDecimal());//小数点位数
			intent.putExtra("type", model.getKey());
			intent.putExtra("typedesc", model.getValue());
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(SalesChanceSeedActivity.this);
			} else {
				if (saved) {
					mySendBroadcast("savecontact", 0, null);
				}
				SalesChanceSeedActivity.this.finish();
			}
		}
		return false;
	}

	/** 广播接收的消息处理 **/
	@Override
	protected void oonReceive(String action, int type, Bundle bundle) {
		if (action.equals("CreateSalesCommunicationActivity")) {
			setupPager();
		} else if (action.equals("update_SalesChanceSeedActivity")) {
			// 重新刷新界面的销售机会的头部的信息
			requestData();
		} else if (action.equals("ChanceDetailCommFragment_d")) {
			// 重新走接口信息
			requestData();
		} else if (action.equals("C_Activity_ContantMingxi")) {
			// 重新走接口信息
			requestData();
		} else if (action.equals("savecontact") || action.equals("deletecontact")) {
			// 是否保存指令
			requestData();
		} else if (action.equals("RelevanceContactSearchActivity") || action.equals("DELETECUSTOM")) {
			// 刷新接口
			requestData();
		} else if (action.equals("refresh_chance")) {
			this.finish();
		} else if ("UpdateSalesChanceActivity".equals(action)) {
			if (bundle != null) {
				int num = bundle.getInt("ClueNum", 0);
				if (num != 0) {
					this.finish();
				}
			}
        } else if (TextUtils.equals("SalesChanceSeedActivity_FINISH",action)) {
            this.finish();
        }
    }

    /** 广播接收的过滤器 **/
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("CreateSalesCommunicationActivity");
		filter.addAction("update_SalesChanceSeedActivity");
		filter.addAction("ChanceDetailCommFragment_d");
		filter.addAction("C_Activity_ContantMingxi");
		filter.addAction("RelevanceContactSearchActivity");
		filter.addAction("refresh_chance");
		filter.addAction("UpdateSalesChanceActivity");
		filter.addAction("DELETECUSTOM");
		filter.addAction("savecontact");
		filter.addAction("deletecontact");
		filter.addAction("SalesChanceSeedActivity_FINISH");
	}

	/**
	 * Serves the fragments from the list it is given, so getCount is 4 after setupPager.
	 */
	public class ChancePagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> fragments;// fragments：集合

		public ChancePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			this.notifyDataSetChanged();// 让适配器知道数据的改变

		}

		@Override
		public int getCount() {

			return fragments.size();
		}

		/**
		 * 获得当前fragment界面
		 */
		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);
		}

		/**
		 * 重写此方法使notifyDataSetChanged()方法生效
		 */
		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE marks every existing page as gone whenever the data set changes, so
			// the pager re-creates pages instead of keeping stale fragments.
			return POSITION_NONE;

		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Logger.getLogger(tag).debug("positionOffset=" + arg1);
		}

		@Override
		public void onPageSelected(int index) {
			Message msg = new Message();
			msg.what = 10;
			msg.arg1 = index;
			handler.sendMessage(msg);
		}

	}

	/** 设置返回按钮 **/
	private void setupHomeButton(NavBarLayout id) {
		id.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(SalesChanceSeedActivity.this);
				} else {
					if (saved) {
						mySendBroadcast("savecontact", 0, null);
					}
					SalesChanceSeedActivity.this.finish();
				}
			}
		});
	}

	/** 替换 ViewPager 的 scroller **/
	private void setupScroller() {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(this, new AccelerateDecelerateInterpolator());
			// The scroll duration is the platform's long animation time per animated page change.
			// updateTabs moves the pager without animation and is not slowed by this.
			scroller.setScrollDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/** 合并发送的右侧点击的事件 记录,联系人, 销售计划 销售报价处理 **/
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_link:
				currentPage = 0;
				updateTabs();
				break;
			case R.id.tv_plan:
				currentPage = 1;
				updateTabs();
				break;
			case R.id.tv_quo:
				currentPage = 2;
				updateTabs();
				break;
			case R.id.tv_track:
				currentPage = 3;
				updateTabs();
				break;
			case R.id.ll_main: // 跳到 销售机会详情 （传销售机会id）
				Intent intent = new Intent(SalesChanceSeedActivity.this, SalesChanceDetailsActivity.class);
				// 跳转到详情时 传进去 销售机会id
				if (chanceInfo != null) {
					intent.putExtra("chance", chanceInfo.getChance());
					intent.putExtra("custid", chanceInfo.getCustid()==null?"":chanceInfo.getCustid());
					intent.putExtra("sc_status", chanceInfo.getStatus());
					intent.putExtra("isCreateNew", false);
					intent.putExtra("sign_contant", signContant);
					intent.putExtra("editable", editable);
				}
				startActivity(intent);
				break;
			case R.id.ll_contractname:
				// 跳转到"客户详情"
				Intent careIntent = new Intent(SalesChanceSeedActivity.this, CustomerDetailActivity.class);
				careIntent.putExtra("customer", chanceInfo.getCustid());
				careIntent.putExtra("unDataCustomer_Sign", 0);
				startActivity(careIntent);
				break;
			}
		}
	};

	/**
	 * 重建各页面的 Fragment 并保持当前页
	 **/
	private void setupPager() {
		// Read before the adapter is replaced, so the rebuild keeps the same page.
		int temp = viewPager.getCurrentItem();
		fragments = new ArrayList<Fragment>();
		seedContactFragment = new SalesChanceSeedContactFragment(this);
		communicationFragment = new SalesChanceCommunicationFragment2(this);
		quoteFragment = new SalesChanceSeedSqutoFragment();
		contactFragment = new SalesChanceContactFragment(this);
		Bundle b = new Bundle();
		b.putString("chance", chanceId); // 销售机会ID
		b.putString("chanceName", chanceName); // 销售机会的名字
		b.putString("status", status); // 销售机会的状态
		Logger.getLogger(tag).debug("status=" + status);
		b.putString("customerdesc", customerDesc); // 客户的名字
		b.putString("customer", customerId);
		b.putString("than", than);
		b.putString("currency", currency);
		b.putString("editable", editable);
		// Taken from the displayed text, so with multiple currencies it carries the suffix, for
		// example "5000 CNY".
		b.putString("amount", tvPreamount.getText().toString());
		b.putString("decimal", decimal); // 小数位数
		communicationFragment.setArguments(b);
		seedContactFragment.setArguments(b);
		quoteFragment.setArguments(b);
		contactFragment.setArguments(b);
		fragments.add(seedContactFragment);
		fragments.add(communicationFragment);
		fragments.add(quoteFragment);
		fragments.add(contactFragment);

		ChancePagerAdapter adapter = new ChancePagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(temp);
		// Replaces any earlier listener, so each page change posts a single message 10.
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/** 根据当前页更新标签颜色和标题 **/
	private void updateTabs() {
		tvTrack.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_advance));
		tvLink.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contacts));
		tvPlan.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.comm_omit));
		tvQuote.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_quote));

		if (currentPage == 0) {
			tvLink.setTextColor(this.getResources().getColor(R.color.Black));
			tvPlan.setTextColor(this.getResources().getColor(R.color.greay));
			tvQuote.setTextColor(this.getResources().getColor(R.color.greay));
			tvTrack.setTextColor(this.getResources().getColor(R.color.greay));
			viewPager.setCurrentItem(0, false);
			navBarLayout.setTitle(R.string.contacts);
		} else if (currentPage == 1) {
			tvLink.setTextColor(this.getResources().getColor(R.color.greay));
			tvPlan.setTextColor(this.getResources().getColor(R.color.Black));
			tvQuote.setTextColor(this.getResources().getColor(R.color.greay));
			tvTrack.setTextColor(this.getResources().getColor(R.color.greay));
			viewPager.setCurrentItem(1, false);
			navBarLayout.setTitle(R.string.comm_omit);
		} else if (currentPage == 2) {
			tvLink.setTextColor(this.getResources().getColor(R.color.greay));
			tvPlan.setTextColor(this.getResources().getColor(R.color.greay));
			tvQuote.setTextColor(this.getResources().getColor(R.color.Black));
			tvTrack.setTextColor(this.getResources().getColor(R.color.greay));
			viewPager.setCurrentItem(2, false);
			navBarLayout.setTitle(R.string.sc_quote);
		} else if (currentPage == 3) {
			tvLink.setTextColor(this.getResources().getColor(R.color.greay));
			tvPlan.setTextColor(this.getResources().getColor(R.color.greay));
			tvQuote.setTextColor(this.getResources().getColor(R.color.greay));
			tvTrack.setTextColor(this.getResources().getColor(R.color.Black));
			viewPager.setCurrentItem(3, false);
			navBarLayout.setTitle(R.string.sc_advance);
		}
	}

	/**
	 * Needs a non-null chanceInfo. Fills the header views, draws the probability pie, and stores
	 * the title, id, status and customer in fields and in parser, where setupPager and other
	 * screens read them.
	 */
	private void bindChance() {
		// 预估金额
		if(TextUtils.equals("0", multiCurrency)){
			// multiCurrency "0" shows "5000". Any other value shows "5000 CNY", the amount plus
			// the chance's currency.
			tvPreamount.setText(chanceInfo.getPreamount());
		}else{
			tvPreamount.setText(chanceInfo.getPreamount() + " " + chanceInfo.getCurrency());
		}
		// 参考结束日期
		try {
			// If formatting throws, the date view keeps its previous text.
			tvCloseDate.setText(DateUtil.formatDate(this, chanceInfo.getComdate(), dateFormat));
		} catch (Exception e) {
		}
		// 销售机会名称
		tvChanceName.setText(chanceInfo.getTitle());
		// Hidden by default and shown only when the customer row is made clickable below.
		ivCustomer.setVisibility(View.GONE);
		if (TextUtils.isEmpty(chanceInfo.getCustname()) == true) {
			// 主客户名称 显示不了
			tvCustomerName.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
		} else {
			// 隐藏共享客户信息
			if ("0".equals(customerCode)) {
				tvCustomerName.setText(chanceInfo.getCustname());
			} else {
				tvCustomerName.setText(chanceInfo.getCustname());
				if (!TextUtils.isEmpty(chanceInfo.getCustid())) {
					llCustomer.setOnClickListener(clickListener);
					ivCustomer.setVisibility(View.VISIBLE);
				}

			}
        }
        // Probability as a number, for example "35.6" becomes 35.6f.
        float than = Float.parseFloat(chanceInfo.getThan());
        //饼图
		int [] colorArray = new int[]{getResources().getColor(R.color.global_orange), getResources().getColor(R.color.greay_lightgray)};
		// Both slices are truncated: 35.6 gives 35 and (int) 64.4 = 64, so the two slices total
		// 99.
		int [] than_item = new int []{(int) than,(int)(100-than)};
		ArrayList<CustomerWidgetModel> data = new ArrayList<>();
		for (int m = 0; m < colorArray.length; m++) {
			data.add(new CustomerWidgetModel(than_item[m], pieLabels[m], colorArray[m]));
		}
		pieView.setData(data);
		try {
			// 客户经理名称
			String customer_Manager=phoneBookDao.queryByEmployee(chanceInfo.getCusmanager()).getEmpname();
			tvManagerName.setText(customer_Manager);
		} catch (Exception e) {
		}
		parser.chanceModuleName = chanceInfo.getTitle();
		parser.chanceListName = chanceInfo.getChance();
		parser.chanceStatusName = chanceInfo.getStatus();
		chanceName = chanceInfo.getTitle(); // 这个名字用在销售机会详情页
		if (chanceInfo.getChanceContact() != null) {
			parser.chanceFilterName = chanceInfo.getChanceContact().getChanceconid();
		}
		// Null customer name and id become "" so the page arguments never carry null for them.
		customerDesc = chanceInfo.getCustname()==null?"":chanceInfo.getCustname();
		customerId = chanceInfo.getCustid()!=null? chanceInfo.getCustid():"";
	}
}
