/*
 * Binds a search box to a DocShareListPresenter, which owns the list and refresh views; the
 * horizontal path list and the floating menu are hidden. initViews creates the presenter and must
 * run before initData calls reload. Search text goes to the presenter's filterText. Each change
 * that applies or removes the text sets unusedFlag and calls resetPage. Unlike the other search
 * screens, there is no reset flag: whenever the box becomes empty, including through the clear
 * control, the list reloads unfiltered.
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
import com.dorrafen.psa.activity.docbase.doclist.DocShareListPresenter;
import com.dorrafen.psa.activity.docbase.event.DocEvent;
import com.dorrafen.psa.activity.taskmanager.BaseFragment2;
import com.dorrafen.psa.app.ResourceCache;

public class DocSearchMinimalFragment extends BaseFragment2 implements View.OnClickListener, TextWatcher {

    protected DocShareListPresenter contentController;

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
                // Only the search action applies the trimmed text; other editor actions leave
                // filterText unchanged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    contentController.filterText = searchEdit.getText().toString().trim();
                    contentController.unusedFlag = true;
                    contentController.resetPage();
                }
                // Returning false lets the editor's default handling of the action continue.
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
        contentController = new DocShareListPresenter(getActivity());
        contentController.pullRecyclerView = contentView.findViewById(R.id.recyclerView);
        contentController.pullLayout = contentView.findViewById(R.id.refreshView);
        contentController.shareRecycler = contentView.findViewById(R.id.recyclerViewH);
        // The horizontal row is hidden as soon as it is bound, and nothing here shows it again.
        contentController.shareRecycler.setVisibility(View.GONE);

        searchEdit = contentView.findViewById(R.id.et_search);
        clearLayout = contentView.findViewById(R.id.ll_Clear);
        bottomButtonLayout = contentView.findViewById(R.id.ll_bottombutton);
        searchBarLayout = contentView.findViewById(R.id.rll_search);

        actionMenu = contentView.findViewById(R.id.fam_menu);
        // The floating menu is hidden, and no code in this class makes it visible.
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
        contentController.reload();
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
        // Each change that leaves the box empty reloads with no filter, even if no search had been
        // applied. So clearing a box that never held a submitted search still calls resetPage.
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.GONE);
            contentController.filterText = "";
            contentController.unusedFlag = true;
            contentController.resetPage();
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    public void refreshList() {
        // filterText is not touched here; only resetPage is called.
        contentController.resetPage();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_Clear) {
            // Clearing goes through afterTextChanged, which here always reloads on an empty box.
            searchEdit.getText().clear();
        }
    }

    public void onFilterChanged(DocEvent docEvent) {
        // A null event is ignored. Every other event, including a reset, goes straight to the
        // presenter, and the search box is left as it is.
        if(docEvent == null) {
            return;
        }

        contentController.onDocEvent(docEvent);
    }
}
