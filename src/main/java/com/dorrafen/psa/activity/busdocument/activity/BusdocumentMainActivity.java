/*
 * Screen for browsing business documents: folder and file lists with search, a bottom action bar,
 * and updates arriving over EventBus and local broadcasts. Loading, navigation and file actions
 * live in BusDocumentPresenter; this activity writes the presenter's public fields (filter,
 * reloadRequested, preloaded, pageStart and the views) directly before calling loadFolderContent
 * or loadPage. findViewById creates the presenter and hands it its views, and it must run before
 * initDate, which builds the button bar on bottomButtonLayout and calls presenter.init. The static
 * BusDocumentConstants.busFlag is shared state that switches the bottom bar between normal mode
 * and move mode.
 */
package com.dorrafen.psa.activity.busdocument.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.busdocument.BusDocumentConstants;
import com.dorrafen.psa.activity.busdoc.event.BusDocumentEvent;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.document.BusDocumentPresenter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusdocumentMainActivity extends BaseActivity implements ResponseCallback, View.OnClickListener, TextWatcher {

    protected EditText searchEditText;

    protected LinearLayout clearLayout;
    protected LinearLayout bottomButtonLayout;

    protected RelativeLayout searchLayout;

    protected BottomButtonBar buttonBar;

    /**
     * Holds list state, paging and folder path; created in findViewById, so it is null before that
     * runs.
     */
    protected BusDocumentPresenter presenter;

    private void setSearchHint() {
        String hint = ResourceCache.getInstance(this)
                .getLocalizedString(R.string.search);
        searchEditText.setHint(hint);
    }

    /**
     * Must run after the presenter and its placeholderImage are assigned, because it attaches a
     * click listener to that view directly.
     */
    private void bindListeners() {
        clearLayout.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // On the keyboard search action, the trimmed text becomes the filter and both
                // flags are set before reloading. Setting preloaded is what lets afterTextChanged
                // restore the unfiltered list when the box is later emptied. Returning false
                // leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.filter = searchEditText.getText().toString().trim();
                    presenter.reloadRequested = true;
                    presenter.preloaded = true;
                    presenter.loadFolderContent();
                }
                return false;
            }
        });
        presenter.placeholderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openChannelByType();
            }
        });
        mySendBroadcast("BUSDOCUMENTMAINACTIVITY", 0, null);
    }

    /**
     * Each clicked view's tag is read as an ActionTag, and its id picks the action.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // button ids as added in refreshBottomBar()
            switch (((ActionTag) v.getTag()).getId()) {
                case 12: // upload
                    // The picked or captured file comes back through onActivityResult, which hands
                    // it to the presenter.
                    PublicTakePhotoActivity.launchWithOptions(BusdocumentMainActivity.this, true, true);
                    break;
                case 10: // cancel
                    // Clearing busFlag before refreshBottomBar makes the bar redraw in normal mode
                    // instead of keeping the move buttons.
                    BusDocumentConstants.busFlag = false;
                    refreshBottomBar();
                    presenter.refreshDocumentList();
                    break;
                case 13: // move
                    presenter.renameFile("");
                    break;
            }
        }
    };

    /**
     * The bar is cleared before buttons are added so repeated calls never stack duplicates. Folder
     * pages show only Cancel (id 10) in move mode and hide the bar otherwise. File pages show the
     * bar only when uploadFlag is "1": move mode adds Cancel (10) and Moved (13), normal mode adds
     * Upload (12). For example, a file page with uploadFlag "1" and busFlag false gets a single
     * Upload button. Any other pageType leaves the bar untouched.
     */
    private void refreshBottomBar() {
        if (!BusDocumentConstants.busFlag) {
            navBarLayout.setTitle(R.string.BusDocument_TitleSimple);
        }
        if (TextUtils.equals(BusDocumentConstants.TYPE_FOLDER, presenter.pageType)) {
            if (BusDocumentConstants.busFlag) {
                bottomButtonLayout.removeAllViews();
                bottomButtonLayout.setVisibility(View.VISIBLE);
                buttonBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
            } else {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals(BusDocumentConstants.TYPE_FILE, presenter.pageType)) {
            bottomButtonLayout.removeAllViews();
            if (TextUtils.equals("1", presenter.uploadFlag)) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                if (BusDocumentConstants.busFlag) {
                    buttonBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
                    buttonBar.addButton(R.string.BusDocument_Moved, 13, 0, R.color.White, 0);
                } else {
                    buttonBar.addButton(R.string.BusDocument_Upload, 12, 0, R.color.White, 0);
                }
            } else {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResult(String success, String msg, Object object) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.GONE);
            if (presenter.preloaded) {
                presenter.filter = "";
                presenter.reloadRequested = true;
                presenter.loadFolderContent();
            }
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    public void onFailure2(String status, Object message) {
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        if (TextUtils.equals("0", status)) {
            presenter.preloaded = false;
            presenter.filter = "";
            searchEditText.setText("");
            presenter.reloadRequested = true;
            presenter.pageStart = 0;
            presenter.loadPage(BusDocumentConstants.TYPE_FILE);
        }
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        presenter = new BusDocumentPresenter(this, this);
        presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        presenter.folderRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewH);
        presenter.channelRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewCache);
        presenter.placeholderImage = (ImageView) findViewById(R.id.button_more_columns);
        presenter.bottomLayout = (LinearLayout) findViewById(R.id.ll_lable);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        searchLayout = (RelativeLayout) findViewById(R.id.rll_search);
        findViewById(R.id.view_top).setVisibility(View.GONE);
        setSearchHint();
        bindListeners();
    }

    @Override
    protected void initDate(Bundle arg0) {
        buttonBar = new BottomButtonBar(this, bottomButtonLayout);
        buttonBar.setButtonClickListener(this.buttonListener);
        presenter.init();
        searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.busdoc_main_layout;
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        // Stored so that refreshBottomBar and onDataSynEvent can change the title later. The home
        // arrow behaves like the back key: at the root (folderPath size 1) it closes the screen,
        // otherwise it goes up one folder.
        this.navBarLayout = titleLayout;
        titleLayout.setTitle(R.string.BusDocument_TitleSimple);
        titleLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.folderPath.size() == 1) {
                    finish();
                } else {
                    presenter.goBackFolder();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the presenter after the base handling, including the file
        // returned from PublicTakePhotoActivity.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_Clear:
                // Clearing the text triggers afterTextChanged, which hides this button and may
                // reload the unfiltered list.
                searchEditText.getText().clear();
                break;
        }
    }

    /**
     * Runs on the main thread. MOVED_SIGN changes the title to the selection tip. FILTER_EMPTY
     * clears the search box without reloading, because preloaded is set false before setText. Any
     * other event type goes to the presenter. Every non-null event ends with a bottom bar refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(final BusDocumentEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.equals(BusDocumentConstants.MOVED_SIGN, event.getType())) {
            navBarLayout.setTitle(R.string.BusDocument_SelectTip);
        } else if (TextUtils.equals(BusDocumentConstants.FILTER_EMPTY, event.getType())) {
            presenter.preloaded = false;
            searchEditText.setText("");
        } else {
            presenter.onDocumentEvent(event);
        }
        refreshBottomBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same root check as the home arrow. false is returned for every
        // key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (presenter.folderPath.size() == 1) {
                finish();
            } else {
                presenter.goBackFolder();
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 opens the file once storage is granted. If it is denied, or
        // grantResults is empty, a toast appears only when the first permission is
        // write-external-storage; a null first permission is compared as "" and shows nothing.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (presenter != null) {
                presenter.openFile();
            }
        } else if (requestCode == 100 && permissions != null && permissions.length > 0) {
            String permission = permissions[0] == null ? "" : permissions[0];
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void oonReceive(String action, int arg0, Bundle bundle) {
        // The share action closes this screen. WXFILEAPP_FILE opens the upload confirmation with
        // an empty file list.
        if (TextUtils.equals(action, "BUSDOCUMENTMAINSHAREACTIVITY")) {
            finish();
        } else if (TextUtils.equals(action, "WXFILEAPP_FILE")) {
            presenter.showUploadConfirm(new ArrayList<File>());
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // These two actions must match the ones compared in oonReceive, or broadcasts will either
        // not arrive or not be handled.
        intentFilter.addAction("BUSDOCUMENTMAINSHAREACTIVITY");
        intentFilter.addAction("WXFILEAPP_FILE");
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BusdocumentMainActivity.class));
    }
}
