/*
 * Connects a journal list screen to a LogPersonController. initViews registers with EventBus,
 * builds the controller, gives it the recycler view, refresh layout, search box and clear bar,
 * then sets the hint and listeners; initData then calls start. Registered broadcast actions reload
 * the list in onReceive, and SyncEvents posted on EventBus go to the controller's handleResult on
 * the main thread. A long press opens a menu with share and, only for some items, delete. The
 * EventBus registration in initViews is undone in onFragmentDestroy.
 */
package com.dorrafen.psa.activity.journal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.activity.logcontrol.LogPersonController;
import com.dorrafen.psa.activity.journal.event.SyncEvent;
import com.dorrafen.psa.activity.taskmanager.BaseFragment2;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class JournalDetailFragment extends BaseFragment2 implements
        View.OnClickListener {
    /**
     * Created in initViews and null before then; it holds the view references, paging values, item
     * list and selection state that this fragment reads and writes.
     */
    private LogPersonController presenter;

    /**
     * Set by the one-argument constructor, otherwise taken from getActivity() in initViews; used
     * as the context for strings and intents.
     */
    private Activity activity;

    /**
     * Joins two localized labels with a slash, so labels "Title" and "Project" give the hint
     * "Title/Project".
     */
    private void updateHint() {
        presenter.searchInput.setHint(ResourceCache.getInstance(activity).getLocalizedString(R.string.journal_title) + "/" + ResourceCache.getInstance(activity).getLocalizedString(R.string.Project));
    }

    /**
     * Reads presenter fields, so it must run after initViews has assigned them; registering the
     * recycler view is what lets a long press reach onCreateContextMenu.
     */
    private void bindListeners() {
        presenter.clearBar.setOnClickListener(this);
        registerForContextMenu(presenter.recycleView);
        presenter.searchInput.addTextChangedListener(presenter.searchWatcher);
        presenter.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyboard search resets paging to the first page (start 0, size 12) and clears
                // the items before loadList, so rows from the earlier query are dropped.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.pageStart = 0;
                    presenter.pageSize = 12;
                    presenter.items.clear();
                    presenter.loadList();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        // Skips start when the controller has not been created yet.
        if (presenter == null) return;
        presenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.log_fragment_layout;
    }

    /**
     * Android needs a public no-argument constructor to re-create the fragment; activity is then
     * null and is filled in by initViews.
     */
    public JournalDetailFragment() {
    }

    /**
     * The lint warning about a non-default fragment constructor is suppressed; a system re-created
     * instance goes through the empty constructor instead and does not get this activity.
     */
    @SuppressLint("ValidFragment")
    public JournalDetailFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void initViews(View view) {
        // Paired with the unregister call in onFragmentDestroy.
        EventBus.getDefault().register(this);
        if (activity == null) {
            activity = getActivity();
        }
        presenter = new LogPersonController(activity);
        presenter.recycleView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshView);
        presenter.searchInput = (EditText) view.findViewById(R.id.selectproject_edit);
        presenter.clearBar = (LinearLayout) view.findViewById(R.id.ll_projectimgClear);
        // Both calls use the presenter fields assigned just above, so their order matters.
        updateHint();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        // Only the clear bar is handled; clicks from other views do nothing.
        switch (v.getId()) {
            case R.id.ll_projectimgClear:
                presenter.clearSearch();
                break;
        }
    }

    @Override
    protected void onReceive(String action, Bundle bundle) {
        // Each of these actions simply reloads the whole list.
        if (action.equals("select_finish") || action.equals("select_over") ||
                action.equals("JournalAddActivity100") || action.equals("JouranlPersonAdapter") ||
                action.equals("journal_zan") || action.equals("JournalPersonReplyAdapter") ||
                action.equals("journal_new_title") || action.equals("JournalPersonAdapter_weiduyidu")) {
            presenter.reloadAll();
        } else if (action.equals("allowSend")) {
            // A null bundle only reloads; a non-null one also sets pendingBroadcast first, so the
            // controller sees the flag during that reload.
            if (bundle != null) {
                presenter.pendingBroadcast = true;
            }
            presenter.reloadAll();
        }
    }

    @Override
    protected void registerActions(IntentFilter intentFilter) {
        intentFilter.addAction("select_finish");
        intentFilter.addAction("select_over");
        intentFilter.addAction("JournalAddActivity100");
        intentFilter.addAction("JouranlPersonAdapter");
        intentFilter.addAction("journal_zan");
        intentFilter.addAction("JournalPersonReplyAdapter");
        intentFilter.addAction("journal_new_title");
        intentFilter.addAction("JournalPersonAdapter_weiduyidu");
        intentFilter.addAction("allowSend");
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
    }

    /**
     * Menu item ids that onContextItemSelected switches on.
     */
    private static final int ADD = 5;
    private static final int DELETE = 6;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Assumes the controller already has selectedItem when the menu opens; its status and
        // immutable values are cached here for onContextItemSelected.
        presenter.draftKeyword = presenter.selectedItem.getStatus();
        presenter.cachedKeyword = presenter.selectedItem.getImmutable();
        menu.add(0, ADD, 1, ResourceCache.getInstance(activity).getLocalizedString(R.string.ca_share)); //分享
        // Delete is offered only when the item's immutable value equals the controller's
        // unreadCode.
        if (presenter.unreadCode.equals(presenter.cachedKeyword)) {
            menu.add(0, DELETE, 2, ResourceCache.getInstance(activity).getLocalizedString(R.string.journal_suredelete)); //删除
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ADD:  //分享到
                // The share target depends on status: when it equals unreadCode, the contact
                // picker opens with beFrom "j_detail" and the reqid; otherwise InviteesActivity
                // opens with type "journal", the reqid and the immutable value in a bundle.
                if (presenter.unreadCode.equals(presenter.draftKeyword)) {
                    Intent intent = new Intent(activity, InviteesAddContactActivity.class);
                    intent.putExtra("beFrom", "j_detail");
                    intent.putExtra("reqid", presenter.selectedItem.getReqid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, InviteesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "journal");
                    bundle.putString("reqid", presenter.selectedItem.getReqid());
                    bundle.putString("immutable", presenter.cachedKeyword);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                break;
            case DELETE:  //删除
                presenter.confirmDelete();
                break;
        }
        // The result comes from the superclass for every item, including the two handled here.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onFragmentDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isRegisterBroadcast() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(final SyncEvent event) {
        // A null event is ignored; otherwise every SyncEvent goes to the controller whatever its
        // label.
        if (event == null) {
            return;
        }
        presenter.handleResult(event);
    }
}
