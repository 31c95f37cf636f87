/*
 * Shows the phone-book contacts, minus the logged-in user, sorted by the first pinyin letter of
 * each name, with people already invited to a schedule ticked in advance. The user can jump by
 * letter with the side bar, filter by name, pinyin or phone, and toggle entries; the OK button
 * shows the running count. Submitting posts the ticked employee ids together with the schedule id
 * and type to the server, and the handler turns each result code into an error dialog or, on
 * success, a broadcast. allList, selectedList and the adapter share the same SortModel objects, so
 * a tick is seen by all three. loadData needs the views and the dao set up in findViewById, and
 * the extras read in readIntentExtras.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.ClearEditText;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * @description 客户模块 选择日程下的被邀请人
 *
 */
public class CustomerInviteActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private String logTag = "CustomerInviteActivity";

    private CharacterParser characterParser;
    /**
     * Holds fresh copies built by filledData and backs the adapter; selectedList holds references
     * into this same list.
     */
    private List<SortModel> allList = new ArrayList<SortModel>();
    /**
     * Raw rows returned by PhoneBookDao.queryAll; they are copied by filledData and never changed
     * themselves.
     */
    private List<SortModel> sourceList = new ArrayList<SortModel>();
    /**
     * The ticked contacts in the order they were ticked; their employee ids become the invitees
     * payload.
     */
    private List<SortModel> selectedList = new ArrayList<SortModel>();
    private ApproveAttendanceParseData detailParserData = new ApproveAttendanceParseData();
    /**
     * Stays true until loadData has created sortAdapter, and makes the side bar ignore touches
     * until then, since the adapter is still null.
     */
    private boolean dataPending = true;

    private SideBar sideBar;
    private TextView dialogTextView;
    private ContactSortAdapter sortAdapter;
    private ClearEditText filterEdit;
    private ListView listView;
    private PinyinComparator pinyinComparator;
    private PhoneBookDao dataLoader;
    private Calendar_ParseData calendarUtils = new Calendar_ParseData();
	/**
	 * submitCustomerAction on this shared instance reports back through handler with the message
	 * codes handled below.
	 */
	private DataHelper networkManager = DataHelper.getInstance();
	private String reqId = "";  // 日程id
	private String type = "";   // 日程type
	/**
	 * Filled in findViewById from the stored login data; filledData uses it to leave the current
	 * user out of the list.
	 */
	private String empId = "";  // 当前用户id
	private String fragmentType = "";
	/**
	 * Comes from the data extra; loadData walks it whenever the phone book is non-empty, so the
	 * extra must be present then.
	 */
	private List<SortModel> inviteeList = null;
	/**
	 * These codes are matched against fragmentType in broadcastResult to choose the broadcast
	 * action, for example 2 gives CustomerLastWeekFragment_d.
	 */
	protected String lastWeekType = "2";
    protected String thisWeekType = "3";
    protected String nextWeekType = "4";
    protected String detailCommType = "6";
    protected String chanceDetailType = "1";
    protected String unfinishOrderType = "7";

    /**
     * 根据拼音来排列ListView里面的数据类
     *
     * @param sourceList
     * @return
     */
    private List<SortModel> filledData(List<SortModel> sourceList) {
        // Builds new SortModel objects rather than reusing the DAO rows, so sorting, letters and
        // ticks never touch sourceList.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < sourceList.size(); i++) {
        	// Skips the logged-in user, so no one can invite themselves.
        	if (empId.equals(sourceList.get(i).getEmployee())) {
				continue;
			}
            // Only profile fields are copied; the selection flag is not, so loadData alone decides
            // which rows start ticked.
            SortModel sortModel = new SortModel();

            sortModel.setEmpname(sourceList.get(i).getEmpname());
            sortModel.setPhotopath(sourceList.get(i).getPhotopath());
            sortModel.setEmployee(sourceList.get(i).getEmployee());
            sortModel.setGender(sourceList.get(i).getGender());
            sortModel.setDepartment(sourceList.get(i).getDepartment());
            sortModel.setPersition(sourceList.get(i).getPersition());
            sortModel.setCompphone(sourceList.get(i).getCompphone());
            sortModel.setPrivatephone(sourceList.get(i).getPrivatephone());
            sortModel.setCompemail(sourceList.get(i).getCompemail());
            sortModel.setPrivateemail(sourceList.get(i).getPrivateemail());
            sortModel.setWebchat(sourceList.get(i).getWebchat());
            sortModel.setHiredate(sourceList.get(i).getHiredate());
            sortModel.setPositivedate(sourceList.get(i).getPositivedate());
            sortModel.setPhotoorgpath(sourceList.get(i).getPhotoorgpath());
            sortModel.setSignature(sourceList.get(i).getSignature());

            // The section letter is the first character of the name's pinyin, upper-cased: a
            // pinyin starting with z goes under Z, and anything that does not upper-case into A–Z,
            // like an empty name, goes under #.
            String pinyin = sourceList.get(i).getEmpname();
            if (!TextUtils.isEmpty(pinyin)) {
                String sortString = characterParser.toPinyin(pinyin).substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }

        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // A null filter skips the lower-casing loop and then counts as empty below, which shows
        // the full list.
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        StringBuilder numberFilterStr = new StringBuilder();

        if (filterStr != null) {
        // 搜索的大小写统一
            for (int i = 0; i < filterStr.length(); i++) {
                char charAt = filterStr.charAt(i);
                if (Character.isUpperCase(charAt)) {
                    char lowerCase = Character.toLowerCase(charAt);
                    numberFilterStr.append(lowerCase);
                } else {
                    numberFilterStr.append(charAt);
                }
            }
            filterStr = numberFilterStr.toString();
        }

        if (TextUtils.isEmpty(filterStr)) {
            // The empty case reuses allList itself rather than a copy, so the sort below reorders
            // allList in place.
            filterDateList = allList;
        } else {
            filterDateList.clear();
            String name;
            String compPhone;
            String priPhone;

            for (SortModel sortModel : allList) {
                name = sortModel.getEmpname() == null ? "" : sortModel.getEmpname();
                compPhone = sortModel.getCompphone() == null ? "" : sortModel.getCompphone();
                // The private phone is searched only when RegionUtils.isSpecialRegion() is true;
                // otherwise it is the empty string.
                priPhone = RegionUtils.isSpecialRegion() ? sortModel.getPrivatephone() == null ? "" : sortModel.getPrivatephone() : "";
                // A contact matches if the name contains the filter, if the pinyin of the name,
                // company phone or private phone starts with it, or if the name contains it
                // ignoring case; for example zh matches a name whose pinyin begins with zhang.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.toPinyin(name).startsWith(filterStr.toString())
                        || characterParser.toPinyin(compPhone).startsWith(filterStr.toString())
                        || characterParser.toPinyin(priPhone).startsWith(filterStr.toString()) || name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 按照拼音进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // sortAdapter is only created when the phone book returned rows, so this guard keeps
        // filtering from using a null adapter when there were none.
        if (allList != null && allList.size()!=0) {
            sortAdapter.setModels(filterDateList);
        }

    }

    /**
     * reqid and type identify the schedule sent to the server, and fragmentType picks the
     * broadcast action.
     */
    private void readIntentExtras() {
    	Bundle bundle = getIntent().getExtras();
        reqId = bundle.getString("reqid");
        type = bundle.getString("type");
        fragmentType = bundle.getString("fragmentType");
        inviteeList = (List<SortModel>)bundle.getSerializable("data");
    }

    @Override
    protected void findViewById() {

        createProgressDialog(this);

        dataLoader = new PhoneBookDao(this);
        // 当前用户Id
        empId = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId}).get("empid");

        // The views must exist before initDate runs, because loadData uses listView and sideBar.
        initViews();
    }

    private void initViews() {
        // 实例化汉字转拼音
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar_calendar);
        dialogTextView = (TextView) findViewById(R.id.dialog_calendar);
        sideBar.setTextView(dialogTextView);

        // 侧边栏字母的触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
            	if (!dataPending) {
                    // 该字母首次出现的位置
            		int position = sortAdapter.getPositionForSection(s.charAt(0));
            		if (position != -1) {
            			listView.setSelection(position);
            		}
				}
            }
        });

        listView = (ListView) findViewById(R.id.country_lvcountry_calendar);
        listView.setOnItemClickListener(this);
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit_calendar);

        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


	@Override
	protected void Destroy() {

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The extras are read first because loadData needs inviteeList to pre-tick the people
		// already invited.
		readIntentExtras();
		loadData();
	}
	
	/**
     * 初始化数据
     */
	private void loadData() {
		sourceList = dataLoader.queryAll();
		if (sourceList!=null && !sourceList.equals("") && sourceList.size()!=0) {
			Logger.getLogger(logTag).log("findViewById========"+sourceList);
			// 根据a-z进行排序源数据
			allList = filledData(sourceList);
			Collections.sort(allList, pinyinComparator);
			// For each earlier invitee, the first contact with the same employee id is ticked and
			// added to selectedList; the break stops a duplicate id from being added twice, and
			// invitees missing from the phone book, including the current user dropped earlier,
			// are ignored.
			for (int i = 0; i < inviteeList.size(); i++) {
				SortModel invitee = inviteeList.get(i);
				for (int j = 0; j < allList.size(); j++) {
					if (invitee.getEmployee().equals(allList.get(j).getEmployee())) {
						selectedList.add(allList.get(j));
						allList.get(j).setSelected(true);
						break;
					}
				}
			}
			// Shows the pre-ticked count on the OK button, for example the localized OK text
			// followed by (2) when two people were already invited.
			refreshDoneButton();
			sortAdapter = new ContactSortAdapter(this, allList);
			// Cleared only once the adapter exists and before it is attached, so side-bar touches
			// from here on can look up sections safely.
			dataPending = false;
			listView.setAdapter(sortAdapter);
		} else {
			// With no contacts there is no adapter, so the letter bar is hidden instead of
			// pointing at an empty list.
			sideBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// Keeps the nav bar so refreshDoneButton can relabel it; the done button stays blank with
		// no listener until loadData refreshes it.
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.calendar_select_telephone);
		navBarLayout.setCountDoneTextView(0,"",null);
		navBarLayout.setHomeText(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.calendaraddperosnshareactivity_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void oonReceive(String action, int flag, Bundle bundle) {

	}
	
	@Override
    protected void onDestroy() {
        // The progress or error dialog is dismissed before the activity goes away, so no dialog
        // outlives its window.
        dismissDialog();
        super.onDestroy();
    }

	/**
	 * Receives the results of submitInvite; messages that arrive after finishing has begun are
	 * dropped, because dialogs can no longer be shown on this activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// 系统异常
			case 905:

				dismissDialog();
				try {
					ResourceCache resource = ResourceCache.getInstance(CustomerInviteActivity.this);
					String message = resource.getLocalizedString(R.string.systen_exception);
					DialogHelper.getInstance().showListDialog(CustomerInviteActivity.this, R.string.error, message, R.string.ok,
							null, false);
				} catch (Exception e4) {
				}
				break;
			// 服务器返回错误码
			case 1285:

				dismissDialog();
				try {
					// arg1 carries a string resource id, which is shown as the error text.
					int errorId = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(CustomerInviteActivity.this, R.string.error, errorId, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}

				break;
			// 邀请提交成功
			case 1561:
				dismissDialog();
				// The selection is published and broadcast before finish so that whoever handles
				// the broadcast finds it already set.
				broadcastResult();
				finish();
				break;
			// 服务器返回失败信息
			case 1568:

				dismissDialog();
				try {
					// obj is expected to be a FailureMsgBean; a cast or dialog failure is
					// swallowed by the empty catch, leaving only the dismissed progress dialog.
					FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
					String errormsg = failureMsgBean.getDesc();
					DialogHelper.getInstance().showListDialog(CustomerInviteActivity.this, R.string.error, errormsg, R.string.ok,
							null, false);
				} catch (Exception e4) {
				}

				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int whichItem, long arg3) {
		// The row's own ticked flag decides whether this tap removes or adds it, so repeated taps
		// toggle it.
		SortModel itemModel = (SortModel) listView.getAdapter().getItem(whichItem);
		if (itemModel.isSelected()) {
			// 存在，取消勾选
			deselectItem(itemModel, whichItem);
		} else {
			// 没勾选，勾选
			selectItem(itemModel, whichItem);
		}
		// 更新完成按钮
		sortAdapter.notifyDataSetChanged();
		refreshDoneButton();
	}

	/**
	 * 取消勾选
	 * @param itemModel
	 * @param whichItem
	 */
	private void deselectItem(SortModel itemModel, int whichItem) {
		// 取消显示
		sortAdapter.deselectItem(whichItem);
		// 从选中列表里删除
		if (selectedList.contains(itemModel)) {
			// Both contains and remove go through equals on SortModel, so this drops the first
			// matching entry.
			selectedList.remove(itemModel);
		}
	}

	/**
	 * 勾选
	 * @param itemModel
	 * @param whichItem
	 */
	private void selectItem(SortModel itemModel, int whichItem) {
		// The contains check stops a row from being listed twice if selectItem is reached for a
		// row already in the list.
		sortAdapter.selectItem(whichItem);
		if (!selectedList.contains(itemModel)) {
			selectedList.add(itemModel);
		}
	}

	/**
	 * 勾选完成后，点击确定按钮
	 */
	private void submitInvite() {
		// The endpoint is the stored login base URL plus /app/comm/invate, with the token added as
		// a URL-encoded query parameter.
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/comm/invate";
		// 日志中不输出token
		String logUrl = url;
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		JSONArray jsonArray = new JSONArray();
		// The ids are sent as a JSON array in tick order; with nothing ticked the button still
		// submits, and invitees is sent as [].
		for (int i = 0; i < selectedList.size(); i++) {
			jsonArray.put(selectedList.get(i).getEmployee());
		}
		params.add("invitees", jsonArray.toString());
		params.add("reqid", reqId);
		params.add("type", type);
		Logger.getLogger(logTag).log("submit_url="+logUrl+"params="+params);
		// The dialog stays up until one of the handler branches dismisses it.
		pDialog.show();
		networkManager.submitCustomerAction(handler, url, params);
	}

	/**
	 * 刷新完成按钮
	 */
	private void refreshDoneButton() {
		ResourceCache resourceCache = ResourceCache.getInstance(this);
		// Both branches attach the same submit listener; only the label differs, for example the
		// localized OK text followed by (3) for three picks and plain OK for none.
		if (selectedList.size()>0) {
			navBarLayout.setCountDoneTextView(R.string.ok, resourceCache.getLocalizedString(R.string.ok)+"("+selectedList.size()+")", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitInvite();
				}
			});
		} else {
			navBarLayout.setCountDoneTextView(R.string.ok, resourceCache.getLocalizedString(R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitInvite();
				}
			});
		}
	}

	private void broadcastResult() {
		Intent intent = new Intent();
		// The fragment type picks the action; a value that matches none of the six codes still
		// sends the intent, just without an action.
		if (fragmentType.equals(lastWeekType)) {
			intent.setAction("CustomerLastWeekFragment_d");
		} else if (fragmentType.equals(thisWeekType)) {
			intent.setAction("CustomerThisWeekFragment_d");
		} else if (fragmentType.equals(nextWeekType)) {
			intent.setAction("CustomerNextWeekFragment_d");
		} else if (fragmentType.equals(detailCommType)) {
			intent.setAction("CustomerDetailCommFragment_d");
		} else if (fragmentType.equals(chanceDetailType)) {
			intent.setAction("ChanceDetailCommFragment_d");
		} else if (fragmentType.equals(unfinishOrderType)) {
			intent.setAction("customerUnfinishOrderActivity_d");
		}
		SelectionHolder holder = SelectionHolder.getInstance();
		// The picked contacts travel through the shared SelectionHolder rather than inside the
		// intent, and are set before sendBroadcast so they are in place when the broadcast is
		// delivered.
		holder.setSelectedList(selectedList);

		CustomerInviteActivity.this.sendBroadcast(intent);
	}
}
