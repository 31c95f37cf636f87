/*
 * Lists the employees linked to one project-expense document and lets the user add or remove them
 * while the status allows editing. onCreateView starts two independent GETs. loadEmployees fills
 * employeeList, which the adapter shows, and loadRelated fills existingEmployees from an endpoint
 * picked by exptype. A long press records selectedModel. Choosing delete checks whether that
 * employee's empid is in existingEmployees, and if so asks for confirmation before deleteEmployee
 * posts the removal and reloads the list.
 */
package com.dorrafen.psa.activity.expense.fragment;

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

import com.alibaba.fastjson.JSON;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.adapter.ProjExpenseEmpAdapter;
import com.dorrafen.psa.activity.projexp.activity.ProjExpEmpSearchActivity;
import com.dorrafen.psa.activity.projexp.model.ProjExpenseOwModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目费用的employee设置
 */
public class ProjExpEmployeeFragment extends Fragment {

    private FloatingActionMenu fabMenu;
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;

    private ProjExpenseEmpAdapter adapter;
    /**
     * Shared with the adapter, so it is only cleared and refilled in place.
     */
    private List<ProjExpenseOwModel> employeeList = new ArrayList<ProjExpenseOwModel>();

    private String status;
    private String docId;
    private String proj;
    /**
     * "1" or "2" picks the endpoint in loadRelated; the value is also sent as exptype when
     * deleting.
     */
    private String expType;
    /**
     * Reset in readArguments and set by bindViews for status "0", "3" or "9"; it gates the delete
     * menu item.
     */
    private boolean canEdit;

    private ProjExpenseOwModel selectedModel;
    /**
     * Filled only by loadRelated, once at creation. It stays empty until that response arrives,
     * and for any exptype other than "1" or "2", in which case a delete never asks for
     * confirmation.
     */
    private List<ProjExpenseOwModel> existingEmployees = new ArrayList<ProjExpenseOwModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.projexp_expense_layout, container, false);

        // readArguments must come first: it sets status and exptype, which later steps read, and
        // resets canEdit, which bindViews may then set to true.
        readArguments();
        bindViews(rootView);
        setupRecyclerView();

        // Neither load waits for the other, and their responses may arrive in either order.
        loadEmployees();
        loadRelated();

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
            // The id Menu.FIRST + 99 must match the case in onContextItemSelected and differs from
            // the sibling fragments' delete items.
            menu.add(Menu.NONE, Menu.FIRST + 99, 0, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST + 99:
                // Example: if existingEmployees holds empids "A" and "B" and the long-pressed row
                // has "B", the loop stops at "B" with canDelete false, and only the dialog's click
                // listener calls deleteEmployee. A row with "C" is deleted at once.
                // TextUtils.equals treats two null empids as equal.
                boolean canDelete = true;
                for(ProjExpenseOwModel model : existingEmployees) {
                    if(TextUtils.equals(model.getEmpid(), selectedModel.getEmpid())) {
                        canDelete = false;
                        break;
                    }
                }
                if(canDelete) {
                    deleteEmployee();
                } else {
                    DialogHelper.getInstance().showOkCancelDialog(getContext(), R.string.ProjExp_EmpDelTip, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteEmployee();
                        }
                    }, false);
                }
                // Returning true marks the item handled, which ends the dispatch of this selection
                // to other fragments.
                return true;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    private void deleteEmployee() {
        // Nothing is sent unless a row was long-pressed and has an empid; docid and exptype may be
        // "" when their arguments were missing.
        if(null != selectedModel && null != selectedModel.getEmpid()) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("docid", docId);
            params.put("exptype", expType);
            params.put("empid", selectedModel.getEmpid());
            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(params);
            requestBean.setTag("POST_SUCCESS");
            requestBean.setContext(getContext());
            // Posted through the upload call with an empty file list, so only the three parameters
            // are sent. Only onFailure2 with result code "0" reloads employeeList;
            // existingEmployees is not reloaded.
            sender.uploadFiles("/app/projexp/delemp", requestBean, new ResponseCallback() {
                        @Override
                        public void onResult(String result, String resultCode, Object resultData) {
                        }

                        @Override
                        public void onFailure2(String resultCode, Object resultData) {
                            if(TextUtils.equals("0", resultCode)) {
                                loadEmployees();
                            }
                        }
                    }, new TypeToken<DataModel<LoanDocListModel>>(){}.getType(), "photo", new ArrayList<File>()
            );
        }
    }

    private void showEmployees(List<ProjExpenseOwModel> dataList) {
        // A null or empty dataList leaves the list empty before the adapter is notified.
        employeeList.clear();
        if(dataList != null && dataList.size() > 0) {
            employeeList.addAll(dataList);
        }
        adapter.notifyDataSetChanged();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Missing strings become ""; the fragment needs an arguments Bundle, since it is read
        // without a null check.
        status = bundle.getString("status") == null ? "" : bundle.getString("status");
        docId = bundle.getString("docid") == null ? "" : bundle.getString("docid");
        proj = bundle.getString("proj") == null ? "" : bundle.getString("proj");
        expType = bundle.getString("exptype") == null ? "" : bundle.getString("exptype");

        canEdit = false;
    }

    private void setupRecyclerView() {
        // Pull-to-refresh is off in both directions, so the list changes only through
        // loadEmployees.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        // Registering the list for a context menu is what makes a long press reach
        // onCreateContextMenu.
        registerForContextMenu(recyclerView);

        adapter = new ProjExpenseEmpAdapter(getContext(), employeeList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(Color.WHITE);

        // A tap does nothing; a long press only records the row for the delete menu.
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String type) {

            }

            @Override
            public void onItemLongClick(Object o, int position, String type) {
                selectedModel = (ProjExpenseOwModel) o;
            }
        });
    }

    private void bindViews(View rootView) {
        recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshView);

        // The shared layout's ll_top and view_bg views are hidden for this list.
        rootView.findViewById(R.id.ll_top).setVisibility(View.GONE);
        rootView.findViewById(R.id.view_bg).setVisibility(View.GONE);

        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.fam_menu);
        // Only status "0", "3" or "9" shows the add button and enables deletion; any other value,
        // including "", hides it.
        if(TextUtils.equals("0", status) || TextUtils.equals("3", status) || TextUtils.equals("9", status)) {
            fabMenu.setVisibility(View.VISIBLE);
            canEdit = true;
            fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the search screen with docId, proj and the literal "1", then closes
                    // the floating menu with animation.
                    ProjExpEmpSearchActivity.start(getContext(), docId, proj, "1");
                    fabMenu.close(true);
                }
            });
        } else {
            fabMenu.setVisibility(View.GONE);
        }
    }

    public void loadEmployees() {
        // Fetches /app/projexp/relateemp for docid; only response code "2" replaces the list, and
        // other codes or parse failures leave it unchanged.
        String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/projexp/relateemp", "docid", docId);
        AsyncHttpController.getInstance(getActivity()).get(getContext(), url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    String code = ((JSONObject)o).getString("code");
                    if("2".equals(code)) {
                        ArrayList<ProjExpenseOwModel> dataList = new ArrayList<ProjExpenseOwModel>();
                        JSONArray jsonArray = ((JSONObject)o).getJSONArray("datas");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            dataList.addAll(JSON.parseArray(jsonArray.toString(), ProjExpenseOwModel.class));
                        }
                        showEmployees(dataList);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }

    // 删除前用于判断该员工是否已有相关数据
    private void loadRelated() {
        // Starts empty, so any exptype other than "1" or "2" returns before a request is made.
        String url = "";
        if(TextUtils.equals("1", expType)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/projexp/relateow", "docid", docId);
        } else if(TextUtils.equals("2", expType)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/projexp/relateerout", "docid", docId);
        }
        if(TextUtils.isEmpty(url)) {
            return;
        }
        AsyncHttpController.getInstance(getActivity()).get(getContext(), url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    String code = ((JSONObject)o).getString("code");
                    if("2".equals(code)) {
                        ArrayList<ProjExpenseOwModel> dataList = new ArrayList<ProjExpenseOwModel>();
                        JSONArray jsonArray = ((JSONObject)o).getJSONArray("datas");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            dataList.addAll(JSON.parseArray(jsonArray.toString(), ProjExpenseOwModel.class));
                        }
                        // Replaced as a whole on each code "2" response; other codes or parse
                        // failures keep the previous contents.
                        existingEmployees.clear();
                        existingEmployees.addAll(dataList);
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
