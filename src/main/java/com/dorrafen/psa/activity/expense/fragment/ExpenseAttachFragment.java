/*
 * Lists the attachments of one expense document and, on a tap, copies or opens each one.
 * onCreateView reads the arguments, binds the views and wires the list, then fetches
 * /app/exp/attachlist for the document. The result refills attachList, which the adapter shares. A
 * tap branches on the row's isnetworklink flag and on isApprove: link rows copy their path to the
 * clipboard, and other rows open through AttachmentOpener or AttachmentDetailActivity. When the
 * status allows editing, the floating button starts PublicTakePhotoActivity.
 */
package com.dorrafen.psa.activity.expense.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;
import com.dorrafen.psa.activity.adapter.AttachAdapter;
import com.dorrafen.psa.activity.expenses.AttachListModel;
import com.dorrafen.psa.activity.expenses.AttachmentDetailActivity;
import com.dorrafen.psa.activity.expenses.AttachmentDetailIntentModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单据附件列表
 */
public class ExpenseAttachFragment extends Fragment {

    private FloatingActionMenu fabMenu;
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;

    private AttachAdapter adapter;
    /**
     * Shared with the adapter, so it is only cleared and refilled in place.
     */
    private List<AttachListModel> attachList = new ArrayList<>();

    private String status;
    private String docId;
    /**
     * Read from the isApprove argument, false when absent; for rows that are not links it chooses
     * AttachmentOpener over the detail screen.
     */
    private boolean isApprove;
    /**
     * Reset in readArguments and set by bindViews for status "0", "3" or "9"; it is passed on as
     * the detail screen's edit permission.
     */
    private boolean canEdit;

    /**
     * Created in readArguments from the fragment's context, so it exists before any row can be
     * tapped.
     */
    private AttachmentOpener approvalHelper;
    private AttachListModel selectedModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.projexp_expense_layout, container, false);

        // readArguments must come first: it sets status, which bindViews tests, and resets
        // canEdit, which bindViews may then set to true.
        readArguments();
        bindViews(rootView);
        setupRecyclerView();

        loadAttachments();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if(null != selectedModel && canEdit) {
            // The id Menu.FIRST + 3 must match the case in onContextItemSelected and differs from
            // the sibling fragments' delete items.
            menu.add(Menu.NONE, Menu.FIRST + 3, 0, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST + 3:
                onDeleteSelected();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    private void onDeleteSelected() {
    }

    private void showAttachments(List<AttachListModel> dataList) {
        // Refilled in place for the adapter's sake; a null or empty dataList leaves the list
        // empty.
        attachList.clear();
        if(dataList != null && dataList.size() > 0) {
            attachList.addAll(dataList);
        }
        adapter.notifyDataSetChanged();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Missing strings become ""; the fragment needs an arguments Bundle, since it is read
        // without a null check.
        status = bundle.getString("status") == null ? "" : bundle.getString("status");
        docId = bundle.getString("docid") == null ? "" : bundle.getString("docid");
        isApprove = bundle.getBoolean("isApprove", false);
        approvalHelper = new AttachmentOpener(getContext());

        canEdit = false;
    }

    private void setupRecyclerView() {
        // Pull-to-refresh is off in both directions, so only loadAttachments changes the list.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        adapter = new AttachAdapter(getContext(), attachList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(Color.WHITE);

        adapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String type) {
                AttachListModel model = (AttachListModel) o;
                // A row whose isnetworklink is "1" is a link: a non-empty attachpath is copied as
                // plain text and a localized toast confirms it, and an empty path does nothing.
                if(TextUtils.equals("1", model.getIsnetworklink())) {
                    // 网络连接
                    if(!TextUtils.isEmpty(model.getAttachpath())) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, model.getAttachpath());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getActivity(), ResourceCache.getInstance(getActivity()).
                                getLocalizedString(R.string.Public_CopySucceeded), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For other rows, isApprove hands the attach id and path to AttachmentOpener;
                    // otherwise the detail screen gets the row, the docid and canEdit, with its
                    // type set to type1.
                    if(isApprove) {
                        approvalHelper.open(model.getAttachid(), model.getAttachpath());
                    } else {
                        AttachmentDetailIntentModel intentModel = new AttachmentDetailIntentModel();
                        intentModel.setType(intentModel.type1);
                        intentModel.setAllowEdit(canEdit);
                        intentModel.setModel(model);
                        intentModel.setDocid(docId);
                        AttachmentDetailActivity.start(getActivity(), intentModel, null, null);
                    }
                }
            }

            @Override
            public void onItemLongClick(Object o, int position, String type) {
                // A long press only records the row for the context menu.
                selectedModel = (AttachListModel) o;
            }
        });
    }

    private void bindViews(View rootView) {
        recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshView);

        // The layout is the one CashFragment also inflates; here its ll_top and view_bg views are
        // hidden.
        rootView.findViewById(R.id.ll_top).setVisibility(View.GONE);
        rootView.findViewById(R.id.view_bg).setVisibility(View.GONE);

        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.fam_menu);
        // Only status "0", "3" or "9" shows the add button and enables editing; any other value,
        // including "", hides it.
        if(TextUtils.equals("0", status) || TextUtils.equals("3", status) || TextUtils.equals("9", status)) {
            fabMenu.setVisibility(View.VISIBLE);
            canEdit = true;
            fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the photo screen, then closes the floating menu with animation.
                    PublicTakePhotoActivity.launchWithOptions(getActivity(), true, true);
                    fabMenu.close(true);
                }
            });
        } else {
            fabMenu.setVisibility(View.GONE);
        }

    }

    public void loadAttachments() {
        // Fetches the list for docid; only response code "2" replaces it, and other codes or parse
        // failures leave the shown list unchanged.
        String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/exp/attachlist", "docid", docId);
        AsyncHttpController.getInstance(getActivity()).get(getContext(), url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    String code = ((JSONObject)o).getString("code");
                    if("2".equals(code)) {
                        ArrayList<AttachListModel> dataList = new ArrayList<AttachListModel>();
                        JSONArray jsonArray = ((JSONObject)o).getJSONArray("datas");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            dataList.addAll(JSON.parseArray(jsonArray.toString(), AttachListModel.class));
                        }
                        showAttachments(dataList);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });

    }

}
