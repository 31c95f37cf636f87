/*
 * Lets the user pick several people from a contact list and broadcasts their employee and IM ids.
 * initDate loads the list from TelePhoneUtils on a background thread. Then, on the main thread, it
 * drops the current user, copies each entry with a first-letter sort key, sorts by
 * PinyinComparator and binds the adapter. Typing re-filters SourceDateList through filterData, and
 * item clicks toggle entries in chooseList. Once something is chosen, the done button packs
 * chooseList into an OWNERREMOVEGROUPPERSON broadcast under "removelist" and finishes the
 * activity.
 */
package com.tencent.chatuidemo.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.ClearEditText;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;
import com.tencent.chatuidemo.adapters.PublicChooseTelephonePersonAdapter;
import com.tencent.chatuidemo.model.UpDataGroupCountModel;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.chatuidemo.utils.TencentChatTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PublicChooseTelephonePersonActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private String TAG = "PublicChooseTelephonePersonActivity";
    private boolean POSTSERVICE = true;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private PublicChooseTelephonePersonAdapter adapter;
    private ClearEditText mClearEditText;
    /**
     * Sorted copy of the loaded list that backs the adapter; it stays an empty list until the
     * main-thread step in initDate replaces it.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();
    /**
     * Raw list from TelePhoneUtils; assigned on the background thread and read in the runnable it
     * posts.
     */
    private List<SortModel> removeList = new ArrayList<>();
    /**
     * Entries currently selected, added and removed by onItemClick and read when the done button
     * is pressed.
     */
    private List<SortModel> chooseList = new ArrayList<>();
    
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    
    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SortModel> date) {
        // Builds new SortModel copies field by field, so the source objects are not modified. Each
        // copy gets a sort letter: the upper-cased first character of the name's pinyin when it is
        // A to Z, otherwise "#". A null or empty name also gets "#".
        List<SortModel> mSortList = new ArrayList<>();
        
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setEmpname(date.get(i).getEmpname());
            sortModel.setPhotopath(date.get(i).getPhotopath());
            sortModel.setEmployee(date.get(i).getEmployee());
            sortModel.setGender(date.get(i).getGender());
            sortModel.setDepartment(date.get(i).getDepartment());
            sortModel.setPersition(date.get(i).getPersition());
            sortModel.setCompemail(date.get(i).getCompemail());
            sortModel.setPrivateemail(date.get(i).getPrivateemail());
            sortModel.setWebchat(date.get(i).getWebchat());
            sortModel.setHiredate(date.get(i).getHiredate());
            sortModel.setPositivedate(date.get(i).getPositivedate());
            sortModel.setPhotoorgpath(date.get(i).getPhotoorgpath());
            sortModel.setSignature(date.get(i).getSignature());
            
            sortModel.setCompphone(date.get(i).getCompphone());
            sortModel.setPrivatephone(date.get(i).getPrivatephone());
            sortModel.setImid(date.get(i).getImid());
            
            // 汉字转换成拼音
            String pinyin = date.get(i).getEmpname();
            if (!TextUtils.isEmpty(pinyin)){
                String sortString = characterParser.toPinyin(pinyin).substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
            }else {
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
        List<SortModel> filterDateList = new ArrayList<>();
        StringBuilder filterNumStr = new StringBuilder();
        if (filterStr != null) {
            for (int i = 0; i < filterStr.length(); i++) {
                if (Character.isUpperCase(filterStr.charAt(i))) {
                    filterNumStr.append(Character.toLowerCase(filterStr.charAt(i)));
                } else {
                    filterNumStr.append(filterStr.charAt(i));
                }
            }
            filterStr = filterNumStr.toString();
        }
        
        
        if (TextUtils.isEmpty(filterStr)) {
            // An empty query reuses SourceDateList itself, so the sort below reorders the source
            // list in place and the full list is shown again.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getEmpname();
                String compphone = sortModel.getCompphone() == null ? "" : sortModel.getCompphone();
                String prophone = "";
                // Private phones take part in matching only when RegionUtils.isSpecialRegion() is
                // true; otherwise prophone stays empty.
                if(RegionUtils.isSpecialRegion()){
                    if(sortModel.getPrivatephone() != null)
                        prophone = sortModel.getPrivatephone();
                }
                
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.toPinyin(name).startsWith(filterStr.toString())
                        || characterParser.toPinyin(compphone).startsWith(filterStr.toString())
                        || characterParser.toPinyin(prophone).startsWith(filterStr.toString())
                        || name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Until the runnable from initDate fills SourceDateList the adapter is still null, and
        // this size check keeps early typing from reaching it.
        if (SourceDateList != null && SourceDateList.size() != 0){
            adapter.updateListView(filterDateList);
        }
    }
    
    private void initViews() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        
        sideBar = (SideBar) findViewById(R.id.sidrbar_calendar_team);
        dialog = (TextView) findViewById(R.id.dialog_calendar_team);
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (!POSTSERVICE) {
                    // 该字母首次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    // -1 means no entry carries that letter, so the list keeps its position.
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            }
            
        });
        
        sortListView = (ListView) findViewById(R.id.country_lvcountry_calendar_team);
        sortListView.setOnItemClickListener(this);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit_calendar_team);
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, including clearing the box, which brings back the whole
                // list.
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
    protected void findViewById() {
        createProgressDialog(this);
        initViews();
    }

    @Override
    protected void initDate(Bundle saveInstanceState) {
        // The list is fetched off the main thread, and the result goes to the main looper because
        // the adapter and ListView are touched only there.
        new Thread() {
            @Override
            public void run() {
                // 获得所有数据
                removeList = TelePhoneUtils.getIntance().getRemoveList();
                Logger.getLogger("lllllllllssssssssssssssssssaaaa").debug("removeList1=" + removeList);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null list nothing is bound, so SourceDateList stays empty and
                        // filterData never reaches the unset adapter.
                        if (removeList == null) return;
                        // Removes only the first entry whose employee id equals the logged-in
                        // user's; the break also ends the loop before the shifted indices are
                        // read.
                        for(int i=0;i<removeList.size();i++){
                            if (removeList.get(i).getEmployee().equals(UserManager.getInstance().getEmployeeId())){
                                removeList.remove(i);
                                break;
                            }
                        }
                        SourceDateList = filledData(removeList);
                        // 根据a-z进行排序源数据
                        Collections.sort(SourceDateList, pinyinComparator);
                        adapter = new PublicChooseTelephonePersonAdapter(PublicChooseTelephonePersonActivity.this, SourceDateList);
                        sortListView.setAdapter(adapter);
                    }
                });
                
            }
        }.start();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Keeps the nav bar so onItemClick can show or clear its done button.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.calendar_select_telephone);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped entry's selection, mirrors it in chooseList and in the adapter's
        // selected positions, and then redraws the rows.
        SortModel sortModel = (SortModel) sortListView.getAdapter().getItem(position);
        if (sortModel.isSelected()) {
            sortModel.setSelected(false);
            chooseList.remove(sortModel);
            adapter.setSelectedPosition(position, false);
        } else {
            sortModel.setSelected(true);
            chooseList.add(sortModel);
            adapter.setSelectedPosition(position, true);
        }
        
        adapter.notifyDataSetChanged();
        
        // The done button is shown while at least one person is chosen, and cleared with 0 and a
        // null listener once the last one is deselected.
        if (chooseList.size() > 0){
            navBarLayout.setDoneTextView(R.string.done, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each chosen person becomes an UpDataGroupCountModel carrying only the
                    // employee id and IM id. The list goes into the broadcast as a Serializable
                    // under "removelist", and the activity finishes right after sending.
                    ArrayList<UpDataGroupCountModel> list = new ArrayList<>();
                    Logger.getLogger("lllllllllssssssssssssssssssaaaa").debug("chooseList=" + chooseList.toString());
                    for (int i = 0; i < chooseList.size(); i++) {
                        UpDataGroupCountModel upDataGroupCountModel = new UpDataGroupCountModel();
                        upDataGroupCountModel.setEmpid(chooseList.get(i).getEmployee());
                        upDataGroupCountModel.setImid(chooseList.get(i).getImid());
                        list.add(upDataGroupCountModel);
                    }
                    Intent intent = new Intent();
                    intent.setAction(TencentChatTool.OWNERREMOVEGROUPPERSON);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("removelist",list);
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                    finish();
                }
            });
        }else {
            navBarLayout.setDoneTextView(0, null);
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void oonReceive(String BroadCaseName, int msgArg1, Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.publicchoosetelephonepersonactivity_layout;
    }
}
