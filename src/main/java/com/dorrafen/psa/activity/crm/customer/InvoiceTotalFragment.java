package com.dorrafen.psa.activity.crm.customer;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.InvoiceTotalModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment listing a customer's invoices; the customer id comes from the "customerid" argument and
 * rows are filled by one request made when the view is created.
 */
public class InvoiceTotalFragment extends Fragment {
    private List<InvoiceTotalModel> model = new ArrayList<>();
    private String customerid; // 客户ID
    private InvoiceTotalAdapter invoiceTotalAdapter;
    /** 刷新控件 */
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshView;
    /**
     * Row last clicked; openAttachment reads its path and name, so it must be set before that
     * call.
     */
    private InvoiceTotalModel seleModel;

    /** 刷新控件的样式设置 */
    private void setAdapter() {
        // Both pull directions are off, so the list is loaded only once, from onCreateView.
        refreshView.setIscanPullDown(false);
        refreshView.setIscanPullUp(false);
        // The adapter keeps this same list instance; loadInvoices must change it in place instead
        // of replacing it, or the adapter stops seeing new rows.
        invoiceTotalAdapter = new InvoiceTotalAdapter(model, getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(invoiceTotalAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        invoiceTotalAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String whichField) {
                seleModel = (InvoiceTotalModel) data;
                if (TextUtils.equals("look", whichField)){
                    // The attachment opens only if the permission is already granted at the time
                    // of the tap; otherwise nothing is opened by this handler.
                    if(CommonUtils.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity())) {
                        openAttachment();
                    }
                }else if (TextUtils.equals("share", whichField)) {
                    // Sharing is skipped when the row has no attachment path.
                    if (!TextUtils.isEmpty(seleModel.getAttachpath())) {
                        new BusDocumentHelper(getActivity(), seleModel.getAttachpath(),"", seleModel.getAttachname(), "pdf", 0);
                    }
                }
            }

            @Override
            public void onItemLongClick(Object data, int position, String whichField) {

            }
        });
    }
    /** 获取客户ID */
    public void loadArguments() {
        Bundle args = getArguments();
        // A missing or empty "customerid" becomes "", so the request is still sent, with an empty
        // id; getArguments() must not be null here.
        customerid = TextUtils.isEmpty(args.getString("customerid"))? "" : args.getString("customerid");
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.custome_invoicetotal_layout, container, false);
        // Order matters: views must be bound before setAdapter uses them, and the adapter must
        // exist before loadInvoices notifies it.
        bindViews(mRootView);
        setAdapter();
        loadArguments();
        loadInvoices();
        return mRootView;
    }
    public void loadInvoices(){
        String url = UrlBuilder.getInstance().buildUrlWithToken(getActivity(), "/app/custom/invoicelist", "customerid", customerid);
        AsyncHttpController.getInstance(getActivity()).post(getActivity(), url, null, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String code = ((JSONObject) object).getString("code");
                    // Only code "2" is treated as data; any other code leaves the current rows as
                    // they are.
                    if ("2".equals(code)) {
                        JSONArray jSONArray = ((JSONObject) object).getJSONArray("datas");
                        // An empty or missing "datas" array keeps the old rows instead of clearing
                        // the list.
                        if (jSONArray != null && jSONArray.length() > 0) {
                            List<InvoiceTotalModel> list = JSON.parseArray(jSONArray.toString(), InvoiceTotalModel.class);
                            List<InvoiceTotalModel> invoiceTotalModels = new ArrayList<InvoiceTotalModel>(list);
                            // Clear then addAll on the shared list, so the adapter's reference
                            // stays valid.
                            model.clear();
                            model.addAll(invoiceTotalModels);
                            invoiceTotalAdapter.notifyDataSetChanged();
                        }
                    }
                }catch (Exception e){
                }
            }
            @Override
            public void onHaiSuccessOther(Object object) {
            }
        });
    }

    private void bindViews(View roolview){
        recyclerView = (PullableRecycleView) roolview.findViewById(R.id.recyclerView);
        refreshView = (PullToRefreshLayout) roolview.findViewById(R.id.refreshView);
        TextView tv_dateres = (TextView)roolview.findViewById(R.id.tv_dateres);
        TextView tv_amountres = (TextView)roolview.findViewById(R.id.tv_amountres);

        // Column headers take their text from the localized resource cache, not straight from the
        // layout.
        ResourceCache cache = ResourceCache.getInstance(getActivity());
        tv_dateres.setText(cache.getLocalizedString(R.string.k_fpdate));
        tv_amountres.setText(cache.getLocalizedString(R.string.Custom_InvoiceTotalAmt));
    }
    public void openAttachment() {
        BusDocumentHelper helper = new BusDocumentHelper(getActivity(), seleModel.getAttachpath(),"",seleModel.getAttachname(), "pdf", 2);
    }
}
