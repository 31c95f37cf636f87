/*
 * Lets the user pick one or more contacts and hands their ids, names and phones back to the
 * calling activity. initDate reads any preselected ids from the starting intent. It then queries
 * contacts on a worker thread, and the result, posted back to the main thread, triggers showData.
 * showData reloads the list, gives each contact a group letter from its pinyin, sorts the list,
 * indexes the letters and marks the preselected rows. Typing filters rows through filterData,
 * touching the letter bar jumps to a group, and tapping a row toggles it in three parallel lists
 * that the done button returns.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dao.contact.ContactDao;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class C_Activity_SendTo extends BaseActivity implements AdapterView.OnItemClickListener{

    protected EditText searchEditText;
    protected ListView listView;
    protected  MyLetterListView letterListView;

    protected ReferrerAdapter adapter;
    protected ContactDao contactLoader;
    /**
     * 联系人
     */
    protected List<C_Model_ContantMain> allContacts;
    /**
     * Rows backing the list view. setupListView hands this object to the adapter, and showData
     * refills it in place rather than replacing it before calling notifyDataSetChanged.
     */
    protected List<C_Model_ContantMain> contactList;
    /**
     * Parallel lists: entry i of ids, names and phones belongs to one contact. toggleItem adds and
     * removes in all three together, and syncSelection rebuilds phones when its size drifts from
     * the id count.
     */
    protected List<String> selectedIds;
    protected List<String> selectedNames;
    protected List<String> selectedPhones;

    /**
     * Its check() must return true before the done button returns a result; when it fails the
     * screen stays open.
     */
    protected SelectionChecker selectionChecker = new SelectionChecker();;//返回所选联系人之前的校验

    /**
     * 汉字转拼音
     */
    private CharacterParser pinyinHelper;
    /**
     * 排序比较器
     */
    private PinyinComparator pinyinComparator;
    /**
     * 排列的字母
     */
    protected  String[] sortLetterArray;
    /**
     * 列表中的字母
     */
    protected  List<String> sortLetterList;
    /**
     * 每个字母第一次出现的位置
     */
    protected  HashMap<String, Integer> letterPositions;


    /**
     * Lists start empty so updateDoneButton or syncSelection running before data arrives see size
     * 0 instead of null.
     */
    public C_Activity_SendTo() {
        super();
        allContacts= new ArrayList<>();
        contactList = new ArrayList<>();
        selectedIds = new ArrayList<>();
        selectedNames = new ArrayList<>();
        selectedPhones = new ArrayList<>();

        sortLetterList = new ArrayList<>();
        letterPositions = new HashMap<>();
    }

    /**
     * Built with no Looper argument during construction, so it binds to the constructing thread's
     * looper; loadData posts to it to get back onto that thread from its worker.
     */
    private Handler handler = new Handler() {};


    /**
     * Orders contacts only by group letter using String.compareTo, so '#' sorts before '&' and
     * both before 'A'..'Z'. Both branches return the same value, and because Collections.sort is
     * stable, contacts within one letter keep the order the query returned them in.
     */
    Comparator sortComparator = new Comparator<C_Model_ContantMain>() {
        @Override
        public int compare(C_Model_ContantMain first, C_Model_ContantMain second) {
            String left = first.getSortLetters();
            String right = second.getSortLetters();
            // 比较两个参数拼音
            int flag = left.compareTo(right);
            if (flag == 0) {
                return left.compareTo(right);
            } else {
                return flag;
            }
        }
    };

    /**
     * 返回拼音首字母作为分组字母
     *
     * @param name
     */
    private String toSortLetter(String name) {
        // A pinyin of exactly '-' gets its own group '&'.
        if(name.equals("-")){
            return "&";
        }
        else
        {
            if (name == null) {
                return "#";
            }

            // Blank pinyin falls into the '#' group.
            if (name.trim().length() == 0) {
                return "#";
            }

            // Only the first non-blank character counts: 'zhangsan' gives 'Z', ' li' gives 'L',
            // '3m' gives '#'. The regex tests that single character, so only ASCII letters get a
            // letter group.
            char c = name.trim().substring(0, 1).charAt(0);

            // 正则表达式
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");

            if (pattern.matcher(c + "").matches()) {

                return (c + "").toUpperCase();
            } else {
                return "#";
            }
        }
    }

    /**
     * 按输入内容筛选联系人
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<C_Model_ContantMain> filterDateList = new ArrayList<>();

        // Lowercases the query one character at a time with no locale, e.g. 'ZS' becomes 'zs'.
        StringBuilder sb = new StringBuilder();
        if (filterStr != null) {
            for (int i = 0; i<filterStr.length(); i++) {
                char c = filterStr.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(Character.toLowerCase(c));
                } else {
                    sb.append(c);
                }
            }
            filterStr = sb.toString();
        }

        // An empty query shows everything. filterDateList is then contactList itself, so the sort
        // below reorders contactList in place with pinyinComparator.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = contactList;
        } else {
            filterDateList.clear();
            for (C_Model_ContantMain sortModel : contactList) {
                String name = sortModel.getContactname();
                // A contact matches if its name contains the query as typed, its pinyin starts
                // with the query, or its name contains it ignoring case. For example, query 'zh'
                // matches a contact whose pinyin begins with 'zh'.
                if((name.indexOf(filterStr.toString()) != -1) ||
                        pinyinHelper.toPinyin(name).startsWith(filterStr.toString())
                        || name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE)))
                {
                    filterDateList.add(sortModel);
                }
            }
        }
        Logger.getLogger("C_Activity_SendTo").log("filterData==");
        // 根据a-z进行排序
        Collections.sort(filterDateList,pinyinComparator);
        // The adapter gets both the filtered rows and the full list; nothing is pushed while no
        // contacts are loaded.
        if(contactList!=null&&contactList.size()!=0)
           adapter.updateData(filterDateList,contactList);
    }



    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Filtering reruns on every keystroke.
            filterData(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private void loadData() {
        // The first query runs off the main thread, and only its result crosses back through
        // handler.post, where views may be touched.
        new Thread() {
            @Override
            public void run() {
                final List<C_Model_ContantMain> datas = contactLoader.queryContacts("100");
                Logger.getLogger("C_Activity_SendTo").log("datas="+datas.size());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // showData runs only when this query returned at least one contact. It
                        // does not use datas; it queries the DAO again on the main thread to fill
                        // contactList.
                        allContacts = datas;
                        if(allContacts!=null && !allContacts.equals("") && allContacts.size()!=0){
                            showData();
                        }
                    }

                });
            }

        }.start();
    }

    public void updateDoneButton() {
        // With n selected, the done button shows the localized OK text plus '(n)', e.g. '(3)';
        // with none selected it is cleared.
        if (selectedIds.size() > 0) {
            navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(C_Activity_SendTo.this).getLocalizedString(R.string.ok)+"("+ selectedIds.size() +")", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionChecker.check()) {
                        Intent intent = new Intent();
                        // Result keys are 'sendtoid', 'sendtoname' and 'sendtophone', which differ
                        // from the 'sentoid' and 'sentoname' keys read in readIntentIds. The casts
                        // hold because these lists are built as ArrayList here or come from
                        // getStringArrayListExtra.
                        intent.putStringArrayListExtra("sendtoid", (ArrayList<String>) selectedIds);
                        intent.putStringArrayListExtra("sendtoname", (ArrayList<String>) selectedNames);
                        intent.putStringArrayListExtra("sendtophone", (ArrayList<String>) selectedPhones);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        } else {
            // 没有选择任何项，OK传null
            navBarLayout.setDoneTextView(0, null);
        }
    }

    public void readIntentIds() {
        Intent intent = getIntent();
        if (intent != null) {
            // Preselection arrives as ids and names only. Phones stay empty until contacts load,
            // when syncSelection sees that the phone count differs from the id count and fills
            // them.
            this.selectedIds = intent.getStringArrayListExtra("sentoid");
            this.selectedNames = intent.getStringArrayListExtra("sentoname");
            // Missing or empty ids reset all three lists, so they stay aligned at size 0.
            if(selectedIds == null || selectedIds.size()==0){
                this.selectedIds= new ArrayList<>();
                this.selectedNames= new ArrayList<>();
                this.selectedPhones= new ArrayList<>();
            }
        }
    }


    public void setSearchHint(){

        searchEditText.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_search));
    }

    @Override
    protected void findViewById() {

        searchEditText = (EditText)this.findViewById(R.id.et_search);
        listView = (ListView)this.findViewById(R.id.approve_lv_slv_ht);
        letterListView = (MyLetterListView)this.findViewById(R.id.nameListView);
        // setupListView creates the adapter and pinyinHelper that filterData and showData rely on,
        // so it has to run before any data is shown.
        setupListView();

        setSearchHint();
    }

    public void buildSectionIndex() {
        sortLetterList.clear();
        // Needs contactList already sorted so that equal letters are adjacent. sortLetterArray is
        // sized to the list, and only a group's first index holds its letter; other slots stay
        // null.
        sortLetterArray = new String[contactList.size()];
        String currentStr = "";
        String previewStr = "";
        for (int i = 0; i < contactList.size(); i++) {
            // 当前汉语拼音首字母
            currentStr = contactList.get(i).getSortLetters();
            // 上个汉语拼音首字母，如果不存在为""

            previewStr = (i - 1) >= 0 ? contactList.get(i - 1).getSortLetters() : "";
            // A row starts a group when its letter differs from the previous row's. Sorted letters
            // [#, A, A, B] give positions {#=0, A=1, B=3}, the list [#, A, B] and the array [#, A,
            // null, B].
            if (!previewStr.equals(currentStr)) {
                String name = contactList.get(i).getSortLetters();
                letterPositions.put(name, i);
                sortLetterArray[i] = name;
                sortLetterList.add(name);
            }
        }
    }

    public void setupListView() {
        adapter = new ReferrerAdapter(this, contactList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchEditText.addTextChangedListener(searchWatcher);
        pinyinHelper = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        letterListView.attach(C_Activity_SendTo.this);
        letterListView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Letters with no group are ignored; otherwise the list jumps to that group's
                // first row.
                if (letterPositions.get(letter) != null) {
                    int position = letterPositions.get(letter);
                    listView.setSelection(position);
                    Logger.getLogger("C_Activity_SendTo").log("onTouchingLetterChanged=="+"position=="+position);
                }

            }
        });
    }

    public void syncSelection() {
        // Rebuilds phones only when the counts differ, e.g. 2 preselected ids and 0 phones. Each
        // id is looked up in contactList, and an id with no match gets '' so that indexes still
        // line up.
        if (this.selectedPhones.size() != this.selectedIds.size()) {
            this.selectedPhones.clear();
            for (String selectedId : this.selectedIds) {
                String phone = "";
                for (C_Model_ContantMain contact : contactList) {
                    if (selectedId != null && selectedId.equals(contact.getContactid())) {
                        phone = contact.getMobilephone();
                        break;
                    }
                }
                this.selectedPhones.add(phone);
            }
        }
        // Every row's selected flag is recomputed from selectedIds, which clears stale marks.
        for (int i = 0; i< contactList.size(); i++) {
            C_Model_ContantMain contact = contactList.get(i);
            if (this.selectedIds.contains(contact.getContactid())) {
                contact.setSelected(true);
            } else {
                contact.setSelected(false);
            }
        }
    }
    @Override
    protected void Destroy() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // readIntentIds runs before loadData, so the preselection already exists when showData
        // calls syncSelection.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        contactLoader = new ContactDao(this);
        readIntentIds();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contant_main_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter myFilter) {

    }

    @Override
    protected void oonReceive(String action, int what, Bundle bundle) {

    }

    @Override
    protected void initTitle(NavBarLayout titleBarLayout) {
        // The title bar is kept as navBarLayout, which updateDoneButton later writes the done
        // button to.
        navBarLayout = titleBarLayout;
        titleBarLayout.setTitle(R.string.contactPerson);
        titleBarLayout.setHomeAsUp(this);
    }



    public void showData() {
        contactList.clear();
        // Re-queries with the same argument loadData used.
        contactList.addAll(contactLoader.queryContacts("100"));

        for (C_Model_ContantMain contact : contactList) {
            // 汉字转换成拼音
            String pinyin = pinyinHelper.toPinyin(contact.getContactname());
            // The group letter comes from the first character of the pinyin, not of the name.
            String sortString = toSortLetter(pinyin);
            contact.setSortLetters(sortString);
            Logger.getLogger("C_Activity_SendTo").log("showData==pinyin=="+pinyin);
            // A blank phone or company gets a localized placeholder display value, while the raw
            // fields stay as loaded; toggleItem checks the raw phone.
            if(TextUtils.isEmpty(contact.getMobilephone())){

                contact.setMobilephoneValue(ResourceCache.getInstance(C_Activity_SendTo.this).getLocalizedString(R.string.customer_phone));
            }else{
                contact.setMobilephoneValue(contact.getMobilephone());

            }
            if(TextUtils.isEmpty(contact.getCompname())){
                contact.setCompnameValue(ResourceCache.getInstance(C_Activity_SendTo.this).getLocalizedString(R.string.company));

            }else{
                contact.setCompnameValue(contact.getCompname());

            }

        }
        Logger.getLogger("C_Activity_SendTo").log("showData==totalList=="+contactList.size());

        // The sort has to precede buildSectionIndex, which only finds group starts when equal
        // letters are adjacent.
        Collections.sort(contactList,sortComparator);
        buildSectionIndex();
        syncSelection();
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the list's adapter at the tapped position, which may be a filtered
        // row.
        C_Model_ContantMain contact = (C_Model_ContantMain) listView.getAdapter().getItem(position);
        toggleItem(contact, position);
    }

    public void toggleItem(C_Model_ContantMain contact, int position) {
        if (contact.isSelected()) {
            adapter.deselect(position);
            // Removal is by value, so each list drops its first entry equal to this contact's id,
            // name or phone.
            if (this.selectedIds.contains(contact.getContactid())) {
                this.selectedIds.remove(contact.getContactid());
                this.selectedNames.remove(contact.getContactname());
                this.selectedPhones.remove(contact.getMobilephone());
            }
        } else {
            adapter.selectItem(position);
            if (!this.selectedIds.contains(contact.getContactid())) {
                // Contacts with an empty phone, or a phone equal to the localized placeholder
                // text, are not added to the lists.
                if(!TextUtils.isEmpty(contact.getMobilephone()) &&
                        !ResourceCache.getInstance(this).getLocalizedString(R.string.customer_phone).equals(contact.getMobilephone())){
                    this.selectedIds.add(contact.getContactid());
                    this.selectedNames.add(contact.getContactname());
                    this.selectedPhones.add(contact.getMobilephone());
                }
            }
        }
        // 重新绘制视图
        adapter.notifyDataSetInvalidated();
        // The done button's count is refreshed after every toggle.
        updateDoneButton();
    }

}
