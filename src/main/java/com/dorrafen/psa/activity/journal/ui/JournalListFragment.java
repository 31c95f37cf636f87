/*
 * Connects the company-wide journal list screen to a LogCompanyController, using the same steps as
 * the detail fragment: initViews registers with EventBus, builds the controller, assigns its
 * views, then sets the hint and listeners, and initData calls start. Broadcast actions reload the
 * list, and SyncEvents go to handleResult on the main thread. There is no context menu here, and
 * the search hint adds a third label.
 */
package com.dorrafen.psa.activity.journal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.logcontrol.LogCompanyController;
import com.dorrafen.psa.activity.journal.event.SyncEvent;
import com.dorrafen.psa.activity.taskmanager.BaseFragment2;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class JournalListFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Null until initViews runs; initData checks for that before calling start.
     */
    private LogCompanyController presenter;

    private Activity activity;

    private void updateHint() {
        // Three localized labels joined by slashes, e.g. "Title/Project/Creator".
        presenter.searchInput.setHint(ResourceCache.getInstance(activity).getLocalizedString(R.string.journal_title) + "/" + ResourceCache.getInstance(activity).getLocalizedString(R.string.Project) + "/" + ResourceCache.getInstance(activity).getLocalizedString(R.string.Ca_CreateempName));
    }

    /**
     * Depends on the controller fields set in initViews, so it is called after them.
     */
    private void bindListeners() {
        presenter.clearBar.setOnClickListener(this);
        presenter.searchInput.addTextChangedListener(presenter.searchWatcher);
        presenter.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyboard search goes back to page start 0 with size 12 and clears the items,
                // so the list refills from the new query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.pageStart = 0;
                    presenter.pageSize = 12;
                    presenter.items.clear();
                    presenter.loadList();
                }
                // Returning false keeps the editor's default handling of the action.
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        if (presenter == null) return;
        presenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.log_fragment_layout;
    }

    /**
     * Public no-argument constructor that Android uses to re-create the fragment; initViews then
     * takes activity from getActivity().
     */
    public JournalListFragment() {
    }

    @SuppressLint("ValidFragment")
    public JournalListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void initViews(View view) {
        EventBus.getDefault().register(this);
        // Falls back to the host activity when the constructor did not supply one.
        if (activity == null) activity = getActivity();
        presenter = new LogCompanyController(activity);
        presenter.recycleView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshView);
        presenter.searchInput = (EditText) view.findViewById(R.id.selectproject_edit);
        presenter.clearBar = (LinearLayout) view.findViewById(R.id.ll_projectimgClear);
        updateHint();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_projectimgClear:
                presenter.clearSearch();
                break;
        }
    }

    @Override
    protected void onReceive(String action, Bundle bundle) {
        if (action.equals("allowSend")) {
            // A non-null bundle also sets pendingBroadcast before the reload; a null bundle only
            // reloads.
            if (bundle != null) {
                presenter.pendingBroadcast = true;
            }
            presenter.reloadAll();
        } else if (action.equals("journal_company_people") || action.equals("journal_team_title")
                || action.equals("journal_zan") || action.equals("pinglun_success") || action.equals("pinglun_delete")) {
            presenter.reloadAll();
        }
    }

    @Override
    protected void registerActions(IntentFilter intentFilter) {
        intentFilter.addAction("allowSend");
        intentFilter.addAction("journal_company_people");
        intentFilter.addAction("journal_team_title");
        intentFilter.addAction("journal_zan");
        intentFilter.addAction("pinglun_success");
        intentFilter.addAction("pinglun_delete");
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
    }

    @Override
    protected void onFragmentDestroy() {
        // Undoes the registration made in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isRegisterBroadcast() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(final SyncEvent event) {
        // Null events are dropped; all others are passed on without checking their label.
        if (event == null) {
            return;
        }
        presenter.handleResult(event);
    }
}
