/*
 * Connects a document list screen's search box, add button and floating menu to a DocListPage. The
 * DocListPage receives the fragment itself when it is built and owns the list, refresh and path
 * views. initViews creates the page and binds views and listeners; initData then calls initialize,
 * so the views must exist first. Search text becomes the page's filterKeyword. Searches, clears,
 * back steps, failures and filter events set page flags and then call reloadFromStart, goBackPath
 * or requestList. pendingReset is the shared switch: a keyboard search sets it, and each path that
 * empties the box itself clears it first. Filter events also decide which creation controls show,
 * based on the current folder's fields.
 */
package com.dorrafen.psa.activity.docbase.fragment;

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
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;
import com.dorrafen.psa.activity.docbase.activity.DocAddFolderActivity;
import com.dorrafen.psa.activity.docbase.doclist.DocListPage;
import com.dorrafen.psa.activity.docbase.event.DocEvent;
import com.dorrafen.psa.activity.taskmanager.BaseFragment2;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.tool.DialogHelper;

import java.io.File;
import java.util.ArrayList;

public class DocSearchFragment extends BaseFragment2 implements ResponseCallback, View.OnClickListener, TextWatcher {

    protected DocListPage contentController;

    protected EditText searchEdit;

    protected LinearLayout clearLayout;

    protected LinearLayout bottomButtonLayout;

    protected LinearLayout searchBarLayout;

    protected FloatingActionMenu actionMenu;

    protected ImageView addButton;

    private void setSearchHint() {
        String searchHint = ResourceCache.getInstance(
                getActivity()).getLocalizedString(R.string.search);
        searchEdit.setHint(searchHint);
    }

    private void bindListeners() {
        addButton.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action applies the trimmed text. pendingReset is set so that
                // emptying the box later brings back the unfiltered list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    contentController.filterKeyword = searchEdit.getText().toString().trim();
                    contentController.needReload = true;
                    contentController.pendingReset = true;
                    contentController.reloadFromStart();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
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
        // The fragment passes itself to the page. contentController stays null until this runs,
        // which is why refreshList checks it.
        contentController = new DocListPage(getActivity(), this);
        contentController.listView = contentView.findViewById(R.id.recyclerView);
        contentController.refreshLayout = contentView.findViewById(R.id.refreshView);
        contentController.pathView = contentView.findViewById(R.id.recyclerViewH);

        searchEdit = contentView.findViewById(R.id.et_search);
        clearLayout = contentView.findViewById(R.id.ll_Clear);
        bottomButtonLayout = contentView.findViewById(R.id.ll_bottombutton);
        searchBarLayout = contentView.findViewById(R.id.rll_search);

        addButton = contentView.findViewById(R.id.iv_add);
        actionMenu = contentView.findViewById(R.id.fam_menu);

        // Tapping the menu's main button opens PublicTakePhotoActivity through launchWithOptions
        // with both options true, then closes the menu with animation.
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicTakePhotoActivity.launchWithOptions(getActivity(), true, true);
                actionMenu.close(true);
            }
        });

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
        contentController.initialize();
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
        // Emptying the box hides the clear control. It reloads without a filter only while
        // pendingReset marks an applied search, so deleting typed characters before searching does
        // not reload.
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.GONE);
            if(contentController.pendingReset) {
                contentController.filterKeyword = "";
                contentController.needReload = true;
                contentController.reloadFromStart();
            }
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(String cmdId, String rspCod, Object object) {

    }

    public void refreshList() {
        // The null check makes a call before initViews a no-op instead of a crash.
        if(contentController != null) {
            contentController.openFile();
        }
    }

    public void resetSearch() {
        // pendingReset is cleared before setText("") because setText calls afterTextChanged
        // synchronously. Otherwise that call would reload in addition to the reloadFromStart
        // below. ignoreEvent is set on the page before that reload.
        contentController.pendingReset = false;
        contentController.ignoreEvent = true;
        searchEdit.setText("");
        contentController.filterKeyword = "";
        contentController.reloadFromStart();
    }

    // 1: only one path entry left; 2: stepped back one level
    public int handleBack() {
        // The flag drops before the text is emptied, so clearing the box here does not trigger a
        // reload.
        contentController.pendingReset = false;
        searchEdit.setText("");
        contentController.filterKeyword = "";
        // With one path entry left nothing is navigated, and the caller handles the 1. Otherwise
        // goBackPath steps up a level.
        if(contentController.pathList.size() == 1) {
            return 1;
        } else {
            contentController.goBackPath();
            return 2;
        }
    }

    public void clearSelectedFiles() {
        // Hands showUploadDialog a new, empty File list, so no files are passed on from here.
        contentController.showUploadDialog(new ArrayList<File>());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.iv_add) {
            // DocAddFolderActivity starts with the page's current selectedTreeId.
            DocAddFolderActivity.start(getActivity(), contentController.selectedTreeId);
        } else if(viewId == R.id.ll_Clear) {
            // Clearing goes through afterTextChanged, which reloads only when pendingReset is set.
            searchEdit.getText().clear();
        }
    }

    @Override
    public void onFailure2(String s, Object object) {
        // Any failure first clears ModuleConfig.isLoggedIn and calls DialogHelper.deleteVxFile.
        // Because the flag is reset here, repeated failures run deleteVxFile only once per
        // logged-in state.
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        // Only the code "0" also resets the search. The filter is dropped and requestList runs
        // from pageOffset 0, with pendingReset cleared first so that emptying the box adds no
        // extra reload.
        if (TextUtils.equals("0", s)) {
            contentController.pendingReset = false;
            contentController.filterKeyword = "";
            searchEdit.setText("");
            contentController.needReload = true;
            contentController.pageOffset = 0;
            contentController.requestList();
        }
    }

    public void onFilterChanged(DocEvent docEvent) {
        if(docEvent == null) {
            return;
        }

        // A reset event only empties the box; with pendingReset cleared, no reload follows.
        if(TextUtils.equals(DocEvent.EVENT_RESET, docEvent.getType())) {
            contentController.pendingReset = false;
            searchEdit.setText("");
        } else {
            contentController.onDocEvent(docEvent);
            // These fields are read after onDocEvent has handled the event. Permission "1" shows
            // both the add button and the menu. Any other value hides the add button and shows the
            // menu only when currFolderName equals "2".
            if(TextUtils.equals("1", contentController.currFolderPermission)) {
                actionMenu.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
                if(TextUtils.equals("2", contentController.currFolderName)) {
                    actionMenu.setVisibility(View.VISIBLE);
                } else {
                    actionMenu.setVisibility(View.GONE);
                }
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded unchanged to the page.
        contentController.onActivityResult(requestCode, resultCode, data);
    }
}
