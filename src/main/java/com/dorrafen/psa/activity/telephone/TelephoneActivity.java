/*
 * Shows the company phone book as a list sorted by the first pinyin letter of each name, with a
 * text filter and a letter sidebar for jumping. On start, if any network is connected, it asks the
 * server for contacts changed since the last saved sync date. The handler then merges that change
 * set into the local PhoneBookDao store, saves today's date as the new sync date, and rebuilds
 * allContacts from the store. Without a network, or on a failure message, it shows whatever the
 * store already holds. allContacts is the sorted source list, and filterData builds every filtered
 * view from it.
 */
package com.dorrafen.psa.activity.telephone;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.adapter.telephone.SortedContactAdapter;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.model.parsedata.TelephoneAsyncParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.ClearEditText;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TelephoneActivity extends BaseActivity {
    private String logTag = TelephoneActivity.class.getSimpleName();
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Sorted copies of the stored contacts that the list shows and the filter reads; each reload
     * replaces the whole list rather than changing it in place.
     */
    private List<SortModel> allContacts = new ArrayList<SortModel>();

    private SortedContactAdapter adapter;
    private ClearEditText filterEdit;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * Filled by requestContacts; saveSyncTime reads "empid" from it, so a request must have been
     * made before a sync date can be saved.
     */
    private Map<String, String> userInfo;
    private ApproveAttendanceParseData mParseData = new ApproveAttendanceParseData();
    /**
     * Stays true until an adapter is attached, so the sidebar listener never calls into a null
     * adapter.
     */
    private boolean loading = true;

    private TextView dialogText;
    private ListView listView;
    private PhoneBookDao contactStore;
    /**
     * First holds the server's change set from the handler, then is reused for whatever the store
     * returns after each reload.
     */
    private List<SortModel> serverContacts = new ArrayList<SortModel>();
    /**
     * Shared across iterations of the merge loop; each server record's inner scan sets it before
     * it is read.
     */
    private boolean matched = true;
    private String lastUpdate = "";

    @Override
    protected void findViewById() {
        contactStore = new PhoneBookDao(this);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.telephonefragment_item;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.address_list);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle arg0) {
        createProgressDialog(this);
        if (isNetworkAvailable(this)) {
            requestContacts();
        } else {
            loadLocalData();
        }
    }

    @Override
    protected void oonReceive(String paramString, int paramInt, Bundle paramBundle) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter arg0) {
    }

    @Override
    protected void Destroy() {
    }

    /**
     * Takes the result of the contact request. Message 1091 carries the server list in obj; 1092
     * and 1285 fall back to the local store. Each path dismisses the progress dialog that
     * requestContacts showed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops replies that arrive after the activity started finishing, so no views of a
            // closing screen are touched.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1091:
                    dismissDialog();
                    serverContacts = (List<SortModel>) msg.obj;
                    // A null list means the server returned nothing usable, so only the stored
                    // contacts are shown and the sync date is not moved forward.
                    if (serverContacts == null) {
                        loadDataOrHide();
                    } else {
                        // The sync date is saved before the merge, so the next request asks only
                        // for changes made after today.
                        saveSyncTime();
                        mergeLocalContacts();
                    }
                    // The adapter is rebuilt even when loadDataOrHide hid the sidebar, in which
                    // case it wraps the earlier allContacts, which starts out empty.
                    adapter = new SortedContactAdapter(TelephoneActivity.this, allContacts);
                    loading = false;
                    listView.setAdapter(adapter);
                    break;
                case 1092:
                    dismissDialog();
                    loadLocalData();
                    break;
                case 1285:
                    dismissDialog();
                    loadLocalData();
                    break;
                default:
                    break;
            }
        }
    };

    private SideBar sidr;

    private void initViews() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sidr = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sidr.setTextView(dialogText);

        sidr.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (!loading) {
                    // Maps the touched letter to the first row in that section; -1 means no
                    // contact is filed under it, so the list does not move.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });

        listView = (ListView) findViewById(R.id.country_lvcountry);

        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);

        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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


    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SortModel> phoneString) {
        // Builds a new SortModel for each input contact, copying the shown fields and adding
        // sortLetters for section grouping and sorting. The input list is left unchanged.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < phoneString.size(); i++) {

            SortModel sortModel = new SortModel();

            sortModel.setEmpname(phoneString.get(i).getEmpname());

            sortModel.setPhotopath(phoneString.get(i).getPhotopath());

            sortModel.setEmployee(phoneString.get(i).getEmployee());

            sortModel.setGender(phoneString.get(i).getGender());

            sortModel.setDepartment(phoneString.get(i).getDepartment());

            sortModel.setPersition(phoneString.get(i).getPersition());

            sortModel.setCompphone(phoneString.get(i).getCompphone());

            sortModel.setPrivatephone(phoneString.get(i).getPrivatephone());

            sortModel.setCompemail(phoneString.get(i).getCompemail());

            sortModel.setPrivateemail(phoneString.get(i).getPrivateemail());

            sortModel.setWebchat(phoneString.get(i).getWebchat());

            sortModel.setHiredate(phoneString.get(i).getHiredate());

            sortModel.setPositivedate(phoneString.get(i).getPositivedate());

            sortModel.setPhotoorgpath(phoneString.get(i).getPhotoorgpath());

            sortModel.setSignature(phoneString.get(i).getSignature());
            // 汉字转换成拼音
            String pinyin = characterParser.toPinyin(phoneString.get(i).getEmpname());
            // Needs a non-empty pinyin, because substring(0, 1) throws on an empty string. The
            // first letter is upper-cased, so a pinyin starting with "z" gives "Z".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // Names whose pinyin does not start with a Latin letter, such as one starting with
                // a digit, are grouped under "#".
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Lower-cases each upper-case character one at a time and returns "" for null, so "Li" becomes
     * "li". filterData relies on the null case to treat a missing filter as empty.
     */
    private String lowerCase(String chars) {
        StringBuilder sb = new StringBuilder();
        if (chars != null) {
            for (int i = 0; i < chars.length(); i++) {
                char character = chars.charAt(i);
                if (Character.isUpperCase(character)) {
                    sb.append(Character.toLowerCase(character));
                } else {
                    sb.append(character);
                }

            }
        }
        return sb.toString();
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // An empty filter reuses allContacts itself, so the sort below also reorders the source
        // list in place.
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(lowerCase(filterStr))) {
            filterDateList = allContacts;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : allContacts) {

                // Null names and phones become "" so the matching below never calls methods on
                // null.
                String name = sortModel.getEmpname() == null ? "" : sortModel.getEmpname();
                String compPhone = sortModel.getCompphone() != null ? sortModel.getCompphone() : "";
                String privatePhone = "";
                // Private numbers can be searched only when RegionUtils.isSpecialRegion() is true;
                // in all other cases they are treated as empty and cannot match.
                if (RegionUtils.isSpecialRegion() && sortModel.getPrivatephone() != null) {
                    privatePhone = sortModel.getPrivatephone();
                }
                // A contact matches if its name contains the lower-cased filter, if the pinyin of
                // its name or of a searchable phone starts with that filter, or if its name
                // contains the filter without regard to case under the Chinese locale.
                if (name.indexOf(lowerCase(filterStr.toString())) != -1 || characterParser.toPinyin(name).startsWith(lowerCase(filterStr.toString()))
                        || characterParser.toPinyin(compPhone).startsWith(lowerCase(filterStr.toString())) || characterParser.toPinyin(privatePhone).startsWith(lowerCase(filterStr.toString()))
                        || name.toLowerCase(Locale.CHINESE).contains(lowerCase(filterStr.toString()).toLowerCase(Locale.CHINESE))) {
                    filterDateList.add(sortModel);
                }

            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // When no contacts are loaded, nothing is pushed to the adapter; the sort above has
        // already run on the empty result.
        if (allContacts == null || allContacts.size() == 0)
            return;
        adapter.updateData(filterDateList);
    }

    private void saveSyncTime() {
        // The date uses the same yyyy-MM-dd form as the "1900-01-01" default that requestContacts
        // sends as lstupdate. It is stored under the current employee id, so each user has their
        // own sync date.
        String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        CookieTool.saveValue(TelephoneActivity.this, CookieTool.TelephoneKeys.telephoneDate, userInfo.get("empid"), time);
    }

    /**
     * Server-null fallback: reloads from the store. It hides the sidebar and leaves allContacts
     * unchanged when the store returns null.
     */
    private void loadDataOrHide() {
        serverContacts = contactStore.queryAll();
        if (serverContacts == null) {
            sidr.setVisibility(View.INVISIBLE);
            return;
        }
        allContacts = filledData(serverContacts);
        // 根据a-z进行排序源数据
        Collections.sort(allContacts, pinyinComparator);
    }

    /**
     * First sync into an empty store: inserts the whole server list, then reads it back so
     * allContacts matches what was stored.
     */
    private void saveAndReload() {
        contactStore.insertList(serverContacts);
        serverContacts = contactStore.queryAll();
        allContacts = filledData(serverContacts);
        // 根据a-z进行排序源数据
        Collections.sort(allContacts, pinyinComparator);
    }

    /**
     * Offline and error path; unlike the handler's success path, it attaches its own adapter, but
     * only when the store holds at least one contact.
     */
    private void loadLocalData() {
        serverContacts = contactStore.queryAll();
        if (serverContacts != null && !serverContacts.equals("") && serverContacts.size() != 0) {
            Logger.getLogger(logTag).log("findViewById========" + serverContacts);
            allContacts = filledData(serverContacts);
            // 根据a-z进行排序源数据
            Collections.sort(allContacts, pinyinComparator);
            adapter = new SortedContactAdapter(TelephoneActivity.this, allContacts);
            loading = false;
            listView.setAdapter(adapter);
        } else {
            sidr.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty or null store takes the bulk insert in saveAndReload; otherwise the change set is
     * applied record by record.
     */
    private void mergeLocalContacts() {
        List<SortModel> localContacts = contactStore.queryAll();
        if ((localContacts != null && !localContacts.equals("") && localContacts.size() != 0)) {
            mergeContacts(localContacts);
        } else {
            saveAndReload();
        }
    }

    /**
     * 将本地数据和网络数据合并
     */
    private void mergeContacts(List<SortModel> localContacts) {
        // For each server record, scans the stored contacts for the same employee. A match with
        // status "1" or "2" updates the stored row, and a match with any other status deletes it.
        // A server record with no match is inserted only if its status is "1" or "2", so an
        // unmatched record with another status is ignored.
        for (int i = 0; i < serverContacts.size(); i++) {
            int k = 0;
            while (k < localContacts.size()) {
                if (serverContacts.get(i).getEmployee().equals(localContacts.get(k).getEmployee())) {
                    if (serverContacts.get(i).getStatus().equals("1") || serverContacts.get(i).getStatus().equals("2")) {//修改
                        contactStore.update(serverContacts.get(i));
                    } else {//删除
                        Logger.getLogger(logTag).log("走到这里" + serverContacts.get(i).getEmpname() + "status=" + serverContacts.get(i).getStatus());
                        contactStore.deleteByEmployee(localContacts.get(k).getEmployee());
                    }
                    // Ends the scan at the first stored row with the same employee, so only that
                    // row is updated or deleted.
                    matched = true;
                    break;
                } else {
                    matched = false;
                }
                k++;
            }
            if (matched == false && (serverContacts.get(i).getStatus().equals("1") || serverContacts.get(i).getStatus().equals("2"))) {
                contactStore.insert(serverContacts.get(i));
            }
        }
        // Reads the store back after all updates, deletes and inserts, so the list shows the
        // merged result and not the raw change set.
        serverContacts = contactStore.queryAll();
        Logger.getLogger(logTag).log("最后一次" + "list=" + serverContacts);
        allContacts = filledData(serverContacts);
        // 根据a-z进行排序源数据
        Collections.sort(allContacts, pinyinComparator);
    }

    private void requestContacts() {
        // Builds the request from saved session values: the base URL, a token and the last sync
        // date for this employee.
        userInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
        lastUpdate = CookieTool.getValue(this, CookieTool.TelephoneKeys.telephoneDate, userInfo.get("empid"), Context.MODE_MULTI_PROCESS);
        String baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        // With no saved sync date, lastUpdate falls back to the earliest date this code sends.
        if (lastUpdate.equals("")) {
            lastUpdate = "1900-01-01";
        }
        /***** 获取Token 用于安全效验 *****/
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp);
        String url = baseUrl;
        try {
            // The token is URL-encoded because it is a query value. If encoding throws, url stays
            // as the bare baseUrl.
            url = baseUrl + "/app/comm/communication" + "?" + "token=" + URLEncoder.encode(values.get("token"), "utf-8") + "&" + "lstupdate=" + lastUpdate;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).log("lstupdate=" + lastUpdate);
        // 不记录带token的完整地址
        Logger.getLogger(logTag).log("我得到的url=" + baseUrl);
        // The dialog stays up until the handler dismisses it on any of its three handled messages.
        pDialog.show();
        // The reply comes back on handler as a message, not as a return value.
        TelephoneAsyncParseData.getInstance().getTelephoneMessage(handler, url);
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A null ConnectivityManager or an
     * empty network list counts as offline.
     */
    public boolean isNetworkAvailable(Activity act) {
        Context context = act.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++)
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
            }
        }
        return false;
    }
}
