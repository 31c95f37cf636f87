/*
 * Generic picker screen: the layout's views are bound into a SearchListFragment, which reads the
 * launching Intent to set signType and its filter fields. signType then sets the title, the search
 * hint and which views are hidden. Search results arrive as DataSyncEventSecond on the EventBus
 * main thread and go to fragment.onDataLoaded. Tapping a row usually returns it as a Serializable
 * "data" extra with RESULT_OK, or opens a customer list for the open-inquiry type. In special mode
 * it instead posts a copy request for the row's bdate, and on a code "2" reply it broadcasts the
 * new document id and finishes.
 */
package com.dorrafen.psa.activity.bkrecnotice.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEventSecond;
import com.dorrafen.psa.activity.approvelist2.SearchListFragment;
import com.dorrafen.psa.activity.crm.customer.CustomerNewListActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetMainActivity;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetPeriodModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.tool.CommonUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FinderActivity<T> extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created in findViewById; initDate, the listeners and the event handler all work through it,
     * so that hook has to run first.
     */
    private SearchListFragment<T> fragment;

    @Override
    protected void Destroy() {
        // Ends the EventBus subscription made in findViewById, so search results stop arriving
        // after destroy.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        // The fragment gets the views through fields instead of finding them itself; every one
        // must be set before bindListeners attaches listeners to them.
        fragment = new SearchListFragment<>(this);
        fragment.listView = findViewById(R.id.content_listview);
        fragment.searchEdit = findViewById(R.id.selectproject_edit);
        fragment.refreshLayout = findViewById(R.id.refresh_view);
        fragment.clearButton = findViewById(R.id.ll_projectimgClear);
        fragment.emptyView = findViewById(R.id.rll_title_finder);
        fragment.hintText = findViewById(R.id.tv_ok);
        fragment.leftIcon = findViewById(R.id.iv_finder);
        fragment.rightIcon = findViewById(R.id.iv_cus_finder);

        fragment.hintText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.search));
        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // readIntent runs first because updateTitleAndHint and the search check below both branch
        // on the signType and filterValue it sets.
        fragment.readIntent();
        fragment.initRefresh();
        updateTitleAndHint();
        // The open-inquiry type searches on open only when a filter value was passed in; an empty
        // or null value leaves the list unloaded until the user searches. Every other type
        // searches at once.
        if ("FIND_TYPE_OPENINQUIRY".equals(fragment.signType)) {
            if (!TextUtils.isEmpty(fragment.filterValue))
                fragment.search();
        } else {
            fragment.search();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectprojectsearch_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Stored in the inherited field because updateTitleAndHint later sets the title through
        // it.
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
    }

    private void bindListeners() {
        fragment.listView.setOnItemClickListener(this);
        fragment.clearButton.setOnClickListener(this);
        // A search key on the keyboard runs the search; returning false lets the editor carry on
        // with its default handling.
        fragment.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    fragment.search();
                }
                return false;
            }
        });
        // Tapping the hint text runs the same search as the keyboard action.
        fragment.hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.search();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_projectimgClear:
                // Clearing empties the text and hides the clear button with INVISIBLE, so it keeps
                // its space in the layout, then searches again with an empty query.
                fragment.searchEdit.getText().clear();
                fragment.clearButton.setVisibility(View.INVISIBLE);
                fragment.search();
                break;
            // Only reached if a view with this id has this activity as its click listener.
            case R.id.selectproject_searchBtn:
                fragment.search();
                break;
            default:
                break;
        }
    }

    /**
     * The default hint is set first and branches may override it; the first signType that matches
     * wins. An unknown signType keeps the default hint and leaves the title unchanged.
     */
    private void updateTitleAndHint() {
        ResourceCache cache = ResourceCache.getInstance(this);
        fragment.searchEdit.setHint(cache.getLocalizedString(R.string.search));
        if ("FIND_CUSTOMER_BKR".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.customer));
        } else if ("FIND_COMPANY_BKR".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.Payment_OrderedBy));
        } else if ("FIND_INVOICE_BKR".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.Payment_InvoiceNo));
        } else if ("FIND_PROJECT_BKR".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.Project));
        } else if ("FIND_CONTRACT_BKR".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.invoceItemContract));
        } else if ("FIND_TYPE_CONTRACT".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.Contract_Category));
            fragment.emptyView.setVisibility(View.GONE);
        } else if ("FIND_TYPE_OPENINQUIRY".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.Cus_Company));
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.Cus_Search));
            fragment.searchEdit.setText(fragment.filterValue);
            fragment.leftIcon.setVisibility(View.GONE);
            fragment.searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            findViewById(R.id.ll_sproj_img).setVisibility(View.GONE);
        } else if ("FIND_SETPROJ_CUSTOMER".equals(fragment.signType)) {
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.search));
            navBarLayout.setTitle(cache.getLocalizedString(R.string.customer));
        } else if ("FIND_SETPROJ_PROJTERMS".equals(fragment.signType)) {
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.search));
            navBarLayout.setTitle(cache.getLocalizedString(R.string.temptype));
        } else if ("FIND_SETPROJ_CONTRACT".equals(fragment.signType)) {
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.search));
            navBarLayout.setTitle(cache.getLocalizedString(R.string.contract_detail));
        } else if ("FIND_SETPROJ_SALE".equals(fragment.signType)) {
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.search));
            navBarLayout.setTitle(cache.getLocalizedString(R.string.sales_leads));
        } else if ("FIND_SETPROJ_PROJMANAGER".equals(fragment.signType)) {
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.search));
            navBarLayout.setTitle(cache.getLocalizedString(R.string.proj_manager));
        } else if ("FIND_SETPROJ_PRJREQDIRECTOR".equals(fragment.signType)) {
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.search));
            navBarLayout.setTitle(cache.getLocalizedString(R.string.projceo));
        } else if ("FIND_SETPROJ_PRJREQOWNER".equals(fragment.signType)) {
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.search));
            navBarLayout.setTitle(cache.getLocalizedString(R.string.responsible));
        } else if ("FIND_SETPROJ_PRJREQADVISOR".equals(fragment.signType)) {
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.search));
            navBarLayout.setTitle(cache.getLocalizedString(R.string.PMChange_Advisor));
        } else if ("FIND_SETPROJ_PRJREQHOLDER".equals(fragment.signType)) {
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.search));
            navBarLayout.setTitle(cache.getLocalizedString(R.string.PMChange_Holder));
        } else if ("FIND_TIMESHEET_PERIOD".equals(fragment.signType)) {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.search));
            navBarLayout.setTitle(cache.getLocalizedString(R.string.ts_period));
        } else if ("FIND_TIMESHEET_DATE".equals(fragment.signType)) {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.search));
            navBarLayout.setTitle(cache.getLocalizedString(R.string.Date));
        } else if ("FIND_LEAVE_SUBSTITUTEID".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.LV_DutySubstitute));
        } else if ("FIND_ERREPAYREQ_CASH".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.approve_Cashs));
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.description));
        } else if ("FIND_LOCATION_MTUSE".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.APP_Material_Locid));
            fragment.emptyView.setVisibility(View.GONE);
        } else if ("FIND_ORGNAME".equals(fragment.signType) || "FIND_ORGNAME_PROJ".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.ProjChange_Entity));
        } else if ("FIND_COMPANYLIST_CONT".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.Payment_OrderedBy));
        } else if ("FIND_SETPROJ_CUSTOMER".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.Payment_OrderedBy));
        } else if ("FIND_SETPROJECT_DATE".equals(fragment.signType)) {
            fragment.emptyView.setVisibility(View.GONE);
            navBarLayout.setTitle(cache.getLocalizedString(R.string.SetProject_WorkDate));
        } else if ("FIND_PROJLOCATION_PROJ".equals(fragment.signType)) {
            fragment.emptyView.setVisibility(View.GONE);
            navBarLayout.setTitle(cache.getLocalizedString(R.string.Project));
        } else if ("FIND_PROJLOCATION_LOCATION".equals(fragment.signType) || "FIND_CLOCK_LOCATION".equals(fragment.signType)) {
            navBarLayout.setTitle(cache.getLocalizedString(R.string.TC_LocationName));
            fragment.searchEdit.setHint(cache.getLocalizedString(R.string.TC_LocationName));
        } else if ("FIND_PROJCLOCK_LOCATION".equals(fragment.signType)) {
            fragment.emptyView.setVisibility(View.GONE);
            navBarLayout.setTitle(cache.getLocalizedString(R.string.TC_LocationName));
        } else if ("FIND_BID_CHANCE".equals(fragment.signType)) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            navBarLayout.setTitle(cache.getLocalizedString(R.string.APP_SXDBusinessOpportunity));
        } else if ("FIND_BID_MANAGER".equals(fragment.signType)) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            // For the bid-manager type, projectId "1", "2" or "3" selects one of three titles; any
            // other value, including null, leaves the title unset.
            if (TextUtils.equals(fragment.projectId, "1")) {
                navBarLayout.setTitle(cache.getLocalizedString(R.string.Bid_Manager));
            } else if (TextUtils.equals(fragment.projectId, "2")) {
                navBarLayout.setTitle(cache.getLocalizedString(R.string.Bid_SwManager));
            } else if (TextUtils.equals(fragment.projectId, "3")) {
                navBarLayout.setTitle(cache.getLocalizedString(R.string.Bid_JsManager));
            }
        } else if ("FIND_BID_CUSTOMER".equals(fragment.signType)) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            navBarLayout.setTitle(cache.getLocalizedString(R.string.Bond_Customer));
        } else if ("FIND_BID_AGENT".equals(fragment.signType)) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            navBarLayout.setTitle(cache.getLocalizedString(R.string.Mark_Custid));
        } else if ("FIND_BID_BANK".equals(fragment.signType)) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            navBarLayout.setTitle(cache.getLocalizedString(R.string.BankAccount));
        } else if ("FIND_CONTACT_CUSTOMER".equals(fragment.signType)) {
            fragment.emptyView.setVisibility(View.GONE);
            navBarLayout.setTitle(cache.getLocalizedString(R.string.contactPerson));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEventSecond event) {
        // A null event is ignored; every other event goes to the fragment to fill the list.
        if (event == null) return;
        fragment.onDataLoaded(event);
    }

    /**
     * Empty because registerReceiver returns false, so this screen takes part in no broadcast
     * receiving.
     */
    @Override
    protected void oonReceive(String context, int action, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the adapter as a plain Object; the code then casts it to
        // TimeSheetPeriodModel or Serializable, and a row of any other type throws
        // ClassCastException.
        Object data = fragment.listView.getAdapter().getItem(position);
        // In special mode the tap starts a copy request and does not finish here; copyDocument
        // closes the screen only on a code "2" reply.
        if (fragment.isSpecial) {
            copyDocument(((TimeSheetPeriodModel) data).getBdate());
        } else {
            if ("FIND_TYPE_OPENINQUIRY".equals(fragment.signType)) {
                Intent intent = new Intent(FinderActivity.this, CustomerNewListActivity.class);
                intent.putExtra("Fragment_Position", 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) data);
                intent.putExtras(bundle);
                // With isResult the customer-list Intent becomes this screen's result; otherwise
                // that list is started directly. Either way finish() below closes this picker.
                if (fragment.isResult) {
                    FinderActivity.this.setResult(RESULT_OK, intent);
                } else {
                    FinderActivity.this.startActivity(intent);
                }
            } else {
                // Every other type returns the tapped row under the "data" key with RESULT_OK for
                // the caller's onActivityResult.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) data);
                intent.putExtras(bundle);
                FinderActivity.this.setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    private void copyDocument(final String bdate) {
        // Sends the row's bdate together with fragment.customerId under the "copydate" key, both
        // as form parameters of one request.
        LinkedHashMap<String, String> params = CommonUtils.toMap("bdate", bdate
                , "copydate", fragment.customerId);
        ApiRequestSender api = ApiRequestSender.getInstance();
        RequestBean bean = RequestBean.create();
        bean.setParams(params);
        bean.setTag("POST_SUCCESS");
        // Goes out as a multipart upload with a "photo" part that has an empty file list. The
        // reply is parsed as DataModel<LoanDocListModel>.
        api.uploadFiles("/app/ts/copydoc", bean, new ResponseCallback() {
            @Override
            public void onResult(String responseId, String response, Object model) {
            }

            @Override
            public void onFailure2(String error, Object data) {
                try {
                    // Example: data {"code":"2","datas":[{"docid":"D1"}]} gives docId "D1", which
                    // is broadcast as FINDERACTIVITY_TIME and, when isRestart is set, opens the
                    // timesheet screen for that document.
                    if ("2".equals(((JSONObject) data).getString("code"))) {
                        String docId = ((JSONObject) data).getJSONArray("datas").getJSONObject(0).optString("docid");
                        Bundle b = new Bundle();
                        b.putString("docid", docId);
                        mySendBroadcast("FINDERACTIVITY_TIME", 0, b);
                        if (fragment.isRestart) {
                            TimeSheetMainActivity.launch(FinderActivity.this, docId, "");
                        }
                        // Any other code leaves the screen open. A non-JSONObject payload, a
                        // missing key or an empty datas array throws and is caught below, so the
                        // screen also stays open.
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        }, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", new ArrayList<File>());
    }
}
