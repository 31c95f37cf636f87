/*
 * Hosts a pull-to-refresh list with two tabs, material requests (listType 0) and receipts
 * (listType 1), and hands loading, paging and keyword filtering to MtuseListPresenter.
 * findViewById builds the presenter, binds its list views, picks the starting tab from two stored
 * settings and wires listeners, and initDate then calls presenter.init, so the presenter must
 * exist before initDate runs. Tab clicks, the clear button and the keyboard search action change
 * the presenter's listType or keyword and then call refresh. A "MTUSEDETAILACTIVITY" broadcast
 * triggers loadMore, and TaggedValue events posted on EventBus are forwarded to the presenter on
 * the main thread.
 */
package com.dorrafen.psa.activity.mtuse.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.holder.TaggedValue;
import com.dorrafen.psa.activity.mtuse.list.MtuseListPresenter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the TextWatcher for the search box and as the click listener for both tabs and the clear
 * button.
 */
public class MtuseListActivity extends BaseActivity implements TextWatcher,View.OnClickListener
{
    
    /**
     * Created in findViewById, so every handler here assumes findViewById has already run.
     */
    protected MtuseListPresenter presenter;
    
    protected EditText searchInput;
    protected LinearLayout clearButton;

    protected RelativeLayout receiptTab;
    protected RelativeLayout mtuseTab;
    
    protected TextView receiptTabText;
    protected TextView mtuseTabText;
    
    protected ImageView receiptTabIcon;
    protected ImageView mtuseTabIcon;

    protected FloatingActionMenu actionMenu;
    
    protected LinearLayout bottomBar;
    
    protected RelativeLayout searchLayout;
    
    @Override
    protected void Destroy()
    {
        // Balances the EventBus registration made in findViewById, so the destroyed activity
        // receives no more TaggedValue events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean registerReceiver()
    {
        // Returning true makes the base class listen for the action added in setBroadcaseFilter,
        // which oonReceive handles.
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results)
    {
        // Only the action added in setBroadcaseFilter is expected here, and it asks the presenter
        // for more data rather than doing a full refresh.
        if (action.equals("MTUSEDETAILACTIVITY")){
            presenter.loadMore();
        }
    }
    
    
    /**
     * The search hint joins four localized field names with "/" to show which fields the keyword
     * can match.
     */
    private void initLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        StringBuilder builder = new StringBuilder();
        builder.append(cache.getLocalizedString(R.string.APP_Material_Issuance));
        builder.append("/");
        builder.append(cache.getLocalizedString(R.string.APP_Material_Locid));
        builder.append("/");
        builder.append(cache.getLocalizedString(R.string.APP_Material_Name));
        builder.append("/");
        builder.append(cache.getLocalizedString(R.string.Project));
        searchInput.setHint(builder.toString());
        
        mtuseTabText.setText(cache.getLocalizedString(R.string.APP_Material_MaterialReq_Plural));
        receiptTabText.setText(cache.getLocalizedString(R.string.APP_Material_Receiving));
    }
    
    private void initListeners() {
        mtuseTab.setOnClickListener(this);
        receiptTab.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The create screen opens only on the material request tab. updateTabs already
                // hides the menu on the receipt tab, and this check also guards a click that
                // arrives there.
                if (presenter.listType == 0) {
                    Intent intent = new Intent(MtuseListActivity.this, MtuseCreateActivity.class);
                    MtuseListActivity.this.startActivity(intent);
                    actionMenu.close(true);
                }
            }
        });
        
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyword goes to the presenter and the list reloads only on the keyboard
                // search action, so typing alone never reloads the list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.keyword = searchInput.getText().toString();
                    presenter.refresh();
                }
                // Returning false lets the system finish its default handling of the editor
                // action.
                return false;
            }
        });
    }
    
    private void updateTabs()
    {
        // Disabling the tab that is already showing stops a second click from resetting the
        // keyword and reloading the same list. For any listType other than 0 or 1, nothing in the
        // views changes.
        if (presenter.listType == 0) {
            mtuseTabText.setTextColor(getResources().getColor(R.color.q_blue));
            receiptTabText.setTextColor(getResources().getColor(R.color.greay));
            mtuseTabIcon.setBackgroundResource(R.drawable.mtuse_true);
            receiptTabIcon.setBackgroundResource(R.drawable.receipt_false);
            mtuseTab.setEnabled(false);
            receiptTab.setEnabled(true);
    
            navBarLayout.setTitle(R.string.APP_Material_MaterialReq_Plural);
            actionMenu.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        }else if (presenter.listType == 1) {
            mtuseTabText.setTextColor(getResources().getColor(R.color.greay));
            receiptTabText.setTextColor(getResources().getColor(R.color.q_blue));
            mtuseTabIcon.setBackgroundResource(R.drawable.mtuse_false);
            receiptTabIcon.setBackgroundResource(R.drawable.receipt_true);
            mtuseTab.setEnabled(true);
            receiptTab.setEnabled(false);
            
            navBarLayout.setTitle(R.string.APP_Material_Receiving);
            actionMenu.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Shows the clear button only while the box holds text, so clearing the text hides it
        // again.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
        }else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.mtuse_layout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter)
    {
        // Registers the same action string that oonReceive checks.
        intentFilter.addAction("MTUSEDETAILACTIVITY");
    }

    @Override
    protected void findViewById()
    {
        // Registered before anything else so that events reach onDataSynEvent from the start;
        // Destroy unregisters.
        EventBus.getDefault().register(this);
        
        presenter = new MtuseListPresenter(this);
        presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_Clear);
        mtuseTab = (RelativeLayout) findViewById(R.id.rll_mtuse);
        mtuseTabText = (TextView) findViewById(R.id.tv_mtuseres);
        mtuseTabIcon = (ImageView) findViewById(R.id.iv_mtuse);
        receiptTab = (RelativeLayout) findViewById(R.id.rll_receipt);
        receiptTabText = (TextView) findViewById(R.id.tv_receiptres);
        receiptTabIcon = (ImageView) findViewById(R.id.iv_receipt);
        searchLayout = (RelativeLayout) findViewById(R.id.rll_search);
        
        actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        actionMenu.setVisibility(View.VISIBLE);
    
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
    
        // Each setting defaults to "0" when it is missing from storage.
        Map<String, String> values = CookieTool.getValues(this, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.matCode});
        String matcode = "0";
        if (values.get(ModuleCodes.matCode) != null) {
            matcode = values.get(ModuleCodes.matCode);
        }
    
        Map<String, String> values1 = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.assOptShptRecg});
        String assOptShptRecg = "0";
        if(values1.get(CookieTool.UserInfoKeys.assOptShptRecg) != null){
            assOptShptRecg = values1.get(CookieTool.UserInfoKeys.assOptShptRecg);
        }
        
        // Both settings "1" gives the request tab with the tab bar shown. matcode "0" gives the
        // receipt tab with the bar hidden. assOptShptRecg "0" gives the request tab with the bar
        // hidden. For example, matcode "1" with assOptShptRecg missing falls to the third branch
        // and gives listType 0 with no bar. Any other pair sets no listType here.
        if (TextUtils.equals("1", matcode) && TextUtils.equals("1", assOptShptRecg)) {
            presenter.listType = 0;
            bottomBar.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals("0", matcode)) {
            presenter.listType = 1;
            bottomBar.setVisibility(View.GONE);
        }else if (TextUtils.equals("0", assOptShptRecg)) {
            presenter.listType = 0;
            bottomBar.setVisibility(View.GONE);
        }
        
        
        // Runs after listType is chosen, because updateTabs reads it to colour the tabs and set
        // the title. It also needs navBarLayout, which it calls setTitle on.
        initListeners();
        initLabels();
        updateTabs();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout)
    {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState)
    {
        // Depends on the presenter built in findViewById.
        presenter.init();
    }

    @Override
    public void onClick(View v)
    {
        // Each branch clears the keyword before refresh, so the reloaded list is unfiltered. The
        // tab branches set listType first so that refresh loads the new list.
        switch (v.getId()) {
            case R.id.rll_mtuse:
                // change list style
                presenter.listType = 0;
                
                // reload data
                presenter.keyword = "";
                
                presenter.refresh();

                // update views
                updateTabs();
                break;
                
            case R.id.rll_receipt:
                // change list style
                presenter.listType = 1;
                
                // reload data
                presenter.keyword = "";
    
                presenter.refresh();
    
                // update views
                updateTabs();
                
                break;
            case R.id.ll_Clear:
                // clear text
                searchInput.getText().clear();
                // reload data
                presenter.keyword = "";

                presenter.refresh();
                break;
        }
    }
    
    /**
     * Delivered on the main thread, so the presenter can update views directly. A null value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TaggedValue value) {
        if (value == null) {
            return;
        }
        presenter.onListEvent(value);
    }
}
