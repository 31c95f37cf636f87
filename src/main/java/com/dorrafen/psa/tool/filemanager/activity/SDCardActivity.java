/*
 * Lets the user browse external storage folder by folder or, for weixinType, see one flat list of
 * files gathered from two fixed folders and the storage root, and then hands back the tapped file
 * as a FileInfo. The launch extras decide how the choice is returned. With an intFlag it goes back
 * through setResult to the caller's onActivityResult. Without one it is sent as a broadcast with
 * action SDCardActivity, optionally after a dialog asks for a name, and the static callBack may
 * also be told. fileInfos and listItems are kept in the same order, so a row position indexes
 * both.
 */
package com.dorrafen.psa.tool.filemanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.filelist.FileListAdapter;
import com.dorrafen.psa.tool.filelist.TypedItem;
import com.dorrafen.psa.tool.filelist.util.FileUtils;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.tencent.chatuidemo.tuikit.SDCardCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDCardActivity extends BaseActivity implements View.OnClickListener {
    protected LinearLayout backLayout;
    protected TextView backText;
    protected RecyclerView recyclerView;
    protected String rootPath;
    /**
     * Name filters that startForResultWithFilters passes in the strings extra; they go to
     * FileUtils.filterFiles when a folder is listed.
     */
    protected String[] filters;
    protected FileListAdapter adapter;
    /**
     * Items behind the rows, in row order; a tapped position is used directly as an index into
     * this list.
     */
    private List<FileInfo> fileInfos = new ArrayList<>();
    /**
     * The adapter's data, filled in step with fileInfos: type 1 marks a folder row and type 2 a
     * file row.
     */
    private List<TypedItem> listItems = new ArrayList<>();
    /**
     * The folder now on screen; the back row moves it to its parent.
     */
    protected File currentDir = null;
    /**
     * Where browsing starts in storage mode; pressing back while here closes the screen.
     */
    protected File rootDir = null;
    protected boolean allowShowDialog; // 是否需要弹出对话框填写名称等信息，默认不需要。
    protected boolean allowShowEdit = true; // 是否需要显示信息
    protected String type; //数据源类型
    /**
     * Request code taken from the intFlag extra. It stays noFlag when the screen was opened by
     * start(), which selects the broadcast return path.
     */
    protected int requestFlag; // IntFlag
    /**
     * How many folders the user has entered below the starting one; the back row hides again when
     * this returns to 0.
     */
    protected int navigationDepth = 0;
    /**
     * Marks that no intFlag was passed.
     */
    protected int noFlag = -1;

    public static String weixinType = "weixin";
    public static String sdcardType = "sdcard";
    /**
     * Shared by all instances; it is told of the chosen file only on the broadcast path without a
     * dialog.
     */
    public static SDCardCallBack callBack;

    @Override
    protected int getLayoutId() {
        return R.layout.sdcard_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {

    }

    private void updateBackText() {
        backText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_BackUpperLevel));
    }

    @Override
    protected void findViewById() {
        backLayout = findViewById(R.id.ll_back);
        backText = findViewById(R.id.tv_backres);
        recyclerView = findViewById(R.id.rlv_sd_card);

        // The back row starts hidden and appears once the user enters a subfolder.
        backLayout.setVisibility(View.GONE);
        backLayout.setOnClickListener(this);
        updateBackText();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            allowShowDialog = intent.getBooleanExtra("allowShowDialog", false);
            allowShowEdit = intent.getBooleanExtra("allowShowEdit", true);
            // type is never null after this, and any value other than weixinType, a missing one
            // included, browses storage.
            type = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type") ;
            requestFlag = intent.getIntExtra("intFlag", noFlag);
            filters = intent.getExtras().getStringArray("strings");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter holds listItems itself, so later loads change that list and call
        // notifyDataSetChanged rather than building a new adapter.
        adapter = new FileListAdapter(listItems);
        recyclerView.setAdapter(adapter);
        // This mode merges several folders into one list with no folder navigation.
        if (type.equals(weixinType)) {
            navBarLayout.setTitle(R.string.Public_WechatFile);
            String weixinRootFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tencent/MicroMsg/WeiXin";
            String DownloadFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tencent/MicroMsg/Download";
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "";
            loadWechatFiles(new File(weixinRootFolder), new File(DownloadFile), new File(rootPath));
        } else {
            navBarLayout.setTitle(R.string.Public_MobileStore);
            // rootDir marks the highest folder the back row may return to.
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            rootDir = new File(rootPath);
            loadDirectory(rootDir);
        }
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                view.setBackgroundResource(R.drawable.listview_item_selector);
                // The view type follows the TypedItem type: 2 is a file to return, any other value
                // is a folder to open.
                int itemViewType = adapter.getItemViewType(position);
                if (itemViewType == 2) { // 文件
                    if (FileUtils.endsWithAny(fileInfos.get(position).getName(), new String[]{})) {
                        // 返回路径
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Receivers match on action SDCardActivity and read the FileInfo from file
                        // and, after the dialog, the typed name from content.
                        intent.setAction("SDCardActivity");
                        bundle.putParcelable("file", fileInfos.get(position));
                        // No intFlag means the screen was not started for a result, so the choice
                        // is broadcast rather than returned with setResult.
                        if (noFlag == requestFlag) {
                            // 刷新广播
                            if (allowShowDialog) {
                                final DialogHelper dialogHelper = DialogHelper.getInstance();
                                // allowShowEdit picks between two dialog forms. Both put the
                                // entered text under content, broadcast, and close the screen.
                                if (allowShowEdit) {
                                    dialogHelper.showFileUploadDialog(SDCardActivity.this, fileInfos.get(position), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String filename = dialogHelper.getInputText();
                                            bundle.putString("content", filename);
                                            intent.putExtras(bundle);
                                            sendBroadcast(intent);
                                            dialogHelper.dismissDialog();
                                            finish();
                                        }
                                    }, null,false, false, null, null);
                                } else {
                                    dialogHelper.showFileUploadDialogAlt(SDCardActivity.this, fileInfos.get(position), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String filename = dialogHelper.getInputText();
                                            bundle.putString("content", filename);
                                            intent.putExtras(bundle);
                                            sendBroadcast(intent);
                                            dialogHelper.dismissDialog();
                                            finish();
                                        }
                                    }, null,false, false, null, null);
                                }
                            }else {
                                intent.putExtras(bundle);
                                sendBroadcast(intent);
                                // On this no-dialog path, callBack also hears of the chosen file.
                                if (callBack != null) {
                                    callBack.onSuccess(fileInfos.get(position));
                                }
                                finish();
                            }
                        }else {
                            // Started for a result, so the FileInfo goes back under file, which
                            // PhotoPicker.handleResult reads for request 11114.
                            Intent intent1 = new Intent();
                            Bundle bundle1 = new Bundle();
                            bundle1.putParcelable("file", fileInfos.get(position));
                            intent1.putExtras(bundle1);
                            setResult(RESULT_OK, intent1);
                            finish();
                        }
                    }else {
                        DialogHelper dialogHelper = DialogHelper.getInstance();
                        // Shown when the name fails the FileUtils.endsWithAny check.
                        dialogHelper.showListDialog(SDCardActivity.this, R.string.error, ResourceCache.getInstance(SDCardActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    }
                }else {
                    // Entering a folder counts one level down, shows the back row and lists the
                    // folder's contents.
                    navigationDepth++;
                    backLayout.setVisibility(View.VISIBLE);
                    loadDirectory(new File(fileInfos.get(position).getPath()));
                }
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Counts one level up; at 0 the starting folder is shown again, so the back row
                // hides.
                navigationDepth--;
                if (navigationDepth == 0) {
                    backLayout.setVisibility(View.GONE);
                }
                // At rootDir the screen closes; otherwise the parent folder becomes currentDir and
                // is listed.
                if (rootDir.getAbsolutePath().equals(currentDir.getAbsolutePath())) {
                    finish();
                }else {
                    currentDir = currentDir.getParentFile();
                    loadDirectory(currentDir);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 可用磁盘空间目录结构
     * @param dir 目录
     */
    private void loadDirectory(File dir) {
        // listItems is cleared first so no rows from the previous folder remain; fileInfos is
        // replaced below only when the folder has entries.
        listItems.clear();
        currentDir = dir;
        File[] files = FileUtils.listVisibleFiles(dir);
        if (files != null && files.length != 0) {
            // filterFiles applies the filters extra. Each result then becomes a type 1 (folder) or
            // type 2 (file) row at the same index.
            fileInfos = FileUtils.filterFiles(files, filters);
            // 将目录和文件添加进listItems
            for(int i = 0; i < fileInfos.size(); i++) {
                if (fileInfos.get(i).isDirectory) {
                    listItems.add(new TypedItem(1, fileInfos.get(i)));
                }else {
                    listItems.add(new TypedItem(2, fileInfos.get(i)));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取微信文件
     */
    private void loadWechatFiles(File weixinDir, File downloadDir, File rootFolder) {
        // Entries from all three folders are merged into fileInfos, which is still empty when
        // initDate makes this call.
        File[] files1 = FileUtils.listVisibleFiles(weixinDir);
        File[] files2 = FileUtils.listVisibleFiles(downloadDir);
        File[] files3 = FileUtils.listVisibleFiles(rootFolder);
        if (files1 != null && files1.length != 0) {
          fileInfos.addAll(FileUtils.filterNoSuffixFiles(files1));
        }

        if (files2 != null && files2.length != 0) {
            fileInfos.addAll(FileUtils.filterNoSuffixFiles(files2));
        }

        if (files3 != null && files3.length != 0) {
            fileInfos.addAll(FileUtils.filterNoSuffixFiles(files3));
        }
        // Sorting happens before the rows are built, so row order matches fileInfos order.
        FileUtils.sortByModifiedTime(fileInfos);
        for(int i=0; i<fileInfos.size(); i++) {
            if (!(fileInfos.get(i).isDirectory)) {
                listItems.add(new TypedItem(2, fileInfos.get(i)));
            } else {
                // Example: with [file A, folder B, file C], B is removed at i=1 and i drops to 0.
                // The loop's i++ brings it back to 1, and C, now at index 1, becomes row 1.
                fileInfos.remove(i--); // not shown, so a tapped position still names its file
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes no intFlag, so the choice comes back by broadcast rather than as a result.
     */
    public static void start(Context context, boolean allowShowDialog, String type) {
        Intent intent = new Intent(context, SDCardActivity.class);
        intent.putExtra("allowShowDialog", allowShowDialog);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * intFlag also serves as the request code, so the caller's onActivityResult sees the same
     * number the screen was given.
     */
    public static void startForResult(Activity activity, boolean allowShowDialog, String type, int intFlag) {
        Intent intent = new Intent(activity, SDCardActivity.class);
        intent.putExtra("allowShowDialog", allowShowDialog);
        intent.putExtra("type", type);
        intent.putExtra("intFlag", intFlag);
        activity.startActivityForResult(intent,intFlag);
    }



    /**
     * Same as startForResult, plus the strings extra, which is read as filters when a folder is
     * listed.
     */
    public static void startForResultWithFilters(Activity activity, boolean allowShowDialog, String type, int intFlag, String[] filters) {
        Intent intent = new Intent(activity, SDCardActivity.class);
        intent.putExtra("allowShowDialog", allowShowDialog);
        intent.putExtra("type", type);
        intent.putExtra("intFlag", intFlag);
        intent.putExtra("strings", filters);
        activity.startActivityForResult(intent,intFlag);
    }
}
