/*
 * Drives a label list screen: it inflates the layout through data binding, fills a RecyclerView
 * with the labels LabelDataManager returns for the current employee map and mode, and reacts to
 * taps and to the confirm button. Calls must run in the order initViews, initAdapter, then
 * loadLabels, because each uses the binding or adapter made by the one before. In select mode,
 * taps toggle labels into selectedLabels. On confirm, the members of those labels are merged
 * without duplicates, sometimes filtered against SelectionHolder, handed on through
 * SelectionHolder or a broadcast whose action depends on type, and the screen finishes. Outside
 * select mode, taps open the label detail and confirm opens the contact picker.
 */
package com.dorrafen.psa.activity.label;

import android.app.Activity;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.activity.list.BindingListAdapter;
import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.binding.LabelLayoutBinding;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;
import com.dorrafen.psa.tool.LabelDataManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LabelListViewModel extends BaseObservable {

    /**
     * Value of mode that marks selection; bindSubmitText and onConfirmClick compare against it,
     * and the item click handler checks the same value "1" directly.
     */
    public static String SELECT_MODE = "1";

    public LabelLayoutBinding binding;

    public Activity activity;

    public BindingListAdapter adapter;

    /**
     * mode is always compared with the constant on the left, so null is tolerated; type is
     * compared as type.equals(...), so it must be non-null whenever bindSubmitText or
     * onConfirmClick runs.
     */
    public String mode = "";
    public String type = "";

    public String eventCode = "1001";
    public String saveSuccessTag = "nextsavesucce";

    /**
     * Passed unchanged to LabelDataManager.getLabels on every load and refresh, so it must be set
     * before loadLabels runs.
     */
    public Map<String, SortModel> employeeMap = null;
    /**
     * Rows handed to the adapter and indexed by click position; loadLabels and refreshLabels
     * change its contents in place and never reassign it.
     */
    public List<LabelMdel> labels = new ArrayList<>();
    /**
     * Labels picked in select mode, in tap order; toggleLabelSelection keeps each label in it at
     * most once.
     */
    public List<LabelMdel> selectedLabels = new ArrayList<>();

    public LabelListViewModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // 初始化布局绑定
        binding = DataBindingUtil.setContentView(activity, R.layout.labellistactivity_layout);
        // Hands this view model to the layout's itemData variable.
        binding.setItemData(this);

        // 初始化刷新布局
        binding.refreshLayout.setIscanPullDown(false);
        // Both pull directions are off, so the list changes only through loadLabels or
        // refreshLabels.
        binding.refreshLayout.setIscanPullUp(false);

        // 初始化RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        binding.recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL));
    }

    /**
     * 初始化适配器
     */
    public void initAdapter() {
        // Built over labels, so initViews must already have created the binding, and loadLabels
        // must follow to fill the rows.
        adapter = new BindingListAdapter(labels,
                4, activity, R.layout.labellistactivity_item, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // Ignores clicks while the list is empty; in mode "1" the label's selection flips,
                // otherwise its uuid, member list and name open LabelDetailActivity.
                if (labels != null && labels.size() > 0) {
                    LabelMdel labelMdel = labels.get(position);
                    if ("1".equals(mode)) {
                        toggleLabelSelection(labelMdel);
                    } else {
                        LabelDetailActivity.start(activity, labelMdel.getUuid(), labelMdel.getEmpids(), labelMdel.getName());
                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });

        binding.setListAdapter(adapter);
    }

    /**
     * 加载标签数据
     */
    public void loadLabels() {
        // Clears the rows even when the manager returns null or nothing, leaving the screen empty;
        // adapter must exist, so initAdapter has to run first.
        List<LabelMdel> newLabels = LabelDataManager.getInstance().getLabels(employeeMap, mode);
        labels.clear();
        if (newLabels != null && newLabels.size() > 0) {
            labels.addAll(newLabels);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新标签数据
     */
    public void refreshLabels() {
        // Unlike loadLabels, a null or empty result keeps the previous rows. The adapter is not
        // notified here; the change is announced only by the ApproveListEvent posted below, built
        // from eventCode, null and 0.
        List<LabelMdel> newLabels = LabelDataManager.getInstance().getLabels(employeeMap, mode);
        if (newLabels != null && newLabels.size() > 0) {
            labels.clear();
            labels.addAll(newLabels);
        }
        // 使用ApproveListEvent作为EventBus事件类型
        EventBus.getDefault().post(new ApproveListEvent(null, eventCode, 0));
    }

    /**
     * Looks the localized all-tags title up in ResourceCache on every call.
     */
    public String getAllTagsTitle() {
        return ResourceCache.getInstance(activity).getLocalizedString(R.string.Contacts_AllTags);
    }

    public static void bindSubmitText(TextView textView, LabelListViewModel viewModel) {
        // Outside select mode the view is made visible and shows the add-new text; in select mode
        // its visibility is left unchanged and it shows "done" for j_ait and the three TUIKIT
        // types, or the ca_share string for any other type.
        if (!SELECT_MODE.equals(viewModel.mode)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.addNew));
        } else {
            if (viewModel.type.equals("j_ait")) {
                textView.setText(ResourceCache.getInstance(PSAApplication.getInstance())
                        .getLocalizedString(R.string.done));
            } else if (viewModel.type.equals("TUIKIT_GROUP_INVITEES")
                    || viewModel.type.equals("TUIKIT_GROUP_ADD")
                    || viewModel.type.equals("TUIKIT_LABEL_SEND")) {
                textView.setText(ResourceCache.getInstance(PSAApplication.getInstance())
                        .getLocalizedString(R.string.done));
            } else {
                textView.setText(ResourceCache.getInstance(PSAApplication.getInstance())
                        .getLocalizedString(R.string.ca_share));
            }
        }
    }

    public void onBackClick(View view) {
        activity.finish();
    }

    public void onConfirmClick(View view) {
        // Every select-mode branch broadcasts and then reaches activity.finish() below; outside
        // select mode the screen stays open and the contact picker starts with beFrom set to
        // newlabel.
        if (SELECT_MODE.equals(mode)) {
            if (type.equals("i_ca") || type.equals("i_pa")) {
                List<SortModel> list = new ArrayList<>();
                SortModel sortModel;
                Set<SortModel> set = collectSelectedEmployees(list);
                List<SortModel> selectPeopleList = SelectionHolder.getInstance().getSelectedList();
                // Drops people SelectionHolder already holds, matched on getEmployee rather than
                // object equality; the break lets each held person remove at most one entry.
                // Example: held {e1} and merged {e1, e2, e3} leave {e2, e3}. Each held entry's
                // getEmployee must be non-null.
                if (selectPeopleList != null && selectPeopleList.size() > 0) {
                    for (SortModel bean : selectPeopleList) {
                        for (Iterator<SortModel> iterator = set.iterator(); iterator.hasNext(); ) {
                            sortModel = iterator.next();
                            if (bean.getEmployee().equals(sortModel.getEmployee())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }

                // list still holds the raw, possibly repeated members, so it is cleared and
                // refilled from the set; order then follows HashSet iteration, not label order.
                list.clear();
                if (set.size() > 0) {
                    list.addAll(set);
                }

                // The filtered people replace what SelectionHolder held; the broadcast carries
                // only a label tag, so receivers must read the people from SelectionHolder.
                SelectionHolder.getInstance().setSelectedList(list);
                Intent intent = new Intent();
                intent.setAction("select_finish");
                Bundle bundle = new Bundle();
                bundle.putString("label", GbLengthLimiter.TAG);
                intent.putExtras(bundle);
                activity.sendBroadcast(intent);
            } else if (type.equals("j_ait")) {
                List<SortModel> list = new ArrayList<>();
                Set<SortModel> set = collectSelectedEmployees(list);
                list.clear();
                if (set.size() > 0) {
                    list.addAll(set);
                }
                Intent intent = new Intent();
                intent.setAction("select_finish");
                Bundle bundle = new Bundle();
                StringBuffer comName = new StringBuffer();
                // Builds one mention string in which each name gets a leading "@" and every name
                // but the last a trailing "#". Names Ann and Bo give "@Ann#@Bo" with pinglun_num
                // "2"; no members give "" and "0".
                for (int i = 0; i < list.size(); i++) {
                    SortModel menuGridModel2 = new SortModel();
                    menuGridModel2.setEmpname(list.get(i).getEmpname());
                    if (i < list.size() - 1) {
                        comName.append("@");
                        comName.append(list.get(i).getEmpname());
                        comName.append("#");
                    } else {
                        comName.append("@");
                        comName.append(list.get(i).getEmpname());
                    }
                }
                bundle.putString("pinglun_name", comName.toString());
                bundle.putString("pinglun_num", "" + list.size());
                Log.i("tag", "clickListener2:" + comName.toString());
                intent.putExtras(bundle);
                activity.sendBroadcast(intent);
            } else if (type.equals("TUIKIT_GROUP_INVITEES")) {
                // Same merge and SelectionHolder filtering as the i_ca/i_pa branch; only the
                // broadcast action differs.
                List<SortModel> list = new ArrayList<>();
                SortModel sortModel;
                Set<SortModel> set = collectSelectedEmployees(list);
                List<SortModel> selectPeopleList = SelectionHolder.getInstance().getSelectedList();
                if (selectPeopleList != null && selectPeopleList.size() > 0) {
                    for (SortModel bean : selectPeopleList) {
                        for (Iterator<SortModel> iterator = set.iterator(); iterator.hasNext(); ) {
                            sortModel = iterator.next();
                            if (bean.getEmployee().equals(sortModel.getEmployee())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
                list.clear();
                if (set.size() > 0) {
                    list.addAll(set);
                }
                SelectionHolder.getInstance().setSelectedList(list);
                Intent intent = new Intent();
                intent.setAction("ACTION_TUIKIT_GROUP_INVITEES");
                Bundle bundle = new Bundle();
                bundle.putString("label", GbLengthLimiter.TAG);
                intent.putExtras(bundle);
                activity.sendBroadcast(intent);
            } else if (type.equals("TUIKIT_GROUP_ADD")) {
                // Same merge and filtering again, sent with the group-add action.
                List<SortModel> list = new ArrayList<>();
                SortModel sortModel;
                Set<SortModel> set = collectSelectedEmployees(list);
                List<SortModel> selectPeopleList = SelectionHolder.getInstance().getSelectedList();
                if (selectPeopleList != null && selectPeopleList.size() > 0) {
                    for (SortModel bean : selectPeopleList) {
                        for (Iterator<SortModel> iterator = set.iterator(); iterator.hasNext(); ) {
                            sortModel = iterator.next();
                            if (bean.getEmployee().equals(sortModel.getEmployee())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
                list.clear();
                if (set.size() > 0) {
                    list.addAll(set);
                }
                SelectionHolder.getInstance().setSelectedList(list);
                Intent intent = new Intent();
                intent.setAction("ACTION_TUIKIT_GROUP_ADD");
                Bundle bundle = new Bundle();
                bundle.putString("label", GbLengthLimiter.TAG);
                intent.putExtras(bundle);
                activity.sendBroadcast(intent);
            } else if (type.equals("TUIKIT_LABEL_SEND")) {
                // Merges members without filtering against SelectionHolder, so people it already
                // held are sent again.
                List<SortModel> sendMsgList = new ArrayList<>();
                Set<SortModel> sendMsgSet = collectSelectedEmployees(sendMsgList);
                sendMsgList.clear();
                if (sendMsgSet.size() > 0) {
                    sendMsgList.addAll(sendMsgSet);
                }
                SelectionHolder.getInstance().setSelectedList(sendMsgList);
                Intent intent = new Intent();
                intent.setAction("ACTION_TUIKIT_LABEL_SEND");
                Bundle bundle = new Bundle();
                bundle.putString("label", GbLengthLimiter.TAG);
                intent.putExtras(bundle);
                activity.sendBroadcast(intent);
            } else {
                // Declared as ArrayList because Bundle.putSerializable needs a Serializable type;
                // here the members travel inside the broadcast under "data", and SelectionHolder
                // is left untouched.
                ArrayList<SortModel> list = new ArrayList<>();
                Set<SortModel> set = collectSelectedEmployees(list);
                list.clear();
                if (set.size() > 0) {
                    list.addAll(set);
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setAction("LabelViewModel");
                bundle.putSerializable("data", list);
                intent.putExtras(bundle);
                activity.sendBroadcast(intent);
            }
            activity.finish();
        } else {
            Intent intent = new Intent(activity, InviteesAddContactActivity.class);
            intent.putExtra("beFrom", "newlabel");
            activity.startActivity(intent);
        }
    }

    /**
     * Appends into the caller's list, leaving it filled rather than empty; the returned HashSet
     * collapses members equal under SortModel's equals. Example: labels A {e1, e2} and B {e2, e3}
     * give the list [e1, e2, e2, e3] and a set of three when both e2 entries are equal.
     */
    private Set<SortModel> collectSelectedEmployees(List<SortModel> list) {
        for (LabelMdel item : selectedLabels) {
            List<SortModel> empids = item.getEmpids();
            if (empids != null && empids.size() > 0) {
                list.addAll(empids);
            }
        }
        return new HashSet<>(list);
    }

    /**
     * Flips the label's select flag and keeps selectedLabels in step, with contains checks so
     * repeated taps never add a label twice. Adapter rows are not refreshed here, and titleText is
     * shown only while at least one label is selected.
     */
    private void toggleLabelSelection(LabelMdel labelMdel) {
        boolean isSelect = labelMdel.getSelect();
        if (isSelect) {
            if (selectedLabels.contains(labelMdel)) {
                selectedLabels.remove(labelMdel);
            }
            labelMdel.setSelect(false);
        } else {
            if (!selectedLabels.contains(labelMdel)) {
                selectedLabels.add(labelMdel);
            }
            labelMdel.setSelect(true);
        }
        if (selectedLabels.size() > 0) {
            binding.titleText.setVisibility(View.VISIBLE);
        } else {
            binding.titleText.setVisibility(View.GONE);
        }
    }

}
