/*
 * Shows a searchable, letter-grouped list of colleagues from the local phone book and lets the
 * user pick one or more of them to chat with, either one-to-one or in a new private group.
 * setHeadLayout loads and filters the contacts, initDate sorts them and hands them to
 * ContactAdapter, and each keystroke in the search box calls filterData, which swaps the adapter's
 * data. Every tick or select-all changes three shared collections (list_contractid, list_name and
 * result), and telephoneGroup then rebuilds the done button with the current count. Pressing done
 * opens or forwards to a C2C chat, or creates a private group through GroupChatManagerKit and then
 * records that group with the server through createGroupInformation. The label-send and group-add
 * broadcasts run the same group-creation path on contacts held in SelectionHolder.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easemodel.HadContractModel;
import com.hyphenate.easemodel.K_Model_LieBiaoDetail;
import com.hyphenate.easemodel.SalesChanceA;
import com.hyphenate.easemodel.SortModel;
import com.itheima.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.label.LabelListActivity;
import com.dorrafen.psa.activity.telephone.TelephoneDepartmentActivity;
import com.dorrafen.psa.activity.telephone.TelephoneEntityActivity;
import com.dorrafen.psa.activity.telephone.TelephoneMemberActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.tool.TextAbbreviator;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.ClearEditText;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;
import com.tencent.chatuidemo.ui.ChatActivity;
import com.tencent.chatuidemo.ui.ChatForwardContactActivity;
import com.tencent.chatuidemo.ui.GroupsActivity;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.chatuidemo.utils.TencentChatTool;
import com.tencent.chatuidemo.utils.TencentPublicServiceRequestMethod;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * @描述：群聊中选择成员list 也可群发消息 相应的数据来源顺序或调整
 */
public class PickWorkmateActivity extends BaseActivity implements TextWatcher {

    // 0为普通的，1为销售机会，2为客户，3为合同4为直接开票,5为发票，
    private final static int ORDINARY = 0;
    private final static int SALESCHANCE = 1;
    private final static int CUSTOMER = 2;
    private final static int CONTRACT = 3;
    private final static int KAIPIAO = 4;
    private final static int FAPIAO = 5;
    /**
     * Business-type codes sent as bustype by createGroupInformation; TASKTRACKING (6) is used when
     * isTaskTracking is non-empty and no business record was passed in.
     */
    private final static int TASKTRACKING = 6;
    /**
     * Built in initDate. The sidebar listener and every refresh go through it, so it is null until
     * initDate runs.
     */
    protected ContactAdapter adapter;
    /**
     * Points to the live instance from findViewById until Destroy clears it; being public and
     * static, other code can reach this screen through it while it exists.
     */
    public static PickWorkmateActivity pickWorkmateActivity = null;
    private SideBar sidebar;
    /**
     * Session values loaded in initDate. filledData reads its "docemp" entry, so it must be loaded
     * before setHeadLayout runs.
     */
    private Map<String, String> map;
    /**
     * pinyin-排序
     **/
    private CharacterParser characterParser;
    /**
     * Full contact list after setHeadLayout filtered it. It stays the master copy that search,
     * select-all and unselect-all walk, while the adapter may show only a filtered subset.
     */
    private List<SortModel> source_list;
    private PinyinComparator pinyinComparator;
    private ListView listView;
    /**
     * 字母弹框
     **/
    private TextView tv_dialog;
    private ClearEditText ed_search;
    /**
     * Base address read from the login preferences. Avatar URLs are built as this value, a slash
     * and the contact's photo path.
     */
    private String nor_url;
    private PhoneBookDao dao;
    private View view;
    /**
     * 存放选中的imid和姓名
     **/
    private ArrayList<String> list_contractid = new ArrayList<String>();
    /**
     * list_contractid and list_name are filled together on selection, so the same index in each
     * refers to the same person. The done button opens a one-to-one chat with
     * list_contractid.get(0), titled list_name.get(0).
     */
    private ArrayList<String> list_name = new ArrayList<String>();
    /**
     * Group id taken from the business record when done is pressed. It is passed on to
     * createGroupInformation, which replaces it for the three record types.
     */
    private String grpimid = "";
    /**
     * Starts true so the sidebar ignores touches before the adapter exists; initDate clears it
     * once the adapter is set.
     */
    private boolean POSTSERVICE = true;
    private ProgressDialog progressDialog;
    private String groupName = "";
    /**
     * Read from the extras. True means selection mode: check boxes are shown, only contacts whose
     * isprotected is "0" are kept, and an empty list hides the bottom bar.
     */
    private boolean check_show = false;
    /**
     * Business record passed in under "discuss_transfer". The code here handles HadContractModel,
     * SalesChanceA and K_Model_LieBiaoDetail, and treats anything else like null.
     */
    private Object object;
    protected LinearLayout ll_bottombutton;
    protected BottomButtonBar buttonTool;
    protected String title = "";
    private String isTaskTracking = "";
    private ImageLoader imageLoader;
    /**
     * Selected SortModel objects; its size is the count shown in the done button title.
     */
    private List<SortModel> result = new ArrayList<SortModel>();
    private String telephone_special = "";
    /**
     * When non-empty, the done button always creates a group, even for a single pick.
     */
    private String jianqun = "";
    /**
     * Decides which mode the label list is opened with from the header row.
     */
    private String befrom="";
    protected String forward_msg_id="";//转发消息id

    /**
     * A message whose what is 1073 makes it broadcast the "need_finish " action. That broadcast
     * closes this screen through oonReceive and reaches any other receiver registered for it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1073) {
                Intent intent = new Intent();
                intent.setAction("need_finish ");
                sendBroadcast(intent);
            }
        }
    };

    @Override
    protected void Destroy() {
        // Dropping the static reference keeps it from outliving the destroyed activity.
        pickWorkmateActivity = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pickworkmate_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void findViewById() {
        // Published as soon as the views are bound; Destroy clears it again.
        pickWorkmateActivity = this;
        sidebar = (SideBar) findViewById(R.id.sidebar);
        listView = (ListView) findViewById(R.id.listView);
        tv_dialog = (TextView) findViewById(R.id.tv_dialog);
        ed_search = (ClearEditText) findViewById(R.id.ed_search);
        ll_bottombutton = (LinearLayout) findViewById(R.id.ll_bottombutton);
        dao = new PhoneBookDao(PickWorkmateActivity.this);
        sidebar.setTextView(tv_dialog); // 设置首字母索引
        // 设置右侧触摸监听
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (!POSTSERVICE) {
                    // Jumps the list to the first contact whose sort letter equals the touched
                    // letter. A letter with no contacts gives -1, and then the list stays where it
                    // is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });
    }

    /**
     * Reads check_show and navBarLayout, both set by initTitle, so initTitle has to run first. The
     * steps below are ordered so that map and characterParser exist before setHeadLayout calls
     * filledData.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        buttonTool = new BottomButtonBar(PickWorkmateActivity.this, ll_bottombutton);
        // Ids 20 and 21 are the codes buttonListener switches on: 20 selects all contacts and 21
        // clears the selection.
        buttonTool.addButton(R.string.SelectAll, 20, 0, R.color.White, 0);
        buttonTool.addButton(R.string.UnselectAll, 21, 0, R.color.White, 0);
        buttonTool.setButtonClickListener(buttonListener);
        map = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp});
        ImageCacheConfig cacheConfig = new ImageCacheConfig(PickWorkmateActivity.this);
        imageLoader = new ImageLoader(PickWorkmateActivity.this, cacheConfig.getMemoryCache(), cacheConfig.getDiskCache());
        nor_url = CookieTool.getValue(PickWorkmateActivity.this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // Loads, filters and copies the contacts into source_list. It needs map, characterParser,
        // dao and listView to be set already.
        setHeadLayout();
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        // From here on the sidebar may use the adapter.
        POSTSERVICE = false;
        // Sorting source_list in place by sort letter is what lets getPositionForSection find the
        // start of a letter group with a forward scan.
        Collections.sort(source_list, pinyinComparator);
        adapter.setData(source_list);
        setListener();
        // The bottom bar is hidden and the empty view shown only in selection mode with no
        // contacts. In every other case select-all and unselect-all stay visible.
        if (source_list.size() == 0 && check_show) {
            ll_bottombutton.setVisibility(View.GONE);
            navBarLayout.setNullView();
        } else {
            ll_bottombutton.setVisibility(View.VISIBLE);
        }
        // 初始化资源缓存
        initResCache();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.calendar_select_telephone);
        navBarLayout.setHomeAsUp(this);
        // Fills check_show, object and the other extras before telephoneGroup and initDate read
        // them.
        getIntentData();
        // Installs the done button with the plain OK title, because nothing is selected yet.
        telephoneGroup(navBarLayout);
    }

    /**
     * 初始化资源缓存
     */
    private void initResCache() {
        // The header texts come from ResourceCache, so they follow the localized strings.
        TextView tv_group = (TextView) findViewById(R.id.tv_group);
        TextView tv_label = (TextView) findViewById(R.id.tv_label);

        tv_group.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.group));
        tv_label.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contacts_Tag));
    }


    /**
     * 设置head
     */
    private void setHeadLayout() {
        // The header holds the group and label entries. It is added before initDate sets the
        // adapter.
        view = LayoutInflater.from(PickWorkmateActivity.this).inflate(R.layout.headlayout, null);
        listView.addHeaderView(view);
        // 不显示联系人时直接赋值为空
        String visible = CookieTool.getValue(this, ModuleCodes.displaySettingSp, ModuleCodes.companyCode, MODE_MULTI_PROCESS);
        // An empty or "0" display setting for the company code means contacts are hidden, so the
        // list starts empty and only the header is shown.
        if (TextUtils.isEmpty(visible) || "0".equals(visible)) {
            source_list = new ArrayList<>();
        } else {
            source_list = dao.queryByAuthority(this);
        }
        // One listener serves both header rows and tells them apart by view id.
        final HeadClickListener listener = new HeadClickListener();
        view.findViewById(R.id.head_layout_label).setOnClickListener(listener);
        view.findViewById(R.id.head_layout).setOnClickListener(listener);

        // 过滤掉自己及没有imid的联系人
        if (null != source_list && source_list.size() > 0) {
            // Skipped for a null or empty list, which leaves source_list as it is.
            source_list = filledData(source_list);
        }
    }

    /**
     * Handles the two header rows: the group list and the contact labels.
     */
    protected class HeadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Moves on to the group list, passing along the business record and the task,
                // forwarding and group-name context, and closes this screen so the group list
                // takes its place.
                case R.id.head_layout:
                    Bundle bundle = new Bundle();
                    if (object instanceof HadContractModel) {
                        HadContractModel contractModel = (HadContractModel) object;
                        bundle.putParcelable("discuss_transfer", contractModel);
                    } else if (object instanceof SalesChanceA) {
                        SalesChanceA contractModel = (SalesChanceA) object;
                        bundle.putParcelable("discuss_transfer", contractModel);
                    } else if (object instanceof K_Model_LieBiaoDetail) {
                        K_Model_LieBiaoDetail contractModel = (K_Model_LieBiaoDetail) object;
                        bundle.putParcelable("discuss_transfer", contractModel);
                    }
                    bundle.putBoolean("check_show", true);
                    bundle.putString("isTaskTracking", isTaskTracking);
                    bundle.putString("telephone_special", telephone_special);
                    bundle.putString("forward_msg_id", forward_msg_id);
                    bundle.putString("groupName", groupName);
                    startActivity(new Intent(PickWorkmateActivity.this, GroupsActivity.class).putExtras(bundle));
                    finish();
                    break;
                case R.id.head_layout_label:
                    // befrom picks the label list mode. The two TUIKIT values pass "1" together
                    // with the same value. Any other value, including null, opens the list with
                    // two empty strings.
                    if ("TUIKIT_GROUP_ADD".equals(befrom)) {
                        LabelListActivity.start(PickWorkmateActivity.this, "1", "TUIKIT_GROUP_ADD");
                    } else if ("TUIKIT_LABEL_SEND".equals(befrom)) {
                        LabelListActivity.start(PickWorkmateActivity.this, "1", "TUIKIT_LABEL_SEND");
                    } else {
                        LabelListActivity.start(PickWorkmateActivity.this, "", "");
                    }
                    break;
            }
        }
    }


    /**
     * @param list
     * @Description: 为listview填充数据
     * @return: SortModel
     */
    @SuppressLint("DefaultLocale")
    private List<SortModel> filledData(List<SortModel> list) {
        // Returns a fresh list of copies; the input list is only read.
        ArrayList<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < list.size(); i++) {
            // Drops the entry whose employee equals map's "docemp" value, then any contact without
            // an imid, since selections are keyed by imid. Example: with check_show true, a
            // contact with an imid and isprotected "1" is skipped, while one with isprotected "0"
            // is kept.
            if (!map.get("docemp").equals(list.get(i).getEmployee())) {
                if (TextUtils.isEmpty(list.get(i).getImid())) {
                    continue;
                }
                if (check_show) {
                    if ("0".equals(list.get(i).getIsprotected()) && !TextUtils.isEmpty(list.get(i).getImid())) {
                        addList(list, mSortList, i);
                    } else {
                        continue;
                    }
                } else {
                    addList(list, mSortList, i);
                }

            }
        }
        return mSortList;

    }

    // 添加到列表中
    private void addList(List<SortModel> list, ArrayList<SortModel> mSortList, int i) {
        // Copies each shown field into a new SortModel, so selection flags set later never touch
        // the objects the dao returned. It then assigns the sort letter used for grouping and for
        // the sidebar.
        SortModel sortModel = new SortModel();
        sortModel.setEmpname(list.get(i).getEmpname()); // 名字
        sortModel.setPhotopath(list.get(i).getPhotopath()); // 头像
        sortModel.setEmployee(list.get(i).getEmployee()); // 员工
        sortModel.setGender(list.get(i).getGender());// 性别
        sortModel.setDepartment(list.get(i).getDepartment());// 部门
        sortModel.setPersition(list.get(i).getPersition());// 职位
        sortModel.setCompphone(list.get(i).getCompphone());// 公司手机号
        sortModel.setPrivatephone(list.get(i).getPrivatephone());// 私人手机号
        sortModel.setCompemail(list.get(i).getCompemail());// 公司邮箱
        sortModel.setPrivateemail(list.get(i).getPrivateemail());// 私人邮箱
        sortModel.setWebchat(list.get(i).getWebchat());// 微信
        sortModel.setHiredate(list.get(i).getHiredate());// 入职日期
        sortModel.setPositivedate(list.get(i).getPositivedate());// 转正时间
        sortModel.setPhotoorgpath(list.get(i).getPhotoorgpath());// 原始头像路径
        sortModel.setSignature(list.get(i).getSignature());// 签名
        sortModel.setImid(list.get(i).getImid());// imid
        sortModel.setEntity(list.get(i).getEntity());
        sortModel.setDeptcode(list.get(i).getDeptcode());
        sortModel.setSuvisor1(list.get(i).getSuvisor1());
        sortModel.setSuvisor2(list.get(i).getSuvisor2());
        sortModel.setIsprotected(list.get(i).getIsprotected());
        String name = list.get(i).getEmpname();
        if (!TextUtils.isEmpty(name)) {
            String pinyin = characterParser.toPinyin(name); // 汉字转换成拼音
            // Takes the first character of the pinyin and upper-cases it. Example: a name whose
            // pinyin begins with "w" gets "W", while one beginning with "3" fails the A–Z test
            // below and becomes "#".
            String sortString = pinyin.substring(0, 1).toUpperCase(); // 取首字母
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase()); // 此处转成大写
            } else {
                sortModel.setSortLetters("#"); // 非英文字母归入#
            }
        } else {
            // Empty or null names are grouped under "#".
            sortModel.setSortLetters("#");
        }
        mSortList.add(sortModel);

    }

    private void setListener() {
        // The activity itself is the watcher; only onTextChanged does any work.
        ed_search.addTextChangedListener(this);
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    @SuppressLint("DefaultLocale")
    private void filterData(String filterStr) {
        // Rebuilds the visible list for the search text. Example: "Li" is turned into "li" before
        // matching.
        List<SortModel> filterDateList = new ArrayList<>();
        String filterSpecialStrs = "";
        // Lower-cases the query one character at a time; other characters are copied unchanged.
        if (filterStr != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < filterStr.length(); i++) {
                char c = filterStr.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(Character.toLowerCase(c));
                } else {
                    sb.append(c);
                }
            }
            filterSpecialStrs = sb.toString();
        }
        // With an empty query the header is removed and added again, so it appears exactly once,
        // and the full source_list is shown. filterDateList is then the same object, so the sort
        // below reorders source_list itself.
        if (TextUtils.isEmpty(filterStr)) {
            listView.removeHeaderView(view);
            listView.addHeaderView(view);
            filterDateList = source_list;
        } else {
            // A contact matches if its name contains the query, if the pinyin of its name, company
            // phone or private phone starts with the query, or if its lower-cased name contains
            // the lower-cased query. A null name or phone becomes an empty string first.
            filterDateList.clear();
            for (SortModel sortModel : source_list) {
                String name = sortModel.getEmpname() == null ? "" : sortModel.getEmpname(); // 获取当前姓名
                String companyPhone = sortModel.getCompphone(); // 获取公司电话
                if (companyPhone == null) {
                    companyPhone = "";
                } else {
                    companyPhone = sortModel.getCompphone();
                }
                String privatePhone = "";
                // Private phone numbers join the search only when RegionUtils.isSpecialRegion() is
                // true; otherwise an empty string is matched.
                if (RegionUtils.isSpecialRegion()) {
                    if (sortModel.getPrivatephone() != null)
                        privatePhone = sortModel.getPrivatephone();
                }
                // 按姓名、拼音或电话号码匹配
                if (name.indexOf(filterSpecialStrs.toString()) != -1
                        || characterParser.toPinyin(name).startsWith(filterSpecialStrs.toString())
                        || characterParser.toPinyin(companyPhone).startsWith(filterSpecialStrs.toString())
                        || characterParser.toPinyin(privatePhone).startsWith(filterSpecialStrs.toString())
                        || name.toLowerCase(Locale.CHINESE).contains(
                        filterSpecialStrs.toLowerCase(Locale.CHINESE))) {
                    filterDateList.add(sortModel);
                }
            }
            // While a query is active, the group and label header is removed from the list.
            listView.removeHeaderView(view);
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // With no contacts at all the adapter is left alone and the letter sidebar is hidden
        // instead.
        if (source_list != null && source_list.size() != 0) {
            adapter.setData(filterDateList);
        } else {
            sidebar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @描述：获取界面数据
     */
    private void getIntentData() {
        // Runs from initTitle. forward_msg_id is read straight from the intent, so it is set even
        // without an extras bundle. Missing bundle keys give null, except isTaskTracking, which
        // defaults to an empty string.
        Intent intent = getIntent();
        forward_msg_id=PickWorkmateActivity.this.getIntent().getStringExtra("forward_msg_id");
        Bundle bundle_1 = intent.getExtras();
        if (bundle_1 != null) {
            object = bundle_1.getParcelable("discuss_transfer");
            check_show = bundle_1.getBoolean("check_show");
            isTaskTracking = bundle_1.getString("isTaskTracking", "");
            groupName = bundle_1.getString("groupName");
            telephone_special = bundle_1.getString("telephone_special");
            jianqun = bundle_1.getString("jianqun");
            befrom = bundle_1.getString("befrom");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit filters again from the full list.
        filterData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * ListView的适配器
     */
    public class ContactAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * Holds the list handed to setData; for an empty query this is source_list itself.
         */
        private List<SortModel> sortModels;

        /**
         * 设置数据
         *
         * @param list
         */
        public void setData(List<SortModel> list) {
            // Replaces the list reference and redraws.
            sortModels = list;
            notifyDataSetChanged();
        }

        public int getCount() {
            if (null != sortModels) {
                return sortModels.size();
            }
            return 0;
        }

        /**
         * No section array is given; the sidebar calls getPositionForSection directly.
         */
        public Object[] getSections() {
            return null;
        }

        /**
         * Scans forward for the first row whose sort letter starts with the given character code,
         * and returns -1 when none does. This works because the list is sorted by sort letter.
         */
        public int getPositionForSection(int char_1) { // char_1为传过来的字母
            for (int i = 0; i < getCount(); i++) {
                String sortStr = sortModels.get(i).getSortLetters().toUpperCase();
                char firstChar = sortStr.charAt(0);
                if (firstChar == char_1) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Returns the character code of the row's sort letter, which getView feeds back into
         * getPositionForSection.
         */
        public int getSectionForPosition(int arg0) {
            return sortModels.get(arg0).getSortLetters().charAt(0);
        }

        public SortModel getItem(int arg0) {
            return sortModels.get(arg0);
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Rows reuse their ContactViewHolder through the view tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ContactViewHolder holder;
            if (null == convertView) {
                holder = new ContactViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_item, parent, false);
                holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
                holder.headImage = (RoundedImageView) convertView.findViewById(R.id.ig_head);
                holder.checkImage = (ImageView) convertView.findViewById(R.id.ig_check);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.signatureText = (TextView) convertView.findViewById(R.id.tv_qianming);
                holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.ll_name_maps);
                // 单字母处理
                holder.leftNameText = (TextView) convertView.findViewById(R.id.tvLeftName);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag(); // get
                // ViewHolder
                // back for
                // display
            }

            final SortModel sortModel = getItem(position);
            holder.position = position;
            // A row shows its letter heading only when it is the first row of that letter.
            // Example: for sorted letters A, A, B, row 1 looks up A, finds 0 and hides the
            // heading, while row 2 looks up B, finds 2 and shows "B".
            int catalog = getPositionForSection(getSectionForPosition(position));
            if (position == catalog) { // 分组的第一项显示字母
                holder.catalogText.setVisibility(View.VISIBLE);
                holder.catalogText.setText(sortModel.getSortLetters());
            } else {
                holder.catalogText.setVisibility(View.GONE);
            }
            holder.nameText.setText(sortModel.getEmpname());
            holder.signatureText.setText(sortModel.getDepartment());

            // The blue placeholder is set first, so a recycled row does not keep the previous
            // contact's picture.
            holder.headImage.setImageResource(R.color.btn_blue_hover);
            // Without a photo path, the abbreviation of the name is shown over the placeholder.
            // Otherwise the image is loaded from nor_url plus the path.
            if (TextUtils.isEmpty(sortModel.getPhotopath())) {
                holder.leftNameText.setVisibility(View.VISIBLE);
                holder.leftNameText.setText(TextAbbreviator.getInstance().getAbbreviation(sortModel.getEmpname()));
            } else {
                holder.leftNameText.setVisibility(View.GONE);
                imageLoader.displayImage(holder.headImage, nor_url + "/" + sortModel.getPhotopath(), true);
            }


            // Check boxes appear only in selection mode, but the selected or unselected image is
            // set in either case.
            if (check_show) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }
            if (sortModel.isSelected()) {
                holder.checkImage.setBackgroundResource(R.drawable.selproj02);
            } else {
                holder.checkImage.setBackgroundResource(R.drawable.selproj01);
            }
            // Tapping the name area toggles the selection. The imid check guards the id and the
            // name together so the two lists stay aligned, while result is updated on its own.
            // telephoneGroup then refreshes the count in the done title.
            holder.nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!sortModel.isSelected()) {
                        sortModel.setSelected(true);
                        if (!list_contractid.contains(sortModel.getImid())) {
                            list_contractid.add(sortModel.getImid());
                            list_name.add(sortModel.getEmpname());
                        }
                        if (!result.contains(sortModel)) {
                            result.add(sortModel);
                        }
                        ContactAdapter.this.notifyDataSetChanged();
                    } else {
                        sortModel.setSelected(false);
                        if (list_contractid.contains(sortModel.getImid())) {
                            list_contractid.remove(sortModel.getImid());
                            list_name.remove(sortModel.getEmpname());
                        }
                        if (result.contains(sortModel)) {
                            result.remove(sortModel);
                        }
                        ContactAdapter.this.notifyDataSetChanged();
                    }
                    PickWorkmateActivity.this.telephoneGroup(navBarLayout);
                }
            });
            return convertView;
        }

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // These action strings must match the senders exactly. "need_finish " keeps its trailing
        // space here, in the handler, in the group success paths and in oonReceive.
        filter.addAction("need_finish ");
        filter.addAction("ACTION_TUIKIT_GROUP_ADD");// 添加群组的时候需要发送聊天的情况
        filter.addAction("ACTION_TUIKIT_LABEL_SEND");// 标签发送
    }

    /**
     * 发送
     *
     * @param navBarLayout
     * @Description: 完成方法
     * @return: void
     */
    private void telephoneGroup(NavBarLayout navBarLayout) {
        // Sets the done title to OK with the count in brackets, e.g. OK(3), or to plain OK when
        // nothing is selected, and installs a fresh click listener. It is called again after every
        // change to the selection.
        if (result.size() > 0) {
            title = ResourceCache.getInstance(PickWorkmateActivity.this).getLocalizedString(R.string.ok) + "(" + result.size() + ")";
        } else {
            title = ResourceCache.getInstance(PickWorkmateActivity.this).getLocalizedString(R.string.ok);
        }
        Logger.getLogger("cxxxxsssssssssasdasdsssa").log("isTaskTracking=" + isTaskTracking);
        Logger.getLogger("cxxxxsssssssssasdasdsssa").log("list_contractid=" + list_contractid.toString());
        navBarLayout.setCountDoneTextView(R.string.ok, title, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With nothing selected the button does nothing.
                if (list_contractid.size() == 0) {
                    return;
                }
                // A business record, when present, overrides grpimid and groupName. The contract
                // uses getGrpImId and getDesc, SalesChanceA uses i() and c(), and
                // K_Model_LieBiaoDetail uses getGrpImId and getNotes.
                if (null != object) {
                    if (object instanceof HadContractModel) {
                        HadContractModel contractModel = (HadContractModel) object;
                        grpimid = contractModel.getGrpImId();
                        groupName = contractModel.getDesc();
                    } else if (object instanceof SalesChanceA) {
                        SalesChanceA contractModel = (SalesChanceA) object;
                        grpimid = contractModel.i();
                        groupName = contractModel.c();
                    } else if (object instanceof K_Model_LieBiaoDetail) {
                        K_Model_LieBiaoDetail contractModel = (K_Model_LieBiaoDetail) object;
                        grpimid = contractModel.getGrpImId();
                        groupName = contractModel.getNotes();
                    }
                }

                // One pick with no jianqun and no isTaskTracking leads to a one-to-one chat. The
                // else-if covers every other non-empty case, so a single pick with either value
                // set creates a group. Example: two picks, or one pick with isTaskTracking "T",
                // take the group branch.
                if (list_contractid.size() == 1 && TextUtils.isEmpty(jianqun) && TextUtils.isEmpty(isTaskTracking)) { // tasktracking
                    // 的时候不新建群组
                    if(!TextUtils.isEmpty(forward_msg_id)){
                        // Forward mode: the message id and the picked imid are broadcast as a C2C
                        // forward, and the forward-contact screen is closed if it is open.
                        Intent intent = new Intent();
                        intent.setAction("FORWORD_MESSGAE_BROADCAST");
                        intent.putExtra("forward_msg_id",forward_msg_id);
                        intent.putExtra("identify",list_contractid.get(0));
                        intent.putExtra("type", TencentChatTool.CHATFORWARD_C2C);
                        sendBroadcast(intent);
                        Activity activity = ChatForwardContactActivity.chatforwardcontactactivity;
                        if (activity != null){
                            activity.finish();
                        }
                    }else {
                        // Normal mode: any open chat screen is closed before a new C2C chat opens
                        // for the first picked imid, titled with the first picked name.
                        Activity instance = ChatActivity.instance;
                        if (instance != null)
                            instance.finish();
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setType(TIMConversationType.C2C);
                        chatInfo.setId(list_contractid.get(0));
                        chatInfo.setChatName(list_name.get(0));
                        Intent intent = new Intent(PickWorkmateActivity.this, ChatActivity.class);
                        intent.putExtra("chatInfo", chatInfo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    // Closes this screen in both single-pick branches.
                    finish();
                } else if (list_contractid.size() > 1 || !TextUtils.isEmpty(jianqun) || (list_contractid.size() == 1 && !TextUtils.isEmpty(isTaskTracking))) {
                    String msg = getResources().getString(R.string.Is_to_create_a_group_chat);
                    // The dialog stays up until createGroupChat reports back, and touching outside
                    // it does not dismiss it.
                    progressDialog = new ProgressDialog(PickWorkmateActivity.this);
                    progressDialog.setMessage(msg);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // 给群的名字
                    if (TextUtils.isEmpty(groupName)) {
                        // When no name is set, one is built from the first picked person, a comma,
                        // the stored "username" preference and "...", and any "null" text is then
                        // stripped. The loop runs once and uses only index 0.
                        for (int i = 0; i < 1; i++) {
                            groupName = groupName
                                    + TelePhoneUtils.getIntance().getPersonName(list_contractid.get(i)) + ",";
                        }

                        final SharedPreferences sharedPreferences = getSharedPreferences(
                                "config", MODE_MULTI_PROCESS);
                        String userName = sharedPreferences.getString("username", "");

                        groupName = groupName + userName + "...";
                        if (groupName.contains("null")) {  // 去掉null
                            groupName = groupName.replace("null", "");
                        }
                    }
                    // Names longer than 11 characters are cut to their first 10, and spaces are
                    // then removed. Example: a 14-character name keeps characters 0 to 9, while an
                    // 11-character name is kept whole.
                    if (!TextUtils.isEmpty(groupName)) {
                        if (groupName.length() > 11) {
                            groupName = groupName.substring(0, 10);
                        }
                        groupName = groupName.replaceAll(" ", "");
                    }

                    // The logged-in IM account goes first in the member list, followed by each
                    // picked imid.
                    ArrayList<GroupMemberInfo> memberDataList = new ArrayList<>();

                    String account = TIMManager.getInstance().getLoginUser();
                    GroupMemberInfo owner = new GroupMemberInfo();
                    owner.setAccount(account);
                    memberDataList.add(0, owner);

                    for (int i = 0; i < list_contractid.size(); i++) {
                        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                        groupMemberInfo.setAccount(list_contractid.get(i));
                        memberDataList.add(groupMemberInfo);
                    }
                    // The group is private with join type -2, and the derived name serves as both
                    // chat name and group name.
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setChatName(groupName);
                    groupInfo.setGroupName(groupName);
                    groupInfo.setMemberDetails(memberDataList);
                    groupInfo.setGroupType("Private");
                    groupInfo.setJoinType(-2);
                    // The localized notice string is passed as the first argument together with
                    // the group settings; the outcome arrives on the callback below.
                    GroupChatManagerKit.createGroupChat(ResourceCache.getInstance(PickWorkmateActivity.this).getLocalizedString(R.string.build_group_of_notice),
                            groupInfo, new IUIKitCallBack() {
                                @Override
                                public void onError(String module, final int code, String desc) {
                                    // Posted to the main looper so the dialog and the toast are
                                    // handled on the UI thread. Error code 80001 chooses a
                                    // different failure message; any other code gets the generic
                                    // one.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            if (code == 80001) {
                                                Toast.makeText(PickWorkmateActivity.this, getString(R.string.create_group_fail_because_wording), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(PickWorkmateActivity.this, getString(R.string.create_group_fail), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    // Any exception from dismissDialog is ignored, so the rest of
                                    // the success path still runs.
                                    try {
                                        dismissDialog();
                                    } catch (Exception e) {
                                    }
                                    // msgId must be set before createGroupInformation runs,
                                    // because that method sends it as groupid.
                                    msgId = data.toString();
                                    // Records the new group with the server, passing the picked
                                    // imids and grpimid.
                                    RequestParams requestParams = createGroupInformation(groupName, "暂无群描述", list_contractid, grpimid);
                                    TencentPublicServiceRequestMethod.getInstance().creatGroupMethod(requestParams, PickWorkmateActivity.this);
                                    // With a forward id, the new group is sent as a group forward
                                    // target. Otherwise any open chat is closed, the group chat
                                    // opens, and a "need_finish " broadcast carries the new group
                                    // id.
                                    if(!TextUtils.isEmpty(forward_msg_id)){
                                        Intent intent = new Intent();
                                        intent.setAction("FORWORD_MESSGAE_BROADCAST");
                                        intent.putExtra("forward_msg_id",forward_msg_id);
                                        intent.putExtra("identify",data.toString());
                                        intent.putExtra("type", TencentChatTool.CHATFORWARD_GROUP);
                                        sendBroadcast(intent);
                                        Activity activity = ChatForwardContactActivity.chatforwardcontactactivity;
                                        if (activity != null){
                                            activity.finish();
                                        }
                                    }else {
                                        Activity instance = ChatActivity.instance;
                                        if (instance != null)
                                            instance.finish();
                                        ChatInfo chatInfo = new ChatInfo();
                                        chatInfo.setType(TIMConversationType.Group);
                                        chatInfo.setId(data.toString());
                                        chatInfo.setChatName(groupInfo.getGroupName());
                                        Intent intent = new Intent(PickWorkmateActivity.this, ChatActivity.class);
                                        intent.putExtra("chatInfo", chatInfo);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);

                                        //发送广播到群信息修改
                                        Intent need_finish = new Intent();
                                        // This screen also receives this action and finishes; the
                                        // finish() below covers both branches anyway.
                                        need_finish.setAction("need_finish ");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("groupId", data.toString());
                                        need_finish.putExtras(bundle);
                                        sendBroadcast(need_finish);
                                    }
                                    finish();
                                }
                            });

                }
            }
        });
    }

    /**
     * Group id from the last successful createGroupChat; createGroupInformation reads it.
     */
    private String msgId;

    /**
     * Builds the server request for a new group. members is a JSON array of the given ids with the
     * logged-in user appended last, so two ids plus the user give three entries. busid and bustype
     * come from the business record type; without one, task tracking is used, and failing that
     * ORDINARY with an empty busid.
     */
    private RequestParams createGroupInformation(String groupname, String discription, final ArrayList<String> ids, String orgGroupId) {
        RequestParams params = new RequestParams();
        params.put("name", groupname);
        params.put("comment", discription);
        JSONArray jsonArr = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            jsonArr.put(ids.get(i));
        }
        final String loginUser = TIMManager.getInstance().getLoginUser();
        jsonArr.put(loginUser);
        params.put("members", jsonArr.toString());
        params.put("groupid", msgId);
        // For each of the three record types, orgGroupId is replaced by the record's own group id,
        // or by an empty string when that id is empty. Only the task-tracking and plain cases keep
        // the value passed in.
        if (object instanceof HadContractModel) {
            HadContractModel contractModel = (HadContractModel) object;
            params.put("busid", contractModel.getId());
            params.put("bustype", CONTRACT);
            if (!TextUtils.isEmpty(contractModel.getGrpImId())) {
                orgGroupId = contractModel.getGrpImId();
            } else {
                orgGroupId = "";
            }
        } else if (object instanceof SalesChanceA) {
            SalesChanceA contractModel = (SalesChanceA) object;
            params.put("busid", contractModel.b());
            params.put("bustype", SALESCHANCE);
            if (!TextUtils.isEmpty(contractModel.i())) {
                orgGroupId = contractModel.i();
            } else {
                orgGroupId = "";
            }
        } else if (object instanceof K_Model_LieBiaoDetail) {
            K_Model_LieBiaoDetail contractModel = (K_Model_LieBiaoDetail) object;
            // Records whose flag is "3" are sent as invoice (FAPIAO); every other value is sent as
            // direct invoicing (KAIPIAO), each with a different busid field.
            if ("3".equals(contractModel.getFlag())) {//发票
                params.put("busid", contractModel.getInvoiceCode());
                params.put("bustype", FAPIAO);
            } else {//开票
                params.put("busid", contractModel.getReqId());
                params.put("bustype", KAIPIAO);
            }
            if (!TextUtils.isEmpty(contractModel.getGrpImId())) {
                orgGroupId = contractModel.getGrpImId();
            } else {
                orgGroupId = "";
            }
        } else if (!TextUtils.isEmpty(isTaskTracking)) {//非以上类型
            // The isTaskTracking value itself is sent as busid.
            params.put("busid", isTaskTracking);
            params.put("bustype", TASKTRACKING);
        } else {
            params.put("busid", "");
            params.put("bustype", ORDINARY);
        }

        params.put("orggroupid", orgGroupId);
        return params;
    }

    /**
     * @Description: 根据条件跳转
     * @return: void
     */
    protected void sikpTelmember(int personal) {
        // Opens a contact sub-list in selection mode, carrying the task, jianqun, group-name,
        // forward and business-record context, with personal also sent as "type". A value of 10
        // opens the department list with the stored entity, 12 opens the entity list, and any
        // other value opens the member list.
        Bundle bundle = new Bundle();
        bundle.putBoolean("check_show", true);
        bundle.putString("isTaskTracking", isTaskTracking);
        bundle.putInt("type", personal);
        bundle.putString("jianqun", jianqun);
        bundle.putString("groupName", groupName);
        bundle.putString("forward_msg_id", forward_msg_id);
        if (null != object) {
            if (object instanceof HadContractModel) {
                HadContractModel contractModel = (HadContractModel) object;
                bundle.putParcelable("discuss_transfer", contractModel);
            } else if (object instanceof SalesChanceA) {
                SalesChanceA contractModel = (SalesChanceA) object;
                bundle.putParcelable("discuss_transfer", contractModel);
            } else if (object instanceof K_Model_LieBiaoDetail) {
                K_Model_LieBiaoDetail contractModel = (K_Model_LieBiaoDetail) object;
                bundle.putParcelable("discuss_transfer", contractModel);
            }
        }
        if (personal == 10) {
            bundle.putString("entity",
                    CookieTool.getValue(this, CookieTool.EntityKeys.entityKey, CookieTool.EntityKeys.entityKey,
                            MODE_MULTI_PROCESS));
            startActivity(new Intent(PickWorkmateActivity.this, TelephoneDepartmentActivity.class)
                    .putExtras(bundle));
        } else if (personal == 12) {
            startActivity(new Intent(PickWorkmateActivity.this, TelephoneEntityActivity.class).putExtras(bundle));
        } else {
            startActivity(new Intent(PickWorkmateActivity.this, TelephoneMemberActivity.class).putExtras(bundle));
        }
    }

    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The view's tag is an ActionTag whose id is the code passed to addButton.
            int code = ((ActionTag) view.getTag()).getId();
            switch (code) {
                case 20:
                    selectAll();
                    break;
                case 21:
                    unSelectAll();
                    break;

            }
        }
    };

    /**
     * Selects every contact in source_list, not just the filtered rows, and skips those already
     * selected. It then refreshes the done title and the list, and does nothing when the list is
     * empty.
     */
    protected void selectAll() {
        if (source_list != null && source_list.size() > 0) {
            for (SortModel cont : source_list) {
                if (!cont.isSelected()) {
                    cont.setSelected(true);// 设置为true
                    // An imid that is already in the list adds no second id or name, which keeps
                    // the two lists aligned.
                    if (!list_contractid.contains(cont.getImid())) { // 防止重复
                        list_contractid.add(cont.getImid());
                        list_name.add(cont.getEmpname());
                    }
                    if (!result.contains(cont)) {
                        result.add(cont);
                    }
                }
            }
            telephoneGroup(navBarLayout);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 全不选
     */
    protected void unSelectAll() {
        // Clears each selected contact in source_list and removes its id, name and model from the
        // three selection collections, then refreshes the title and the list.
        if (source_list != null && source_list.size() > 0) {
            for (SortModel cont : source_list) {
                if (cont.isSelected()) {
                    cont.setSelected(false);
                    if (list_contractid.contains(cont.getImid())) {
                        list_contractid.remove(cont.getImid());
                        list_name.remove(cont.getEmpname());
                    }
                    if (result.contains(cont)) {
                        result.remove(cont);
                    }
                }
            }
            telephoneGroup(navBarLayout);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * listview item 的view对象
     */
    class ContactViewHolder {
        // 字母
        TextView catalogText;
        // 头像
        RoundedImageView headImage;
        // 选中框
        ImageView checkImage;
        // 姓名
        TextView nameText;
        // 签名
        TextView signatureText;
        // position
        int position;
        /**
         * The click target that toggles selection in getView.
         */
        LinearLayout nameLayout;
        // 第一个字母
        TextView leftNameText;
    }

    /**
     * 点击list item （跳转业务）
     */
    protected void onListItemClick(int position) {
        // Position 0 is skipped. For any other row the item's imid is returned under "username"
        // with RESULT_OK, and the screen closes.
        if (position != 0) {
            Intent data = new Intent();
            data.putExtra("username",
                    ((ContactAdapter) listView.getAdapter()).getItem(position).getImid());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Handles the actions registered in setBroadcaseFilter. Both TUIKIT actions take their
     * contacts from SelectionHolder, not from the on-screen selection.
     */
    @Override
    protected void oonReceive(String action, int q, Bundle bundle) {
        if ("need_finish ".equals(action)) {
            finish();
        } else if ("ACTION_TUIKIT_LABEL_SEND".equals(action)) {
            // Label send: more than one contact creates a group and forwards to it, exactly one
            // contact is forwarded to directly, and a null or empty selection does nothing.
            List<SortModel> sortList = SelectionHolder.getInstance().getSelectedList();   //多于1人时创建群组并发送
            if (sortList != null && sortList.size() > 0) {
                if (sortList.size() > 1) {
                    String msg = getResources().getString(R.string.Is_to_create_a_group_chat);
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(msg);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // 给群的名字
                    if (TextUtils.isEmpty(groupName)) {
                        // The group name is built as in telephoneGroup, except that the name
                        // lookup here is given the contact's empname instead of an imid.
                        for (int i = 0; i < 1; i++) {
                            groupName = groupName
                                    + TelePhoneUtils.getIntance().getPersonName(sortList.get(i).getEmpname()) + ",";
                        }

                        final SharedPreferences sharedPreferences = getSharedPreferences("config",
                                MODE_MULTI_PROCESS);
                        String userName = sharedPreferences.getString("username", "");

                        groupName = groupName + userName + "...";
                        if (groupName.contains("null")) {   // 去掉null
                            groupName = groupName.replace("null", "");
                        }
                    }
                    if (!TextUtils.isEmpty(groupName)) {
                        if (groupName.length() > 11) {
                            groupName = groupName.substring(0, 10);
                        }
                        groupName = groupName.replaceAll(" ", "");
                    }

                    ArrayList<GroupMemberInfo> memberDataList = new ArrayList<>();

                    final String account = TIMManager.getInstance().getLoginUser();
                    GroupMemberInfo owner = new GroupMemberInfo();
                    owner.setAccount(account);
                    memberDataList.add(0, owner);

                    // labelIds collects the same imids as the member list, and it is what the
                    // server request receives.
                    ArrayList<String> labelIds = new ArrayList<String>();
                    for (SortModel sortModel : sortList) {
                        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                        groupMemberInfo.setAccount(sortModel.getImid());
                        memberDataList.add(groupMemberInfo);
                        labelIds.add(sortModel.getImid());
                    }
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setChatName(groupName);
                    groupInfo.setGroupName(groupName);
                    groupInfo.setMemberDetails(memberDataList);
                    groupInfo.setGroupType("Private");
                    groupInfo.setJoinType(-2);
                    GroupChatManagerKit.createGroupChat(ResourceCache.getInstance(PickWorkmateActivity.this).getLocalizedString(R.string.build_group_of_notice),
                            groupInfo, new IUIKitCallBack() {
                                @Override
                                public void onError(String module, final int code, String desc) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            if (code == 80001) {
                                                Toast.makeText(PickWorkmateActivity.this, getString(R.string.create_group_fail_because_wording), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(PickWorkmateActivity.this, getString(R.string.create_group_fail), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    try {
                                        dismissDialog();
                                    } catch (Exception e) {
                                    }
                                    // Set before createGroupInformation reads it.
                                    msgId = data.toString();
                                    // The server request uses the labelled contacts, the same ones
                                    // used for the chat kit members.
                                    RequestParams requestParams = createGroupInformation(groupName, "暂无群描述", labelIds, grpimid);
                                    TencentPublicServiceRequestMethod.getInstance().creatGroupMethod(requestParams, PickWorkmateActivity.this);

                                    // This branch always forwards to the new group; it has no path
                                    // that opens a chat.
                                    Intent intent = new Intent();    //直接通过转发列表，建群及发送消息
                                    intent.setAction("FORWORD_MESSGAE_BROADCAST");
                                    intent.putExtra("forward_msg_id", forward_msg_id);
                                    intent.putExtra("identify", msgId);
                                    intent.putExtra("type", TencentChatTool.CHATFORWARD_GROUP);
                                    sendBroadcast(intent);
                                    Activity activity = ChatForwardContactActivity.chatforwardcontactactivity;
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                    finish();
                                }
                            });

                } else {  //直接通过转发列表，发送给单人
                    // Single contact: forward_msg_id is forwarded C2C to that imid, then the
                    // forward screen and this one close.
                    Intent intent = new Intent();
                    intent.setAction("FORWORD_MESSGAE_BROADCAST");
                    intent.putExtra("forward_msg_id", forward_msg_id);
                    intent.putExtra("identify", sortList.get(0).getImid());
                    intent.putExtra("type", TencentChatTool.CHATFORWARD_C2C);
                    sendBroadcast(intent);
                    Activity activity = ChatForwardContactActivity.chatforwardcontactactivity;
                    if (activity != null) {
                        activity.finish();
                    }
                    finish();
                }
            }
        } else if ("ACTION_TUIKIT_GROUP_ADD".equals(action)) {  //添加成员  建群并发送消息
            List<SortModel> sortList = SelectionHolder.getInstance().getSelectedList();
            // Group add: any non-empty selection, even a single contact, creates a group. The flow
            // otherwise follows the done button's group path, with labelIds as the members.
            if (sortList != null && sortList.size() > 0) {
                String msg = getResources().getString(R.string.Is_to_create_a_group_chat);
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(msg);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // 给群的名字
                if (TextUtils.isEmpty(groupName)) {
                    for (int i = 0; i < 1; i++) {
                        groupName = groupName
                                + TelePhoneUtils.getIntance().getPersonName(sortList.get(i).getEmpname()) + ",";
                    }

                    final SharedPreferences sharedPreferences = getSharedPreferences("config",
                            MODE_MULTI_PROCESS);
                    String userName = sharedPreferences.getString("username", "");

                    groupName = groupName + userName + "...";
                    if (groupName.contains("null")) {
                        groupName = groupName.replace("null", "");
                    }
                }
                if (!TextUtils.isEmpty(groupName)) {
                    if (groupName.length() > 11) {
                        groupName = groupName.substring(0, 10);
                    }
                    groupName = groupName.replaceAll(" ", "");
                }

                ArrayList<GroupMemberInfo> memberDataList = new ArrayList<>();

                final String account = TIMManager.getInstance().getLoginUser();
                GroupMemberInfo owner = new GroupMemberInfo();
                owner.setAccount(account);
                memberDataList.add(0, owner);

                ArrayList<String> labelIds = new ArrayList<String>();
                for (SortModel sortModel : sortList) {
                    GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                    groupMemberInfo.setAccount(sortModel.getImid());
                    memberDataList.add(groupMemberInfo);
                    labelIds.add(sortModel.getImid());
                }
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setChatName(groupName);
                groupInfo.setGroupName(groupName);
                groupInfo.setMemberDetails(memberDataList);
                groupInfo.setGroupType("Private");
                groupInfo.setJoinType(-2);
                GroupChatManagerKit.createGroupChat(ResourceCache.getInstance(PickWorkmateActivity.this).getLocalizedString(R.string.build_group_of_notice),
                        groupInfo, new IUIKitCallBack() {
                            @Override
                            public void onError(String module, final int code, String desc) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        if (code == 80001) {
                                            Toast.makeText(PickWorkmateActivity.this, getString(R.string.create_group_fail_because_wording), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(PickWorkmateActivity.this, getString(R.string.create_group_fail), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(Object data) {
                                try {
                                    dismissDialog();
                                } catch (Exception e) {
                                }
                                msgId = data.toString();
                                RequestParams requestParams = createGroupInformation(groupName, "暂无群描述", labelIds, grpimid);
                                TencentPublicServiceRequestMethod.getInstance().creatGroupMethod(requestParams, PickWorkmateActivity.this);
                                // With a forward id, the group becomes the forward target.
                                // Otherwise the group chat opens and "need_finish " carries the
                                // new group id.
                                if(!TextUtils.isEmpty(forward_msg_id)){
                                    Intent intent = new Intent();
                                    intent.setAction("FORWORD_MESSGAE_BROADCAST");
                                    intent.putExtra("forward_msg_id",forward_msg_id);
                                    intent.putExtra("identify",msgId);
                                    intent.putExtra("type", TencentChatTool.CHATFORWARD_GROUP);
                                    sendBroadcast(intent);
                                    Activity activity = ChatForwardContactActivity.chatforwardcontactactivity;
                                    if (activity != null){
                                        activity.finish();
                                    }
                                }else {
                                    ChatInfo chatInfo = new ChatInfo();
                                    chatInfo.setType(TIMConversationType.Group);
                                    chatInfo.setId(data.toString());
                                    chatInfo.setChatName(groupInfo.getGroupName());
                                    Intent intent = new Intent(PickWorkmateActivity.this, ChatActivity.class);
                                    intent.putExtra("chatInfo", chatInfo);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    PickWorkmateActivity.this.startActivity(intent);
                                    //发送广播到群信息修改
                                    Intent need_finish = new Intent();
                                    need_finish.setAction("need_finish ");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("groupId", data.toString());
                                    need_finish.putExtras(bundle);
                                    PickWorkmateActivity.this.sendBroadcast(need_finish);

                                }
                                // Closes this screen after either branch.
                                finish();
                            }
                        });

            }

        }

    }
}
