/*
 * Shows a searchable, letter-indexed list of people for a contract screen and returns the one the
 * user taps to the calling activity. Depending on the intent's type extra, loadContracts either
 * calls the customer-responsibility endpoint directly, with the reply handled in
 * fetchResponsibilities, or asks ContractRepository for the contract personnel list, whose reply
 * arrives as a message on messageHandler. Both replies are converted by PhoneBookDao and turned
 * into SortModel rows with a sort letter by filledData. The rows are merged into allModels, sorted
 * by pinyin and given to the adapter. The fields offset, pageSize, searching, loadingMore and
 * totalCount are shared by the search, load-more and reply paths, and they decide whether paging
 * restarts and whether pull-up loading stays enabled.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.GetcustresponsibilityModel;
import com.dorrafen.psa.activity.crm.contract.adapter.ContactAdapter;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 合同-人员选择
* 
*/
public class ContractToolActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
	
	/**
	 * Values for the "type" intent extra; initDate falls back to conEmployeeType when the extra is
	 * absent, and loadContracts compares against custResponsibilityType to pick the responsibility
	 * endpoint.
	 */
	public static String custResponsibilityType = "TYPE_CUST_RESPONSIBILITY";
	public static String conEmployeeType = "TYPE_CON_EMPLOYEE";
	
    private EditText contractSearchEdit;
    private LinearLayout clearButtonLayout;
    
    private PullableListView listView;
    private ContactAdapter adapter; 
    private PullToRefreshLayout refreshLayout;
    
    private SideBar sideBar;  
    private TextView dialogTextView;  
    private CharacterParser characterParser;  
    private PinyinComparator pinyinComparator;  
    /**
     * Rows built from the latest reply only; allModels holds the accumulated list that the adapter
     * shows.
     */
    private List<SortModel> sortModels;  

    private PhoneBookDao dataConverter;
    private String postType;
    
    private ContractRepository dataModel = ContractRepository.getInstance();
    private String requestType;
    private String customGroupId;
    private String contractCategoryId;
    
    /**
     * Start index sent as "start"; onLoadMore advances it by pageSize, and a new search resets it
     * to 0.
     */
    private int offset = 0;
    /**
     * Sent as "limit" and also the step onLoadMore adds to offset, so the second page starts at
     * 20000.
     */
    private int pageSize = 20000;
    /**
     * True while a load-more request is outstanding; the contract reply handler then completes the
     * pull-up footer, and both show methods clear it.
     */
    private boolean loadingMore = false;
    private String searchKeyword = "";    
    /**
     * The letter-touch listener does nothing while this is true; findViewById sets it to false
     * before attaching the listener, and nothing else in this class changes it.
     */
    private boolean sideBarReady = true;    
    /**
     * Set by an IME search so that loadContracts restarts paging and the next non-empty reply
     * replaces allModels instead of appending to it.
     */
    private boolean searching = false;
    
    /**
     * Accumulated, pinyin-sorted rows across pages; the adapter is always given this list.
     */
    private List<SortModel> allModels = new ArrayList<SortModel>();
	/**
	 * Total match count taken from msg.arg1 of a contract reply; it stays -1 on the responsibility
	 * path because fetchResponsibilities never sets it.
	 */
	private Integer totalCount = -1;
    
	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	@Override
	protected void oonReceive(String action, int caseCode, Bundle bundle) {

	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.pickimportant_layout;
	}

	@Override
	protected void findViewById() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		contractSearchEdit = (EditText) findViewById(R.id.selectcontract_edit);
		clearButtonLayout = (LinearLayout) findViewById(R.id.linear_contentClear);
		listView = (PullableListView) findViewById(R.id.content_listview);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		dialogTextView = (TextView) findViewById(R.id.tv_dialog);
		dataConverter = new PhoneBookDao(this);
		
		// 实例化汉字转拼音类  
        characterParser = CharacterParser.getInstance();  
        pinyinComparator = new PinyinComparator();
        
        sideBarReady = false;
		sideBar.setTextView(dialogTextView);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
            	if (sideBarReady) return;
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(letter.charAt(0));
                if(position != -1){
                	listView.setSelection(position);
                }
            }
        });

		// Only pull-up (load more) is used; showCustomers and showResponsibilities later switch it
		// on or off from the paging state.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			String title = intent.getStringExtra("title");
			// A missing type defaults to the contract-employee list; other missing extras become
			// empty strings so they can go straight into the query URL.
			this.requestType = intent.getStringExtra("type") == null ? conEmployeeType : intent.getStringExtra("type");
			this.customGroupId = intent.getStringExtra("customgroupid") == null ? "" : intent.getStringExtra("customgroupid");
			this.contractCategoryId = intent.getStringExtra("cmcontcateid") == null ? "" : intent.getStringExtra("cmcontcateid");
			this.postType = intent.getStringExtra("posttype") == null ? "" : intent.getStringExtra("posttype");
			if (!TextUtils.isEmpty(title)) {
				// Uses navBarLayout, which initTitle assigns; a non-empty title extra replaces the
				// default title set there.
				navBarLayout.setTitle(title);
			}
		}
		
        clearButtonLayout.setOnClickListener(this);
		contractSearchEdit.addTextChangedListener(this);
		listView.setOnItemClickListener(this);

		adapter =  new ContactAdapter(this, this.requestType);
		listView.setAdapter(adapter);

		// 初始化数据
        loadContracts(searchKeyword);
        
		contractSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search resets paging and empties allModels before requesting, so rows from
				// earlier pages do not mix with the new matches.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchKeyword = contractSearchEdit.getText().toString().trim();
					offset = 0;
					pageSize = 20000;
					searching = true;
					allModels.clear();
					loadContracts(searchKeyword);
				}
				// Returning false leaves the action unconsumed, so default IME handling still
				// runs.
				return false;
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emptying the text only hides the clear button and forgets the keyword; nothing is
        // reloaded until the next search or load-more.
        if (TextUtils.isEmpty(s)) {
            clearButtonLayout.setVisibility(View.INVISIBLE);
            searchKeyword = "";  
        } else{
            clearButtonLayout.setVisibility(View.VISIBLE);
        }

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.linear_contentClear) {
			// Setting empty text also fires onTextChanged, which does the same hiding and reset;
			// the list is not reloaded here.
			contractSearchEdit.setText("");
			clearButtonLayout.setVisibility(View.INVISIBLE);
			searchKeyword = "";
			return;
		} 
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Advances to the next page, for example from 0 to 20000. It re-reads the box, so
		// load-more uses whatever text is typed, even if it was never submitted.
		offset += pageSize;
		searchKeyword = contractSearchEdit.getText().toString().trim();
        loadContracts(searchKeyword);		
        // The contract reply reaches messageHandler as a message, which reads this flag to finish
        // the pull-up footer.
        loadingMore = true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
		// A null item keeps the screen open; otherwise the tapped SortModel goes back to the
		// caller under the "SortModel" key with RESULT_OK.
		SortModel model = adapter.getItem(position);
		if (model == null) return;
        Intent data=new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SortModel", model);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.c_contracts);
		navBarLayout.setHomeAsUp(this);
		// Creates the pDialog that loadContracts shows and messageHandler dismisses.
		createProgressDialog(this);
	}
	
	
	private void showCustomers(List<ContractCustomerModel> contractCustomerModels) {
		loadingMore = false;
		List<SortModel> customers = null;
		if (contractCustomerModels != null && contractCustomerModels.size() > 0) {
			// A null or empty reply skips conversion and leaves allModels as it was.
			customers = dataConverter.fillDeptNameFromContracts(contractCustomerModels);
		}
		if (customers == null ||customers.size() <= 0) {
		} else {
	        sortModels = filledData(customers);  
	        // The first non-empty reply after a search replaces the accumulated rows, and later
	        // pages append. Sorting the whole list keeps side-bar positions valid across pages.
	        if (searching) {
	        	searching = false;
	        	allModels.clear();
			}
	        allModels.addAll(sortModels);
	        Collections.sort(allModels, pinyinComparator);  
		}
		
		// Pull-up turns off once every reported match is held, or when the current page reaches
		// the total. Example: with totalCount 45000, offset 0 and pageSize 20000, 45000 > 20000,
		// so pull-up stays on; at offset 40000 the bound 60000 covers the total, so it turns off.
		// With totalCount -1, the test -1 <= offset + pageSize holds and pull-up is off.
		if (allModels != null && totalCount.intValue() != -1 && allModels.size() == totalCount.intValue()) {
			refreshLayout.setIscanPullUp(false);
		} else if (totalCount <= offset + pageSize) {
			refreshLayout.setIscanPullUp(false);
		} else {
			refreshLayout.setIscanPullUp(true);
		}
		
		adapter.setSortModels(allModels);
	}
	
	private void showResponsibilities(List<GetcustresponsibilityModel> responsibilities) {
		loadingMore = false;
		List<SortModel> customers = null;
		if (responsibilities != null && responsibilities.size() > 0) {
			// Same flow as showCustomers but converts responsibility records; because totalCount
			// stays -1 here, the paging check turns pull-up off.
			customers = dataConverter.fillDeptNameFromResponsibility(responsibilities);
		}
		if (customers == null ||customers.size() <= 0) {
		} else {
	        sortModels = filledData(customers);  
	        if (searching) {
	        	searching = false;
	        	allModels.clear();
			}
	        allModels.addAll(sortModels);
	        Collections.sort(allModels, pinyinComparator);
		}
		
		if (allModels != null && totalCount.intValue() != -1 && allModels.size() == totalCount.intValue()) {
			refreshLayout.setIscanPullUp(false);
		} else if (totalCount <= offset + pageSize) {
			refreshLayout.setIscanPullUp(false);
		} else {
			refreshLayout.setIscanPullUp(true);
		}
		
		adapter.setSortModels(allModels);
	}
	
	/**
	 * Copies each field into a new SortModel and derives its sort letter from the pinyin of
	 * empname, so rows can be sorted and indexed by the side bar.
	 */
	private List<SortModel> filledData(List<SortModel> contactDto) {
		List<SortModel> sortModels = new ArrayList<SortModel>();  
          
        // 实例化一覧并封装  
        for (int i = 0; i < contactDto.size(); i++) {  
        	SortModel sortModel = new SortModel();
        	sortModel.setEmpname(contactDto.get(i).getEmpname());
        	sortModel.setPhotopath(contactDto.get(i).getPhotopath());
        	sortModel.setEmployee(contactDto.get(i).getEmployee());
        	sortModel.setGender(contactDto.get(i).getGender());
        	sortModel.setDepartment(contactDto.get(i).getDepartment());
        	sortModel.setPersition(contactDto.get(i).getPersition());
        	sortModel.setCompphone(contactDto.get(i).getCompphone());
        	sortModel.setPrivatephone(contactDto.get(i).getPrivatephone());
        	sortModel.setCompemail(contactDto.get(i).getCompemail());
        	sortModel.setPrivateemail(contactDto.get(i).getPrivateemail());
        	sortModel.setWebchat(contactDto.get(i).getWebchat());
        	sortModel.setHiredate(contactDto.get(i).getHiredate());
        	sortModel.setPositivedate(contactDto.get(i).getPositivedate());
        	sortModel.setPhotoorgpath(contactDto.get(i).getPhotoorgpath());
        	sortModel.setSignature(contactDto.get(i).getSignature());
        	sortModel.setImid(contactDto.get(i).getImid());
        	sortModel.setDeptname(contactDto.get(i).getDeptname());
            // 汉字转换成拼音  
            String pinyin = contactDto.get(i).getEmpname();
            if (!TextUtils.isEmpty(pinyin)) {
                // Takes the first character of the pinyin and upper-cases it; "z" becomes "Z" and
                // is kept, while "1" fails the A–Z test and becomes "#". An empty name also gets
                // "#".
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
        	sortModels.add(sortModel);  
        }  
        return sortModels;  
          
    }

	private void loadContracts(String keyword) {
		// A search always restarts from the first page, whatever offset onLoadMore has reached.
		if (this.searching) {
			offset = 0;
			pageSize = 20000;
		}
		String searchKey = null;
		try {
			// The keyword is URL-encoded before it becomes the filter parameter; if encoding
			// throws, searchKey stays null.
			searchKey = URLEncoder.encode(keyword,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Responsibility lists are fetched by a direct HTTP call without the progress dialog;
		// every other type goes through ContractRepository and messageHandler.
		if (TextUtils.equals(this.requestType, custResponsibilityType)) {
    		String request_url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/custom/getcustresponsibility", 
    				"customgroupid", this.customGroupId, 
    				"filter", searchKey, 
    				"type", "1", 
    				"start","" + offset, 
    				"limit", ""+ pageSize);
    		fetchResponsibilities(request_url);
		} else {
			String request_url = UrlBuilder.getInstance()
					.buildUrlWithToken(this, "/app/contract/personnellist", 
							"filter", searchKey, 
							"start","" + offset, 
							"limit", ""+ pageSize, 
							"cmcontcateid", this.contractCategoryId,
							"type", this.postType);
			// Skips both the request and the progress dialog when no URL could be built.
			if (request_url == null) return;
			dataModel.getContractCustomers(messageHandler, request_url);
			pDialog.show();
		}
	}
	
	private void fetchResponsibilities(String request_url) {
		AsyncHttpController.getInstance(this).get(this, request_url, 1,  
				true, false, new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object response) {
						try {
							JSONObject jsonObject = (JSONObject)response;
							// Only code "2" is handled; any other code, or an exception while
							// parsing, leaves the list as it is with no message shown.
							String flag = jsonObject.getString("code");
							if("2".equals(flag)){
								List<GetcustresponsibilityModel> responsibilities = new ArrayList<GetcustresponsibilityModel>();
								JSONArray array = ((JSONObject)response).getJSONArray("datas");
								
								if(array!=null && array.length()>0){
									// fastjson maps each element of the datas array onto
									// GetcustresponsibilityModel; an empty array passes an empty
									// list, which leaves allModels unchanged.
									responsibilities = new ArrayList<GetcustresponsibilityModel>(JSON.parseArray(array.toString(), GetcustresponsibilityModel.class));
								}
								showResponsibilities(responsibilities);
							}
						} catch (Exception e) {
							
						}

					}

					@Override
					public void onHaiSuccessOther(Object response) {

					}

				});
	}
	@SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Replies that arrive after the screen has started finishing are ignored.
			if (isFinishing()){
	    		return;
	    	}
			try {
				dismissDialog();
			} catch (Exception e) {
			}
			switch (msg.what) {
			// On success, obj carries the personnel list and arg1 the total match count used by
			// the paging check.
			case 2:
				if (loadingMore) {
					refreshLayout.loadMoreComplete(0);
				}
				if (msg.obj != null) {
					List<ContractCustomerModel> customers = (List<ContractCustomerModel>) msg.obj;
					totalCount = msg.arg1;
					showCustomers(customers);
				}
				loadingMore = false;
				break;
			// A non-zero arg1 is passed as the message to showLoadingDialog; zero falls back to
			// the generic system-exception text.
			case 1285:
				if (loadingMore) {
					refreshLayout.loadMoreComplete(1);
				}
				try {
					if (msg.arg1 != 0) {
						int message = msg.arg1;
						DialogHelper.getInstance().showLoadingDialog(ContractToolActivity.this,R.string.error,message, R.string.ok);
					} else {
						DialogHelper.getInstance().showListDialog(ContractToolActivity.this,R.string.error,getResources().getString(R.string.systen_exception), R.string.ok, null,false);
					}
				} catch (Exception e) {
					break;
				}
				break;
	
			// When obj is present, it is shown as the error text.
			case 920:
				if (loadingMore) {
					refreshLayout.loadMoreComplete(1);
				}
				try {
					if (msg.obj != null) {
						String message = (String) msg.obj;
						DialogHelper.getInstance().showListDialog(ContractToolActivity.this, R.string.error,message, R.string.ok, null, false);
					}
				} catch (Exception e) {
					break;
				}
				break;
	
			default:
				break;
			}
		};
	};
	
}
