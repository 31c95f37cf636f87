/*
 * Receives files shared into the app through VIEW, SEND and SEND_MULTIPLE intents and lets the
 * user file them into a document folder. getIntentData turns the incoming URIs into local File
 * objects in selectedFiles, then initDate either signs in silently with stored credentials or
 * sends the user to LoginActivity or SiteActivity. A message on the handler leads to setData,
 * which starts DocumentPresenter when the document module is enabled. From then on, DocumentEvents
 * arriving on the main thread update the title and rebuild the bottom bar, and its buttons upload,
 * move or cancel through the presenter. The activity registers with EventBus in findViewById and
 * unregisters in Destroy, and initDate uses bottomButtonLayout, which findViewById assigns.
 */
package com.dorrafen.psa.activity.busdocument.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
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

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.LoginActivity;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;
import com.dorrafen.psa.activity.SiteActivity;
import com.dorrafen.psa.activity.bindlogin.model.LoginParameterModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.document.DocumentConstants;
import com.dorrafen.psa.activity.document.dialog.DocumentDialog;
import com.dorrafen.psa.activity.document.event.DocumentEvent;
import com.dorrafen.psa.activity.document.presenter.DocumentPresenter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.callback.ResultCallback;
import com.dorrafen.psa.image.CacheManager;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.model.parsedata.LoginInfo_ParseData;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.ActivityTracker;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.LoginStateUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**文件管理-分享
 */
public class BusdocumentMainShareActivity extends BaseActivity implements ResultCallback, View.OnClickListener, TextWatcher {
    /**
     * Holds the buttons that bottomMenu builds; updateBottomButtons empties and refills it
     * whenever the level or mode changes.
     */
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomMenu;
    protected EditText searchEditText;
    protected LinearLayout clearLayout;
    protected DocumentPresenter presenter;
    /**
     * Files taken from the incoming intent; the Save button passes this list to
     * presenter.uploadFiles.
     */
    protected ArrayList<File> selectedFiles = new ArrayList<>();

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // A broadcast with this action makes oonReceive close the screen.
        filter.addAction("BUSDOCUMENTMAINACTIVITY");
    }

    @Override
    protected void oonReceive(String action, int code, Bundle resultData) {
        // Any code or data that comes with the action is ignored; the match on the action alone is
        // enough to finish.
        if(TextUtils.equals(action, "BUSDOCUMENTMAINACTIVITY")) {
            finish();
        }
    }

    private void setSearchHint() {
        // The hint comes through ResourceCache rather than straight from resources, so it uses the
        // localized string from that cache.
        String str = ResourceCache.getInstance(this).getLocalizedString(R.string.search);
        searchEditText.setHint(str);
    }

    private void handleBack() {
        // At the root of the presenter's path stack (one entry), back leaves the screen; deeper
        // down it only steps the presenter up one folder.
        if (presenter.pathStack.size() == 1) {
            if(presenter.saveToApp){
                Intent intent = new Intent();
                intent.setClass(BusdocumentMainShareActivity.this, MainActivity1.class);
                // NEW_TASK together with CLEAR_TASK starts MainActivity1 in a fresh task and
                // clears the activities already in it, so back from the main screen does not
                // return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("NEWSJUMP", true);
                intent.putExtra("SHOWSHORTTOAST", false);
                startActivity(intent);
                finish();
            }else{
                finish();
            }
        } else {
            presenter.goBack();
        }
    }

    private void bindListeners() {
        clearLayout.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                // A search runs only when the IME search action is pressed. The trimmed text
                // becomes the keyword, and refresh and searching are set before loadData so the
                // list reloads in search mode.
                if(action == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.keyword = searchEditText.getText().toString().trim();
                    presenter.refresh = true;
                    presenter.searching = true;
                    presenter.loadData();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        presenter.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showMoreColumns();
            }
        });

        // The broadcast sent here uses a different action from the one this screen listens for, so
        // sending it does not make this activity finish.
        mySendBroadcast("BUSDOCUMENTMAINSHAREACTIVITY",0,null);
    }

    @Override
    protected void Destroy() {
        // Matches the register call in findViewById; without it, events would still be delivered
        // to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Registration is what lets onDataSynEvent receive DocumentEvents.
        EventBus.getDefault().register(this);

        // The presenter receives this activity as both context and result callback. Its views are
        // then assigned straight into its public fields rather than passed to a constructor.
        presenter = new DocumentPresenter(this, this);
        presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        presenter.headerRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewH);
        presenter.cacheRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewCache);
        presenter.moreButton = (ImageView) findViewById(R.id.button_more_columns);
        presenter.labelLayout = (LinearLayout) findViewById(R.id.ll_lable);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.rll_search);
        View topSpaceView = findViewById(R.id.view_top);
        // The top spacer is hidden on this screen.
        topSpaceView.setVisibility(View.GONE);
        setSearchHint();

        bindListeners();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // The nav bar is kept in a field so that onDataSynEvent and updateBottomButtons can change
        // the title later.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.BusDocument_TitleSimple);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The intent is read before login begins, so selectedFiles is already filled by the time
        // the presenter can be started.
        getIntentData();
        bottomMenu = new BottomButtonBar(this, bottomButtonLayout);
        bottomMenu.setButtonClickListener(buttonListener);
        // With a stored user id, loginOk is called with the stored password, oauthtype "1" and
        // session-out false. Its handler is the field that later dispatches to setData.
        Map<String, String> map = CookieTool.getValues(this, "LoginPw", new String[]{"login_userId", "login_pw"});
        String userId = map.get("login_userId");
        String pw = map.get("login_pw");
        Logger.getLogger("result").debug("userId=" + userId);
        if (!TextUtils.isEmpty(userId)) {
            LoginInfo_ParseData instance = LoginInfo_ParseData.getInstance();
            LoginParameterModel param = new LoginParameterModel();
            param.setUserid(userId);
            param.setPwd(pw);
            param.setOauthtype("1");
            param.setSessionOUT(false);
            instance.loginOk(this, handler, param);
        } else {
            // Without a stored user id, each branch opens another screen and finishes this one.
            // needReLogin leads to LoginActivity after the cache is cleared, a missing base URL
            // leads to SiteActivity, and any other case also goes to LoginActivity after the cache
            // is cleared.
            String key = CookieTool.SessionKeys.loginUrl;
            String baseUrl = CookieTool.getValue(this, key, key, Context.MODE_MULTI_PROCESS);
            if (LoginStateUtil.needReLogin(BusdocumentMainShareActivity.this)) {
                CacheManager.clear();
                startActivity(new Intent(BusdocumentMainShareActivity.this, LoginActivity.class));
                finish();
            } else if (TextUtils.isEmpty(baseUrl)) {
                Intent newintent = new Intent(BusdocumentMainShareActivity.this, SiteActivity.class);
                startActivity(newintent);
                finish();
            } else {
                CacheManager.clear();
                startActivity(new Intent(BusdocumentMainShareActivity.this, LoginActivity.class));
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the presenter after the base class has handled it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.busdoc_main_layout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_Clear:
                // Clearing the text fires afterTextChanged with empty text. That hides this button
                // and, if a search was active, reloads the list without a keyword.
                searchEditText.getText().clear();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key takes the same path as the nav bar arrow. The method returns
            // false for every key.
            handleBack();
        }

        return false;
    }

    /**
     * Rebuilds the bottom bar from presenter.level, presenter.permission, presenter.saveToApp and
     * DocumentConstants.isMoveMode. The second argument to addButton matches the ids that
     * buttonListener switches on. For example, a folder with permission "1", not in move mode and
     * with saveToApp false, shows Cancel (10) and Save (28), and Save uploads selectedFiles.
     */
    private void updateBottomButtons() {
        // Outside move mode the plain title comes back, which replaces the select prompt set for
        // EVENT_SELECT.
        if (!DocumentConstants.isMoveMode)
            navBarLayout.setTitle(R.string.BusDocument_TitleSimple);

        if (TextUtils.equals(DocumentConstants.ROOT_LEVEL, presenter.level)) {
            bottomButtonLayout.setVisibility(View.GONE);
            // At root level the bar appears only in move mode and then holds a single Cancel (16).
            // Otherwise it stays hidden.
            if (DocumentConstants.isMoveMode) {
                bottomButtonLayout.removeAllViews();
                bottomButtonLayout.setVisibility(View.VISIBLE);
                bottomMenu.addButton(R.string.cancel, 16, 0, R.color.White, 0);
            } else {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals(DocumentConstants.FOLDER_LEVEL, presenter.level)) {
            // Old buttons are removed first because addButton adds to whatever the layout already
            // holds.
            bottomButtonLayout.removeAllViews();
            
            // Only permission "1" shows any buttons inside a folder; any other value, including
            // null, hides the bar.
            if (TextUtils.equals("1", presenter.permission)) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                // Move mode gives the same Cancel (16) and Move (13) pair whether or not saveToApp
                // is set. Outside move mode, saving into the app shows only Upload (12), while the
                // share flow shows Cancel (10) and Save (28).
                if (presenter.saveToApp) {
                    if (DocumentConstants.isMoveMode) {
                        bottomMenu.addButton(R.string.cancel, 16, 0, R.color.White, 0);
                        bottomMenu.addButton(R.string.BusDocument_Moved, 13, 0, R.color.White, 0);
                    } else {
                        bottomMenu.addButton(R.string.BusDocument_Upload, 12, 0, R.color.White, 0);
                    }
                } else {
                    if (DocumentConstants.isMoveMode) {
                        bottomMenu.addButton(R.string.cancel, 16, 0, R.color.White, 0);
                        bottomMenu.addButton(R.string.BusDocument_Moved, 13, 0, R.color.White, 0);
                    } else {
                        bottomMenu.addButton(R.string.cancel, 10, 0, R.color.White, 0);
                        bottomMenu.addButton(R.string.save, 28, 0, R.color.White, 0);
                    }
                }

            } else {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DocumentEvent myEvent) {
        // ThreadMode.MAIN delivers events on the main thread, so views can be touched here. A null
        // event returns before the bar is rebuilt, while every other event ends with
        // updateBottomButtons.
        if(myEvent == null)
            return;
        if (TextUtils.equals(DocumentConstants.EVENT_SELECT, myEvent.getType())) {
            navBarLayout.setTitle(R.string.BusDocument_SelectTip);
        } else if(TextUtils.equals(DocumentConstants.EVENT_CLEAR_SEARCH, myEvent.getType())) {
            // searching is cleared before the text is emptied, so the afterTextChanged fired by
            // setText("") sees it false and does not reload.
            presenter.searching = false;
            searchEditText.setText("");
        } else {
            // Every event type other than select and clear-search is left to the presenter.
            presenter.handleEvent(myEvent);
        }

        updateBottomButtons();
    }

    // get file path
    public static String getFilePathFromUri(Context context, Uri uri){
        try {
            List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packs != null) {
                for (PackageInfo pack : packs) {
                    ProviderInfo[] providers = pack.providers;
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            if (uri.getAuthority().equals(provider.authority)) {
                                try {
                                    Method method = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                    method.setAccessible(true);
                                    // The receiver is null because getPathStrategy is static. It
                                    // is given this app's context and the URI's authority.
                                    Object invoke = method.invoke(null, context, uri.getAuthority());
                                    if(invoke != null){
                                        // Nested classes are loaded by their binary name, which
                                        // joins the outer and inner names with "$".
                                        String PathStrategyStringClass = FileProvider.class.getName() + "$PathStrategy";
                                        Class<?> PathStrategy = Class.forName(PathStrategyStringClass);
                                        Method getFile = PathStrategy.getDeclaredMethod("getFileForUri", Uri.class);
                                        getFile.setAccessible(true);
                                        Object invoke1 = getFile.invoke(invoke, uri);
                                        if(invoke1 instanceof File){
                                            String filePath = ((File) invoke1).getAbsolutePath();
                                            return filePath;
                                        }
                                    }
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // This only leaves the provider loop of the current package; the
                                // outer loop goes on to the remaining packages when no path was
                                // returned.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private void getIntentData() {
        // The list is cleared first so that reading the intent again does not add the same files
        // twice.
        selectedFiles.clear();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // For VIEW and SEND the single URI comes from getData. If that is null it comes from the
        // first ClipData item (API 16 and up), and then from the EXTRA_STREAM extra.
        if(Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)){
            Uri uri = intent.getData();
            Logger.getLogger("ikikokokikk").debug("uri111 = "+uri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && uri == null) {
                if (intent.getClipData() != null && intent.getClipData().getItemAt(0) != null) {
                    uri = intent.getClipData().getItemAt(0).getUri();
                    Logger.getLogger("ikikokokikk").debug("uri222 = "+uri);
                }
            }
            if (uri == null && bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
                try {
                    uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                } catch(Exception e) {
                    Logger.getLogger("ikikokokikk").debug("Exception = "+e.getMessage());
                }
            }
            if(uri != null) {
                // VIEW resolves the URI only through the provider lookup, while SEND first tries
                // the MediaStore DATA column and falls back to the provider lookup.
                if(Intent.ACTION_VIEW.equals(action)){
                    String path = getFilePathFromUri(this,uri);
                    File file = path != null ? new File(path) : null;
                    // A file is added only when a path was found and it lies outside this app's
                    // data directory.
                    if (file != null && !isPrivateAppFile(file)) {
                        selectedFiles.add(file);
                    }
                }else if(Intent.ACTION_SEND.equals(action)){
                    String filePath = queryDataPath(uri);
                    if(TextUtils.isEmpty(filePath)){
                        filePath = getFilePathFromUri(this,uri);
                    }
                    File file = filePath != null ? new File(filePath) : null;
                    if (file != null && !isPrivateAppFile(file)) {
                        selectedFiles.add(file);
                    }
                }
            }
        }

        // Each URI is resolved the same way as SEND. Files go into a temporary list that is added
        // only after the loop, so an exception partway through, caught below, adds none of them.
        if(Intent.ACTION_SEND_MULTIPLE.equals(action)){
            if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
                try {
                    ArrayList<Uri> fileList = (ArrayList<Uri>) bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                    List<File> files = new ArrayList<>();
                    for (Uri uri : fileList) {
                        String filePath = queryDataPath(uri);
                        if(TextUtils.isEmpty(filePath)){
                            filePath = getFilePathFromUri(this,uri);
                        }
                        File file = new File(filePath);
                        if (!isPrivateAppFile(file)) {
                            files.add(file);
                        }
                    }

                    selectedFiles.addAll(files);
                } catch(Exception e) {
                    Logger.getLogger("ikikokokikk").debug("Exception = "+e.getMessage());
                }
            }
        }
    }

    /**
     * Compares canonical paths so that symlinks and ".." segments are resolved before the check.
     * For example, with dataDir /data/data/pkg, the path /data/data/pkg/files/a.txt matches, but
     * /data/data/pkg2/x does not because a separator is appended. An IOException counts as
     * private, so that file is left out.
     */
    private boolean isPrivateAppFile(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Queries the URI for the DATA column. It returns null when there is no cursor, no row or no
     * such column, and otherwise returns the value from the first row.
     */
    private String queryDataPath(Uri uri){
        String[] proj = {MediaStore.MediaColumns.DATA};
        Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
        if (actualimagecursor == null) {
            return null;
        }
        if(actualimagecursor.moveToNext()) {
            int actual_image_column_index = actualimagecursor
                    .getColumnIndex(MediaStore.MediaColumns.DATA);
            if(actual_image_column_index >= 0)
                return actualimagecursor.getString(actual_image_column_index);
        }
        actualimagecursor.close();
        return null;
    }

    @Override
    public void onResult(String where, Object obj) {
        // Only the result key "0" is handled. In save-to-app mode it clears the search and reloads
        // the folder level from page 0; otherwise it shows the choice dialog (index 1).
        if (TextUtils.equals("0",where)) {
            if(presenter.saveToApp){
                presenter.searching = false;
                presenter.keyword = "";
                searchEditText.setText("");
                presenter.refresh = true;
                presenter.pageIndex = 0;
                presenter.loadLevel(DocumentConstants.FOLDER_LEVEL);
            }else{
                showResultDialog(1);
            }
        }
    }

    @Override
    public void onResultDetail(String where, String message, Object obj) {
    }

    private void setData() {
        // A missing value or "0" for the document module in the display settings shows the
        // no-permission dialog (index 2). Any other value starts the presenter.
        Map<String, String> map = CookieTool.getValues(this, ModuleCodes.displaySettingSp, new String[] { ModuleCodes.busDocumentModule });
        if (map.get(ModuleCodes.busDocumentModule) != null && !map.get(ModuleCodes.busDocumentModule).equals("0"))
            presenter.start();
        else
            showResultDialog(2);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after finishing has begun are dropped, so no dialog or loading
            // starts on a closing activity.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0x0101:
                    setData();
                    break;
                case 0x0102:
                    // The error dialog shows the string in msg.obj, and its OK button finishes
                    // this activity.
                    String content = (String) msg.obj;
                    DialogHelper.getInstance().showListDialog(BusdocumentMainShareActivity.this, R.string.error, content, R.string.ok,
                            new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BusdocumentMainShareActivity.this.finish();
                            }
                            }, false);
                    break;
            }
        }
    };

    /**
     * Index 1 asks where to continue. The positive button switches to save-to-app mode and reloads
     * the folder level from page 0, while the negative button closes every tracked activity. Index
     * 2 reports missing permission and closes everything on OK. Any other index shows nothing.
     * Both dialogs have cancelling turned off, so the user has to press a button.
     */
    public void showResultDialog(int index) {
        DocumentDialog dialog;
        if (index == 1) {
            dialog = new DocumentDialog(this);
            dialog.builder();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.BusDocument_Saved));
            dialog.hideMessage();
            dialog.setWidthScale(0.75f);
            dialog.setPositiveButton(ResourceCache.getInstance(this).getLocalizedString(R.string.BusDocument_DorrafenPSA), new View.OnClickListener()
            {

                @Override
                public void onClick(View v) {
                    presenter.saveToApp = true;
                    presenter.refresh = true;
                    presenter.pageIndex = 0;
                    presenter.loadLevel(DocumentConstants.FOLDER_LEVEL);
                }
            });
            dialog.setNegativeButton(ResourceCache.getInstance(this).getLocalizedString(R.string.BusDocument_ThirdParty), new View.OnClickListener()
            {

                @Override
                public void onClick(View paramView) {
                    ActivityTracker.finishAll();
                }
            });
            dialog.show();
        } else if (index == 2) {
            dialog = new DocumentDialog(this);
            dialog.builder();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.Message));
            dialog.setMessage(ResourceCache.getInstance(this).getLocalizedString(R.string.BusDocument_NoAuthority));
            dialog.setWidthScale(0.75f);
            dialog.setPositiveButton(ResourceCache.getInstance(this).getLocalizedString(R.string.ok), new View.OnClickListener()
            {

                @Override
                public void onClick(View paramView) {
                    ActivityTracker.finishAll();
                }
            });
            dialog.show();
        }

    }

    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The button's tag holds the ActionTag whose id selects the action.
            ActionTag item = (ActionTag) v.getTag();
            switch (item.getId()) {
                case 10:// 取消
                    // Cancel with id 10 belongs to the share flow and closes every tracked
                    // activity, dropping the shared files.
                    ActivityTracker.finishAll();
                    break;
                case 28:// 保存
                    presenter.uploadFiles(selectedFiles);
                    break;
                case 13:// 移动
                    // The move is requested with an empty string argument.
                    presenter.moveFiles("");
                    break;
                case 16:// 取消
                    // Move mode is switched off before updateBottomButtons so the bar is rebuilt
                    // for normal mode; the presenter then undoes the pending move.
                    DocumentConstants.isMoveMode = false;
                    updateBottomButtons();
                    presenter.cancelMove();
                    break;
                case 12:// 上传
                    // Upload opens the photo screen with this activity as its caller.
                    PublicTakePhotoActivity.launch(BusdocumentMainShareActivity.this, true);
                    break;
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text hides the clear button. If a search was active, the keyword is reset and the
        // list reloads, with searching left set to true. Non-empty text only shows the clear
        // button; typing does not search until the IME search action.
        if(TextUtils.isEmpty(editable)) {
            clearLayout.setVisibility(View.GONE);

            if(presenter.searching) {
                presenter.keyword = "";
                presenter.refresh = true;
                presenter.loadData();
            }

        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }
}
