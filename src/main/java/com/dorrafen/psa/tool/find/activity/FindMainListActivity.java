/*
 * Hosts a search screen whose logic lives in a FinderListController. The activity wires the
 * controller's view fields, forwards user input to it and hands search results back to it. It
 * registers with the default EventBus while setting up views and unregisters on destroy, and
 * FinderResultEvent posts reach the controller on the main thread. initDate reads intent extras
 * through the controller and starts it, so it depends on the presenter created during view setup.
 */
package com.dorrafen.psa.tool.find.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.tool.finder.event.FinderResultEvent;
import com.dorrafen.psa.tool.finder.ui.FinderListController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindMainListActivity extends BaseActivity implements View.OnClickListener {
    private FinderListController presenter;

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        // The controller receives its views by direct field assignment, so these must be set
        // before bindListeners uses clearLayout and searchEdit.
        presenter = new FinderListController(this);
        presenter.recyclerView = findViewById(R.id.recyclerView);
        presenter.refreshLayout = findViewById(R.id.refreshView);
        presenter.searchEdit = findViewById(R.id.et_finder);
        presenter.clearLayout = findViewById(R.id.ll_clear);
        bindListeners();
    }

    private void bindListeners() {
        presenter.clearLayout.setOnClickListener(this);
        presenter.searchEdit.addTextChangedListener(textWatcher);
        presenter.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action restarts paging at offset 0 with pages of 12, runs
                // the search, and then empties the controller's item list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.offset = 0;
                    presenter.pageSize = 12;
                    presenter.search();
                    presenter.items.clear();
                }
                // Returning false lets the editor continue its default action handling.
                return false;
            }
        });

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        presenter.readIntentExtras();
        presenter.start();
    }

    @Override
    protected boolean registerReceiver() {
        // This screen takes no broadcasts, so the broadcast callbacks below are left empty.
        return false;
    }

    @Override
    protected void initTitle(NavBarLayout nav) {
        this.navBarLayout = nav;
        navBarLayout.setTitle(R.string.search);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String broadcastAction, int errCode, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_clear:
                presenter.clearSearch();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(FinderResultEvent event) {
        // A null event is ignored.
        if (event == null)
            return;

        presenter.onFinderResult(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.findlist_main_layout;
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every text change, including clearing, lets the controller refresh the state of the
            // clear button.
            presenter.updateClearButton();
        }
    };
}
