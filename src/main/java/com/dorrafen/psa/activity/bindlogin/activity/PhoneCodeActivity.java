/*
 * Shows a searchable list of country dialing codes fetched from the server and sorted by first
 * letter. On start it picks a language flag, builds the request address from the stored login
 * base, and on a good reply gives each entry a sort letter from the pinyin of its description,
 * sorts the list in place and binds it to the adapter. The side bar jumps to a letter's first row
 * and the filter field narrows the list on each keystroke. Both depend on the adapter, which
 * exists only after the first successful load.
 */
package com.dorrafen.psa.activity.bindlogin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bindlogin.model.PhoneCodeModel;
import com.dorrafen.psa.activity.phonecode.PhoneCodeAdapter;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.ClearEditText;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeActivity extends BaseActivity{

    private ListView countryList;
    private SwipeRefreshLayout refreshLayout;
    private TextView dialogText;
    private SideBar sideBar;
    private ClearEditText filterEdit;

    private List<PhoneCodeModel> sourceList = new ArrayList<PhoneCodeModel>();
    private PhoneCodeAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Holds the full loaded list that every filter pass starts from. It stays empty until data
     * arrives, which keeps filterData from touching the still-null adapter.
     */
    private List<PhoneCodeModel> filteredList = new ArrayList<PhoneCodeModel>();
    /**
     * Stays true until showCountryList has created the adapter, so side bar touches before then
     * are ignored instead of dereferencing a null adapter.
     */
    private boolean firstLoad = true;
    /**
     * Path appended to the stored login base address, followed by a language query parameter.
     */
    private String COUNTRY_CODE_URL = "/app/sys/mobcodelist";
    private PinyinComparator pinyinComparator;

    @Override
    protected int getLayoutId() {
        return R.layout.telephonefragment_item;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        // Returns false, so the filter and receive hooks below are left empty.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mfilter) {

    }

    @Override
    protected void oonReceive(String intentAction, int mNetErrCode, Bundle bundle2) {

    }

    @Override
    protected void findViewById() {

        // Pull-to-refresh is switched off because the list loads once from initDate and a pull
        // would not reload it.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (!firstLoad) {
                    // 该字母首次出现的位置
                    int position = adapter.getPositionForSection(s
                            .charAt(0));
                    // The adapter returns -1 when no entry has that sort letter, and the list then
                    // keeps its position.
                    if (position != -1) {
                        countryList.setSelection(position);
                    }
                }

            }
        });
        countryList = (ListView) findViewById(R.id.country_lvcountry);
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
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
    protected void initDate(Bundle savedInstanceState) {

        // The parser must exist before the network reply arrives, because filledData and
        // filterData both convert descriptions to pinyin with it.
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        getIntentData();

        loadCountryCodes();
    }

    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        mNavBarLayout.setHomeAsUp(this);
        mNavBarLayout.setTitle(R.string.Login_SelectCountryCodeNavTitle);
    }

    //加载国家代码数据
    private void loadCountryCodes() {
        String lagage = CookieTool.getValue(PhoneCodeActivity.this,
                CookieTool.LanguageKeys.languageCookieName,
                CookieTool.LanguageKeys.languageIndex,
                Context.MODE_MULTI_PROCESS);

        // A stored value of "1" selects localCountryCode and any other stored value selects
        // foreignCountryCode. With nothing stored, the device locale's country decides: it selects
        // localCountryCode only when it equals that same code.
        final String language;
        if (TextUtils.isEmpty(lagage)) {
            String s = Locale.getDefault().getCountry();
            if (ThirdLoginUtil.localCountryCode.equals(s)) {
                language = ThirdLoginUtil.localCountryCode;
            } else {
                language = ThirdLoginUtil.foreignCountryCode;
            }
        } else {
            if ("1".equals(lagage)) {
                language = ThirdLoginUtil.localCountryCode;
            } else {
                language = ThirdLoginUtil.foreignCountryCode;
            }
        }


        final String loginUrl = CookieTool.getValue
                (this, CookieTool.SessionKeys.loginUrl,
                        CookieTool.SessionKeys.loginUrl, 4);

        // The request address is the stored base, then COUNTRY_CODE_URL, then "?language=" and the
        // chosen code.
        String url = loginUrl + COUNTRY_CODE_URL + "?language=" + language;
        Log.i("tag", "url==" + url);
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);

        asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    JSONObject resultObj = (JSONObject) response;
                    // Only a reply with code "2" and a non-empty "datas" array is shown. Otherwise
                    // the list stays empty and typing in the filter changes nothing. A
                    // JSONException is printed and swallowed.
                    if ("2".equals(resultObj.getString("code"))) {
                        JSONArray jsonArray = resultObj.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            // fastjson maps each array element to a PhoneCodeModel through the
                            // array's JSON text, and the result is copied into a new ArrayList.
                            List<PhoneCodeModel> countryModels = new ArrayList<>(JSON.parseArray(jsonArray.toString(), PhoneCodeModel.class));

                            showCountryList(countryModels);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    //显示国家代码数据
    private void showCountryList(List<PhoneCodeModel> countryModels) {
        // sourceList, filteredList and the argument all become the same list object. Sorting it in
        // place therefore gives the adapter the sorted order too.
        this.sourceList = countryModels;
        filledData(countryModels);
        filteredList = countryModels;
        // 根据a-z进行排序源数据
        Collections.sort(countryModels, pinyinComparator);
        adapter = new PhoneCodeAdapter(PhoneCodeActivity.this,
                filteredList);
        // Cleared only after the adapter exists, which unblocks the side bar listener.
        firstLoad = false;
        countryList.setAdapter(adapter);

    }


    /**
     * 为每条数据设置排序首字母
     */
    private List<PhoneCodeModel> filledData(List<PhoneCodeModel> phoneCodeModels) {
        // Each entry's sort letter is the uppercased first character of the pinyin of its
        // description when that is A to Z, and "#" otherwise. For example, a description whose
        // pinyin starts with "z" gets "Z", one starting with a digit gets "#", and an empty
        // description also gets "#". The list is modified in place and returned.
        for (int i = 0; i < phoneCodeModels.size(); i++) {
            PhoneCodeModel countryModel = phoneCodeModels.get(i);
            String country = countryModel.getDesc();
            if (!TextUtils.isEmpty(country)) {
                String pinyin = characterParser.toPinyin(country);
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    countryModel.setSortLetters(sortString.toUpperCase());
                } else {
                    countryModel.setSortLetters("#");
                }
            } else {
                countryModel.setSortLetters("#");
            }
        }
        return phoneCodeModels;

    }

    /**
     * 根据输入框中的值来过滤数据并更新国家代码
     */
    private void filterData(String filterStr) {
        // Uppercase characters are lowercased first, so "CHi" becomes "chi" before matching.
        List<PhoneCodeModel> filterDateList = new ArrayList<PhoneCodeModel>();
        StringBuilder str = new StringBuilder();
        if (filterStr != null) {
            for (int i = 0; i < filterStr.length(); i++) {
                char c = filterStr.charAt(i);
                if (Character.isUpperCase(c)) {
                    str.append(Character.toLowerCase(c));
                } else {
                    str.append(c);
                }
            }
            filterStr = str.toString();
        }

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses the full list object itself, so the sort below reorders that
            // already sorted list in place.
            filterDateList = filteredList;
        } else {
            filterDateList.clear();
            // An entry is kept if its description contains the text, if its pinyin starts with the
            // text, or if its lowercased description contains the text. For example, "chi" matches
            // a description whose pinyin begins with "chi" even when the description itself
            // contains no Latin letters.
            for (PhoneCodeModel sortModel : filteredList) {
                String name = sortModel.getDesc();
                //-1表示匹配不上。
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.toPinyin(name).startsWith(
                        filterStr.toString())
                        || name.toLowerCase(Locale.CHINESE).contains(
                        filterStr.toLowerCase(Locale.CHINESE))) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // A non-empty loaded list means showCountryList has already run, so the adapter is
        // guaranteed to be set when it is updated here.
        if (!(filteredList == null || filteredList.size() == 0)) {
            adapter.setPhoneCodes(filterDateList);
        }

    }

    private void getIntentData() {
        Intent lIntent = getIntent();

        if (lIntent != null) {
            if (lIntent.getStringExtra("type") != null) {
                String bindtype = lIntent.getStringExtra("type");
            }
        }
    }

}
