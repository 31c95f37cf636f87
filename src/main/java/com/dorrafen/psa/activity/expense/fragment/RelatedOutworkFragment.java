/*
 * Lists the entries linked to one document, fetched by docId from "/app/projexp/relateow", and
 * lets the user add entries through ProjExpOwSearchActivity or delete one from a context menu
 * while the status allows editing. A long press records the row in selectedItem. Choosing delete
 * sets the relate flag, and deleteRelated then posts to "/app/projexp/delow". When that call's
 * onFailure2 reports "0", loadRelated refetches and updateList refills the items list that the
 * adapter was built over. The flow matches RelatedExpenseFragment, apart from mode "1", menu id 1,
 * the endpoints and the labels.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.adapter.ExpenseOwAdapter;
import com.dorrafen.psa.activity.projexp.activity.ProjExpOwSearchActivity;
import com.dorrafen.psa.activity.projexp.model.ProjExpenseOwModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelatedOutworkFragment extends Fragment {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;

    private TextView requestLabel;
    private TextView totalLabel;

    private FloatingActionMenu actionMenu;

    /**
     * Each of these four is "" after readArguments when its argument is absent.
     */
    private String docId;
    private String projId;
    private String expType;
    private String status;

    /**
     * The adapter is built over this object, and updateList changes its contents rather than
     * assigning a new list.
     */
    private List<ProjExpenseOwModel> items = new ArrayList<>();

    private ExpenseOwAdapter adapter;

    /**
     * Written on every long press and never cleared; a delete or reload leaves it pointing at the
     * old row.
     */
    private ProjExpenseOwModel selectedItem;

    /**
     * Sent as "relate" with the next delete; each path into deleteRelated sets it to "0" or "1"
     * first.
     */
    private String relate;

    /**
     * Turned on only by bindViews for an editable status; without it the context menu has no
     * delete entry.
     */
    private boolean deletable;

    private void deleteRelated() {
        // Skipped entirely when no row is selected or the selected row has no reqid.
        if (selectedItem != null && selectedItem.getReqid() != null) {
            // Insertion order is kept, so the parameters go out as docid, reqid, empid, relate.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("docid", docId);
            params.put("reqid", selectedItem.getReqid());
            params.put("empid", selectedItem.getEmpid());
            params.put("relate", relate);
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(params);
            requestBean.setTag("POST_SUCCESS");
            requestBean.setContext(getContext());
            // An empty file list under "photo" is passed, so the request carries only the
            // parameters set above.
            ApiRequestSender.getInstance().uploadFiles("/app/projexp/delow", requestBean, new ResponseCallback() {
                @Override
                public void onResult(String posturl, String result, Object userdata) {
                }

                @Override
                public void onFailure2(String s, Object error) {
                    // Only a "0" from onFailure2 triggers a reload; onResult is empty and other
                    // values leave the screen unchanged.
                    if (TextUtils.equals("0", s)) {
                        loadRelated();
                    }
                }
            }, new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType(), "photo", new ArrayList<File>());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Id 1 is the delete entry added in onCreateContextMenu, which adds it only when
        // selectedItem is non-null, so selectedItem can be dereferenced here.
        if (item.getItemId() == 1) {

            int count = 0;
            // Counts rows whose empid equals the selected one, breaking once the count reaches 3
            // because the test below only asks whether it is above 1. Example: empids X, Y, X, X
            // with X selected breaks at 3 and deletes at once; with Y selected the count is 1 and
            // the dialog appears.
            for (ProjExpenseOwModel owModel : items) {
                if (TextUtils.equals(owModel.getEmpid(), selectedItem.getEmpid())) {
                    if (++count > 2) {
                        break;
                    }
                }
            }

            // Two or more rows for the same employee skip the dialog and delete with relate "0".
            if (count > 1) {
                relate = "0";
                deleteRelated();
            } else {
                String tip = ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.ProjExp_RelateDelTip);
                // The ProjExp_Outworks label is substituted into the ProjExp_RelateDelTip text.
                String message = DialogHelper.formatPlaceholders(tip, new String[]{ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.ProjExp_Outworks)});

                // Both listeners delete the selected row; the first sends relate "0" and the
                // second sends relate "1".
                DialogHelper.getInstance().showConfirmDialog(
                        getContext(),
                        message,
                        R.string.Message,
                        R.string.no,
                        R.string.yes,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                relate = "0";
                                deleteRelated();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                relate = "1";
                                deleteRelated();
                            }
                        },
                        false);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (selectedItem != null && deletable) {
            // The id 1 given here is what onContextItemSelected checks.
            menu.add(0, 1, 0, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    public RelatedOutworkFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.projexp_expense_layout, container, false);

        readArguments();

        bindViews(view);

        initRecyclerView();

        bindLabels();

        // Fetches the rows once the list, adapter and labels are ready.
        loadRelated();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void updateList(List<ProjExpenseOwModel> data) {
        // Clearing before the size check means a null or empty result empties the list on screen.
        items.clear();
        if (data != null && data.size() > 0) {
            items.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        status = arguments.getString("status") == null ? ""
                : arguments.getString("status");
        docId = arguments.getString("docid") == null ? ""
                : arguments.getString("docid");
        projId = arguments.getString("proj") == null ? ""
                : arguments.getString("proj");
        expType = arguments.getString("exptype") == null ? ""
                : arguments.getString("exptype");

        // Starts false so that only an editable status, checked later in bindViews, enables
        // deletes.
        deletable = false;
    }

    private void initRecyclerView() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        // Without this registration a long press on the list would not open the context menu.
        registerForContextMenu(recyclerView);
        // Mode "1" is also what the add button passes to ProjExpOwSearchActivity.
        adapter = new ExpenseOwAdapter(getContext(), items, "1");
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(Color.WHITE);
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object mode, int selPos, String mActivity) {
            }

            @Override
            public void onItemLongClick(Object mode, int selPos, String mActivity) {
                // Stores the long-pressed row for the context menu and deleteRelated to act on.
                selectedItem = (ProjExpenseOwModel) mode;
            }
        });
    }

    private void bindLabels() {
        ResourceCache cache = ResourceCache.getInstance(getContext());
        requestLabel.setText(cache.getLocalizedString(R.string.Com_EmpReq));
        // The second header shows the localized days label.
        totalLabel.setText(cache.getLocalizedString(R.string.days));
    }

    private void bindViews(View view) {
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshView);
        requestLabel = (TextView) view.findViewById(R.id.tv_1res);
        totalLabel = (TextView) view.findViewById(R.id.tv_2res);
        actionMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);

        // Status "0", "3" or "9" shows the add button and enables deletes; any other status hides
        // the button.
        if (TextUtils.equals("0", status) || TextUtils.equals("3", status)
                || TextUtils.equals("9", status)) {
            actionMenu.setVisibility(View.VISIBLE);
            deletable = true;
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the search screen for this document, project and expense type with
                    // mode "1".
                    ProjExpOwSearchActivity.start(
                            getContext(),
                            docId,
                            projId,
                            expType,
                            "1");

                    actionMenu.close(true);

                }
            });
        } else {
            actionMenu.setVisibility(View.GONE);
        }
    }

    public void loadRelated() {

        // The URL for this docid is built through buildUrlWithToken.
        String url = UrlBuilder.getInstance().buildUrlWithToken(
                getContext(),
                "/app/projexp/relateow",
                "docid", docId);

        AsyncHttpController.getInstance(getActivity()).get(getContext(), url, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object t) {
                        // A failed cast or a missing "code" or "datas" key throws, is caught and
                        // ignored, and the current rows stay on screen.
                        try {
                            // Only response code "2" updates the list.
                            if ("2".equals(((JSONObject) t).getString("code"))) {
                                List<ProjExpenseOwModel> result = new ArrayList<>();
                                JSONArray datas = ((JSONObject) t).getJSONArray("datas");
                                // With no rows in "datas", result stays empty and updateList
                                // clears the list.
                                if (datas != null && datas.length() > 0){
                                    // The array's JSON text is parsed by fastjson into
                                    // ProjExpenseOwModel objects and copied into a new ArrayList.
                                    result = new ArrayList<>(JSON.parseArray(datas.toString(), ProjExpenseOwModel.class));
                                }
                                updateList(result);
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object t) {
                    }
                });

    }
}
