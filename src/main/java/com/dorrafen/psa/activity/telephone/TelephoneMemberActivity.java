/*
 * Shows the signed-in user's workmates as a pinyin-sorted, searchable list with a letter side bar.
 * From the list the user can open a workmate's details, pick several to start a one-to-one or
 * group chat (or forward a message), or manage who a record is shared with. getIntentData stores
 * the intent extras that pick the mode: type chooses the data source, check_show turns on
 * multi-select and share_em switches to share management. filledData in initDate reads those
 * fields, so it builds the intended list only if initTitle has already run. Phone-book queries
 * fill sourceDateList at once, while server replies arrive on mHandler, are converted on a worker
 * thread in loadContacts and are swapped in on the UI thread by refreshList; each selection toggle
 * updates the entry's selected flag, selectedMembers and checkList together.
 */
package com.dorrafen.psa.activity.telephone;

import android.content.Context;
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
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.contract.PickWorkmateActivity;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.TelephoneParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.tool.TextAbbreviator;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * Implements TextWatcher so every keystroke in the search box re-runs filterData; the ListView
 * item-click callback is left empty because row taps are handled by the llNameMap listener set in
 * getView.
 */
public class TelephoneMemberActivity extends BaseActivity implements TextWatcher, ListView.OnItemClickListener {
    // 输入框输入内容后候补链表
    private ClearEditText mClearEditText;

    /**
     * Holds the Select All / Unselect All bar; it is made visible only in multi-select mode
     * outside share mode and only when the list has entries.
     */
    protected LinearLayout ll_bottombutton;

    /**
     * Overlay that the side bar fills with the letter currently under the user's finger.
     */
    private TextView dialog;
    private SortAdapter adapter;
    private ListView sortListView;
    private SideBar sideBar;
    /**
     * Full, unfiltered contact list. filterData never writes back into it; loadContacts replaces
     * it as a whole and refreshList re-sorts it.
     */
    private List<SortModel> sourceDateList;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private ProgressDialog mProgressDialog;
    /**
     * Local phone-book access used by filledData for the supervisor, entity and department
     * queries, and by loadContacts to fill department names.
     */
    private PhoneBookDao telephoneDataLoader;

    private ImageLoader imageLoader;
    /**
     * Base address read from preferences; each avatar URL is built as photopaths + "/" +
     * photopath.
     */
    private String photopaths;

    /**
     * IM ids of the selected entries; the contains checks before each add keep an id from
     * appearing twice, and startChat decides single versus group chat from its size.
     */
    private List<String> selectedMembers = new ArrayList<String>();
    /**
     * Group IM id of the business record, set in startChat from transferobj and passed as the id
     * argument to buildGroupParams.
     */
    private String orggroupid = "";
    /**
     * Stays true until refreshList runs; while it is true, touches on the side bar do not scroll
     * the list.
     */
    private boolean isFrist = true;
    /**
     * Id of the group created in startChat, set in the onSuccess callback before buildGroupParams
     * reads it for "groupid" and also used by openChat.
     */
    private String group_id;
    /**
     * Chooses both the data source in filledData and the title in getIntentData; an absent extra
     * leaves it 0, which gives the default title and an empty list.
     */
    private int type;
    private String groupName = "";
    /**
     * A non-empty value switches the screen into share management: rows open details, a long press
     * offers to cancel sharing, and the done button opens the share screen.
     */
    private String share_em = "";
    /**
     * Business record handed over as a parcelable; startChat and buildGroupParams handle
     * HadContractModel, SalesChanceA and K_Model_LieBiaoDetail and ignore other types.
     */
    private Object transferobj;
    /**
     * Login token and employee values from the session store; filledData reads its "docemp" entry
     * to leave the signed-in employee out of each list.
     */
    private Map<String, String> emap;
    private String dept, deptname, jianqun;
    /**
     * Selected SortModel objects; its size is the count shown on the OK button in multi-select
     * mode.
     */
    private List<SortModel> checkList = new ArrayList<>();
    /**
     * Multi-select mode: shows the check icons and the bottom bar, and limits lists to entries
     * that can be chatted with (unprotected and with an IM id).
     */
    private boolean check_show = false;
    /**
     * A non-empty task id forces a group chat even for a single member and makes buildGroupParams
     * send bustype 6 with this value as busid.
     */
    private String isTaskTracking = "";
    /**
     * When set, finishing the selection broadcasts a forward request for this message instead of
     * opening a chat screen.
     */
    private String chatForwardMsgId = "";
    /**
     * Receives the replies that parseData posts for the server requests started in this class and
     * dispatches them by msg.what.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A list of ContractCustomerModel is converted by loadContacts; a null payload is
                // ignored, leaving the current list unchanged.
                case 1641:
                    if(null != msg.obj){
                        List<ContractCustomerModel> model = (List<ContractCustomerModel>) msg.obj;
                        loadContacts(model);
                    }
                    break;
                // Reloads the shared-employee list from the server; loadShareEmployees does
                // nothing outside share mode.
                case 1288:
                    loadShareEmployees();
                    break;
                // Opens the group chat for group_id and closes this screen.
                case 1073:
                    openChat();
                    break;
                // Error reply: shows the server's description when a FailureMsgBean is attached,
                // otherwise a generic system-error text.
                case 1648: {
                    if(null!=msg.obj){
                        FailureMsgBean failureMsgBean = (FailureMsgBean)msg.obj;
                        DialogHelper.getInstance().showListDialog(TelephoneMemberActivity.this, R.string.error, failureMsgBean.getDesc(), R.string.ok, null, false);
                    }else{
                        DialogHelper.getInstance().showListDialog(TelephoneMemberActivity.this, R.string.error, ResourceCache.getInstance(TelephoneMemberActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    }
                }
                break;
            }
        }
    };

    protected BottomButtonBar mBottomBar;
    private TelephoneParseData parseData = new TelephoneParseData();

    /**
     * Pairs with the registerForContextMenu call that initDate makes in share mode.
     */
    @Override
    protected void Destroy() {
        unregisterForContextMenu(sortListView);
    }

    /**
     * Binds the views and creates the phone-book DAO here, because filledData in initDate needs
     * the DAO and the list view.
     */
    @Override
    protected void findViewById() {
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sortListView = (ListView) findViewById(R.id.listView);
        dialog = (TextView) findViewById(R.id.tv_dialog);
        mClearEditText = (ClearEditText) findViewById(R.id.ed_search);
        ll_bottombutton = (LinearLayout) findViewById(R.id.ll_bottombutton);
        this.telephoneDataLoader = new PhoneBookDao(this);
        // Gives the side bar the overlay view in which to show the touched letter.
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // The letter's char code is used as the section; for example, touching "B" looks
                // for the first row whose sort letter starts with 'B' (66). When no row matches,
                // -1 is returned and the list stays where it is.
                if (!isFrist) {
                    // 该字母首次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }

            }
        });
        sortListView.setOnItemClickListener(this);
    }

    /**
     * Builds the bottom bar, the avatar loader and the adapter, then loads the list that matches
     * the mode stored by getIntentData.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        mBottomBar = new BottomButtonBar(this, ll_bottombutton);
        // Button ids 20 and 21 are the keys that bottomBarListener switches on.
        mBottomBar.addButton(R.string.SelectAll, 20, 0, R.color.White, 0);
        mBottomBar.addButton(R.string.UnselectAll, 21, 0, R.color.White, 0);
        mBottomBar.setButtonClickListener(bottomBarListener);

        // Loaded before filledData, which reads its "docemp" entry while building the list.
        emap = CookieTool.getValues(TelephoneMemberActivity.this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        mClearEditText.addTextChangedListener(this);
        // 获取图像
        ImageCacheConfig config = new ImageCacheConfig(TelephoneMemberActivity.this);
        imageLoader = new ImageLoader(TelephoneMemberActivity.this,
                config.getMemoryCache(), config.getDiskCache());
        // Read from multi-process preferences so the value matches what other processes of the app
        // wrote.
        photopaths = CookieTool.getValue(TelephoneMemberActivity.this,
                CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        adapter = new SortAdapter();
        sortListView.setAdapter(adapter);
        // May return an empty list: type 7 without dept and type 13 fetch their data from the
        // server, and type 6 opens the group list instead.
        sourceDateList = filledData();

        // With a department or share mode, refreshList runs even on an empty list; this hides the
        // controls until data arrives and enables side-bar jumping.
        if(!TextUtils.isEmpty(dept) || !TextUtils.isEmpty(share_em)){
            refreshList();
        }else{

            // In the other modes the side bar and bottom bar appear only when the local query
            // found entries; otherwise they stay hidden as initTitle left them.
            if (sourceDateList != null && sourceDateList.size() > 0) {
                if(check_show && TextUtils.isEmpty(share_em)){
                    ll_bottombutton.setVisibility(View.VISIBLE);
                }
                sideBar.setVisibility(View.VISIBLE);
                // 根据a-z进行排序源数据
                Collections.sort(sourceDateList, pinyinComparator);
                // The adapter shares this list object, so later in-place sorts and selection
                // changes show up in the rows.
                adapter.setItems(sourceDateList);
            }
        }

        // Long-press menus are offered only in share mode, where their single item cancels a
        // share.
        if(!TextUtils.isEmpty(share_em)){
            registerForContextMenu(sortListView);
        }

    }

    /**
     * getIntentData must come first, since updateDoneButton and the visibility checks below read
     * check_show and share_em.
     */
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        getIntentData();
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
        updateDoneButton(navBarLayout);
        createProgressDialog(this);
        if(!check_show && TextUtils.isEmpty(share_em)){
            navBarLayout.setNullView();
        }
        // Both controls start hidden; initDate or refreshList shows them once the list is known
        // not to be empty.
        sideBar.setVisibility(View.INVISIBLE);
        ll_bottombutton.setVisibility(View.GONE);
    }

    /**
     * Item 0 (added in onCreateContextMenu) posts an updateshare request that removes one employee
     * and adds none; for employee E01 this gives remove=["E01"] and add=[].
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int position = menuInfo.position;

        ListView listView = sortListView;
        // The position refers to the adapter's current list, which may be a filtered subset, so
        // the entry is read from the adapter and not from sourceDateList.
        SortModel localSortModel = (SortModel)listView.getAdapter().getItem(position);

        switch (item.getItemId()) {
            case 0: {
                if(!TextUtils.isEmpty(share_em) && null != localSortModel){
                    // Reads the token from the session store again, so the request uses the stored
                    // value at the moment of the long press.
                    Map<String, String> emap = CookieTool.getValues(TelephoneMemberActivity.this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
                    String urlTaskSubmit = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/updateshare", "token", emap.get(CookieTool.SessionKeys.token));
                    RequestParams params = new RequestParams();
                    JSONArray remove = new JSONArray();
                    remove.put(""+localSortModel.getEmployee());
                    JSONArray add = new JSONArray();
                    params.put("add", add.toString());
                    params.put("remove", remove.toString());
                    parseData.postUpdateShare(mHandler, urlTaskSubmit, params);
                }
                break;
            }
        }
        // Returns true for any item, which marks the selection as handled here.
        return true;
    }

    /**
     * Adds a single item with id 0, the id that onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 0, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.share_cancel));

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Filters on each change, so the shown list follows the box content, including after a clear,
     * which restores the full list.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.filterData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {

        // Uppercase characters are lowered one at a time first; for example "ZhA" becomes "zha".
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        StringBuilder stFilter = new StringBuilder();
        if (filterStr != null) {
            for (int i = 0; i < filterStr.length(); i++) {
                char indexChar = filterStr.charAt(i);
                if (Character.isUpperCase(indexChar)) {
                    stFilter.append(Character.toLowerCase(indexChar));
                } else {
                    stFilter.append(indexChar);
                }
            }
            filterStr = stFilter.toString();
        }
        // An empty filter shows sourceDateList itself rather than a copy, so the sort below then
        // reorders the source list in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : sourceDateList) {
                // A null getEmpname is searched as "", so indexOf does not throw.
                String name = sortModel.getEmpname() == null ? "" : sortModel.getEmpname();
                // A missing company phone is searched as "" so the pinyin check below gets a
                // string.
                String tel = sortModel.getCompphone();
                if(tel == null){
                    tel = "";
                }else{
                    tel = sortModel.getCompphone();
                }
                String privateTel = "";
                // The private phone is searched only when RegionUtils reports the special region;
                // otherwise an empty string is matched.
                if (RegionUtils.isSpecialRegion() && null != sortModel.getPrivatephone()) {
                    privateTel = sortModel.getPrivatephone();
                }
                // An entry is kept if any check passes: the name contains the filter, or the
                // pinyin of the name, company phone or private phone starts with it, or the
                // lowercased name contains the lowercased filter.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.toPinyin(name).startsWith(
                        filterStr.toString()) ||  characterParser.toPinyin(tel)
                        .startsWith(filterStr.toString())
                        ||  characterParser.toPinyin(privateTel) .startsWith(
                        filterStr.toString())
                        ||name.toLowerCase(Locale.CHINESE).contains(
                        filterStr.toLowerCase(Locale.CHINESE))) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // An empty source list leaves the adapter unchanged and only hides the side bar.
        if (sourceDateList != null && sourceDateList.size() != 0) {

            adapter.setItems(filterDateList);
        } else {
            sideBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * The "share" action added in setBroadcaseFilter reloads the shared-employee list from the
     * server.
     */
    @Override
    protected void oonReceive(String action, int status, Bundle b) {
        if("share".equals(action)){
            loadShareEmployees();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("share");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pickworkmate_layout;
    }

    /**
     * Left empty on purpose; rows react through the click listener on llNameMap set in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Each bottom-bar button carries an ActionTag whose id (20 or 21) was given in initDate.
     */
    public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The tag is assumed to be an ActionTag, as set by BottomButtonBar for the buttons
            // added in initDate.
            ActionTag actionTag = (ActionTag) v.getTag();
            int keyid = actionTag.getId();
            switch (keyid) {
                case 20:
                    selectAll();
                    break;
                case 21:
                    unSelectAll();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Selects every entry in sourceDateList, not only those shown by the current filter, so rows
     * hidden by a search are selected too.
     */
    protected void selectAll() {
        // A null or empty list changes nothing and leaves the OK button as it was.
        if (sourceDateList != null && sourceDateList.size() > 0) {
            for (SortModel item : sourceDateList) {
                  if (!item.isSelected()) {
                      item.setSelected(true);
                      // Keeps selectedMembers and checkList in step with the entry's flag; the
                      // contains checks stop duplicates when an entry was partly recorded already.
                      if (!selectedMembers.contains(item.getImid())) {
                          selectedMembers.add(item.getImid());
                      }
                      if (!checkList.contains(item)){
                          checkList.add(item);
                      }
                  }
            }
            // Refreshes the count on the OK button, then redraws the check icons.
            updateDoneButton(navBarLayout);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears every selected entry in sourceDateList, including those hidden by the current filter,
     * and removes it from both selection lists.
     */
    protected void unSelectAll() {
        if (sourceDateList != null && sourceDateList.size() > 0) {
            for (SortModel item : sourceDateList) {
                      if (item.isSelected()) {
                          item.setSelected(false);
                          // Removes the first matching IM id; the add paths never insert an id
                          // twice, so one removal is enough.
                          if (selectedMembers.contains(item.getImid())) {
                              selectedMembers.remove(item.getImid());
                          }
                          if (checkList.contains(item)){
                              checkList.remove(item);
                          }
                      }
            }
            updateDoneButton(navBarLayout);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over the currently shown list; sections are the char codes of the entries' first
     * sort letters, which fillSortModel and setSortLetters set to "A"–"Z" or "#".
     */
    class SortAdapter extends BaseAdapter implements
            SectionIndexer {
        private List<SortModel> list;

        public void setItems(List<SortModel> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public int getCount() {
            // Reports 0 before the first setItems call, so the list can be bound before any data
            // is loaded.
            return list != null ? list.size() : 0;
        }

        public SortModel getItem(int position) {
            return list.get(position);
        }

        /**
         * Every row reports id 0; rows are looked up by position instead.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one row: the letter header, name, department, avatar or initials, check icon and
         * the click behaviour for the current mode.
         */
        public View getView(final int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            // Reuses the inflated row and its ViewHolder from the view tag, so every field below
            // must be reset on each bind to clear the previous entry's state.
            if (view == null) {
                holder = new ViewHolder();
                // 得到各个控件的对象
                view = LayoutInflater.from(arg2.getContext()).inflate(
                        R.layout.select_item, arg2,false);
                holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
                holder.headimageview = (RoundedImageView) view
                        .findViewById(R.id.ig_head);
                holder.chcek = (ImageView) view
                        .findViewById(R.id.ig_check);
                holder.name = (TextView) view.findViewById(R.id.tv_name);
                holder.qianming = (TextView) view
                        .findViewById(R.id.tv_qianming);
                holder.llNameMap = (LinearLayout) view
                        .findViewById(R.id.ll_name_maps);
                holder.tvLeftName = (TextView) view
                        .findViewById(R.id.tvLeftName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // 根据position获取分类的首字母的int ascii值
            holder.position = position;
            // The header letter is shown only on the first row of each section; for entries
            // lettered A, A, B, rows 0 and 2 show a header and row 1 does not.
            final SortModel mContent = getItem(position);
            int section = getSectionForPosition(position);

            if (position == getPositionForSection(section)) {
                String catalog = mContent.getSortLetters();
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(catalog);
            } else {
                holder.tvLetter.setVisibility(View.GONE);
            }

            holder.name.setText(mContent.getEmpname());

            holder.qianming.setText(mContent.getDepartment());
            // 加载图像
            holder.headimageview.setImageResource(R.color.btn_blue_hover);
            try {
                String url = mContent.getPhotopath();
                // Without a photo path the name's abbreviation is shown instead; any exception in
                // this block is caught, leaving the placeholder colour.
                if (TextUtils.isEmpty(url)) {
                    holder.tvLeftName.setVisibility(View.VISIBLE);
                    holder.tvLeftName.setText(TextAbbreviator.getInstance().getAbbreviation(mContent.getEmpname()));
                } else {
                    holder.tvLeftName.setVisibility(View.GONE);
                    holder.headimageview.setVisibility(View.VISIBLE);
                    // Setting the placeholder colour first keeps a recycled row from showing the
                    // previous entry's avatar until this image loads.
                    imageLoader.displayImage(holder.headimageview, photopaths
                            + "/" + url, true);
                }
            } catch (Exception e) {
            }

            // The check icon shows only in multi-select mode; its background below still follows
            // the entry's selected flag.
            if(check_show){
                holder.chcek.setVisibility(View.VISIBLE);
            }else{
                holder.chcek.setVisibility(View.GONE);
            }

            if (mContent.isSelected()) {
                holder.chcek.setBackgroundResource(R.drawable.selproj02);
            } else {
                holder.chcek.setBackgroundResource(R.drawable.selproj01);
            }

            // A new listener per bind captures this row's mContent, so a recycled view acts on the
            // entry it now shows.
            holder.llNameMap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In share mode and in plain mode a tap opens the detail screen; only
                    // multi-select mode outside share mode toggles the selection.
                    if(TextUtils.isEmpty(share_em)){
                        // Each toggle updates the flag, selectedMembers and checkList together,
                        // then refreshes the OK count and redraws the rows.
                        if (check_show) {
                            if (!mContent.isSelected()) {
                                mContent.setSelected(true);
                                if (!selectedMembers.contains(mContent.getImid())) {
                                    selectedMembers.add(mContent.getImid());
                                }
                                if (!checkList.contains(mContent)) {
                                    checkList.add(mContent);
                                }
                                updateDoneButton(navBarLayout);
                                adapter.notifyDataSetChanged();
                            } else {
                                mContent.setSelected(false);
                                if (selectedMembers.contains(mContent.getImid())) {
                                    selectedMembers.remove(mContent.getImid());
                                }
                                if (checkList.contains(mContent)) {
                                    checkList.remove(mContent);
                                }
                                updateDoneButton(navBarLayout);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // The detail screen receives the tapped entry and the share value,
                            // which is empty in this branch.
                            Intent intent = new Intent(TelephoneMemberActivity.this, TelephoneListActivity.class);
                            Bundle bun = new Bundle();
                            bun.putSerializable("SortModel", mContent);
                            bun.putString("share", share_em);
                            intent.putExtras(bun);
                            startActivity(intent);
                        }
                    }else{
                        Intent intent = new Intent(TelephoneMemberActivity.this, TelephoneListActivity.class);
                        Bundle bun = new Bundle();
                        bun.putSerializable("SortModel", mContent);
                        bun.putString("share", share_em);
                        intent.putExtras(bun);
                        startActivity(intent);
                    }
                }
            });

            return view;

        }

        /**
         * Returns no section labels; letter jumping goes through SideBar and
         * getPositionForSection, not through the indexer's sections.
         */
        public Object[] getSections() {
            return null;
        }

        /**
         * 根据ListView的当前位置获取分类的首字母的Char ascii值
         */
        public int getSectionForPosition(int position) {
            // Returns the char code of the entry's first sort letter; for example "B" gives 66 and
            // "#" gives 35.
            return list.get(position).getSortLetters().charAt(0);
        }

        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        public int getPositionForSection(int section) {
            // Linear scan that returns the first row whose uppercased first sort letter equals the
            // section, or -1 when no row matches.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData() {
        // Builds the list for the current type. Types 8, 9, 10 and 11 and type 7 with a dept copy
        // entries through addList, skipping the signed-in employee. Type 7 without a dept and type
        // 13 start server requests whose replies arrive on mHandler, type 6 opens the group list,
        // and any other type returns an empty list.
        List<SortModel> contactList = new ArrayList<SortModel>();
        switch (type) {
        case 8:
            List<SortModel> member_list = telephoneDataLoader.queryBySupervisor(this);
            for (int i = 0; i < member_list.size(); i++) {
                // Leaves out the entry whose employee equals the session's "docemp" value, so
                // users cannot pick themselves.
                if(!emap.get("docemp").equals(member_list.get(i).getEmployee())){
                    addList(member_list,contactList,i);
                }
            }

            break;

        case 9:
            List<SortModel> highers_list = telephoneDataLoader.querySupervisors(this);
            for (int i = 0; i < highers_list.size(); i++) {
                if(!emap.get("docemp").equals(highers_list.get(i).getEmployee())){
                    addList(highers_list,contactList,i);
                }
            }
            break;
            case 11:
                // Type 11 uses the list passed in the "list_sortModel" extra; without extras the
                // list stays empty.
                if (getIntent().getExtras() != null) {
                    List<SortModel> list = (List<SortModel>) getIntent().getExtras().getSerializable("list_sortModel");
                    for (int i = 0; i < list.size(); i++) {
                        if (!emap.get("docemp").equals(list.get(i).getEmployee())) {
                            addList(list, contactList, i);
                        }
                    }
                }
                break;

        case 7:
            if(!TextUtils.isEmpty(dept)){
                List<SortModel> dept_list = telephoneDataLoader.queryByDeptCode(this,dept);
                for (int i = 0; i < dept_list.size(); i++) {
                    if(!emap.get("docemp").equals(dept_list.get(i).getEmployee())){
                        addList(dept_list,contactList,i);
                    }
                }
            }else{
                /**
                 * 更新联络人
                 */
                Map<String, String> deptMap = CookieTool.getValues(TelephoneMemberActivity.this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
                // Without a department code, the user's own department is fetched from the server,
                // and the reply is handled through mHandler.
                String url_refresh = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/deptcommunication", "token", deptMap.get(CookieTool.SessionKeys.token));
                parseData.getDepartment(mHandler,url_refresh);
            }
            break;

        case 10:
            List<SortModel> company_list = telephoneDataLoader.queryByEntity(this);
            for (int i = 0; i < company_list.size(); i++) {
                if(!emap.get("docemp").equals(company_list.get(i).getEmployee())){
                    addList(company_list,contactList,i);
                }
            }
            break;

        // Share mode fetches its list from the server, so the list returned here stays empty until
        // the reply comes.
        case 13:
            loadShareEmployees();
            break;
        case 6:
            // The group list opens with the same multi-select setting; this screen continues with
            // an empty list.
            Bundle bundle = new Bundle();
            bundle.putBoolean("check_show", check_show);
            startActivity(new Intent(this, GroupsActivity.class).putExtras(bundle));
            break;
        default:
            break;
        }
        return contactList;
    }

    /**
     * Appends a copy of entry i to contactList and returns that same list. In multi-select mode
     * only entries with isprotected "0" and a non-empty IM id are copied, since chats are opened
     * by IM id.
     */
    private List<SortModel> addList(List<SortModel> member_list, List<SortModel> contactList,int i) {
        SortModel sModel = new SortModel();
        if(check_show){
            if("0".equals(member_list.get(i).getIsprotected()) && !TextUtils.isEmpty(member_list.get(i).getImid())){
                fillSortModel(member_list, contactList, i, sModel);
            }
        }else{
            fillSortModel(member_list, contactList, i, sModel);
        }
        return contactList;
    }

    /**
     * 从服务器获取共享员工列表
     */
    private void loadShareEmployees() {
        // Does nothing outside share mode; otherwise the shared-employee list comes back through
        // mHandler.
        if (!TextUtils.isEmpty(share_em)) {
            Map<String, String> deptcodempapFirst = CookieTool.getValues(
                    TelephoneMemberActivity.this,
                    CookieTool.SessionKeys.login, new String[] {
                            CookieTool.SessionKeys.token,
                            CookieTool.SessionKeys.docEmp });
            String url = UrlBuilder.getInstance().buildUrlWithToken(this,
                    "/app/comm/shareemp", "token", deptcodempapFirst.get(CookieTool.SessionKeys.token));
            parseData.getShareEmployee(mHandler,url);
        }
    }

    /**
     * 更新联系人后刷新下列表
     *
     */
    private void refreshList() {
        // Sorts and shows the list, then sets isFrist false so side-bar jumping works from now on;
        // a null list leaves everything unchanged.
        if (sourceDateList != null) {

            isFrist = false;
            Collections.sort(sourceDateList, pinyinComparator);
            adapter.setItems(sourceDateList);

            // An empty list hides both the bottom bar and the side bar, so Select All cannot act
            // on nothing.
            if (sourceDateList.size() == 0) {
                ll_bottombutton.setVisibility(View.GONE);
                sideBar.setVisibility(View.INVISIBLE);
            } else {
                // The bottom bar is shown only for multi-select outside share mode; the side bar
                // is shown for any non-empty list.
                if (check_show && TextUtils.isEmpty(share_em)) {
                    ll_bottombutton.setVisibility(View.VISIBLE);
                }else{
                    ll_bottombutton.setVisibility(View.GONE);
                }
                sideBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Row views cached in each recycled row's tag by getView.
     */
    class ViewHolder {
        RoundedImageView headimageview;
        TextView name;
        TextView qianming;
        TextView tvLetter;
        ImageView chcek;
        LinearLayout llNameMap;
        TextView tvLeftName;// 用来显示姓名首字母缩写

        int position;
    }

    /**
     * Turns a server reply into sorted contacts. A null or empty reply changes nothing; otherwise
     * the work runs on a new thread and only the swap of sourceDateList and refreshList go back to
     * the UI thread.
     */
    private void loadContacts(List<ContractCustomerModel> returncuslist) {
        new Thread() {
            public void run() {
                if (returncuslist != null && returncuslist.size() > 0) {

                    // The DAO fills in department names; the objects it returns are changed in
                    // place by setSortLetters rather than copied as addList does.
                    List<SortModel> newcustomers = telephoneDataLoader.fillDeptNameFromContracts(returncuslist);
                    final List<SortModel> customerList = new ArrayList<SortModel>();
                    // The signed-in employee is left out here by UserManager's employee id, not by
                    // the session "docemp" value that filledData uses.
                    String employee = UserManager.getInstance().getEmployeeId();
                    for (int i = 0; i < newcustomers.size(); i++) {
                        if (!employee.equals(newcustomers.get(i).getEmployee())) {
                            // The same multi-select rule as addList: only unprotected entries that
                            // have an IM id are kept.
                            if (check_show) {
                                if ("0".equals(newcustomers.get(i).getIsprotected()) && !TextUtils.isEmpty(newcustomers.get(i).getImid())) {
                                    setSortLetters(newcustomers, i);//调用这个方法可以是导入联系人显示效果可以以首字母ABCD...导入
                                    customerList.add(newcustomers.get(i));
                                }
                            }else{
                                setSortLetters(newcustomers, i);
                                customerList.add(newcustomers.get(i));
                            }
                        }
                    }
                    // Adapter and view updates must happen on the UI thread, so the result is
                    // posted back with runOnUiThread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // 用新数据替换原有的SourceDateList
                            sourceDateList = customerList;
                            // The new list replaces the old one whole; text already in the search
                            // box is not applied again, so the full list is shown.
                            refreshList();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 打开聊天界面
     */
    private void openChat() {
        // Opens the group chat by group_id, broadcasts the close request and finishes this screen.
        mProgressDialog.dismiss();
        Intent intent = new Intent(this, ChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("type", TIMConversationType.Group);
        intent.putExtra("identify", group_id);
        startActivity(intent);
        Intent intent1 = new Intent();
        // The action string includes its trailing space, so a receiver must register that exact
        // text to get this broadcast.
        intent1.setAction("need_finish ");
        sendBroadcast(intent1);

        finish();
    }

    /**
     * Starts a chat with the selected members. Exactly one member, with neither jianqun nor
     * isTaskTracking set, gives a one-to-one chat or forward; more members, jianqun, or task
     * tracking with one member gives a group chat created through the IM kit.
     */
    protected void startChat() {
        Intent intent = new Intent();
        // Nothing selected: returns without opening anything.
        if (selectedMembers == null || selectedMembers.size() == 0) {
            return;
        }
        // A business record supplies the group's default name and orggroupid and rides along in
        // the intent as "discuss_transfer".
        if(transferobj != null){
            if(transferobj instanceof HadContractModel){
                HadContractModel model = (HadContractModel)transferobj;
                intent.putExtra("discuss_transfer", model);
                orggroupid = model.getGrpImId();
                groupName = model.getDesc();
            }else if(transferobj instanceof SalesChanceA){
                SalesChanceA model = (SalesChanceA)transferobj;
                intent.putExtra("discuss_transfer", model);
                orggroupid = model.i();
                groupName = model.c();
            }else if(transferobj instanceof K_Model_LieBiaoDetail){
                K_Model_LieBiaoDetail model = (K_Model_LieBiaoDetail)transferobj;
                intent.putExtra("discuss_transfer", model);
                orggroupid = model.getGrpImId();
                groupName = model.getNotes();
            }
        }
        // One member and no group request: either forward the message by broadcast or open a C2C
        // chat whose identity and title are the member's IM id.
        if (selectedMembers.size() == 1 && TextUtils.isEmpty(jianqun) && TextUtils.isEmpty(isTaskTracking)) {// 单聊
            if(!TextUtils.isEmpty(chatForwardMsgId)){
                intent.setAction("FORWORD_MESSGAE_BROADCAST");
                intent.putExtra("forward_msg_id",chatForwardMsgId);
                intent.putExtra("identify", selectedMembers.get(0));
                intent.putExtra("type", TencentChatTool.CHATFORWARD_C2C);
                sendBroadcast(intent);
                // Closes the picker screens that are still open, through their static references,
                // so the user does not return to them after forwarding.
                if(PickWorkmateActivity.pickWorkmateActivity != null){
                    PickWorkmateActivity.pickWorkmateActivity.finish();
                }
                if(ChatForwardContactActivity.chatforwardcontactactivity != null){
                    ChatForwardContactActivity.chatforwardcontactactivity.finish();
                }

            }else{
                intent.setClass(this, ChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("type", TIMConversationType.C2C);
                intent.putExtra("identify", selectedMembers.get(0));
                intent.putExtra("sign","1");
                intent.putExtra("titleName",selectedMembers.get(0));
                startActivity(intent);
            }
            // This screen closes after both one-to-one paths.
            finish();
        } else if (selectedMembers.size() > 1 || !TextUtils.isEmpty(jianqun) || selectedMembers.size() == 1 && !TextUtils.isEmpty(isTaskTracking)) {// 群聊
            final String alert = getResources().getString(
                    R.string.Is_to_create_a_group_chat);
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(alert);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

            //未给群聊取名字时，默认用第一个成员和当前用户的名字组成名字
            if (TextUtils.isEmpty(groupName)) {
                // The loop runs once, so only the first member's name is used, followed by the
                // saved username; for example "Li" and "Wang" give "Li,Wang...". A null groupName
                // from the intent is first concatenated as the text "null".
                for(int i = 0 ;i< 1;i++){
                    groupName += (TelePhoneUtils.getIntance().getPersonName(selectedMembers.get(i)) + ",");
                }
                SharedPreferences sharedPreferences = getSharedPreferences("config",MODE_MULTI_PROCESS);
                String userName = sharedPreferences.getString("username","");
                groupName += userName+"...";
                // Strips the "null" text that concatenating a null groupName or a null person name
                // adds; for example ",Wang..." is what remains when getPersonName returns null.
                if(groupName.contains("null")){
                    groupName = groupName.replace("null","");
                }
            }


            // The signed-in user is put at index 0 first, then every selected IM id is added after
            // it.
            List<GroupMemberInfo> groupMembers = new ArrayList<GroupMemberInfo>();
            GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
            groupMemberInfo.setAccount(TIMManager.getInstance().getLoginUser());
            groupMembers.add(0, groupMemberInfo);
            for (String accout : selectedMembers) {
                groupMemberInfo = new GroupMemberInfo();
                groupMemberInfo.setAccount(accout);
                groupMembers.add(groupMemberInfo);
            }
            if(!TextUtils.isEmpty(groupName)){
                // Names longer than 11 characters are cut to their first 10; one of exactly 11 is
                // kept. Spaces are then removed, which can make it shorter still.
                if(groupName.length() > 11)groupName = groupName.substring(0,10);
                groupName = groupName.replaceAll(" ","");
            }
            GroupInfo info = new GroupInfo();
            info.setChatName(groupName);
            info.setGroupName(groupName);
            info.setMemberDetails(groupMembers);
            info.setGroupType("Private");
            info.setJoinType(-2);
            // The callback's onError dismisses the progress dialog and shows a toast.
            GroupChatManagerKit.createGroupChat(ResourceCache.getInstance(this).getLocalizedString(R.string.build_group_of_notice),info,new IUIKitCallBack(){

                @Override
                public void onError(String module, final int errCode, String errMsg) {
                    // The error is posted to the main looper so the dialog and toast run on the UI
                    // thread, whichever thread the kit calls back on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            // Error 80001 gets its own wording message; any other code gets the
                            // general failure text.
                            if(errCode == 80001){
                                Toast.makeText(TelephoneMemberActivity.this,getString(R.string.create_group_fail_because_wording),Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(TelephoneMemberActivity.this,getString(R.string.create_group_fail),Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }

                @Override
                public void onSuccess(Object data) {
                    // A failure while dismissing the dialog is ignored so the group can still be
                    // registered and opened.
                    try {
                        dismissDialog();
                    } catch (Exception e) {
                    }
                    // Must be set before buildGroupParams, which reads the group_id field for
                    // "groupid".
                    group_id = data.toString();
                    // Registers the new group, its members and any business link with the app's
                    // server through TencentPublicServiceRequestMethod.
                    RequestParams params = buildGroupParams(groupName,"暂无群描述",selectedMembers,orggroupid);
                    TencentPublicServiceRequestMethod.getInstance().creatGroupMethod(params,TelephoneMemberActivity.this);

                    // When forwarding, the new group receives the message by broadcast and no chat
                    // screen opens.
                    if(!TextUtils.isEmpty(chatForwardMsgId)){//多选转发群聊天信息
                        // 转发群消息
                        Intent intent = new Intent();
                        intent.setAction("FORWORD_MESSGAE_BROADCAST");
                        intent.putExtra("forward_msg_id",chatForwardMsgId);
                        intent.putExtra("identify", group_id);
                        intent.putExtra("type", TencentChatTool.CHATFORWARD_GROUP);
                        sendBroadcast(intent);
                        if(PickWorkmateActivity.pickWorkmateActivity != null){
                            PickWorkmateActivity.pickWorkmateActivity.finish();
                        }
                        if(ChatForwardContactActivity.chatforwardcontactactivity != null){
                            ChatForwardContactActivity.chatforwardcontactactivity.finish();
                        }
                    }else{
                        // Otherwise the chat opens with the created group id and the trimmed group
                        // name.
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setType(TIMConversationType.Group);
                        chatInfo.setId(data.toString());
                        chatInfo.setChatName(info.getGroupName());
                        Intent intent = new Intent(TelephoneMemberActivity.this,ChatActivity.class);
                        intent.putExtra("chatInfo",chatInfo);
                        // NEW_TASK is added because this callback is not tied to the current
                        // activity's launch.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        // Tells listeners the new group id through the same "need_finish "
                        // broadcast that openChat sends.
                        Intent intent1 = new Intent();
                        intent1.setAction("need_finish ");
                        Bundle bundle =new Bundle();
                        bundle.putString("groupId",data.toString());
                        intent1.putExtras(bundle);
                        sendBroadcast(intent1);
                    }
                    // This screen closes after both success paths.
                    finish();
                }
            });
        }
    }

    /**
     * Copies the intent extras into fields; getString gives null for a missing key, which replaces
     * the "" defaults, so callers test these with TextUtils.isEmpty.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every field keeps its default: type 0, no multi-select and no share mode.
        if (bundle != null) {
            check_show = bundle.getBoolean("check_show");
            // Read with a default of "" so isTaskTracking stays non-null even when the extra is
            // missing.
            isTaskTracking = bundle.getString("isTaskTracking", "");
            type = bundle.getInt("type");
            transferobj = bundle.getParcelable("discuss_transfer");
            chatForwardMsgId = bundle.getString("forward_msg_id");
            dept = bundle.getString("dept");
            deptname = bundle.getString("deptname");
            jianqun = bundle.getString("jianqun");
            groupName = bundle.getString("groupName");
            share_em = bundle.getString("share_em");
        }

        // Types not listed below, such as 11, keep the workmate title.
        int rs = R.string.work_mate;
        switch (type) {
            case 6:
                rs = R.string.group_chat;
                break;
            case 7:
                rs = R.string.this_partment;
                break;
            case 8:
                rs = R.string.dir_belong;
                break;
            case 9:
                rs = R.string.direce_rep;
                break;
            case 10:
                rs = R.string.the_com;
                break;
            case 12:
                rs =R.string.the_group;
                break;
            case 13:
                rs = R.string.share_employee;
                break;
        default:
            break;
        }
        navBarLayout.setTitle(rs);
        // A department name replaces the type's title when both dept and deptname are given.
        if(!TextUtils.isEmpty(dept) && !TextUtils.isEmpty(deptname)){
            navBarLayout.setTitle(deptname);
        }
    }

    /**
     * Sets the sort letter on the entry in place: the uppercased first pinyin letter if it is A–Z,
     * otherwise "#".
     */
    private void setSortLetters(List<SortModel> newcustomers, int i) {
        SortModel sModel = newcustomers.get(i);
        String name = newcustomers.get(i).getEmpname();
        if (!TextUtils.isEmpty(name)) {
            String pinyin = characterParser.toPinyin(name);
            // For example, a name whose pinyin starts with "z" gets "Z", while a name starting
            // with a digit gets "#"; an empty name also gets "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                sModel.setSortLetters(sortString.toUpperCase());
            } else {
                sModel.setSortLetters("#");
            }
        } else {
            sModel.setSortLetters("#");
        }

    }

    /**
     * Sets the nav bar's right-hand action for the mode and is called again after each selection
     * change so the count stays current.
     */
    private void updateDoneButton(NavBarLayout navBarLayout) {
        if(check_show){
            // Multi-select shows OK with the checkList size, for example "OK(3)" for three
            // entries, and starts the chat on tap.
            navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(this).getLocalizedString(R.string.ok) + "(" + checkList.size() + ")", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startChat();
                }
            });
        }else if(!TextUtils.isEmpty(share_em)){
            // Share mode shows an add icon that opens the share screen with the full current list.
            navBarLayout.setDoneImageView(R.drawable.overtimeadd, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bun = new Bundle();
                    // The list is passed as Serializable; the lists built in this class are
                    // ArrayLists.
                    bun.putSerializable("list", (Serializable)sourceDateList);
                    startActivity(new Intent(TelephoneMemberActivity.this,Telephone_shareActivity.class).putExtras(bun));
                }
            });
        }else{
            // Plain mode shows OK without a count; it still calls startChat, which returns at once
            // when nothing is selected.
            navBarLayout.setCountDoneTextView(R.string.ok,ResourceCache.getInstance(this).getLocalizedString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                startChat();
                }
            });
        }
    }

    /**
     * Copies entry i into the new sModel and gives the copy its sort letter, so sorting and later
     * selection changes act on the copy rather than the DAO's object.
     */
    private void fillSortModel(List<SortModel> list, List<SortModel> contactList, int i, SortModel sModel) {
        sModel.setEmpname(list.get(i).getEmpname());
        sModel.setPhotopath(list.get(i).getPhotopath());
        sModel.setEmployee(list.get(i).getEmployee());
        sModel.setGender(list.get(i).getGender());
        sModel.setDepartment(list.get(i).getDepartment());
        sModel.setPersition(list.get(i).getPersition());
        sModel.setCompphone(list.get(i).getCompphone());
        sModel.setPrivatephone(list.get(i).getPrivatephone());
        sModel.setCompemail(list.get(i).getCompemail());
        sModel.setPrivateemail(list.get(i).getPrivateemail());
        sModel.setWebchat(list.get(i).getWebchat());
        sModel.setHiredate(list.get(i).getHiredate());
        sModel.setPositivedate(list.get(i).getPositivedate());
        sModel.setPhotoorgpath(list.get(i).getPhotoorgpath());
        sModel.setSignature(list.get(i).getSignature());
        sModel.setImid(list.get(i).getImid());
        sModel.setEntity(list.get(i).getEntity());
        sModel.setDeptcode(list.get(i).getDeptcode());
        sModel.setSuvisor1(list.get(i).getSuvisor1());
        sModel.setSuvisor2(list.get(i).getSuvisor2());
        sModel.setIsprotected(list.get(i).getIsprotected());
        // 首字母设置在新建的副本上
        String name = list.get(i).getEmpname();
        // Same letter rule as setSortLetters: the uppercased first pinyin letter if A–Z, otherwise
        // "#", and "#" for an empty name.
        if (!TextUtils.isEmpty(name)) {
            String sortString = characterParser.toPinyin(name).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sModel.setSortLetters(sortString.toUpperCase());
            } else {
                sModel.setSortLetters("#");
            }
        } else {
            sModel.setSortLetters("#");
        }
        // Only the copy is added, so contactList never shares objects with the source list.
        contactList.add(sModel);
    }

    /**
     * Builds the request that registers a new group with the app's server: its name and comment,
     * the members, the group id and the business link.
     */
    private RequestParams buildGroupParams(String groupName,String comment,List<String> listMember,String id) {
        RequestParams params = new RequestParams();
        params.put("name",groupName);
        params.put("comment",comment);
        JSONArray jsonArray = new JSONArray();
        // The members are the selected IM ids, with the signed-in user added last; for example
        // ["a","b"] and login "me" give ["a","b","me"].
        for(int i = 0; i < listMember.size(); i++){
            jsonArray.put(listMember.get(i));

        }
        jsonArray.put(TIMManager.getInstance().getLoginUser());
        params.put("members",jsonArray.toString());
        // Reads the group_id field, which onSuccess sets before this method is called.
        params.put("groupid",group_id);
        // bustype records the business kind: 3, 1, 4 or 5 for the transfer types, 6 for task
        // tracking, and 0 for none. For K_Model_LieBiaoDetail, a value of "3" from getFlag()
        // chooses getInvoiceCode() as busid and type 5.
        if(transferobj instanceof HadContractModel){
            HadContractModel model = (HadContractModel) transferobj;
            params.put("busid",model.getId());
            params.put("bustype",3);
            // For each business record, orggroupid becomes the record's group IM id, or "" when it
            // has none, whatever id was passed in.
            if(!TextUtils.isEmpty(model.getGrpImId())){
                id = model.getGrpImId();
            }else{
                id = "";
            }
        }else if(transferobj instanceof SalesChanceA){
            SalesChanceA model = (SalesChanceA)transferobj;
            params.put("busid",model.b());
            params.put("bustype",1);
            if(!TextUtils.isEmpty(model.j())){
                id = model.j();
            }else{
                id = "";
            }
        }else if(transferobj instanceof K_Model_LieBiaoDetail){
            K_Model_LieBiaoDetail model = (K_Model_LieBiaoDetail)transferobj;
            params.put("busid",model.getReqId());
            if("3".equals(model.getFlag())){
                params.put("busid",model.getInvoiceCode());
                params.put("bustype",5);
            }else{
                params.put("busid",model.getReqId());
                params.put("bustype",4);
            }

            if(!TextUtils.isEmpty(model.getGrpImId())){
                id = model.getGrpImId();
            }else{
                id = "";
            }
        }else{
            // Without a business record, task tracking gives bustype 6; otherwise busid is empty
            // and bustype is 0.
            if(!TextUtils.isEmpty(isTaskTracking)){
                params.put("busid",isTaskTracking);
                params.put("bustype",6);
            }else{
                params.put("busid","");
                params.put("bustype",0);
            }

        }
        // This is the id argument as passed in, unless one of the business-record branches above
        // replaced it.
        params.put("orggroupid",id);
        return params;
    }

}
