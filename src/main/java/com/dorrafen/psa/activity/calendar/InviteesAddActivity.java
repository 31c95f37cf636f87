/*
 * Lets the user pick invitees from the phone book. initDate loads every contact through
 * PhoneBookDao, removes the logged-in employee, copies the rest into sortable models with index
 * letters, sorts them and gives them to a ContactAdapter along with the contacts passed in under
 * the intent's "data" extra. The search box refilters on each keystroke, and the side bar jumps to
 * a letter's first row. Row taps toggle selection and keep selectList in step. Done broadcasts
 * "select_finish" with that list; cancel and back broadcast "ADD_SHARE_CANLE_" and close.
 */
package com.dorrafen.psa.activity.calendar;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.adapter.ContactAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.ClearEditText;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InviteesAddActivity extends BaseActivity implements OnItemClickListener {


	private String logTag = "InviteesAddActivity";
	
    /** 侧边栏字母提示 */
    private TextView country_dialog;
    /** listview */
    private ListView lvcountry;
    /** slidebar */
    private SideBar sideBar;
    /** character 汉字转拼音操作类 */
    private CharacterParser characterParser;

    /** 传入的联系人集合 */
    private List<SortModel> personData;
    /** 用来显示的集合 */
    private List<SortModel> persondataFinally = new ArrayList<SortModel>();
    /** 通讯录联系人集合 */
    private List<SortModel> personlist = new ArrayList<SortModel>();
    /**
     * Contacts picked on this screen whose employee value matches no entry in personData; this is
     * the list the done button broadcasts.
     */
    private List<SortModel> selectList = new ArrayList<SortModel>();
    private ClearEditText mClearEditText;
    private ContactAdapter mAdapter;
    private PinyinComparator pinyinComparator;
    
    private PhoneBookDao contactLoader;
    /**
     * Stays true until initDate has built mAdapter; the side-bar listener checks it so a touch on
     * an empty list never reaches a missing adapter.
     */
    private boolean mFirstLoad = true;
	
	@Override
	protected void findViewById() {
		createProgressDialog(this);
		// Created here because initDate queries it, so this method must run first; initDate also
		// relies on the views, characterParser and pinyinComparator set up by initViews.
		contactLoader = new PhoneBookDao(this);
		initViews();
	}

	@Override
	protected void initTitle(NavBarLayout navbar) {
		navBarLayout = navbar;
		navBarLayout.setTitle(R.string.calendar_select_telephone);
		// Starts with no count and no done action; onItemClick replaces this once something is
		// selected.
		navBarLayout.setCountDoneTextView(0, "",null);
		navBarLayout.setHomeText(R.string.cancel, new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Cancel announces itself by broadcast before closing; onKeyDown does the same for
            	// the back key.
            	Intent intent = new Intent();
                intent.setAction("ADD_SHARE_CANLE_");
                sendBroadcast(intent);
                finish();
            }
        });
	}
	
	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The logged-in employee is removed before the adapter is built, so the user cannot pick
		// themselves.
		personlist = contactLoader.queryAll();
		removeCurrentEmployee();
		readIntentData();
		// With no contacts no adapter is created, mFirstLoad stays true and the side bar is
		// hidden; filterData and the side-bar listener both depend on this.
		if(personlist != null && !personlist.equals("") && personlist.size() != 0){
			Logger.getLogger(logTag).debug("findViewById========" + personlist);
			// The display list is made of new SortModel copies carrying index letters, and only
			// that copy is sorted and shown.
			persondataFinally = filledData(personlist);
			// 根据a-z进行排序源数据
			Collections.sort(persondataFinally,pinyinComparator);
			mAdapter = new ContactAdapter(this, persondataFinally, personData);
			mFirstLoad = false;
	        lvcountry.setAdapter(mAdapter);
		}else{
			sideBar.setVisibility(View.INVISIBLE);
		}
	}
	
	private void readIntentData(){
		// onItemClick compares each tapped contact against this list by employee value.
		personData = (List<SortModel>) getIntent().getExtras().getSerializable("data");
	}
	
	/**
     * 数据源
     */
    private List<SortModel> filledData(List<SortModel> date) {
    	// Each input entry becomes a new SortModel with the listed fields copied one by one, so
    	// any field not copied here stays unset in the displayed model.
    	List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setEmpname(date.get(i).getEmpname());
            sortModel.setPhotopath(date.get(i).getPhotopath());
            sortModel.setEmployee(date.get(i).getEmployee());
            sortModel.setGender(date.get(i).getGender());
            sortModel.setDepartment(date.get(i).getDepartment());
            sortModel.setPersition(date.get(i).getPersition());
            sortModel.setCompphone(date.get(i).getCompphone());
            sortModel.setPrivatephone(date.get(i).getPrivatephone());
            sortModel.setCompemail(date.get(i).getCompemail());
            sortModel.setPrivateemail(date.get(i).getPrivateemail());
            sortModel.setWebchat(date.get(i).getWebchat());
            sortModel.setHiredate(date.get(i).getHiredate());
            sortModel.setPositivedate(date.get(i).getPositivedate());
            sortModel.setPhotoorgpath(date.get(i).getPhotoorgpath());
            sortModel.setSignature(date.get(i).getSignature());
            // 汉字转换成拼音
            String empname = date.get(i).getEmpname();
            // The index letter is the first character of the name's pinyin, uppercased. For
            // example, a name whose pinyin starts with "li" gets "L". A pinyin starting with a
            // digit or symbol, or an empty or null name, gets "#".
            if(!TextUtils.isEmpty(empname)){
            	String pinyin = characterParser.toPinyin(empname);
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
            }else{
            	sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }
	
	/**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        StringBuilder strb = new StringBuilder();
        if(filterStr != null){
        	// Uppercase characters are lowercased one at a time, so "ZH" becomes "zh" before it is
        	// matched against pinyin; a null filter skips this and is then treated as empty.
        	for(int i = 0; i < filterStr.length(); i++) {  
                char cTmp = filterStr.charAt(i);  
                if(Character.isUpperCase(cTmp)) {  
                	 char equals = Character.toLowerCase(cTmp);
                    strb.append(equals);  
                } else {  
                    strb.append(cTmp);  
                }  
            }
        	filterStr = strb.toString();
        }
        

        // An empty filter restores the full list; filterDateList then is the same object as
        // persondataFinally, so the sort below reorders it in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = persondataFinally;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : persondataFinally) {

                // Null names and company phones become empty strings, so the checks below never
                // see null; the private phone is searched only when RegionUtils.isSpecialRegion()
                // is true and stays empty otherwise.
                String name = sortModel.getEmpname() == null ? "" : sortModel.getEmpname();
                String compphone = sortModel.getCompphone();
                String privatephone = "";
                if(compphone == null){
                	compphone = "";
                }else{
                	compphone = sortModel.getCompphone();
                }
                if ( RegionUtils.isSpecialRegion() ) {
                    if(sortModel.getPrivatephone() != null){
                        privatephone = sortModel.getPrivatephone();
                    }
                }
                // A contact matches if the text occurs anywhere in the name, even ignoring case,
                // or is a prefix of the pinyin of the name or of either phone. For example, "wa"
                // matches a name whose pinyin is "wangwei" but not a Chinese name whose pinyin is
                // "liwan", because pinyin must match from its start.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.toPinyin(name).startsWith(filterStr.toString()) || characterParser.toPinyin(compphone).startsWith(filterStr.toString())
                		|| characterParser.toPinyin(privatephone).startsWith(filterStr.toString()) || name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList,pinyinComparator);
        // mAdapter exists only if the contact list was non-empty at load, so this guard keeps
        // filtering away from a missing adapter.
        if (persondataFinally != null && persondataFinally.size() != 0 ) {
        	mAdapter.setSortModels(filterDateList);
        }
    }
    private void initViews() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar_calendar);
        country_dialog = (TextView) findViewById(R.id.dialog_calendar);
        // The side bar shows the letter currently touched in this TextView.
        sideBar.setTextView(country_dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
            	if(!mFirstLoad){
            		// getPositionForSection returns -1 when no row carries that letter, and then
            		// the list does not move.
            		int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                         lvcountry.setSelection(position);
                    }
            	}
                
            }
        });

        lvcountry = (ListView) findViewById(R.id.country_lvcountry_calendar);
        lvcountry.setOnItemClickListener(this);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit_calendar);

        mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change, including the text being cleared, which shows the full
				// list again.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the ListView's adapter, so position refers to the currently
		// filtered rows.
		SortModel sortModel = (SortModel) lvcountry.getAdapter().getItem(position);
		// The tap flips the row's state in the adapter; selectList changes only for contacts whose
		// employee value matches nothing in personData.
		if(sortModel.isSelected()){
			mAdapter.deselectItem(position);
			if(personData.size() > 0){
				boolean isselect = true;
				 // The removal runs only at the last index, after every entry has been compared
				 // without a match; a match breaks out early and leaves selectList alone. For
				 // example, with personData holding A and B, tapping C compares A, then B, and
				 // only then removes C.
				 for(int i = 0; i < personData.size(); i++){
		       	   String employee = personData.get(i).getEmployee();
		       	   if(sortModel.getEmployee().equals(employee)){
		       		  isselect = true;
		       		  break;
		       	   }else{
		       		  isselect = false;
		       	   }
		       	   
		       	   if(i == (personData.size() - 1) && !isselect && selectList.contains(sortModel)){
		       		  selectList.remove(sortModel);
		       	   }
		          }
			}else{
				if (selectList.contains(sortModel)) {
					selectList.remove(sortModel);
				}
			}
		}else{
			mAdapter.selectItem(position);
			if(personData.size() > 0){
				Logger.getLogger(logTag).debug("persondata.size()>0");
				boolean isAdd = false;
				// Uses the same last-index check as deselection: the contact is added only after
				// no personData entry matched and only if it is not already listed, so selectList
				// holds no duplicates.
				for(int j = 0; j < personData.size(); j++){
					String employee = personData.get(j).getEmployee();
					if(sortModel.getEmployee().equals(employee)){
						isAdd = true;
						break;
					}else{
						isAdd = false;
					}
					if(j == (personData.size() - 1) && !isAdd && !selectList.contains(sortModel)){
						selectList.add(sortModel);
					}
				}
				
			}else{
				// With nothing passed in, every pick counts as new and only duplicate adds are
				// blocked.
				if(!selectList.contains(sortModel)){
					selectList.add(sortModel);
				}
			}
		}
		
		// Redraws the rows so the changed selection shows.
		mAdapter.notifyDataSetChanged();
		
		// The done button shows the localized OK text plus the count, so three picks show OK(3);
		// with none, the done action is removed.
		if(selectList.size()>0){
			navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(this).getLocalizedString(R.string.ok)
					+"("+selectList.size()+")", new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("select_finish");
					Bundle mBundle = new Bundle();
					// selectList is cast to Serializable and sent as the "data" extra of the
					// broadcast.
					mBundle.putSerializable("data", (Serializable) selectList);
					intent.putExtras(mBundle);
					sendBroadcast(intent);
					finish();
				}
			});
		}else{
			navBarLayout.setDoneTextView(0,null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the same cancel broadcast as the Cancel button and closes; the method returns
		// false for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
            intent.setAction("ADD_SHARE_CANLE_");
            sendBroadcast(intent);
            finish();
		}
		return false;
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) {
		
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {
		
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void Destroy() {
	}
	
	/**
	 * 从通讯录联系人集合中移除当前登录人
	 */
	private void removeCurrentEmployee(){
		// Reads the stored employee id under the loginTime preference group, then removes only the
		// first phone-book entry with that employee value.
		String employeeKey = CookieTool.SessionKeys.empId;
		String loginTimeKey = CookieTool.WorkTimeKeys.loginTime;
		Map loginValues = CookieTool.getValues(InviteesAddActivity.this,
				loginTimeKey, new String[] { employeeKey });
		String employee = (String) loginValues.get("empid");
		for(int i=0;i<personlist.size();i++){
			if (employee.equals(personlist.get(i).getEmployee())) {
				personlist.remove(i);
				break;
			}
		}
	}

    @Override
    protected int getLayoutId() {
        return R.layout.invitees_add_layout;
    }
}
