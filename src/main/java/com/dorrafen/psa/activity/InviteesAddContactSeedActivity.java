/*
 * Shows a contact list that the user can pick people from, and sends the picks back to whichever
 * screen opened it. handleIntent reads the caller's extras (mainly "beFrom" and "page") to choose
 * the source: local phone-book queries, a list passed in the intent, or a department request whose
 * result arrives on messageHandler. Whatever ends up in displayModels is turned by refreshList
 * into sorted copies in allsListData, which the adapter, the search box, the letter sidebar and
 * the bottom buttons all work on. Clicks build selectListData. People passed in as already chosen
 * (persondata) are flagged as lurkers and cannot be toggled. doneClickListener then picks one exit
 * action from shareType or beFrom. handleIntent needs the views that findViewById assigns.
 */
package com.dorrafen.psa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.adapter.ContactAdapter;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.activity.contant.C_Model_ContantMain;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.chance.SalesChanceParser;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.activity.journal.JournalAttachmentActivity;
import com.dorrafen.psa.activity.journal.JournalParseData;
import com.dorrafen.psa.activity.label.LabelDetailActivity;
import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.TelephoneParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.ClearEditText;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;
import com.tencent.chatuidemo.model.UpDataGroupCountModel;
import com.tencent.chatuidemo.utils.TencentChatTool;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 客户通讯录
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class InviteesAddContactSeedActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ResponseCallback {
	// Set from beFrom by setShareTypeFromBeFrom; it chooses the done action and whether filledData
	// drops entries. The beFrom values "contant_share", "newlabel" and "findlabel" leave it at
	// none and are tested by string instead.
	enum ShareType{none,i_ca,i_pa,j_detail,j_add,j_ait,j_st,j_gd, t_gd}

	private final String tag = InviteesAddContactSeedActivity.class.getSimpleName();
	// 汉字转换拼音首字母类
	private CharacterParser characterParser;
	// List passed in the "list_sortModel" extra; it becomes the display source only when type is 6
	// and the list is non-empty.
	private List<SortModel> sortModels = null;
	// Raw source for refreshList. It is replaced as a whole by loadDataByPageType or loadContacts,
	// and removeSelf deletes from it in place.
	private List<SortModel> displayModels = new ArrayList<SortModel>();
	// Sorted copies built by refreshList; the adapter, filterData, markLurkers and the select-all
	// buttons all read this list, not displayModels.
	private List<SortModel> allsListData = new ArrayList<SortModel>();
	// Chosen entries in click order. They are the same objects held in allsListData, so contains
	// and remove work on those instances, and its size is the count shown on the done button.
	private List<SortModel> selectListData = new ArrayList<SortModel>();
	private ListView listView;
	private TextView dialog;
	private ContactAdapter contactAdapter;
	private SideBar sideBar;
	private ClearEditText filterEdit;
	private PinyinComparator pinyinComparator;
	private PhoneBookDao dataLoader;
	// Stays true until refreshList first creates contactAdapter; sidebar touches before then are
	// ignored because the adapter is still null.
	private boolean isFristLoad = true;
	// People handed in as already chosen. markLurkers and onItemClick match them to list entries
	// by employee id, and it may become null when loadDataFromIntent finds no "data" extra, which
	// is why every user checks for null.
	private List<SortModel> persondata = new ArrayList<SortModel>();
	//传递从前个页面传递过来的人员，全部为不可取消
	private String reqId = "";
	// title, content, proj, service, wbsCode and reportDate are filled only from the j_add extras
	// and feed the form in publishLog; fixBase64Images rewrites content first.
	private String title = "";
	private String content = "";
	private String proj = "";
	protected String service = "";
	protected  String wbsCode;
	private ShareType shareType = ShareType.none;
	// Never null after handleIntent, because a missing extra becomes "", so the many equals calls
	// on it are fine.
	private String beFrom = "";
	// When false, removeSelf drops the logged-in employee from displayModels before each list
	// build.
	private boolean isincludeOneself = false;
	// The "page" extra; it picks both the data source in loadDataByPageType and the title in
	// setTitleByPageType.
	private int type = 0;
	String deptName;
	String deptId;
	String reportDate;
	// Contact card that the contant_share flow sends to the chosen people; if it is null,
	// handleIntent stops early and the done button does nothing.
	private C_Model_ContantMain contactModel;

	/** 底部工具栏 */
	protected LinearLayout bottomButtonLayout;
	// Holds two buttons: Select All (action id 20) and Unselect All (action id 21), handled by
	// bottomBarListener.
	protected BottomButtonBar bottomBar;


	// Assigned only for the j_detail and j_add sources; submitLogShare posts through it, and it is
	// only reached from the j_detail done path.
	private JournalParseData jsonpaser;
	// Runs the department request for page type 1 and reports back through messageHandler.
	private TelephoneParseData paser = new TelephoneParseData();
	
	// Receives results from the parsers and from onFailure2 on the main thread. Any progress
	// dialog is closed before the switch, and messages that arrive while the activity is finishing
	// are dropped so no dialog is shown on a closing window.
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			dismissDialog();
			switch(msg.what) {	
			// Shows the generic system-error text; any failure to show the dialog is swallowed.
			case 905:
				try{
					String le = getResources().getString(R.string.systen_exception);
					DialogHelper.getInstance().showListDialog(InviteesAddContactSeedActivity.this, R.string.error
							,le,
							R.string.ok, null, false);
				}catch(Exception e){
				}
				break;
				case 1430:
					// Clears the shared journal title before showing the text carried in obj, if
					// there is any.
					JournalParseData.currentTitle = "";
					try {
						if (msg.obj != null) {
							String messaging = (String) msg.obj;
							DialogHelper.getInstance().showListDialog(InviteesAddContactSeedActivity.this, R.string.error, messaging, 0, null, false);
						}
					} catch (Exception e) {
					}
					break;
				// Also posted by onFailure2 when the bad code is "0"; the screen closes only when
				// it was opened from a journal page.
				case 1429:
					JournalParseData.currentTitle = "";
					finishIfJournal();
					break;
				case 1625:
					// Clears the shared loading flag that submitLogShare and publishLog set, then
					// closes the screen only for journal callers.
					JournalParseData.isLoading = false;
					finishIfJournal();
					break;
				case 1536:
					// obj is expected to be a FailureMsgBean here; its description is shown as the
					// error text.
					String mes = ((FailureMsgBean)msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(InviteesAddContactSeedActivity.this, R.string.error, mes, R.string.ok, null, false);
					break;
				case 1648:
					// Without a FailureMsgBean in obj, it falls back to the localized generic
					// system-error text.
					if(null != (FailureMsgBean)msg.obj){
						FailureMsgBean bean = (FailureMsgBean)msg.obj;
						DialogHelper.getInstance().showListDialog(InviteesAddContactSeedActivity.this, R.string.error
								, bean.getDesc(),
								R.string.ok, null, false);
					}else{
						String le = ResourceCache.getInstance(InviteesAddContactSeedActivity.this).getLocalizedString(R.string.systen_exception);
						DialogHelper.getInstance().showListDialog(InviteesAddContactSeedActivity.this, R.string.error
								,le,
								R.string.ok, null, false);
					}
					break;
				case 1537:
					// Tells listeners the selection is finished and closes the screen, with no
					// result data attached here.
					mySendBroadcast("select_finish", 0, null);
					InviteesAddContactSeedActivity.this.finish();
					break;
				case 1105:
					if(null != msg){
						// A null obj is shown as an empty message.
						String message = msg.obj != null ? (String) msg.obj : "";
						DialogHelper.getInstance().showListDialog(InviteesAddContactSeedActivity.this, R.string.error
								,message,
								R.string.ok, new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}, false);
					}
					break;
				case 1641:
					Object objlist = msg.obj;
					if(null != objlist){
						// A list of ContractCustomerModel is handed to loadContacts, which
						// converts it off the main thread and then rebuilds the display.
						List<ContractCustomerModel> list = (List<ContractCustomerModel>)objlist;
						loadContacts(list);
					}
					break;
				case 1285:
					try {
						// arg1 carries the message resource for the loading dialog; failures are
						// only logged.
						DialogHelper.getInstance().showLoadingDialog(InviteesAddContactSeedActivity.this, R.string.error, msg.arg1, R.string.ok);
					} catch (Exception e) {
						Logger.getLogger(tag).log(e.getMessage());
					}
					break;
			}
			
		};
	};

	// Copies the entry at index i field by field into a new SortModel and appends it to
	// listModels2. The selection and lurker flags are not among the copied fields, so they are set
	// later on these copies. The section letter is the upper-cased first pinyin character: if
	// toPinyin gives "wang", the letter is "W"; a non-letter or an empty name gives "#".
	private void addList(List<SortModel> listModels,List<SortModel> listModels2,int i){
		SortModel model = new SortModel();
		model.setEmpname(listModels.get(i).getEmpname());
		model.setPhotopath(listModels.get(i).getPhotopath());
		model.setEmployee(listModels.get(i).getEmployee());
		model.setGender(listModels.get(i).getGender());
		model.setDepartment(listModels.get(i).getDepartment());
		model.setPersition(listModels.get(i).getPersition());
		model.setCompphone(listModels.get(i).getCompphone());
		model.setPrivatephone(listModels.get(i).getPrivatephone());
		model.setCompemail(listModels.get(i).getCompemail());
		model.setPrivateemail(listModels.get(i).getPrivateemail());
		model.setWebchat(listModels.get(i).getWebchat());
		model.setHiredate(listModels.get(i).getHiredate());
		model.setPositivedate(listModels.get(i).getPositivedate());
		model.setPhotoorgpath(listModels.get(i).getPhotoorgpath());
		model.setSignature(listModels.get(i).getSignature());
		model.setImid(listModels.get(i).getImid());
		model.setEntity(listModels.get(i).getEntity());
		model.setDeptcode(listModels.get(i).getDeptcode());
		model.setSuvisor1(listModels.get(i).getSuvisor1());
		model.setSuvisor2(listModels.get(i).getSuvisor2());
		model.setIsprotected(listModels.get(i).getIsprotected());
		String pinyin = listModels.get(i).getEmpname();
		if(!TextUtils.isEmpty(pinyin)){
		    String sortString = characterParser.toPinyin(pinyin).substring(0, 1).toUpperCase();

		    // 正则表达式，判断首字母是否是英文字母
		    if (sortString.matches("[A-Z]")) {
		        model.setSortLetters(sortString.toUpperCase());
		    } else {
		        model.setSortLetters("#");
		    }
		}else{
			model.setSortLetters("#");
        }
		listModels2.add(model);
	}
	// Returns a new list and leaves the input alone. For j_gd and contant_share only entries with
	// isprotected "0" and a non-empty imid are kept; every other caller keeps all entries.
	private List<SortModel> filledData(List<SortModel> listModels) {
		List<SortModel> listModels2 = new ArrayList<SortModel>();
		for (int i = 0; i < listModels.size(); i++) {
			if(shareType == ShareType.j_gd || beFrom.equals("contant_share")){
				if ("0".equals(listModels.get(i).getIsprotected())&& !TextUtils.isEmpty(listModels.get(i).getImid())){
					addList(listModels,listModels2,i);
				}
			}else{
				addList(listModels,listModels2,i);
			}
		}
		return listModels2;
	}

	// 根据输入框输入的值的Unicode码来过滤数据
	private void filterData(String filterStr) {
		// An empty query reuses allsListData itself, so the sort below reorders the master list in
		// place rather than a copy.
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		StringBuilder filterStr1 = new StringBuilder();
		if (filterStr != null) {
			// Upper-case characters are lowered one by one; for example "ZH" becomes "zh" before
			// matching.
			for(int i=0;i<filterStr.length();i++){
				char c = filterStr.charAt(i);
	            if(Character.isUpperCase(c)){
	            	filterStr1.append(Character.toLowerCase(c));
	            }else{
	            	filterStr1.append(c);
	            }
			}
			filterStr = filterStr1.toString();
		}
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = allsListData;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : allsListData) {
				String name = sortModel.getEmpname() == null ? "" : sortModel.getEmpname();
				String compphone = sortModel.getCompphone();
				if(compphone == null)
					compphone = "";
				String privatephone = "";
				// Private phones are searched only in the special region; elsewhere that field
				// stays "" and has no effect.
				if(RegionUtils.isSpecialRegion()) {
					if(sortModel.getPrivatephone() != null){
						privatephone = sortModel.getPrivatephone();
					}
				}
				// An entry is kept if the query is inside the raw name, is a prefix of the name's
				// pinyin or of a phone number's pinyin, or is inside the lower-cased name. For
				// example, "zh" keeps a name whose pinyin starts with "zh".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.toPinyin(name).startsWith(filterStr.toString())
						|| characterParser.toPinyin(compphone).startsWith(filterStr.toString())
						|| characterParser.toPinyin(privatephone).startsWith(filterStr.toString())
						|| name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter exists only after refreshList has built a non-empty list, so this check
		// keeps filtering from running before then.
		if(null!=allsListData && allsListData.size() !=0 ){
			contactAdapter.setSortModels(filterDateList);
		}
	}

	@Override
	protected  void findViewById() {
		dataLoader = new PhoneBookDao(this);
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar_calendar);
		dialog = (TextView) findViewById(R.id.dialog_calendar);
		sideBar.setTextView(dialog);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if(isFristLoad)
				    return;
				// -1 means no entry has that letter, and the list position is then left unchanged.
				int position = contactAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		listView = (ListView) findViewById(R.id.country_lvcountry_calendar);
		listView.setOnItemClickListener(this);

		filterEdit = (ClearEditText) findViewById(R.id.filter_edit_calendar);

		// 根据输入框输入值的改变来过滤搜索
		filterEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	//标记隐形人，并标记下去
	private void markLurkers() {
		if(persondata!=null&&persondata.size()>0){
			//标记隐形人
			for(int i =0 ;i<persondata.size();i++){
				SortModel model2 = persondata.get(i);
				for(int j = 0; j<allsListData.size();j++){
				    SortModel model = allsListData.get(j);
				    if(model2!=null&&model!=null&&model2.getEmployee() !=null&& model2.getEmployee().equals(model.getEmployee())){
				        model.setLurker(true);
				        break;
				    }
				}
			}
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The ids 20 and 21 given here are the action ids that bottomBarListener switches on.
		bottomBar = new BottomButtonBar(this, bottomButtonLayout);
		bottomBar.addButton(R.string.SelectAll, 20, 0, R.color.White,0);
		bottomBar.addButton(R.string.UnselectAll, 21, 0, R.color.White,0);
		bottomBar.setButtonClickListener(bottomBarListener);
		// The progress dialog is created before loading because submitChanceTeam and
		// submitLogShare show pDialog later.
		this.createProgressDialog(this);
        handleIntent();
	}

	@Override
    protected boolean registerReceiver() {

        // Returns false, and the two receiver hooks below are left empty.
        return false;
    }

    @Override
    protected void oonReceive(String action, int intExtra, Bundle extras) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
		// Kept in a field so that clicks and the bottom buttons can update the done counter later.
		this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.calendar_select_telephone);
        navBarLayout.setCountDoneTextView(0,"",null);
        // Cancel broadcasts "ADD_SHARE_CANLE_" before closing, so the caller can tell the user
        // backed out without choosing.
        navBarLayout.setHomeText(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in2 = new Intent();
				in2.setAction("ADD_SHARE_CANLE_");
				InviteesAddContactSeedActivity.this.sendBroadcast(in2);
				InviteesAddContactSeedActivity.this.finish();
			}
		});

	}


	@Override
	protected int getLayoutId() {
		return R.layout.invitees_addcontact_layout;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		SortModel sortModel = (SortModel) parent.getItemAtPosition(position);
		boolean isSelect = !(sortModel.isSelected());
		boolean hasLurker = false;
		if(isSelect){
		    if(persondata!=null&&persondata.size()>0){
		    	Logger.getLogger(tag).log("persondata.size()>0");
		        for(int i = 0; i<persondata.size();i++){
		            SortModel sortModel2 = persondata.get(i);
		            if (sortModel.getEmployee().equals(sortModel2.getEmployee())) {
		                hasLurker = true;
		                sortModel.setLurker(true);
		                break;
		            }
		        }
		    //item勾选上（不是隐形人）
		    if(hasLurker)
		        return;
		    	sortModel.setSelected(isSelect);
		        if (!selectListData.contains(sortModel)) {
		            selectListData.add(sortModel);
		        }
		    }else{
		        sortModel.setSelected(isSelect);
		        if (!selectListData.contains(sortModel)) {
		            selectListData.add(sortModel);
		        }
		    }
		}else{
		    if(persondata!=null&&persondata.size()>0){
		        for(int i = 0; i<persondata.size();i++){
		            SortModel sortModel2 = persondata.get(i);
		            if (sortModel.getEmployee().equals(sortModel2.getEmployee())) {
		            	sortModel.setLurker(true);
		                hasLurker = true;
		                break;
		            }
		        }
		        //item取消勾选上（是隐形人）
		        if(hasLurker)
		            return;
		        sortModel.setSelected(isSelect);
		        if(selectListData.contains(sortModel)){
		            selectListData.remove(sortModel);
		        }
		    }else{
		        sortModel.setSelected(isSelect);
		        if(selectListData.contains(sortModel)){
		            selectListData.remove(sortModel);
		        }
		    }
		}
		contactAdapter.notifyDataSetChanged();
		if (selectListData.size() > 0) {
			if (beFrom.equals("contant_share")) {

				navBarLayout.setCountDoneTextView(R.string.ca_share,ResourceCache.getInstance(this).getLocalizedString(R.string.ca_share)+ "(" + selectListData.size() + ")",doneClickListener);

			}else{
				navBarLayout.setCountDoneTextView(R.string.ok,ResourceCache.getInstance(this).getLocalizedString(R.string.ok)+ "(" + selectListData.size() + ")",doneClickListener);

			}
		}  else {
			navBarLayout.setDoneTextView(0,null
					);
		}
	
	}
	@Override
	public void onFailure2(String badCode, Object errorDesc) {
		if (ModuleConfig.isLoggedIn) {
			ModuleConfig.isLoggedIn = false;
			DialogHelper.deleteVxFile();
		}
		if (TextUtils.equals("0", badCode)) {
			Message message = Message.obtain();
			message.what = 1429;
			messageHandler.sendMessage(message);
		}
	}


	@Override
    public void onResult(String code, String method, Object obj) {

    }

    @Override
	protected void Destroy() {
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back behaves like Cancel: it broadcasts "ADD_SHARE_CANLE_" and finishes. The method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in2 = new Intent();
			in2.setAction("ADD_SHARE_CANLE_");
			InviteesAddContactSeedActivity.this.sendBroadcast(in2);
			InviteesAddContactSeedActivity.this.finish();
		}

		return false;
	}

	// Converts the contract list on a new thread through fillDeptNameFromContracts and gives each
	// entry a section letter by the same rule as addList. A null or empty list does nothing.
	private void loadContacts(final List<ContractCustomerModel> contactList) {

		new Thread(){
			public void run() {
				if (null != contactList && contactList.size() > 0) {
					final List<SortModel> list = dataLoader.fillDeptNameFromContracts(contactList);
					for (int i = 0; i < list.size(); i++) {
						SortModel model = list.get(i);
						String pinyin = model.getEmpname();
						if(!TextUtils.isEmpty(pinyin)){
						    String sortString = characterParser.toPinyin(pinyin).substring(0, 1).toUpperCase();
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
					// The view work runs on the main thread: it replaces displayModels, drops the
					// user's own entry if needed, rebuilds the list and marks lurkers, in the same
					// order as the end of handleIntent.
					runOnUiThread(new Runnable() {
					    
					    @Override
					    public void run() {
					        displayModels = list;
					        if(!isincludeOneself){
					            removeSelf();
					        }
					        refreshList();
					        markLurkers();
					    }
					});
				
				}
			};
		}.start();
	}
	
	// An unmatched beFrom leaves shareType as none, so the done button then falls through to the
	// string checks in doneClickListener.
	private void setShareTypeFromBeFrom() {
		if(beFrom.equals("i_ca")){
			shareType = ShareType.i_ca;
		} else if (beFrom.equals("j_detail")) {
			shareType = ShareType.j_detail;
		} else if (beFrom.equals("i_pa")) {
			shareType = ShareType.i_pa;
		} else if (beFrom.equals("j_add")) {
			shareType = ShareType.j_add;
		} else if (beFrom.equals("j_ait")) {
			shareType = ShareType.j_ait;
		} else if(beFrom.equals("j_st")){
			shareType = ShareType.j_st;
		}else if(beFrom.equals("j_gd")){
			shareType = ShareType.j_gd;
		}else if(beFrom.equals("TUIKIT_GROUP_INVITEES")){
			shareType = ShareType.t_gd;
		}
	}
	
	// Reads the caller's extras. Each beFrom branch decides where persondata and sortModels come
	// from; then come the department extras, the share type, the title and the data load. The
	// order matters: loadDataByPageType must fill displayModels before removeSelf and refreshList
	// run, and markLurkers must come after refreshList.
	private void handleIntent() {
		
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("page", 0);
			isincludeOneself = intent.getBooleanExtra("isIncludeOneself", false);
			beFrom = intent.getStringExtra("beFrom") == null ? "" : intent.getStringExtra("beFrom");
			Logger.getLogger("sssssssss").log("..beFrom................="+beFrom);
			if(beFrom.equals("j_detail")){
				reqId = getIntent().getStringExtra("reqid");
				jsonpaser = JournalParseData.getInstance();
				// The list that the last done tap stored in SelectionHolder becomes the
				// preselected set.
				persondata = SelectionHolder.getInstance().getSelectedList();
				
				sortModels =  (List<SortModel>) getIntent().getSerializableExtra("list_sortModel");
				if(persondata == null){
					persondata = new ArrayList<SortModel>();
				}
			}else if(beFrom.equals("j_add")){
				title = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
				proj = getIntent().getStringExtra("proj") == null ? "" : getIntent().getStringExtra("proj");
				content = getIntent().getStringExtra("content") == null ? "" : getIntent().getStringExtra("content");
				reqId = getIntent().getStringExtra("reqid") == null ? "" : getIntent().getStringExtra("reqid");
				service = getIntent().getStringExtra("service") == null ? "" : getIntent().getStringExtra("service");
				wbsCode = getIntent().getStringExtra("wbs") == null ? "" : getIntent().getStringExtra("wbs");

				reportDate = getIntent().getStringExtra("reportdate") == null ? "" : getIntent().getStringExtra("reportdate");

				getIntent().getBooleanExtra("copy", false);
				jsonpaser = JournalParseData.getInstance();
				sortModels =  (List<SortModel>) getIntent().getSerializableExtra("list_sortModel");
				if(persondata == null){
					persondata = new ArrayList<SortModel>();
				}
			}else if(beFrom.equals("j_ait")){
				persondata = new ArrayList<SortModel>();
			}else if(beFrom.equals("j_gd")){
				sortModels =  (List<SortModel>) getIntent().getSerializableExtra("list_sortModel");
				persondata = new ArrayList<SortModel>();
				List<SortModel> glist = (List<SortModel>) intent.getSerializableExtra("data");
				if (glist != null) {
					persondata.addAll(glist);
				}
			}else if(beFrom.equals("i_pa") || beFrom.equals("j_st") || beFrom.equals("i_ca") ){
				// loadDataFromIntent then overwrites persondata with the "data" extra, replacing
				// the value from SelectionHolder.
				persondata = SelectionHolder.getInstance().getSelectedList();
				loadDataFromIntent();
			} else if (beFrom.equals("contant_share")) {
				loadDataFromIntent();
				// Sharing a contact uses no bulk select, so the bottom bar is hidden, and
				// refreshList leaves it hidden.
				bottomButtonLayout.setVisibility(View.GONE);
				contactModel = (C_Model_ContantMain) getIntent().getSerializableExtra("contactmodel");
				if (contactModel == null) {
					// Without a contact model, the method returns before any data is loaded, so
					// the list stays empty.
					return;
				}
			} else if (beFrom.equals("TUIKIT_GROUP_INVITEES")) {
				persondata = new ArrayList<SortModel>();
				List glist = (List) intent.getSerializableExtra("groupIdlist");
				// Group invites prefer "groupIdlist"; if it is missing or empty, they fall back to
				// "data" and "list_sortModel".
				if (glist == null || glist.size() == 0) {
					sortModels = (List<SortModel>) getIntent().getSerializableExtra("list_sortModel");
					glist = (List) intent.getSerializableExtra("data");
				}
				if (glist != null) {
					persondata.addAll(glist);
				}

			}else{
				 loadDataFromIntent();
			}
			Bundle bundle = intent.getExtras();
			deptName = bundle.getString("deptname");
			deptId = bundle.getString("dept");
			bundle.getInt("type");
			setShareTypeFromBeFrom();
			setTitleByPageType();
			loadDataByPageType();
		}
		
		// This also runs when there is no intent, in which case displayModels is still the empty
		// starting list.
		if(!isincludeOneself){
			removeSelf();
		}
		refreshList();
		markLurkers();
	}


	// An empty source hides the sidebar and the bottom bar. Otherwise it filters and copies
	// through filledData, sorts by pinyin, and builds a new adapter that also receives persondata,
	// which clears isFristLoad.
	private void refreshList(){
		if(displayModels == null || displayModels.size() == 0) {
			sideBar.setVisibility(View.INVISIBLE);
			bottomButtonLayout.setVisibility(View.GONE);
		}else{
			sideBar.setVisibility(View.VISIBLE);
			if (!beFrom.equals("contant_share")) {
				bottomButtonLayout.setVisibility(View.VISIBLE);
			}
			allsListData = filledData(displayModels);
			// 根据a-z进行排序源数据
			Collections.sort(allsListData, pinyinComparator);
			contactAdapter = new ContactAdapter(this, allsListData,persondata);
			isFristLoad = false;
			listView.setAdapter(contactAdapter);
		}

	}
	// Page 5 loads everyone, 4 the entity, 3 those returned by queryBySupervisor, 2 those returned
	// by querySupervisors, and 6 the list passed in. Page 1 queries the department when deptId is
	// known; otherwise it requests the department over the network. Any other page leaves
	// displayModels empty.
	private  void loadDataByPageType(){

		if(type == 5 ){
			displayModels = dataLoader.queryAll();
		}else if(type == 4){
			displayModels = dataLoader.queryByEntity(this);
		}else if (type == 1 ){
			
			if (!TextUtils.isEmpty(deptId)) {
				
				displayModels = dataLoader.queryByDeptCode(this, deptId);
			}else {
				
				Map<String, String> loginvalues = CookieTool.getValues(this,CookieTool.SessionKeys.login,new String[]{CookieTool.SessionKeys.token
            			,CookieTool.SessionKeys.docEmp});
            	// The session token from the login store is appended to the department endpoint as
            	// the "token" query parameter.
            	String getConUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/deptcommunication", "token", loginvalues.get(CookieTool.SessionKeys.token));

				// Runs asynchronously: displayModels is unchanged for now, and the list is built
				// later when messageHandler's 1641 case passes a returned list to loadContacts.
				paser.getDepartment(messageHandler, getConUrl);
			}

		}else if (type == 3){
			
			displayModels = dataLoader.queryBySupervisor(this);


		}else if(type == 2){
			
			displayModels = dataLoader.querySupervisors(this);

		}else if(type == 6 ){
			if(sortModels != null && sortModels.size() > 0)
				displayModels = sortModels;
		}

	}
	
	// Looks up the logged-in employee id in the login-time store and removes only the first
	// matching entry, in place.
	private void removeSelf(){
		Map<String, String> values = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
				new String[]{CookieTool.SessionKeys.empId});
		String selfId = values.get("empid");
		for(int i = 0;i< displayModels.size();i++){
			SortModel model = displayModels.get(i);
			if(selfId.equals(model.getEmployee())){
				displayModels.remove(i);
				break;
			}
		}
	}
	
	private void loadDataFromIntent() {
		// Both fields become null when the caller did not put the extra.
		persondata = (List<SortModel>) getIntent().getSerializableExtra("data");
		sortModels =  (List<SortModel>) getIntent().getSerializableExtra("list_sortModel");
	}

	// A department name from the intent overrides the page-type title.
	private void setTitleByPageType() {
		

		switch (type) {
		case 1:
			navBarLayout.setTitle(R.string.this_partment);
			break;
		case 2:
			navBarLayout.setTitle(R.string.dir_belong);
			break;
		case 3:

			navBarLayout.setTitle(R.string.direce_rep);
			break;
		case 4:
			navBarLayout.setTitle(R.string.the_com);
			break;
		case 5:
			navBarLayout.setTitle(R.string.the_group);
			break;
		}
		if (!TextUtils.isEmpty(deptName)) {
			navBarLayout.setTitle(deptName);
		}
	}
	
	/** 底部工具栏监听器 */
	public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View view) {
			// The ActionTag on the clicked view carries the id given in initDate.
			ActionTag tag = (ActionTag) view.getTag();
			int actionid = tag.getId();
			switch (actionid) {
			case 20:
				// Every entry is shown as checked, but only non-lurkers are added to
				// selectListData, so preselected people are not counted twice. If the count stays
				// at 0, the done text is left as it was.
				for (int i = 0; i < allsListData.size(); i++) {
					SortModel sortModel = allsListData.get(i);
					boolean isSelect = true;
					sortModel.setSelected(isSelect);
					if(!sortModel.isLurker() && !selectListData.contains(sortModel)){
						selectListData.add(sortModel);
					}
				}
				if (selectListData.size() > 0) {
					if (beFrom.equals("contant_share")) {

						navBarLayout.setCountDoneTextView(R.string.ca_share,ResourceCache.getInstance(InviteesAddContactSeedActivity.this).getLocalizedString(R.string.ca_share)+ "(" + selectListData.size() + ")",doneClickListener);

					}else{

						navBarLayout.setCountDoneTextView(R.string.ok,ResourceCache.getInstance(InviteesAddContactSeedActivity.this).getLocalizedString(R.string.ok)+ "(" + selectListData.size() + ")",doneClickListener);

					}
				}
				if (contactAdapter != null)
					contactAdapter.notifyDataSetChanged();
				break;
			case 21:
				// Clears the selection and the checked flag of every entry, lurkers included, and
				// resets the done button.
				selectListData.clear();
				for (int i = 0; i < allsListData.size(); i++) {
					SortModel sortModel = allsListData.get(i);
					boolean isSelect = false;
					sortModel.setSelected(isSelect);
				}
				navBarLayout.setCountDoneTextView(0,"",null);
				if (contactAdapter != null)
					contactAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	// Builds one mention string from the selected names, joined by "#". For example, "Li" and
	// "Wang" give "@Li#@Wang", and pinglun_num is "2". It then broadcasts "select_finish" and
	// closes.
	public void finishWithNames(){
		
		Intent intent = new Intent();
		intent.setAction("select_finish");
		Bundle bundle = new Bundle();

	   StringBuffer pinglunNum = new StringBuffer();
	   for (int i = 0; i < selectListData.size(); i++) {

		   SortModel sort2 = new SortModel();
		   sort2.setEmpname(selectListData.get(i).getEmpname());
		   if(i<selectListData.size()-1){
		   pinglunNum.append("@");
		   pinglunNum.append(selectListData.get(i).getEmpname());
		   pinglunNum.append("#");
		   }
		   else{
		   pinglunNum.append("@");
		   pinglunNum.append(selectListData.get(i).getEmpname());
		   }
	   }
	   bundle.putString("pinglun_name", pinglunNum.toString());
	   bundle.putString("pinglun_num", ""+selectListData.size());
		intent.putExtras(bundle);
		sendBroadcast(intent);
		this.finish();
	}
	
	public void submitChanceTeam(){


		SalesChanceParser chanceParser = new SalesChanceParser();
		// The token and base URL are read from multi-process preferences; the token is URL-encoded
		// into the query string and masked as *** before logging.
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String reviewUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		reviewUrl = reviewUrl + "/app/chance/updateteam";
		try {
			reviewUrl = reviewUrl + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		Logger.getLogger(tag).log("来到....."+reviewUrl.replaceAll("token=[^&]*", "token=***"));
		pDialog.show();
		RequestParams params = new RequestParams();
		// The form sends an empty JSON array for "remove" and the chosen employee ids for "add",
		// for example ["E1","E2"]; the outcome is reported back through messageHandler.
		params.add("chance", chanceParser.chanceListName);
		params.add("remove", new JSONArray().toString());
		JSONArray result = new JSONArray();
		for (int i = 0; i < selectListData.size(); i++) {

			result.put(selectListData.get(i).getEmployee());
		}
		params.add("add", result.toString());
		chanceParser.deleteChance(messageHandler, params, reviewUrl);
		Log.i("tag", "--------990:");
	}
	
	public void submitLogShare(){
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String reviewUrl = CookieTool.getValue(this,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		reviewUrl = reviewUrl + "/app/log/share";
		try {
			reviewUrl = reviewUrl + "?token="
					+ URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		Logger.getLogger(tag).log("来到....." + reviewUrl.replaceAll("token=[^&]*", "token=***"));
		pDialog.show();
		RequestParams params = new RequestParams();
		// Shares the journal entry given by reqId with the chosen employee ids.
		params.add("reqid", reqId);
		JSONArray result = new JSONArray();
		for (int i = 0; i < selectListData.size(); i++) {

			result.put(selectListData.get(i).getEmployee());
		}
		// Sets the shared loading flag: false when anyone is chosen, true for an empty share,
		// before the post starts.
		if (selectListData.size() != 0) {
			JournalParseData.isLoading = false;
		} else {
			JournalParseData.isLoading = true;
		}
		Log.i("tag", "----------------------result2:" + result);
		params.add("share", result.toString());
		Log.i("tag", "--------9901:" + reviewUrl.replaceAll("token=[^&]*", "token=***"));
		jsonpaser.postCommand(messageHandler, params, reviewUrl);
	}

	// Builds an ordered form for the new journal entry. parentid is currentTitle when service is
	// "yes"; otherwise it is currentTitle, or currentReqId when the title is empty.
	public void publishLog(){
		LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		params.put("reqid", reqId);
		params.put("type", "2");
		if(service.equals("yes"))
			params.put("parentid", JournalParseData.currentTitle);
		else{
			if(TextUtils.isEmpty(JournalParseData.currentTitle))
				params.put("parentid", JournalParseData.currentReqId);
			else
				params.put("parentid", JournalParseData.currentTitle);
		}
		params.put("title", title);
		params.put("proj", proj);
		params.put("content", content);
		
		// An empty WBS code falls back to the project value.
		if(TextUtils.isEmpty(wbsCode))
			wbsCode = proj;
		params.put("wbs", wbsCode);
		params.put("reportdate",reportDate);
	
		JSONArray result = new JSONArray();
		for (int i = 0; i < selectListData.size(); i++) {

			result.put(selectListData.get(i).getEmployee());
		}
		if (selectListData.size() != 0) {
			JournalParseData.isLoading = false;
		} else {
			JournalParseData.isLoading = true;
		}
		Log.i("tag", "----------------------result:" + result);
		params.put("share", result.toString());

		params.put("wxfile", MoreAttachLayout.getDocempArray());
		
		ArrayList<File> addList = new ArrayList<File>();
		List<String> deleteList = new ArrayList<String>();
		// New attachments come from the attachment screen's shared helper when it exists;
		// otherwise the list stays empty.
		if (JournalAttachmentActivity.attachUtils != null) {
			
			addList = JournalAttachmentActivity.attachUtils.getAddAttachList();
			deleteList = JournalAttachmentActivity.attachUtils.getDeleteAttachList();
		}
		JSONArray deletearray = new JSONArray();
		if (deleteList != null && deleteList.size() > 0) {
			for (int i = 0; i < deleteList.size(); i++) {
				deletearray.put(deleteList.get(i));
			}
		}

		final ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();

		RequestBean rp = RequestBean.create();

		rp.setParams(params);
		String tag = "POST_SUCCESS";
		rp.setTag(tag);

		// The files are uploaded as "photo" parts together with the form, and this activity is
		// passed as the callback for the reply.
		apiRequestSender.uploadFiles("/app/log/publish", rp, this, new TypeToken<DataModel<LoanDocListModel>>(){}.getType(),"photo", addList);
	}

	// Inside each inline base64 JPEG img tag, spaces are turned back into "+" while the "img src"
	// and " alt" separators are restored. The regex is reluctant, so each image is handled as its
	// own span from its src to its alt.
	public void fixBase64Images(){
		// Example: `<img src="data:image/jpeg;base64,ab cd" alt` becomes `<img
		// src="data:image/jpeg;base64,ab+cd" alt`. Text outside the matches is copied unchanged by
		// appendReplacement and appendTail.
		String regex = "(\\<img src=\"data:image/jpeg;base64)(.*?)(\\\" alt)";

		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		StringBuffer sb = new StringBuffer(content.length());
		while(m.find()) {
			String text = m.group();//获取匹配字符串
			String fixText = text.replace(" ","+").replace("img+src","img src").replace("+alt"," alt");
			// quoteReplacement makes any $ or \ in the image text be copied literally instead of
			// being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(fixText));
		}
		m.appendTail(sb);
		content = sb.toString();
		Log.i("tag","hsfdsjfh:"+sb);

	}

	
	// Only journal callers get the "select_finish" broadcast and a closed screen; for every other
	// caller the message has no effect.
	public void finishIfJournal(){
		Intent intent = new Intent();
		if(beFrom.equals("j_add") || beFrom.equals("j_detail")){
			intent.setAction("select_finish");
			InviteesAddContactSeedActivity.this.sendBroadcast(intent);
			InviteesAddContactSeedActivity.this.finish();
		}
	}


	// Only entries that have both an IM id and an employee id are sent as "newmembers". The
	// caller's intent already holds the full selection under "data", so both travel in the same
	// broadcast.
	private void sendSelectedMembers(Intent intent) {
		List<UpDataGroupCountModel> members = new ArrayList<UpDataGroupCountModel>();
		for (SortModel m : selectListData) {
			if(m != null && !TextUtils.isEmpty(m.getImid()) && !TextUtils.isEmpty(m.getEmployee())){
				UpDataGroupCountModel model = new UpDataGroupCountModel();
				model.setEmpid(m.getEmployee());
				model.setImid(m.getImid());
				members.add(model);
			}
		}
		Bundle bundle = new Bundle();
		intent.setAction("select_finish");
		bundle.putSerializable("newmembers", (java.io.Serializable) members);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		finish();
	}
	
	/**
	 * 从选择的界面点击了完成后会执行的动作
	 * 会判断是从哪里进来的选择页面，从而决定返回到哪一个页面
	 */
	
	public View.OnClickListener doneClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// selectListData is an ArrayList, so the cast to Serializable holds.
			bundle.putSerializable("data", (Serializable) selectListData);
			intent.putExtras(bundle);
			// This is the list that handleIntent reads back as persondata for the j_detail, i_pa,
			// j_st and i_ca callers.
			SelectionHolder.getInstance().setSelectedList(selectListData);
			if (shareType == ShareType.i_ca || shareType == ShareType.i_pa) {
				
				mySendBroadcast("select_finish", 0, null);
				
				InviteesAddContactSeedActivity.this.finish();
			}else if(shareType == ShareType.j_st){
				submitChanceTeam();
			}else if(shareType == ShareType.j_detail){
				submitLogShare();
			}else if(shareType == ShareType.j_add){
				// Runs first because publishLog sends content as it stands at that moment.
				fixBase64Images();
				publishLog();
			}else if(shareType == ShareType.j_ait){
				finishWithNames();
			}else if(shareType == ShareType.j_gd || shareType == ShareType.t_gd){
				sendSelectedMembers(intent);
			}else if (beFrom.equals("contant_share")) {
				if (contactModel == null)
					return;

				// The screen is not finished on this path.
				TencentChatTool.getInstance().contactSendMessage(InviteesAddContactSeedActivity.this, contactModel, selectListData);

			} else if (beFrom.equals("newlabel")) {

				mySendBroadcast("select_finish", 0, null);
				
				// Opens the label detail screen with the chosen people before closing this one.
				LabelDetailActivity.start(InviteesAddContactSeedActivity.this, "",selectListData, "");
				
				InviteesAddContactSeedActivity.this.finish();
				
			} else if (beFrom.equals("findlabel")) {
				mySendBroadcast("select_finish", 0, null);
				EventBus.getDefault().post(new ApproveListEvent(selectListData, "1004", 0));
				InviteesAddContactSeedActivity.this.finish();
			}
		}
	};
}
