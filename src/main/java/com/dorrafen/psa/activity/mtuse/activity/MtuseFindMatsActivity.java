/*
 * Shows the stock materials of one project and location page by page, grouped under category rows,
 * and lets the user set a quantity for each material. requestMaterials builds a URL and hands it
 * to MaterialPresenter.loadMaterials. The page comes back as an EventBus TaggedValue on the main
 * thread, and showMaterials flattens it into TypedItem rows for MtuseMatsAdapter. Quantity taps
 * from the adapter update both the row model and selectedItems. Tapping the selected label ends
 * the screen: create mode opens the requisition detail screen, otherwise the selection is
 * broadcast back. EventBus is registered in findViewById and unregistered in Destroy.
 */
package com.dorrafen.psa.activity.mtuse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.holder.TaggedValue;
import com.dorrafen.psa.activity.mtuse.MtuseConstants;
import com.dorrafen.psa.activity.mtuse.adapter.MtuseMatsAdapter;
import com.dorrafen.psa.activity.mtuse.detail.MaterialPresenter;
import com.dorrafen.psa.activity.mtuse.model.MtuseCatedataModel;
import com.dorrafen.psa.activity.mtuse.model.MtuseDetailModel;
import com.dorrafen.psa.activity.mtuse.model.MtuseMatModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.ItemActionListener;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.filelist.TypedItem;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 材料领用选择物料
 */

public class MtuseFindMatsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener {

    protected EditText searchInput;
    protected LinearLayout clearLayout;
    protected TextView totalLabel, totalView;
    protected TextView selectedLabel;
    protected PullableRecycleView listView;
    protected PullToRefreshLayout refreshLayout;

    protected MaterialPresenter dataPresenter;
    protected MtuseMatsAdapter adapter;
    /**
     * The adapter is built with this list, so it is cleared and appended in place rather than
     * replaced.
     */
    protected List<TypedItem> items = new ArrayList<>();
    /**
     * pageStart is the offset sent as "start". onLoadMore sets it to loadedCount.
     */
    private int pageStart = 0; // 开始位置
    private int pageSize = 12; // 每次查询条数
    /**
     * totalCount comes from the server. loadedCount is the running sum of page sizes it reports,
     * counted in materials, not in rows.
     */
    private int totalCount = 0;
    private int loadedCount = 0;
    /**
     * True while a load-more page is awaited. showMaterials then appends rows instead of replacing
     * them.
     */
    protected boolean isRefreshing = false;
    protected String filterText, projectId, locationId, inventoryReminder;
    /**
     * Holds one entry per matid for materials with a quantity above zero. New entries are the row
     * models themselves, so later edits to a row reach the same object.
     */
    protected List<MtuseCatedataModel> selectedItems = new ArrayList<>();

    protected MtuseCatedataModel sourceModel;
    protected boolean createMode;

    @Override
    protected int getLayoutId() {
        return R.layout.mtuse_findmat_layout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TaggedValue event) {
        if (event == null) {
            return;

        } else if (TextUtils.equals(event.getLabel(), MtuseConstants.findMatsSuccessAction)) {
            List<MtuseMatModel> response = (List<MtuseMatModel>) event.getValue();

            totalCount = event.getType();
            int size = event.getFlags();
            loadedCount += size;
            showMaterials(response);
        }
    }

    /**
     * A total below one clears the list and returns early, leaving the pull-up state unchanged.
     * Each material becomes a type 1 row followed by a type 2 row for every entry in its catedata.
     * For example, with 30 materials and pages of 12, pull-up stays enabled after 12 and 24 are
     * loaded and is switched off at 30.
     */
    private void showMaterials(List<MtuseMatModel> response) {
        if (totalCount < 1) {
            isRefreshing = false;
            items.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        int typeA = 1;
        int typeB = 2;
        if (isRefreshing) {
            // Ends the load-more indicator before the new rows are added.
            refreshLayout.loadMoreComplete(0);
        }

        if (response != null) {
            // A fresh search replaces the rows, while a load-more page is added after them.
            if (!isRefreshing) {
                items.clear();
            }
            for (MtuseMatModel f : response) {
                items.add(new TypedItem(typeA, f));
                List<MtuseCatedataModel> cate = f.getCatedata();
                for (MtuseCatedataModel b : cate) {
                    // Each material entry takes its category's code and description, so a selected
                    // entry carries them on to the detail screen.
                    b.setCatecode(f.getCatecode());
                    b.setCatedesc(f.getCatedesc());
                    items.add(new TypedItem(typeB, b));
                }
            }
        }
        isRefreshing = false;
        adapter.notifyDataSetChanged();

        if (loadedCount >= totalCount) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }

    private void requestMaterials() {
        // The keyword is read from the input at call time, not from filterText.
        String keyword = searchInput.getText().toString();
        try {
            URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Parameters are given as name/value pairs: project, paging offset and size, location and
        // text filter.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/mtuse/findmats", new String[]{"proj", projectId, "start", "" + pageStart, "limit", "" + pageSize, "locid", locationId, "filter", keyword});
        dataPresenter.loadMaterials(url);
    }

    private void setupRecyclerView() {
        // Only pull-up paging is used, which is why onRefresh is empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        registerForContextMenu(listView);
        adapter = new MtuseMatsAdapter(items, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        listView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());

        listView.setBackgroundResource(R.color.white);

        // setup actions for each item
        adapter.setOnItemClickListener(new ItemActionListener() {
            @Override
            public void onItemAction(final Object obj, int position, String action, Object value) {
                // Quantities are held as strings and parsed as floats. Any parse or cast failure
                // lands in the empty catch, so the tap then has no further effect.
                try {
                    final MtuseCatedataModel model = (MtuseCatedataModel) obj;
                    final Float qty = Float.parseFloat(model.getUseqty());
                    // "sub" lowers the quantity by one. A result above zero is copied to the
                    // selected entry. Otherwise the quantity becomes "0.00" and the material
                    // leaves the selection, e.g. "2.5" becomes "1.5", while "1.0" is removed.
                    if (TextUtils.equals("sub", action)) {
                        Float curQty = qty - 1;
                        if (curQty > 0) {
                            model.setUseqty("" + curQty);
                            adapter.notifyDataSetChanged();
                            for (MtuseCatedataModel mInfo : selectedItems) {
                                if (TextUtils.equals(model.getMatid(), mInfo.getMatid())) {
                                    mInfo.setUseqty(model.getUseqty());
                                    break;
                                }
                            }
                        } else {
                            model.setUseqty("0.00");
                            for (MtuseCatedataModel mInfo : selectedItems) {
                                if (TextUtils.equals(model.getMatid(), mInfo.getMatid())) {
                                    selectedItems.remove(mInfo);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                    } else if (TextUtils.equals("add", action)) {
                        Float stockqty = Float.parseFloat(model.getStockqty());
                        Float pendingqty = Float.parseFloat(model.getPendingqty());
                        // Available stock is stock minus pending. For example, stock 10, pending 8
                        // and quantity 2 give 3 > 2, so the dialog is shown. Continue adds anyway,
                        // and cancel only redraws the rows so the shown value matches the model.
                        if (qty + 1 > stockqty - pendingqty) {
                            String showMsg = DialogHelper.formatPlaceholders(inventoryReminder, model.getMatdesc(), "" + (stockqty - pendingqty));
                            DialogHelper.getInstance().showListDialogWithCancel(MtuseFindMatsActivity.this, R.string.PromptMessage
                                    , showMsg, R.string.Public_Continue, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            addSelectedItem(model, qty);
                                            // The dialog answers after the count update at the end
                                            // of onItemAction has already run, so the count is
                                            // refreshed here as well.
                                            totalView.setText("" + selectedItems.size());
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }, false);
                        } else {
                            addSelectedItem(model, qty);
                        }
                    } else if (TextUtils.equals("quantity", action)) {
                        // "quantity" carries the typed amount as a Float in value. A positive
                        // amount is set exactly, with the same stock check; zero or less clears
                        // and deselects the material.
                        final Float qtyError = (Float) value;
                        if (0 < qtyError) {
                            Float stockqty = Float.parseFloat(model.getStockqty());
                            Float pendingqty = Float.parseFloat(model.getPendingqty());
                            if (qtyError > stockqty - pendingqty) {
                                String showMsg = DialogHelper.formatPlaceholders(inventoryReminder, model.getMatdesc(), "" + (stockqty - pendingqty));
                                DialogHelper.getInstance().showListDialogWithCancel(MtuseFindMatsActivity.this, R.string.PromptMessage
                                        , showMsg, R.string.Public_Continue, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                setSelectedQuantity(model, qtyError);

                                                totalView.setText("" + selectedItems.size());
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }, false);
                            } else {
                                setSelectedQuantity(model, qtyError);
                            }
                        } else {
                            model.setUseqty("0.00");
                            for (MtuseCatedataModel mInfo : selectedItems) {
                                if (TextUtils.equals(model.getMatid(), mInfo.getMatid())) {
                                    selectedItems.remove(mInfo);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if (TextUtils.equals("item", action)) {
                        // "item" opens the material detail screen with the row position.
                        MtuseMatDetailActivity.start(MtuseFindMatsActivity.this, model, false, position, true);
                    }
                    // The count shown is the number of distinct selected materials, not the sum of
                    // quantities.
                    totalView.setText("" + selectedItems.size());
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sets the quantity to qty + 1 and then either updates the entry with the same matid or
     * appends this model. Appended models take the task chosen on the create screen from
     * sourceModel.
     */
    private void addSelectedItem(MtuseCatedataModel model, Float qty) {
        Float curQty = qty + 1;
        model.setUseqty("" + curQty);
        adapter.notifyDataSetChanged();
        boolean isAdd = true;
        for (MtuseCatedataModel mInfo : selectedItems) {
            if (TextUtils.equals(model.getMatid(), mInfo.getMatid())) {
                mInfo.setUseqty(model.getUseqty());
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            // 新选的物料带入领用的wbs
            model.setWbs(sourceModel.getWbs());
            model.setWbsdesc(sourceModel.getWbsdesc());
            selectedItems.add(model);
        }
    }

    /**
     * Same as addSelectedItem, but with the exact typed amount instead of an increment.
     */
    private void setSelectedQuantity(MtuseCatedataModel model, Float qtyError) {
        model.setUseqty("" + qtyError);
        adapter.notifyDataSetChanged();
        boolean isAdd = true;
        for (MtuseCatedataModel mInfo : selectedItems) {
            if (TextUtils.equals(model.getMatid(), mInfo.getMatid())) {
                mInfo.setUseqty(model.getUseqty());
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            // 新选的物料带入领用的wbs
            model.setWbs(sourceModel.getWbs());
            model.setWbsdesc(sourceModel.getWbsdesc());
            selectedItems.add(model);
        }
    }

    private void bindLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);

        String hint = cache.getLocalizedString(R.string.APP_Material_Code) + "/" + cache.getLocalizedString(R.string.APP_Material_MaterialName);
        searchInput.setHint(hint);
        selectedLabel.setText(cache.getLocalizedString(R.string.picked_our));
        totalLabel.setText(cache.getLocalizedString(R.string.APP_Material_SelectedCategory));
        // Kept as a template: DialogHelper.formatPlaceholders later fills in the material name and
        // the available amount.
        inventoryReminder = cache.getLocalizedString(R.string.APP_Material_InventoryReminder);
    }

    private void bindListeners() {
        clearLayout.setOnClickListener(this);
        selectedLabel.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard search action starts a new search. Returning false leaves the
                // editor's default handling in place.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    filterText = searchInput.getText().toString();
                    resetSearch();
                }
                return false;
            }
        });
    }


    /**
     * The project and location come from the model passed to launch and stay fixed for the life of
     * the screen. projectId and locationId feed every request.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            createMode = intent.getBooleanExtra("isCreate", false);
            sourceModel = (MtuseCatedataModel) intent.getSerializableExtra("data");
            projectId = sourceModel.getProj();
            locationId = sourceModel.getLocid();
        }
    }

    /**
     * Both branches close this screen. In create mode the chosen project, task and location plus
     * the selection go to MtuseDetailActivity, and the create screen is told to finish. Otherwise
     * the list is broadcast under "data" with the findMatsActivity action. The selection may be
     * empty.
     */
    private void finishWithSelection() {
        if (createMode) {
            MtuseDetailModel model = new MtuseDetailModel();
            model.setProj(sourceModel.getProj());
            model.setProjdesc(sourceModel.getProjdesc());
            model.setWbs(sourceModel.getWbs());
            model.setWbsdesc(sourceModel.getWbsdesc());
            model.setLocid(sourceModel.getLocid());
            model.setLocdesc(sourceModel.getLocdesc());
            model.setDetails(selectedItems);
            MtuseDetailActivity.start(this, model,"0","",null, 0, 0);
            mySendBroadcast("MTUSECREATEACTIVITY_FINISH", 0, null);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setAction(MtuseConstants.findMatsActivity);
            bundle.putSerializable("data", (Serializable) selectedItems);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
        finish();
    }

    /**
     * Starts over from the first page. It needs the adapter, so setupRecyclerView must have run
     * first.
     */
    private void resetSearch() {
        totalCount = 0;
        loadedCount = 0;
        pageStart = 0;
        isRefreshing = false;
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        adapter.notifyDataSetChanged();
        requestMaterials();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int intExtra, Bundle bundleExtra) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while there is text.
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.GONE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void findViewById() {
        // Pairs with the unregister call in Destroy.
        EventBus.getDefault().register(this);

        searchInput = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        totalLabel = (TextView) findViewById(R.id.tv_totalres);
        totalView = (TextView) findViewById(R.id.tv_total);
        selectedLabel = (TextView) findViewById(R.id.tv_selectres);
        listView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);

        setupRecyclerView();
        bindLabels();
        bindListeners();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_Material_SelectedMaterial);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The presenter and the intent data must be ready before resetSearch sends the first
        // request, which uses both.
        dataPresenter = new MaterialPresenter(this);
        getIntentData();
        resetSearch();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_Clear:
                // Clearing the text also hides the clear button through afterTextChanged. The
                // search then restarts with an empty filter.
                searchInput.getText().clear();
                resetSearch();
                break;
            case R.id.tv_selectres:
                finishWithSelection();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the materials already loaded. isRefreshing marks the coming
        // page as an append for showMaterials.
        pageStart = loadedCount;
        requestMaterials();
        isRefreshing = true;
    }

    /**
     * The create screen calls this with true. The model must carry the project, location and task
     * used by the search and by new selections.
     */
    public static void launch(Context context , MtuseCatedataModel model, boolean isCreate) {
        Intent intent = new Intent(context, MtuseFindMatsActivity.class);
        intent.putExtra("data", model);
        intent.putExtra("isCreate" , isCreate);
        context.startActivity(intent);
    }
}
