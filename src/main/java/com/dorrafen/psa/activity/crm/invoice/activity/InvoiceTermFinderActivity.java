/*
 * Lets the user choose payment terms for one customer project, loaded from the server, and then
 * either hands them back by broadcast or moves on to the next invoice screen. Launch data comes
 * either as one serialized project model or as separate string extras, and getIntentData turns it
 * into the shared query fields and the isStandalone flag. loadTerms sends those fields plus the
 * search text, and bindTerms refills the shared terms list, preselects every row and recomputes
 * the selection toolbar. Tapping a row's amount opens the keyboard and a bottom input bar, and
 * text typed there is written back into that term's requested cash.
 */
package com.dorrafen.psa.activity.crm.invoice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.invoice.adapter.InvoiceTermAdapter2;
import com.dorrafen.psa.activity.journal.SoftListenerView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.InvoiceProjModel;
import com.dorrafen.psa.model.InvoiceTermModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceTermFinderActivity extends BaseActivity implements View.OnClickListener,
        SoftListenerView.SoftStateListener {

    private SoftListenerView softListenerView;
    private EditText inputEdit;
    private TextView sendView;
    private LinearLayout bottomLayout;

    private PullableRecycleView recyclerView;
    private InvoiceTermAdapter2 adapter;
    private PullToRefreshLayout refreshLayout;
    private EditText searchEdit;
    private LinearLayout clearLayout;
    private TextView projDescView;
    private TextView statusView;

    private String customer;  // 客户
    private String proj;  // 项目
    private String currency;  // 币别
    private String contractId;  // 合同ID
    private String projDesc;
    private InvoiceProjModel projModel;

    /**
     * The same list instance goes to the adapter's constructor, and code here only clears and
     * refills it in place, each time followed by notifyDataSetChanged so the rows match its
     * contents.
     */
    private List<InvoiceTermModel> terms = new ArrayList<InvoiceTermModel>();
    /**
     * The term whose amount was tapped last; reqcashWatcher writes every edit of the bottom input
     * into it.
     */
    private InvoiceTermModel currentTerm;

    /**
     * True when no project model came with the intent; it picks the done label and whether the
     * selection is broadcast back or passed to the next screen.
     */
    private boolean isStandalone;
    /**
     * Guards onSoftStateChanged, so only keyboards opened by an amount tap show or hide the bottom
     * bar.
     */
    private boolean awaitingInput = false;
    /**
     * Whether every loaded term is selected; refreshSelectState recomputes it and the status
     * toggle flips it.
     */
    private boolean allSelected;

    private String selectAllText;
    private String unselectAllText;

    /**
     * The model extra wins: when present, the separate string extras are ignored and projDesc
     * stays unset, because bindTerms reads the description from the model instead.
     */
    private void getIntentData() {
        Intent _intent = getIntent();
        projModel = (InvoiceProjModel) _intent.getSerializableExtra("data");
        if (projModel != null) {
            isStandalone = false;
            customer = projModel.getCustomer();
            proj = projModel.getProj();
            currency = projModel.getCurrency();
            contractId = projModel.getContractid();
        } else {
            isStandalone = true;
            customer = _intent.getStringExtra("custom");
            proj = _intent.getStringExtra("proj");
            currency = _intent.getStringExtra("currency");
            contractId = _intent.getStringExtra("conid");
            projDesc = _intent.getStringExtra("projdesc");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invoice_term_layout;
    }

    @Override
    protected void findViewById() {
        softListenerView = (SoftListenerView) findViewById(R.id.soft_listener_holder_view);
        inputEdit = (EditText) findViewById(R.id.ed_input_edit);
        sendView = (TextView) findViewById(R.id.tv_sendmessage);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        projDescView = (TextView) findViewById(R.id.tv_projdesc);
        statusView = (TextView) findViewById(R.id.tv_status);

        searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.k_cankao));
        // initRecycler creates the adapter before bindListeners adds watchers whose callbacks call
        // notifyDataSetChanged on it.
        initRecycler();
        selectAllText = ResourceCache.getInstance(this).getLocalizedString(R.string.SelectAll);
        unselectAllText = ResourceCache.getInstance(this).getLocalizedString(R.string.UnselectAll);
        sendView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.done));
        bindListeners();
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        navBarLayout = layout;
        navBarLayout.setTitle(R.string.k_cankao);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle mybundle) {
        // The query fields must be filled before loadTerms builds its URL from them.
        getIntentData();
        loadTerms();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Pairs with oonReceive, so any sender of this action closes the screen.
        filter.addAction("FINDERACTIVITY_FINISH");
    }

    @Override
    protected void Destroy() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_Clear:
                // The list is emptied at once so old rows don't stay visible while the unfiltered
                // reload is in flight.
                clearLayout.setVisibility(View.INVISIBLE);
                searchEdit.getText().clear();
                terms.clear();
                adapter.notifyDataSetChanged();
                loadTerms();
                break;
            case R.id.tv_sendmessage:   // 确定按钮
                // Hides the amount bar and toggles the keyboard away; the value has already been
                // stored by reqcashWatcher while typing.
                bottomLayout.setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.tv_status:
                // Example: with three terms all selected, allSelected is true, so a tap clears all
                // three flags, shows the select-all label and removes the done button; the next
                // tap does the reverse.
                if (allSelected) {
                    for (InvoiceTermModel term : terms) {
                        term.setSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                    statusView.setText(selectAllText);
                    navBarLayout.setDoneTextView(0, null);
                } else {
                    for (InvoiceTermModel term : terms) {
                        term.setSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                    statusView.setText(unselectAllText);
                    showDoneButton();
                }
                allSelected = !allSelected;
                break;
        }
    }

    @Override
    protected void oonReceive(String sourceApp, int msgType, Bundle bundle) {
        if (TextUtils.equals("FINDERACTIVITY_FINISH", sourceApp)) {
            finish();
        }
    }

    /**
     * 收款列表
     */
    private void loadTerms() {
        // The filter falls back to an empty string if the search box isn't bound yet.
        String search = searchEdit != null ? searchEdit.getText().toString().trim() : "";
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/invoice/paymentinvoiceinfo", "custom", customer,
                "proj", proj, "filter", search, "currency", currency, "conid", contractId);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    // Only a response code of "2" is handled; any other code leaves the current
                    // list as it is.
                    if ("2".equals(((JSONObject) o).getString("code"))) {
                        JSONArray datas = ((JSONObject) o).getJSONArray("datas");
                        // A missing or empty datas array still goes through bindTerms with null,
                        // which empties the list and hides the status toggle.
                        if (datas != null && datas.length() > 0) {
                            // fastjson maps each array entry onto an InvoiceTermModel, and the
                            // result is copied into an ArrayList before binding.
                            List<InvoiceTermModel> models = JSON.parseArray(datas.toString(), InvoiceTermModel.class);
                            ArrayList<InvoiceTermModel> list = new ArrayList<>(models);
                            bindTerms(list);
                        } else {
                            bindTerms(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }

    private void bindTerms(List<InvoiceTermModel> models) {
        // The description comes from the model when one was passed, otherwise from the projdesc
        // extra, and is left unchanged if neither is set.
        if (projModel != null) {
            projDescView.setText(projModel.getProjdesc());
        } else if (!TextUtils.isEmpty(projDesc)) {
            projDescView.setText(projDesc);
        }
        terms.clear();
        // Ends any running refresh indicator whether or not data arrived.
        refreshLayout.refreshComplete(0);
        if (models != null) {
            terms.addAll(models);
            for (InvoiceTermModel term : terms) {
                // Every freshly loaded term starts selected, so the done button appears whenever
                // at least one term came back.
                term.setSelect(true);
            }
        }
        adapter.notifyDataSetChanged();
        refreshLayout.setIscanPullUp(false);
        refreshSelectState();
    }

    private void initRecycler() {
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setIscanPullDown(false);
        registerForContextMenu(recyclerView);
        adapter = new InvoiceTermAdapter2(this, terms);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The first callback argument is the row's InvoiceTermModel, and viewType tells an amount
        // tap ("input") from a tap elsewhere on the row ("item").
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object view, int position, String viewType) {
                currentTerm = (InvoiceTermModel) view;
                String amount = CommonUtils.removeCommas(currentTerm.getReqcash());
                if (TextUtils.equals("input", viewType)) {
                    // This setText already fires reqcashWatcher, which stores the formatted amount
                    // back into currentTerm; currentTerm is assigned just above, so the watcher
                    // writes to the tapped term.
                    inputEdit.setText(amount);
                    // Set before the keyboard appears so onSoftStateChanged reacts; it is reset
                    // when the keyboard hides, so keyboard changes from the search box leave the
                    // bottom bar alone.
                    awaitingInput = true;

                    // The term carries its row's amount view, which is made focusable and focused
                    // so showSoftInput has a target.
                    TextView subView = (TextView) currentTerm.getView();
                    subView.setFocusable(true);
                    subView.setFocusableInTouchMode(true);
                    subView.setClickable(true);
                    subView.setLongClickable(true);
                    subView.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(subView, InputMethodManager.SHOW_IMPLICIT);
                } else if (TextUtils.equals("item", viewType)) {
                    // An item tap flips just this row's flag and redraws the list.
                    currentTerm.setSelect(!currentTerm.isSelect());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object view, int viewId, String viewType) {

            }
        });
    }

    private void bindListeners() {
        softListenerView.setSoftListener(this);
        clearLayout.setOnClickListener(this);
        statusView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        inputEdit.addTextChangedListener(reqcashWatcher);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs only for the IME search action with non-blank text; returning
                // false lets the default editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    terms.clear();
                    adapter.notifyDataSetChanged();
                    loadTerms();
                }
                return false;
            }
        });
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // INVISIBLE keeps the clear button's space in the layout while the box is empty.
            if (TextUtils.isEmpty(s)) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public TextWatcher reqcashWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The typed text passes through formatDecimal with 2 before being stored, and the list
            // is redrawn on each keystroke so the row shows the new amount.
            String reqcash = CommonUtils.formatDecimal(s.toString(), 2);
            currentTerm.setReqcash(reqcash);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onSoftStateChanged(SoftListenerView.SoftState newState, int keyboardHeight) {
        // Keyboard changes from the search box arrive here too and are ignored unless an amount
        // tap set the flag.
        if (!awaitingInput) {
            return;
        }
        if (newState == SoftListenerView.SoftState.SHOW) {
            // The visibility change is posted to the main thread's message queue instead of being
            // made inside the keyboard callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.VISIBLE);
                    inputEdit.requestFocus();
                }
            });
        } else {
            // Cleared on hide, so the next keyboard from the search box leaves the bar alone.
            awaitingInput = false;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The first pass decides whether the done button appears (any term selected), the second sets
     * allSelected and the toggle label. Example: three terms with two selected show the done
     * button, set allSelected to false and label the toggle with the select-all text. An empty
     * list hides the toggle and returns early, leaving allSelected as it was.
     */
    private void refreshSelectState() {
        boolean hasSelect = false;
        if (terms != null && terms.size() > 0) {
            for (InvoiceTermModel term : terms) {
                if (term.isSelect()) {
                    hasSelect = true;
                    break;
                }
            }
        }
        if (hasSelect) {
            showDoneButton();
        } else {
            navBarLayout.setDoneTextView(0, null);
        }

        if (terms == null || terms.size() == 0) {
            statusView.setVisibility(View.GONE);
            return;
        }
        allSelected = true;
        statusView.setVisibility(View.VISIBLE);
        for (InvoiceTermModel term : terms) {
            if (!term.isSelect()) {
                allSelected = false;
                break;
            }
        }
        if (allSelected) {
            statusView.setText(unselectAllText);
        } else {
            statusView.setText(selectAllText);
        }
        // After its label is set, the toggle is hidden again in every non-empty case.
        statusView.setVisibility(View.GONE);
    }

    private void showDoneButton() {
        // Standalone callers get a done label, project flows a next label, and the same id keys
        // the localized string.
        int resId = isStandalone ? R.string.done : R.string.Next;
        navBarLayout.setCountDoneTextView(resId, ResourceCache.getInstance(this).getLocalizedString(resId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each chosen term drops its row view before being collected, so only data goes
                // into the model or the Bundle.
                ArrayList<InvoiceTermModel> selectedModels = new ArrayList<InvoiceTermModel>();
                for (InvoiceTermModel term : terms) {
                    if (term.isSelect()) {
                        term.setView(null);
                        selectedModels.add(term);
                    }
                }
                // In the project flow the selection is kept on the model that is passed to the
                // next screen.
                if (projModel != null) projModel.setListTerm(selectedModels);
                if (isStandalone) {
                    Bundle _bundle = new Bundle();
                    _bundle.putSerializable("data", selectedModels);
                    // Standalone results leave as a broadcast with action
                    // "INVOICETERMFINDERACTIVITY" carrying the list under "data", and this screen
                    // closes.
                    mySendBroadcast("INVOICETERMFINDERACTIVITY", 0, _bundle);
                    finish();
                } else {
                    // A project whose isinvoiceproj is "1" continues to the e-ticket project
                    // finder; any other value goes straight to the invoice detail.
                    if (TextUtils.equals("1", projModel.getIsinvoiceproj())) {
                        InvoiceEticketProjFinderActivity.openWithProject(InvoiceTermFinderActivity.this, projModel);
                    } else {
                        InvoiceDetailActivity.startWithProj(InvoiceTermFinderActivity.this, projModel);
                    }
                }
            }
        });
    }

    /**
     * Puts the model under "data", which getIntentData checks first, so the screen runs in project
     * mode.
     */
    public static void startWithModel(Context context, InvoiceProjModel projModel) {
        Intent intent = new Intent(context, InvoiceTermFinderActivity.class);
        intent.putExtra("data", projModel);
        context.startActivity(intent);
    }

    /**
     * Without a "data" extra the screen runs standalone; the extra keys here must match the ones
     * getIntentData reads.
     */
    public static void startWithValues(Context context, String customer, String proj, String projDesc,
                                       String currency, String contractId) {
        Intent intent = new Intent(context, InvoiceTermFinderActivity.class);
        intent.putExtra("custom", customer);
        intent.putExtra("proj", proj);
        intent.putExtra("projdesc", projDesc);
        intent.putExtra("currency", currency);
        intent.putExtra("conid", contractId);
        context.startActivity(intent);
    }
}
