/*
 * Shows one document's K entries in a pull-to-refresh list, below a header that summarises the
 * document. onCreateView binds the views, prepares the list and sets the localized labels.
 * initData then reads the date format and arguments, requests the entries through
 * PmreconApproveApi and binds the header. handleResult merges the returned rows into the models
 * list that the adapter shares and decides whether pull-up is allowed.
 */
package com.dorrafen.psa.activity.pmrecon.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.pmrecon.activity.PmreconItemHeaderActivtiy;
import com.dorrafen.psa.activity.pmrecon.activity.PmreconKDetailActivity;
import com.dorrafen.psa.activity.pmrecon.adapter.PmreconDetailKAdapter;
import com.dorrafen.psa.activity.pmrecon.api.PmreconApproveApi;
import com.dorrafen.psa.activity.pmrecon.constant.PmreconResult;
import com.dorrafen.psa.activity.pmrecon.model.PmreconDetailKListModel;
import com.dorrafen.psa.activity.pmrecon.model.PmreconDetailModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class PmreconKListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    private Context context;
    private TextView submitterLabel;
    private TextView empNameView;
    private TextView applicationDateLabel;
    private TextView docDateView;
    private TextView projectLabel;
    private TextView projectView;
    private TextView contractLabel;
    private TextView contractView;
    private TextView taxLabel;
    private TextView taxActAmtView;
    
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private LinearLayout headerLayout;
    
    private PmreconDetailKAdapter adapter;
    /**
     * Sent as the "start" query parameter; onRefresh moves it to the number of rows already
     * loaded.
     */
    private int offset = 0;
    /**
     * Only decides whether pull-up is enabled; the request size itself is fixed at 10000.
     */
    private int pageLimit = 6;
    private int totalCount = 0;
    /**
     * Set while an appending load is pending, so that handleResult appends instead of replacing;
     * cleared once rows arrive.
     */
    private boolean loading = false;
    private PmreconApproveApi presenter;
    private List<PmreconDetailModel> headerModels;
    /**
     * Shared by instance with the adapter, so it is only changed in place, followed by
     * notifyDataSetChanged.
     */
    private List<PmreconDetailKListModel> models = new ArrayList<>();
    private String docId;
    private String dateFormat;

    /**
     * Runs after onAttach and findViews, because it needs context, the views and refreshLayout.
     */
    private void initData(){
        SharedPreferences config = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = config.getString("dateformat", "");
        presenter = new PmreconApproveApi(getActivity());
        Bundle b = getArguments();
        if (b != null) {
            // docId falls back to an empty string when the argument is missing; it stays null, and
            // no header is bound, when there are no arguments.
            docId = b.getString("docid")!=null?b.getString("docid"):"";
            headerModels = (List<PmreconDetailModel>)b.getSerializable("data");
        }

        requestList();
        bindHeader();
    }

    private void initRecyclerView(){
        // Pull-down is off; handleResult turns pull-up on when the total shows more rows to fetch.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        //初始化LinearLayoutManager
        adapter = new PmreconDetailKAdapter(context,models);
        LinearLayoutManager ms = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(ms);
        ms.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String type) {
                PmreconDetailKListModel model = (PmreconDetailKListModel) obj;
                // Opens the K detail screen only for the "item" click type.
                if (TextUtils.equals("item",type)){
                    PmreconKDetailActivity.start(context, model);
                }
            }

            @Override
            public void onItemLongClick(Object obj, int position, String type) {

            }
        });
    }

    private void initLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        submitterLabel.setText(resourceCache.getLocalizedString(R.string.submitter));
        applicationDateLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDApplicationDate));
        projectLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDProject));
        contractLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDContract));
        taxLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDCurrentPeriodTax));
    }

    /**
     * Binds only the first header model and expects the list to be non-empty; the click handler
     * passes the whole list on.
     */
    private void bindHeader(){
        if(headerModels==null)return;
        PmreconDetailModel x = headerModels.get(0);
        empNameView.setText(x.getEmpname());
        // Any date formatting exception is caught and dropped, so the date view keeps its layout
        // text and binding continues.
        try {
            docDateView.setText(DateUtil.formatDate(context,x.getDocdate(),dateFormat));
        } catch (Exception e) {
        }
        projectView.setText(x.getProject());
        contractView.setText(x.getContract());
        taxActAmtView.setText(x.getTaxactamt());
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PmreconItemHeaderActivtiy.start(context,headerModels);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as the F list fragment, so every view ID in findViews must exist
        // there.
        View view = inflater.inflate(R.layout.pmrecon_klist_layout, container, false);
        findViews(view);
        initLabels();
        initData();

        return view;
    }

    private void findViews(View view) {
        submitterLabel = (TextView) view.findViewById(R.id.tv_empnameres);
        empNameView = (TextView) view.findViewById(R.id.tv_empname);
        applicationDateLabel = (TextView) view.findViewById(R.id.tv_docdateres);
        docDateView = (TextView) view.findViewById(R.id.tv_docdate);
        projectLabel = (TextView) view.findViewById(R.id.tv_projectres);
        projectView = (TextView) view.findViewById(R.id.tv_project);
        contractLabel = (TextView) view.findViewById(R.id.tv_contractres);
        contractView = (TextView) view.findViewById(R.id.tv_contract);
        taxLabel = (TextView) view.findViewById(R.id.tv_taxactamtres);
        taxActAmtView = (TextView) view.findViewById(R.id.tv_taxactamt);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshView);
        headerLayout = (LinearLayout) view.findViewById(R.id.ll_header);
        initRecyclerView();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Moves the start index past the loaded rows; with 6 rows the next request uses start=6.
        offset = models == null?0:models.size();
        pageLimit = 6;
        requestList();
        // Flags the coming result as an append; the flag is set after requestList has returned.
        loading = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    private void requestList(){
        // Asks for up to 10000 rows from offset for docId; pageLimit plays no part in the request.
        String listUrl = UrlBuilder.getInstance()
                .buildUrlWithToken(context,PmreconResult.klistUrl,
                        "start",""+offset,
                        "limit","10000",
                        "docid",docId
                        );
        presenter.loadDetailKList(listUrl);
    }
    /**
     * Acts only when the message equals the K success action; the data is then the row list and
     * the code is the total count.
     */
    public void handleResult(PmreconResult result) {
        String actionString = result.getMessage();
        if (PmreconResult.detailKSuccessAction.equals(actionString)) {
            List<PmreconDetailKListModel> rm = (List<PmreconDetailKListModel>) result.getData();
            totalCount = result.getCode();
            // With a total below 1 the list is emptied and the method returns, leaving loading and
            // the refresh layout unchanged.
            if (totalCount<1){
                models.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (loading){
                // Closes the pending pull-up before the rows are merged.
                refreshLayout.loadMoreComplete(0);
            }
            // A null row list keeps what is shown; otherwise rows replace the list on a normal
            // load and are appended on a pull-up load.
            if (rm !=null){
                if (!loading){
                    models.clear();
                }
                models.addAll(rm);
            }
            loading = false;
            adapter.notifyDataSetChanged();

            // For example, with offset 0, pageLimit 6, 8 shown rows and a total of 20, pull-up
            // turns on (8 >= 6 and 20 > 6); a total of 6 turns it off.
            if(models.size()>=pageLimit && totalCount>offset+pageLimit){
                refreshLayout.setIscanPullUp(true);
            }else{
                refreshLayout.setIscanPullUp(false);
            }

        }
    }
}
