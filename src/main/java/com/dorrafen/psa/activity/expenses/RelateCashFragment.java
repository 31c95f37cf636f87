/*
 * Shows the loan bills linked to an expense document, taken from the fragment arguments rather
 * than loaded over the network. When editing is allowed, long-pressing a row offers a delete
 * entry; choosing it removes the row and broadcasts "EXPENSECASHFRAGMENT" with the removed reqid
 * and the remaining list. selectedPosition carries the pressed row from onCreateContextMenu to
 * onContextItemSelected, so those two calls must happen in that order. updateList lets the owner
 * replace the rows later.
 */
package com.dorrafen.psa.activity.expenses;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.adapter.RelatecashAdapter;
import com.dorrafen.psa.activity.expenses.model.RelatecashModel;
import com.dorrafen.psa.activity.taskmanager.BaseFragment2;
import com.dorrafen.psa.app.ResourceCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass. * Use the {@link RelateCashFragment#newInstance} factory method to create an instance of this fragment.
 */
public class RelateCashFragment extends BaseFragment2 {

    /**
     * Backing list shared with the adapter; it is mutated in place and the adapter is then
     * notified.
     */
    protected List<RelatecashModel> cashList = new ArrayList<>();
    protected RelatecashAdapter adapter;
    protected ListView listView;

    protected boolean allowEdit;

    /**
     * Written when the context menu opens and read when an entry is chosen.
     */
    protected int selectedPosition;

    protected TextView chooseText;
    protected TextView moneyText;

    public RelateCashFragment() {
        // Required empty public constructor
    }


    @Override
    protected void onFragmentDestroy() {

    }

    @Override
    protected void initViews(View view) {
        listView = ((ListView) view.findViewById(R.id.list));
        chooseText = (TextView) view .findViewById(R.id.tv_outwork_choose);
        moneyText = (TextView) view.findViewById(R.id.tv_expsub_money);

        // Registration is what makes a long press on a row call onCreateContextMenu.
        registerForContextMenu(listView);
        // The adapter exists before initData runs loadCashList, which notifies it.
        listView.setAdapter(adapter = new RelatecashAdapter(getContext(), cashList));
        setLabels();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadCashList();
    }

    /**
     * 加载关联的loan借款单
     */
    private void loadCashList() {
        Bundle argument = getArguments();
        argument.getString("docid");
        // Controls whether the delete entry is offered in the context menu.
        allowEdit = argument.getBoolean("allowEdit");

        // The list stored by newInstance under "listcash"; it comes back as a Serializable and is
        // cast back.
        List<RelatecashModel> cashListData = (List<RelatecashModel>) argument.getSerializable("listcash");
        cashList.clear();
        // A null or empty list leaves the fragment with no rows.
        if (cashListData != null && cashListData.size() > 0) {
            this.cashList.addAll(cashListData);
        }
        adapter.notifyDataSetChanged();
    }

    private void setLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());
        chooseText.setText(resourceCache.getLocalizedString(R.string.APP_LoanBill));
        moneyText.setText(resourceCache.getLocalizedString(R.string.APP_WrittenOffAmount));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_doclist_layout;
    }

    @Override
    protected boolean isRegisterBroadcast() {
        return false;
    }

    @Override
    protected void onReceive(String action, Bundle intent) {

    }

    @Override
    protected void onUserVisible(boolean visible) {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 16 is the item id given to the delete entry in onCreateContextMenu.
        if (item.getItemId() == 16) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setAction("EXPENSECASHFRAGMENT");
            // The reqid is read before removal, because remove shifts later rows down one place.
            bundle.putString("reqid", cashList.get(selectedPosition).getReqid());
            cashList.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            // Sends the list as it is after removal; for example deleting position 1 of three rows
            // sends the two that remain.
            bundle.putSerializable("relatecash", (Serializable) cashList);
            intent.putExtras(bundle);
            getActivity().sendBroadcast(intent);
        }

        // The superclass is called for every item, including the handled delete.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The cast holds because the menu is registered only on listView, whose menu info is
        // AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        selectedPosition = info.position;
        // When editing is off the menu gets no entries, so nothing can be deleted.
        if (allowEdit) {
            menu.add(0, 16, 0, ResourceCache.getInstance(context).getLocalizedString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void registerActions(IntentFilter intentFilter) {

    }


    /**
     * Replaces all rows with the given list; callers must pass a non-null list, since addAll on
     * null throws NullPointerException.
     */
    public void updateList(List<RelatecashModel> cashList) {
        this.cashList.clear();
        this.cashList.addAll(cashList);
        adapter.notifyDataSetChanged();
    }

    /**
     * @param docid         docid
     * @param allowEdit     是否允许编辑
     * @param itemData     需要显示的关联loan列表
     * @return A new instance of fragment RelateCashFragment.
     */
    public static RelateCashFragment newInstance(String docid, boolean allowEdit, List<RelatecashModel> itemData) {
        RelateCashFragment relateCashFragment = new RelateCashFragment();
        Bundle bundle = new Bundle();
        bundle.putString("docid", docid);
        bundle.putBoolean("allowEdit", allowEdit);
        // The cast requires a list that is actually Serializable, such as an ArrayList.
        bundle.putSerializable("listcash", (Serializable) itemData);
        relateCashFragment.setArguments(bundle);
        return relateCashFragment;
    }
}
