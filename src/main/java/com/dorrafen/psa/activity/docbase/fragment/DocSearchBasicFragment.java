/*
 * Wires a document list screen's search box to a DocFolderPresenter, which owns the list, refresh
 * and folder path views. initViews builds the presenter and hands it those views, and initData
 * then starts it, so the views must be bound before data loads. Search text flows into the
 * presenter's filterText. Searches, clears, back steps, failures and reset events set presenter
 * flags and then call resetPage, goBack or loadPage. The presenter's resetFlag is the shared
 * switch: a keyboard search sets it, and each path that empties the box itself clears it first, so
 * afterTextChanged does not start a second reload.
 */
package com.dorrafen.psa.activity.docbase.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.docbase.doclist.DocFolderPresenter;
import com.dorrafen.psa.activity.docbase.event.DocEvent;
import com.dorrafen.psa.activity.taskmanager.BaseFragment2;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ResponseCallback;

public class DocSearchBasicFragment extends BaseFragment2 implements ResponseCallback, View.OnClickListener, TextWatcher {

    protected DocFolderPresenter contentController;

    protected EditText searchEdit;

    protected LinearLayout clearLayout;

    protected LinearLayout bottomButtonLayout;

    protected LinearLayout searchBarLayout;

    protected FloatingActionMenu actionMenu;

    private void setSearchHint() {
        String searchHint = ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.search);
        searchEdit.setHint(searchHint);
    }

    private void bindListeners() {
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action applies the filter. The text is trimmed, so "
                // report " searches for "report". resetFlag is set so that emptying the box later
                // restores the unfiltered list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    contentController.filterText = searchEdit.getText().toString().trim();
                    contentController.reloadFlag = true;
                    contentController.resetFlag = true;
                    contentController.resetPage();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the reload has been requested.
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.doc_doc_layout;
    }

    @Override
    protected void onFragmentDestroy() {
    }

    @Override
    protected void initViews(View contentView) {
        // The presenter is created here rather than at construction, so every method that
        // dereferences contentController depends on initViews having run first.
        contentController = new DocFolderPresenter(getActivity());
        contentController.pullRecyclerView = contentView.findViewById(R.id.recyclerView);
        contentController.pullLayout = contentView.findViewById(R.id.refreshView);
        contentController.folderRecycler = contentView.findViewById(R.id.recyclerViewH);

        searchEdit = contentView.findViewById(R.id.et_search);
        clearLayout = contentView.findViewById(R.id.ll_Clear);
        bottomButtonLayout = contentView.findViewById(R.id.ll_bottombutton);
        searchBarLayout = contentView.findViewById(R.id.rll_search);

        actionMenu = contentView.findViewById(R.id.fam_menu);
        // The floating menu is hidden on this screen, and nothing in this class makes it visible
        // again.
        actionMenu.setVisibility(View.GONE);

        setSearchHint();
        bindListeners();
    }

    @Override
    protected void registerActions(IntentFilter filter) {
    }

    @Override
    protected boolean isRegisterBroadcast() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentController.start();
        searchBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onReceive(String action, Bundle data) {
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the box hides the clear control. It reloads with no filter only while resetFlag
        // shows a keyboard search is in effect; typing or deleting characters alone never reloads.
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.GONE);
            if (contentController.resetFlag) {
                contentController.filterText = "";
                contentController.reloadFlag = true;
                contentController.resetPage();
            }
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(String cmdId, String rspCod, Object object) {

    }

    public void refreshList() {
        // The null check turns a call made before initViews into a no-op instead of a crash.
        if(contentController != null) {
            contentController.openFile();
        }
    }

    public void resetSearch() {
        // resetFlag is cleared before setText("") because setText runs afterTextChanged at once.
        // With the flag still set, that call would start its own reload on top of the resetPage
        // below.
        contentController.resetFlag = false;
        contentController.skipRefresh = true;
        searchEdit.setText("");
        contentController.filterText = "";
        contentController.resetPage();
    }

    // 1: only one path entry left; 2: stepped back one level
    public int handleBack() {
        // Same ordering as resetSearch: the flag drops first, so emptying the box here does not
        // reload by itself.
        contentController.resetFlag = false;
        searchEdit.setText("");
        contentController.filterText = "";
        // With a single path entry there is no level to step back to, so nothing is navigated and
        // the caller decides what to do. Otherwise goBack moves up one level.
        if (contentController.folderPath.size() == 1) {
            return 1;
        } else {
            contentController.goBack();
            return 2;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_Clear) {
            // Clearing the text goes through afterTextChanged, which reloads only if a search set
            // resetFlag.
            searchEdit.getText().clear();
        }
    }

    @Override
    public void onFailure2(String s, Object object) {
        // Only a failure code of "0" is handled. It drops any filter and reloads from startIndex
        // 0, with resetFlag cleared first so that emptying the box does not trigger a second load.
        if (TextUtils.equals("0", s)) {
            contentController.resetFlag = false;
            contentController.filterText = "";
            searchEdit.setText("");
            contentController.reloadFlag = true;
            contentController.startIndex = 0;
            contentController.loadPage();
        }
    }

    public void onFilterChanged(DocEvent docEvent) {
        if(docEvent == null) {
            return;
        }

        // A reset event only empties the box, with resetFlag cleared so no reload follows. Every
        // other event type goes to the presenter.
        if(TextUtils.equals(DocEvent.EVENT_RESET, docEvent.getType())) {
            contentController.resetFlag = false;
            searchEdit.setText("");
        } else {
            contentController.onDocEvent(docEvent);
        }
    }
}
