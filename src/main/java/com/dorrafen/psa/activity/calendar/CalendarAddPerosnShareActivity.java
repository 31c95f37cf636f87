/*
 * Lets the user pick employees from the local phone book to share with, and broadcasts the picks.
 * initDate reads the previously chosen members from the intent, then loadContacts queries
 * PhoneBookDao, drops the signed-in employee, copies each entry with a first-letter sort key,
 * sorts by PinyinComparator into sourceList and builds ShareMemberAdapter over it. Typing in the
 * filter box gives the adapter a filtered, sorted list, and the side bar jumps to the first row of
 * a letter. Tapping a row toggles it in the adapter and in selectedList, leaving out members
 * already given by the intent. While selectedList is non-empty a done button sends an "add_share"
 * broadcast and closes the screen.
 */
package com.dorrafen.psa.activity.calendar;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.dorrafen.psa.calendar.ShareMemberAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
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

public class CalendarAddPerosnShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private String tag = "CalendarAddPerosnShareActivity";
    private PhoneBookDao dataSource;
    /**
     * Stays true until loadContacts builds the adapter; the side bar listener checks it because
     * contactAdapter is null until then.
     */
    private boolean listEmpty = true;
    private ClearEditText filterEdit;
    private ShareMemberAdapter contactAdapter;

    /**
     * Sorted copies of the contacts; the unfiltered base that filterData searches.
     */
    private List<SortModel> sourceList = new ArrayList<SortModel>();//源数据列表
    /**
     * Raw rows from PhoneBookDao, replaced in loadContacts and trimmed by removeSelf.
     */
    private List<SortModel> contactList = new ArrayList<SortModel>();//获取到的数据列表
    /**
     * Holds only members picked on this screen; it is what sendResult broadcasts.
     */
    private List<SortModel> selectedList = new ArrayList<SortModel>();//已选择的数据
    /**
     * Members chosen before this screen opened, from the "data" extra; it must be non-null when a
     * row is tapped, since both toggle methods call size() on it.
     */
    private List<SortModel> selectedFromIntent;
    private SideBar sideBar;
    private TextView dialogText;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private ListView listView;

    public CalendarAddPerosnShareActivity() {
        new ApproveAttendanceParseData();
        new Calendar_ParseData();
    }

    // 去除自己
    private void removeSelf() {
        // 移除自己
        String empId = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId}).get("empid");
        for (int i = 0; i < contactList.size(); i++) {
            if (empId.equals(contactList.get(i).getEmployee())) {
                contactList.remove(i);
                break;
            }
        }
    }

    // 读取已选的数据
    private void loadSelected() {
        // getExtras() must return a bundle here; an absent "data" extra leaves selectedFromIntent
        // null.
        selectedFromIntent = (List<SortModel>) getIntent().getExtras().getSerializable("data");
    }


    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SortModel> data) {
        // Copies each contact field by field into a new SortModel, so the returned list shares no
        // objects with the input, and the selected flag is not among the copied fields.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < data.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setEmpname(data.get(i).getEmpname());
            sortModel.setPhotopath(data.get(i).getPhotopath());
            sortModel.setEmployee(data.get(i).getEmployee());
            sortModel.setGender(data.get(i).getGender());
            sortModel.setDepartment(data.get(i).getDepartment());
            sortModel.setPersition(data.get(i).getPersition());
            sortModel.setCompphone(data.get(i).getCompphone());
            sortModel.setPrivatephone(data.get(i).getPrivatephone());
            sortModel.setCompemail(data.get(i).getCompemail());
            sortModel.setPrivateemail(data.get(i).getPrivateemail());
            sortModel.setWebchat(data.get(i).getWebchat());
            sortModel.setHiredate(data.get(i).getHiredate());
            sortModel.setPositivedate(data.get(i).getPositivedate());
            sortModel.setPhotoorgpath(data.get(i).getPhotoorgpath());
            sortModel.setSignature(data.get(i).getSignature());
            String pinyin = data.get(i).getEmpname();

            if (!TextUtils.isEmpty(pinyin)) {
                // The key is the upper-cased first character of the name's pinyin: pinyin starting
                // with "z" gives "Z", while a first character outside A–Z, or an empty name, gives
                // "#".
                String sortString = characterParser.toPinyin(pinyin).substring(0, 1).toUpperCase();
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
     */
    private void filterData(String filterStr) {
        // Upper-case letters in the query are lowered by hand, so "Li" becomes "li". A null or
        // empty query makes newContactList the sourceList object itself, so the sort below
        // reorders sourceList in place.
        List<SortModel> newContactList = new ArrayList<SortModel>();
        StringBuilder buffer = new StringBuilder();
        if (filterStr != null) {
            for (char c : filterStr.toCharArray()) {
                if (Character.isUpperCase(c))
                    buffer.append(Character.toLowerCase(c));
                else
                    buffer.append(c);
            }
            filterStr = buffer.toString();
        }
        if (TextUtils.isEmpty(filterStr)) {
            newContactList = sourceList;
        } else {
            newContactList.clear();
            for (SortModel list : sourceList) {
                String compName = list.getEmpname() == null ? "" : list.getEmpname();
                String compPhone = list.getCompphone() == null ? "" : list.getCompphone();
                String privatePhone = "";
                if (RegionUtils.isSpecialRegion()) {
                    if (list.getPrivatephone() != null)
                        privatePhone = list.getPrivatephone();
                }
                // A contact matches if its name contains the query, if the pinyin of its name or
                // company phone starts with it, if the pinyin of its private phone starts with it
                // (checked only when RegionUtils reports a special region), or if its lower-cased
                // name contains it. For example, "zh" matches a name whose pinyin begins with
                // "zh".
                if (compName.indexOf(filterStr.toString()) != -1 || characterParser.toPinyin(compName).startsWith(filterStr.toString())
                        || characterParser.toPinyin(compPhone).startsWith(filterStr.toString()) || characterParser.toPinyin(privatePhone).startsWith(filterStr.toString())
                        || compName.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                    newContactList.add(list);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(newContactList, pinyinComparator);
        // The adapter is built only in loadContacts' non-empty branch, so an empty sourceList
        // skips setItems.
        if (sourceList != null && sourceList.size() != 0) {
            contactAdapter.setItems(newContactList);
        }
    }

    // 返回联系人
    private void sendResult() {
        // Results leave as a broadcast with action "add_share" rather than an activity result, so
        // only a receiver registered for that action gets them; members from the intent are not
        // included again.
        Intent data = new Intent();
        data.setAction("add_share");

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) selectedList);   //键为data,对应的值为已选择的数据
        data.putExtras(bundle);

        sendBroadcast(data);
        finish();
    }

    private void loadContacts() {
        // 查找联系人
        contactList = dataSource.queryAll();
        // A null or empty query result hides the side bar and leaves the adapter null and
        // listEmpty true.
        if (contactList != null && !contactList.equals("") && contactList.size() != 0) {
            Logger.getLogger(tag).log("findViewById========" + contactList);
            // Must run before filledData so the signed-in employee never reaches sourceList or the
            // adapter.
            removeSelf();
            sourceList = filledData(contactList);
            // 根据a-z进行排序源数据
            Collections.sort(sourceList, pinyinComparator);
            contactAdapter = new ShareMemberAdapter(this, sourceList, selectedFromIntent);
            listEmpty = false;
            listView.setAdapter(contactAdapter);
        } else {
            sideBar.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar_calendar);
        dialogText = (TextView) findViewById(R.id.dialog_calendar);
        sideBar.setTextView(dialogText);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (!listEmpty) {
                    // The letter's first character is looked up; -1 means no row starts with it,
                    // and the list stays where it is.
                    int position = contactAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });
        listView = (ListView) findViewById(R.id.country_lvcountry_calendar);
        listView.setOnItemClickListener(this);
        // 根据输入框输入值的改变来过滤搜索
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit_calendar);
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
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
    protected int getLayoutId() {
        return R.layout.calendaraddperosnshareactivity_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.calendar_select_telephone);
        // Starts with an empty done label and no listener; updateDoneButton replaces it after each
        // tap.
        navBarLayout.setCountDoneTextView(0, "", null);
        navBarLayout.setHomeText(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findViewById() {
        createProgressDialog(this);
        dataSource = new PhoneBookDao(this);
        // Sets listView and sideBar, which loadContacts uses, so it has to run before initDate
        // loads the contacts.
        initViews();
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The signed-in employee is removed inside loadContacts, after the query.
        // selectedFromIntent must be loaded before the adapter is built, since the adapter
        // receives it.
        loadSelected();
        loadContacts();
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the list's current adapter, so after filtering it is the filtered
        // row, and position is the filtered index passed on to the adapter.
        SortModel item = (SortModel) listView.getAdapter().getItem(position);
        if (item.isSelected()) {
            unselectContact(item, position);
        } else {
            selectContact(item, position);
        }
        contactAdapter.notifyDataSetChanged();
        updateDoneButton();
    }

    /**
     * Scans selectedFromIntent: a matching employee id stops the loop with selectedList untouched,
     * and reaching the last index with no match removes the item. For an intent list [A, B] and a
     * tap on C, i=0 and i=1 both miss, so C is removed at i=1. An empty intent list removes the
     * item directly.
     */
    private void unselectContact(SortModel item, int pos) {
        contactAdapter.deselectItem(pos);
        if (selectedFromIntent.size() > 0) {
            for (int i = 0; i < selectedFromIntent.size(); i++) {
                if (item.getEmployee().equals(selectedFromIntent.get(i).getEmployee())) {
                    break;
                } else {
                    if (i == selectedFromIntent.size() - 1) {
                        if (selectedList.contains(item)) {
                            selectedList.remove(item);
                        }
                    }
                }
            }
        } else {
            if (selectedList.contains(item)) {
                selectedList.remove(item);
            }
        }
    }

    private void updateDoneButton() {
        // The label is the localized OK text plus the count, so three picks show OK(3); with no
        // picks the done view is cleared.
        if (selectedList.size() > 0) {
            navBarLayout.setCountDoneTextView(R.string.ok,
                    ResourceCache.getInstance(this).getLocalizedString(R.string.ok) + "(" + selectedList.size() + ")",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendResult();
                        }
                    });
        } else {
            navBarLayout.setDoneTextView(0, null);
        }
    }

    /**
     * Adds the item only if no member from the intent has the same employee id, using the same
     * last-index check as unselectContact; contains relies on SortModel's equals, so the same row
     * is not added twice.
     */
    private void selectContact(SortModel item, int pos) {
        contactAdapter.selectItem(pos);
        if (selectedFromIntent.size() > 0) {
            for (int i = 0; i < selectedFromIntent.size(); i++) {
                if (item.getEmployee().equals(selectedFromIntent.get(i).getEmployee())) {
                    break;
                } else {
                    if (i == selectedFromIntent.size() - 1) {
                        if (!selectedList.contains(item)) {
                            selectedList.add(item);
                        }
                    }
                }
            }
        } else {
            if (!selectedList.contains(item)) {
                selectedList.add(item);
            }
        }
    }
}
