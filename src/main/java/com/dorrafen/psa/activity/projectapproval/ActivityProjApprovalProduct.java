/*
 * Shows one project approval's product details: a header with the unit, plan period and director,
 * plus a list of product rows. findViewById registers with EventBus, creates the presenter and
 * hands it the refresh layout, and initDate asks the presenter to read the intent and load
 * products. Events arrive on the main thread in onDataSynEvent. A title event sets the nav bar
 * title, and a product event goes to showHeader, which fills the header and appends rows through
 * addProducts. Destroy unregisters from EventBus.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityProjApprovalProduct extends BaseActivity {


    /* --------- Fields ----------------------------------------------------- */


    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;
    protected ProjApprovalProductAdapter adapter;
    /**
     * Supplies the refresh listener, the event codes that onDataSynEvent checks, and the
     * readIntent and loadProducts steps run from initDate.
     */
    protected ProjApprovalProductPresenter presenter;

    protected TextView unitText, planDateText, directorText;

    /**
     * Rows handed to the adapter; addProducts only ever appends to this list.
     */
    protected List<ProductItem> products = new ArrayList<ProductItem>();


    /* --------- Setup methods ---------------------------------------------- */


    public static void start(Context context, String reqId, String productId, String productTitle) {
        // The request id, parent product id and title travel as the extras reqid, parentid and
        // title.
        Intent intent = new Intent(context, ActivityProjApprovalProduct.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("parentid", productId);
        intent.putExtra("title", productTitle);
        context.startActivity(intent);
    }


    /* --------- Life cycle ------------------------------------------------- */


    @Override
    protected int getLayoutId() {
        return R.layout.projapproval_product_layout;
    }


    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void initTitle(NavBarLayout navBar) {
        this.navBarLayout = navBar;
        navBar.setHomeAsUp(this);
    }


    @Override
    protected void findViewById() {
        // Registered here, before initDate starts loading, and unregistered in Destroy.
        EventBus.getDefault().register(this);
        presenter = new ProjApprovalProductPresenter(this);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(presenter.refreshListener);

        listView = (ListView) findViewById(R.id.listView);

        unitText = (TextView) findViewById(R.id.tv_unit);
        planDateText = (TextView) findViewById(R.id.tv_plandate);
        directorText = (TextView) findViewById(R.id.tv_director);

        // The presenter keeps the refresh layout as well as its listener.
        presenter.setRefreshLayout(refreshLayout);

        adapter = new ProjApprovalProductAdapter(this, products);
        listView.setAdapter(adapter);


        setLabels();
    }


    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The intent extras are read before loadProducts runs; both happen after the views and the
        // presenter exist.
        presenter.readIntent();
        presenter.loadProducts();
    }


    @Override
    protected boolean registerReceiver() {
        // No broadcasts are used, so the receiver hook and filter below stay empty.
        return false;
    }


    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
    }


    @Override
    protected void setBroadcaseFilter(IntentFilter inteFilter) {
    }


    /* --------- Display ---------------------------------------------------- */


    public void addProducts(List<ProductItem> products) {
        // Null or empty lists are ignored; otherwise the rows are appended, never replacing
        // earlier ones.
        if (products == null || products.size() == 0) {
            return;
        }

        this.products.addAll(products);
        adapter.notifyDataSetChanged();
    }


    public void showHeader(List<ProductItem> products) {
        if (products == null || products.size() == 0) {
            return;
        }
        // The first item fills the header and the last item supplies the detail rows. With three
        // items, the header uses index 0 and the rows come from index 2; with one item, both use
        // index 0.
        ProductItem header = products.get(0);
        unitText.setText(header.getUnit());
        planDateText.setText(header.getStartDate() + " ~ " + header.getEndDate());
        directorText.setText(header.getDirector());

        ProductItem products1 = products.get(products.size() <= 1 ? 0 : products.size() - 1);
        addProducts(products1.getDetails());
    }


    /* --------- EventBus callbacks ----------------------------------------- */


    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        // The presenter's codes tell events apart: a product event carries a List of ProductItem,
        // and a title event carries a String.
        int eventCode = event.getType();
        if (eventCode == presenter.productCode) {
            List<ProductItem> products = (List<ProductItem>)event.getData();
            if (products == null) {
                return;
            }

            showHeader(products);
        } else if (eventCode == presenter.titleCode) {
            String title = (String)event.getData();
            navBarLayout.setTitle(title);
        }
    }


    /**
     * Fills the six static captions from localized strings; it is called once from findViewById,
     * after the views are found.
     */
    public void setLabels() {
        TextView unit = (TextView) findViewById(R.id.tv_unitres);
        TextView planDate = (TextView) findViewById(R.id.tv_plandateres);
        TextView director = (TextView) findViewById(R.id.tv_directorres);
        TextView price = (TextView) findViewById(R.id.tv_priceres);
        TextView mount = (TextView) findViewById(R.id.tv_countres);
        TextView total = (TextView) findViewById(R.id.tv_revenuetotalres);
        unit.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
        planDate.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.projqijian));
        director.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_charge));
        price.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.price));
        mount.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_num));
        total.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.revenuetotal));
    }

}
