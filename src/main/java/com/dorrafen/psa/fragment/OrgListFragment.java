/*
 * Shows a company phone book grouped by department, with a search box that switches the list to a
 * flat set of matches. After the views are wired, the contact list is downloaded, and only once it
 * arrives are the departments fetched. buildDepartmentItems then merges the two into department
 * header rows, each followed by its member rows. The fields allContacts, orgList and sortedItems
 * hold the last downloaded contacts, departments and displayed rows, and are shared by filtering,
 * the clear button and the sticky header's expand/collapse toggle. Every edit of the search text
 * runs filterContacts, which either rebuilds the department view or shows the matched contacts.
 */
package com.dorrafen.psa.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easemodel.SortModel;
import com.hyphenate.easemodel.TelephoneLabelModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.label.LabelListActivity;
import com.dorrafen.psa.activity.tc.model.ListItemWrapper;
import com.dorrafen.psa.activity.tc.view.OnItemViewClickListener;
import com.dorrafen.psa.activity.tc.view.StickyHeadContainer;
import com.dorrafen.psa.activity.tc.view.StickyHeadDecoration;
import com.dorrafen.psa.activity.tc.view.StickyHeadListener;
import com.dorrafen.psa.activity.telephone.TelephoneListActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widgets.telephone.CharacterParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own swipe-refresh listener and as the click listener for the label and clear-search
 * buttons.
 */
public class OrgListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private LinearLayout labelLayout, clearLayout, shcLayout;
    private EditText filterEdit;
    private StickyHeadContainer stickyHead;
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshView;
    private SwipeRefreshLayout swipeRefresh;
    private ContactSortAdapter adapter;
    /**
     * The row currently shown in the sticky header, set by the header's data callback and read by
     * the expand/collapse click.
     */
    private SortModel selectedModel;
    private CharacterParser pinyinHelper;

    /**
     * The wrappers last handed to the adapter; the header toggle flips flags on these same objects
     * and passes this list back to the adapter.
     */
    private List<ListItemWrapper<SortModel>> sortedItems = new ArrayList<>();


    /**
     * Full contact list from the last successful download, replaced as a whole by updateContacts
     * and never filtered in place.
     */
    private List<SortModel> allContacts = new ArrayList<>();
    /**
     * Departments from the last successful department request; an empty or failed response leaves
     * the previous entries here.
     */
    private List<OrgListModel> orgList = new ArrayList<>();

    /**
     * Registered for two actions in registerLabelReceiver and unregistered in onDestroyView,
     * matching the view's lifetime rather than the fragment's.
     */
    BroadcastReceiver labelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the label entry and the clear-search button are given this
        // listener in setupViews.
        switch (v.getId()) {
            case R.id.ll_label:
                LabelListActivity.start(getActivity(), "", "");
                break;
            case R.id.ll_imgClear:
                // Clearing the text also fires the text watcher, which calls filterContacts with
                // empty input and restores the header area and swipe refresh.
                filterEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                filterEdit.setText("");
                // Rebuilds the full department view from the cached lists without a network call.
                buildDepartmentItems(orgList,allContacts);
                break;

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up before setupViews, which attaches listeners to several of these
        // fields.
        View view = inflater.inflate(R.layout.orglist_main, container, false);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        refreshView = (PullToRefreshLayout) view.findViewById(R.id.refreshView);
        stickyHead = (StickyHeadContainer) view.findViewById(R.id.shc);
        shcLayout = (LinearLayout) view.findViewById(R.id.ll_shc);
        labelLayout = (LinearLayout) view.findViewById(R.id.ll_label);
        clearLayout = (LinearLayout) view.findViewById(R.id.ll_imgClear);
        filterEdit = (EditText) view.findViewById(R.id.filter_edit);

        ResourceCache resource = ResourceCache.getInstance(getActivity());
        filterEdit.setHint(resource.getLocalizedString(R.string.customer_name) + "/" + resource.getLocalizedString(R.string.customer_dianhua));
        labelLayout.setVisibility(View.GONE);
        // setupViews creates the adapter, so it must run before fetchCommunicationUpdates, whose
        // callbacks end in adapter.setDataList.
        setupViews(view);
        registerLabelReceiver();
        fetchCommunicationUpdates();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (labelReceiver != null && getActivity() != null) {
            // Pairs with the registration done in onCreateView, so a recreated view registers the
            // receiver again without stacking registrations.
            getActivity().unregisterReceiver(labelReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once; the list is refilled when the contact and department
        // responses arrive.
        swipeRefresh.setRefreshing(false);
        fetchCommunicationUpdates();
    }


    /**
     * Replaces the cached contacts; a null or empty list clears them. Departments are requested
     * only after this, so buildDepartmentItems always sees the new contacts.
     */
    private void updateContacts(List<SortModel> list) {
        allContacts.clear();
        if (list != null && list.size() > 0) {
            allContacts.addAll(list);
        }
        // 加载部门列表
        fetchDepartments();
    }

    /**
     * Builds the search-result list: every matched contact becomes an item of type 1, marked
     * expanded and given the same fixed type string, with no department header rows, so the
     * matches appear as one flat list.
     */
    private void groupContacts(List<SortModel> list) {

        List<SortModel> newList = new ArrayList<>();
        List<OrgListModel> modelList = new ArrayList<>();
        OrgListModel test = new OrgListModel();
        test.setDepartmentcode("66");
        test.setDepartmentdesc("第一分公司");
        test.setDepartmentemps("2");
        modelList.add(test);
        for (SortModel model : list) {
            model.setItemType(1);
            model.setType("ssdfsdf");
            model.setSelected(true);
            newList.add(model);
        }

        List<ListItemWrapper<SortModel>> wrappers = new ArrayList<>(newList.size());
        for (SortModel m : newList) {
            wrappers.add(new ListItemWrapper<>(m, m.getItemType(), m.getStickyHeadName()));
        }
        sortedItems.clear();
        sortedItems.addAll(wrappers);
        // sortedItems and the adapter receive different list objects holding the same wrappers.
        adapter.setDataList(wrappers);
    }


    private void registerLabelReceiver() {
        if (getActivity() != null) {
            // Listens for the two action strings broadcast by the label screens.
            IntentFilter filter = new IntentFilter();
            filter.addAction("LabelPersonDetailActivity");
            filter.addAction("LabelDetailActivity");
            getActivity().registerReceiver(labelReceiver, filter);
        }
    }


    private void setupViews(View view) {
        pinyinHelper = CharacterParser.getInstance();
        // Pull-down and pull-up of the custom layout are disabled; refreshing goes through the
        // SwipeRefreshLayout instead.
        refreshView.setIscanPullDown(false);
        refreshView.setIscanPullUp(false);


        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        swipeRefresh.setOnRefreshListener(this);
        labelLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs first, then the UI is switched: with text, the clear button
                // shows, the sticky header area hides and swipe refresh is disabled; with empty
                // text, the reverse.
                filterContacts(s.toString());
                if (TextUtils.isEmpty(s.toString())) {
                    clearLayout.setVisibility(View.INVISIBLE);
                    shcLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setEnabled(true);
                } else {
                    clearLayout.setVisibility(View.VISIBLE);
                    shcLayout.setVisibility(View.GONE);
                    swipeRefresh.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        final TextView titleView = (TextView) stickyHead.findViewById(R.id.tv_title);
        final TextView timesView = (TextView) stickyHead.findViewById(R.id.tv_times);
        final ImageView moreIcon = (ImageView) stickyHead.findViewById(R.id.iv_more);
        LinearLayout descLayout = (LinearLayout) stickyHead.findViewById(R.id.ll_desc);
        // Called as the pinned row changes; looks the row up in the adapter's current list and
        // shows its name, size and an open or closed icon that depends on its selected flag.
        stickyHead.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int position) {
                selectedModel = (SortModel) ((ListItemWrapper) adapter.getDataList().get(position)).getData();
                titleView.setText(selectedModel.getStickyHeadName());
                timesView.setText(selectedModel.getSize());
                if (selectedModel.isSelected()) {
                    moreIcon.setBackgroundResource(R.drawable.org_open);
                } else {
                    moreIcon.setBackgroundResource(R.drawable.org_close);
                }
            }
        });

        // Toggles the department pinned in the sticky header. The icon is chosen from the state
        // before the flip, so an expanded group shows the closed icon.
        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedModel.isSelected()) {
                    moreIcon.setBackgroundResource(R.drawable.org_close);
                } else {
                    moreIcon.setBackgroundResource(R.drawable.org_open);
                }
                // 展开或收起同一部门下的所有条目
                for (ListItemWrapper<SortModel> temp : sortedItems) {
                    if (TextUtils.equals(selectedModel.getType(), temp.getData().getType())) {
                        temp.getData().setSelected(!temp.getData().isSelected());
                    }
                }
                // Passing the same wrappers back makes the adapter redraw them with the flipped
                // flags.
                adapter.setDataList(sortedItems);

            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The 2 matches the item type given to department header rows in buildDepartmentItems.
        StickyHeadDecoration decoration = new StickyHeadDecoration(stickyHead, 2);

        decoration.setStickyListener(new StickyHeadListener() {
            @Override
            public void onShow(int position) {
                // Moves the header container to the row at this position while a header is pinned;
                // onHide resets and hides it.
                stickyHead.scrollHeader(position);
                stickyHead.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                stickyHead.resetHeader();
                stickyHead.setVisibility(View.INVISIBLE);
            }
        });

        recyclerView.addItemDecoration(decoration);

        // Starts with no data; the list is filled later by buildDepartmentItems or groupContacts.
        adapter = new ContactSortAdapter(getContext(), null);
        adapter.setItemClickCallback(new OnItemViewClickListener<SortModel>() {
            @Override
            public void onItemClick(View view, SortModel data, int position) {
                // Copies the contact's empid into its employee field before the whole model is
                // passed to TelephoneListActivity under the key SortModel.
                data.setEmployee(data.getEmpid());
                Intent intent = new Intent(getContext(), TelephoneListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("SortModel", data);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

            }
        });
        recyclerView.setAdapter(adapter);


    }


    /**
     * Reached only from updateContacts, so it always runs after the contact list has been stored.
     */
    private void fetchDepartments() {
        String localUrl = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/comm/departmentlist");
        AsyncHttpController.getInstance(getActivity()).get(getContext(), localUrl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    String code = ((JSONObject) o).getString("code");
                    // A code other than "2" is treated as failure and leaves the current list
                    // unchanged.
                    if (!TextUtils.equals(code, "2")) {
                        return;
                    }
                    JSONArray json = ((JSONObject) o).getJSONArray("datas");
                    // An empty datas array keeps the previous departments and rows; parse and cast
                    // errors are swallowed with the same effect.
                    if (json != null && json.length() > 0) {
                        List<OrgListModel> departments = new ArrayList<OrgListModel>(JSON.parseArray(json.toString(), OrgListModel.class));
                        orgList.clear();
                        orgList.addAll(departments);
                        // 加载部门列表并更新联系人列表
                        buildDepartmentItems(orgList, allContacts);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {
            }
        });
    }


    /**
     * Example: the input "ZHang" is lowercased to "zhang". A contact with status "1" or "2" is
     * then tested, in order, on name, desk phone, mobile phone and labels, and the first test that
     * passes sets its search type to "0", "1", "2" or "3".
     */
    private void filterContacts(String keyword) {
        List<SortModel> matchedItems = new ArrayList<>();
        StringBuilder searchCode = new StringBuilder();
        String input = keyword;
        if (input != null) {
            // Only uppercase characters are changed, so digits and Chinese characters pass through
            // unchanged.
            for (int i = 0; i < input.length(); i++) {
                char c = input.charAt(i);
                if (Character.isUpperCase(c)) {
                    searchCode.append(Character.toLowerCase(c));
                } else {
                    searchCode.append(c);
                }
            }
            input = searchCode.toString();
        }
        // Empty input returns to the full department view instead of listing matches.
        if (TextUtils.isEmpty(input)) {
            buildDepartmentItems(orgList, allContacts);
        } else {
            matchedItems.clear();
            for (SortModel contact : allContacts) {
                String name = contact.getEmpname();
                String deskTel = contact.getCompphone();
                if (deskTel == null) {
                    deskTel = "";
                } else {
                    deskTel = contact.getCompphone();
                }
                String mobileTel;
                // Mobile numbers take part in the search only when RegionUtils.isSpecialRegion()
                // is true; otherwise an empty string is used, which cannot prefix-match the
                // non-empty input.
                if (RegionUtils.isSpecialRegion() && contact.getPrivatephone() != null) {
                    mobileTel = contact.getPrivatephone();
                } else {
                    mobileTel = "";
                }
                // Contacts whose status is neither "1" nor "2" never appear in results, the same
                // rule buildDepartmentItems applies.
                if (!TextUtils.equals("1", contact.getStatus()) && !TextUtils.equals("2", contact.getStatus())) {
                    continue;
                }
                // 姓名
                if (name.indexOf(input.toString()) != -1 || pinyinHelper.toPinyin(name).startsWith(input.toString()) || name.toLowerCase(Locale.CHINESE).contains(input.toLowerCase(Locale.CHINESE))) {
                    contact.setSearchType("0");
                    matchedItems.add(contact);
                }
                // 固定电话
                else if (pinyinHelper.toPinyin(deskTel).startsWith(input.toString())) {
                    contact.setSearchType("1");
                    matchedItems.add(contact);
                }
                // 移动电话
                else if (pinyinHelper.toPinyin(mobileTel).startsWith(input.toString())) {
                    contact.setSearchType("2");
                    matchedItems.add(contact);
                }
                // 标签
                else {
                    // Reached only when no name or phone test matched. Every matching label name
                    // is concatenated with no separator into a single string stored on the
                    // contact.
                    List<TelephoneLabelModel> labelList = contact.getListLabel();
                    StringBuilder labelNames = new StringBuilder();
                    if (labelList != null && labelList.size() > 0) {
                        for (TelephoneLabelModel labelModel : labelList) {
                            if (labelModel.getName().contains(input) || labelModel.getName().toLowerCase(Locale.CHINESE).contains(input.toLowerCase(Locale.CHINESE))) {
                                labelNames.append(labelModel.getName());
                            }
                        }
                    }
                    // A contact is listed through its labels only if at least one label name
                    // matched.
                    if (!TextUtils.isEmpty(labelNames.toString())) {
                        contact.setOnlyOneLabelName(labelNames.toString());
                        contact.setSearchType("3");
                        matchedItems.add(contact);
                    }
                }
            }
            groupContacts(matchedItems);
        }
    }


    /**
     * Produces header, members, header, members, in department order. Contacts are changed in
     * place, so a prior search's type, search type and collapsed state are reset on the shared
     * objects.
     */
    private void buildDepartmentItems(List<OrgListModel> depts, List<SortModel> contacts) {
        swipeRefresh.setRefreshing(false);
        // 「部门」- 「人员」列表
        List<SortModel> mergedData = new ArrayList<>();
        for (OrgListModel dept : depts) {
            // The header row takes item type 2, which the sticky decoration pins; it is created
            // expanded.
            mergedData.add(new SortModel(2, dept.getDepartmentdesc(), dept.getDepartmentcode(), dept.getDepartmentemps(), true));
            int headCount = 0;
            // The head count is only a gate: a missing or non-numeric value counts as 0, and then
            // the department gets no member rows even if contacts carry its code.
            try {
                headCount = Integer.parseInt(dept.getDepartmentemps());
            } catch (Exception ignored) {
            }
            // Example: departmentemps "3" gives headCount 3, after which every contact with that
            // department code and status "1" or "2" is added, whatever their number.
            if (headCount > 0) {
                for (SortModel contact : contacts) {
                    // A contact whose department code matches no department is left out of this
                    // view but is still found by search.
                    if (TextUtils.equals(dept.getDepartmentcode(), contact.getDeptcode())) {
                        if (TextUtils.equals("1", contact.getStatus()) || TextUtils.equals("2", contact.getStatus())) {
                            contact.setItemType(1);
                            contact.setType(dept.getDepartmentcode());
                            contact.setSearchType("");
                            contact.setSelected(true);
                            mergedData.add(contact);
                        }
                    }
                }
            }
        }

        // Each row is wrapped with its item type and sticky-head name for the adapter and the
        // sticky decoration.
        List<ListItemWrapper<SortModel>> wrappers = new ArrayList<>(mergedData.size());
        for (SortModel m : mergedData) {
            wrappers.add(new ListItemWrapper<>(m, m.getItemType(), m.getStickyHeadName()));
        }
        sortedItems.clear();
        sortedItems.addAll(wrappers);
        adapter.setDataList(wrappers);
    }


    /**
     * Downloads the full phone book; a successful non-empty response goes through updateContacts,
     * which in turn loads the departments.
     */
    private void fetchCommunicationUpdates() {
        String phoneBookUrl = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/comm/communication", "lstupdate", "1900-01-01");
        AsyncHttpController.getInstance(getActivity()).get(getContext(), phoneBookUrl, 1, true, false, new HaiResponseHandler() {
            /**
             * 请求返回数据为JSON格式
             */
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).getString("code");
                    if (!TextUtils.equals(code, "2")) {
                        return;
                    }
                    JSONArray json = ((JSONObject) obj).getJSONArray("datas");
                    if (json != null && json.length() > 0) {
                        // fastjson maps each element of datas to a SortModel; an empty array skips
                        // updateContacts, so departments are not requested either.
                        List<SortModel> contacts = new ArrayList<SortModel>(JSON.parseArray(json.toString(), SortModel.class));
                        updateContacts(contacts);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }




}
