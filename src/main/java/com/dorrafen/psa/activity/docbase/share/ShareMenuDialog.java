/*
 * Bottom dialog that lists the actions allowed on one document or folder as a five-column icon
 * grid, together with the file's name and an icon. Call `setShareParams` before the dialog is
 * first shown, because `onCreate` reads those fields once to build the menu and pick the icon.
 * Each menu entry is added only when its rule over `sourceType`, `shareType`, `roleFlag`,
 * `docStatus`, `favoriteFlag`, `ownerFlag` and `readOnly` holds. Tapping an entry passes its id to
 * the `OnMenuItemSelectedListener` and closes the dialog.
 */
package com.dorrafen.psa.activity.docbase.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.docbase.adapter.MenuAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ShowBottomModel;
import com.dorrafen.psa.tool.filelist.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档list底部弹框
 */

public class ShareMenuDialog extends Dialog {

    /**
     * Action ids, passed as the third argument to each `ShowBottomModel` entry, that callers
     * compare against the string given to `onSelected`.
     */
    public static String typeShare = "TYPE_SHARE";
    public static String typeChange = "TYPE_CHANGE";
    public static String typeLook = "TYPE_LOOK";
    public static String typeFavorite = "TYPE_FAVOROTE";
    public static String typeCancelFavorite = "TYPE_CANCELFAVORITE";
    public static String typeDownload = "TYPE_DOWNLOAD";
    public static String typeDelete = "TYPE_DELETE";
    public static String typeWeixin = "TYPE_WEIXIN";


    private Context context;
    private OnMenuItemSelectedListener listener;
    /**
     * Built by `initMenuItems` and then handed to `MenuAdapter`, so the adapter shows whatever
     * this list holds when the grid is set up.
     */
    private List<ShowBottomModel> menuItems = new ArrayList<>();
    private String docStatus;
    private String shareType;
    private String roleFlag;
    private String favoriteFlag;
    private String fileExt;
    private String fileName;
    private boolean readOnly = false;
    private String sourceType;
    private String ownerFlag;

    public RecyclerView recyclerView;
    protected TextView tvCancel;
    protected TextView tvName;
    protected ImageView ivSign;

    public ShareMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Five entries fit per row, so a full seven-entry menu takes two rows.
     */
    private void initRecyclerView() {
        final MenuAdapter adapter = new MenuAdapter(context, menuItems);
        int count = 5;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, count);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnMenuClickListener(new MenuAdapter.MenuClickListener() {
            @Override
            public void onMenuClick(Object o, int position, String name) {
                ShowBottomModel model = (ShowBottomModel) o;
                String id = model.getId();
                // The selection listener is called without a null check, so
                // `setOnMenuItemSelectedListener` should be called before any entry can be tapped.
                listener.onSelected(id);
                dismiss();
            }

            @Override
            public void onMenuLongClick(Object o, int position, String name) {

            }
        });
    }



    /**
     * The order matters: views are looked up first because `initMenuItems` writes to `ivSign` and
     * `tvName`, and the menu list is filled before `initRecyclerView` passes it to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_menu_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivSign = (ImageView) findViewById(R.id.iv_sign);

        initMenuItems();
        initRecyclerView();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * Only stores the values; they take effect when `onCreate` runs, and the `fileImage` argument
     * is not stored.
     */
    public void setShareParams(String docStatus,String shareType, String roleFlag, String favoriteFlag, String fileExt, String fileName, boolean readOnly,String sourceType, String ownerFlag, int fileImage) {
        this.docStatus = docStatus;
        this.shareType = shareType;
        this.roleFlag = roleFlag;
        this.favoriteFlag = favoriteFlag;
        this.fileExt = fileExt;
        this.fileName = fileName;
        this.readOnly = readOnly;
        this.sourceType = sourceType;
        this.ownerFlag = ownerFlag;
    }

    /**
     * Example trace with sourceType "0", shareType "1", readOnly false, roleFlag "1", docStatus
     * "2" and favoriteFlag "0": the menu holds WeChat, link share, rename, preview, favorite,
     * download and delete, seven entries in all. Clearing the list first keeps entries from
     * doubling if this runs again.
     */
    private void initMenuItems() {
        menuItems.clear();

        ResourceCache resourceCache = ResourceCache.getInstance(context);

        if (TextUtils.equals("0",sourceType) && TextUtils.equals("1",shareType)) {
            //微信分享
            menuItems.add(new ShowBottomModel(R.drawable.attach_weixin, resourceCache.getLocalizedString(R.string.Public_WXShare) , typeWeixin)); // 微信分享
            //链接分享
            menuItems.add(new ShowBottomModel(R.drawable.doc_menu_share, resourceCache.getLocalizedString(R.string.Doc_AccessUrl) , typeShare));  // 分享
        }

        //重命名
        if (!readOnly) {// 非只读权限
            // For sourceType "0", rename needs roleFlag "1" or docStatus "2"; for any other
            // source, it needs roleFlag "1" or ownerFlag "1".
            if (TextUtils.equals("0",sourceType)){
                if (TextUtils.equals("1",roleFlag) || TextUtils.equals("2",docStatus)) {
                    menuItems.add(new ShowBottomModel(R.drawable.doc_menu_change, resourceCache.getLocalizedString(R.string.journal_rename) , typeChange)); // 重命名

                }
            }else {
                if (TextUtils.equals("1",roleFlag) || TextUtils.equals("1",ownerFlag)) {
                    menuItems.add(new ShowBottomModel(R.drawable.doc_menu_change, resourceCache.getLocalizedString(R.string.journal_rename) , typeChange)); // 重命名
                }
            }
        }
        // 预览
        if (TextUtils.equals("0",sourceType)) {
            menuItems.add(new ShowBottomModel(R.drawable.doc_menu_look, resourceCache.getLocalizedString(R.string.BusDocument_Preview) , typeLook)); // 预览
        }

        // A docStatus of "-1" hides both favorite actions; otherwise favoriteFlag "1" offers
        // unfavorite and any other value offers favorite.
        if (!TextUtils.equals("-1",docStatus)){
            //收藏 取消收藏
            if (TextUtils.equals("1",favoriteFlag)){
                menuItems.add(new ShowBottomModel(R.drawable.xinghao, resourceCache.getLocalizedString(R.string.Document_UnCollection) , typeCancelFavorite));  // 已收藏

            }else {
                menuItems.add(new ShowBottomModel(R.drawable.xinghao1, resourceCache.getLocalizedString(R.string.document_store), typeFavorite));  // 未收藏
            }
        }

        // 下载
        if (TextUtils.equals("0",sourceType) && (TextUtils.equals("1",roleFlag) || TextUtils.equals("2",docStatus) || TextUtils.equals("1",docStatus))) {
            // Download is offered only for sourceType "0", and then only with roleFlag "1" or a
            // docStatus of "1" or "2".
            menuItems.add(new ShowBottomModel(R.drawable.doc_menu_download, resourceCache.getLocalizedString(R.string.BusDocument_Down) , typeDownload));  // 下载
        }
        //删除
        if (TextUtils.equals("0",sourceType)){
            // Delete follows the same role and owner rules as rename and likewise requires write
            // access.
            if (TextUtils.equals("1",roleFlag) || TextUtils.equals("2",docStatus)){
                if (!readOnly){ //非只读权限有删除权
                    menuItems.add(new ShowBottomModel(R.drawable.doc_menu_del, resourceCache.getLocalizedString(R.string.delete), typeDelete)); // 删除
                }
            }
        }else {
            if (TextUtils.equals("1",roleFlag) || TextUtils.equals("1",ownerFlag)){
                if (!readOnly){ //非只读权限有删除权
                    menuItems.add(new ShowBottomModel(R.drawable.doc_menu_del, resourceCache.getLocalizedString(R.string.delete), typeDelete)); // 删除
                }
            }
        }


        // For sourceType "0", the icon is chosen by testing `fileExt` against each extension group
        // in turn, and the generic file icon is the fallback; any other source always gets the
        // folder icon.
        if (TextUtils.equals("0",sourceType)) {
            //填充文件图标
            if (FileUtils.endsWithAny(fileExt, new String[]{})) {
                Glide.with(context).load(R.drawable.busdoc_photo).into(ivSign);
            } else if (FileUtils.endsWithAny(fileExt, new String[]{})) {
                Glide.with(context).load(R.drawable.doc_excel).into(ivSign);
            } else if (FileUtils.endsWithAny(fileExt, new String[]{})) {
                Glide.with(context).load(R.drawable.doc_word).into(ivSign);
            } else if (FileUtils.endsWithAny(fileExt, new String[]{})) {
                Glide.with(context).load(R.drawable.doc_pdf).into(ivSign);
            } else if (FileUtils.endsWithAny(fileExt, new String[]{})) {
                Glide.with(context).load(R.drawable.doc_txt).into(ivSign);
            } else if (FileUtils.endsWithAny(fileExt, new String[]{})) { //ppt
                Glide.with(context).load(R.drawable.doc_ppt).into(ivSign);
            } else { //all style
                Glide.with(context).load(R.drawable.busdoc_file).into(ivSign);
            }
        }else {
            Glide.with(context).load(R.drawable.sdcard_fold).into(ivSign);
        }


        // The file name and the localized cancel label are set here, so they show the values that
        // were stored before the dialog was first created.
        tvName.setText(fileName);
        tvCancel.setText(resourceCache.getLocalizedString(R.string.cancel));
    }

    /**
     * Receives the id of the tapped entry, one of the action ids above.
     */
    public interface OnMenuItemSelectedListener {
        void onSelected(String type);
    }

}
