/*
 * A screen showing a pull-to-refresh list of "TaskManager_Gains" entries.
 * AchievementsMainPresenter does the loading, submitting and uploading; this activity hands it the
 * views, the launch intent and each event it receives. Broadcasts either reload the list or turn a
 * chosen file or image into presenter.attachFile and upload it. Activity results carry an approver
 * choice (request code 6), which triggers a submit, and go to the presenter's accessoryPicker,
 * whose callbacks open an upload confirmation dialog. Permission code 100 chains a camera grant
 * into a storage check and then starts the picker chosen by presenter.attachType.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.donkingliang.imageselector.entry.Image;
import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.FileCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.accessory.ImageCompressor;
import com.dorrafen.psa.tool.accessory.PhotoPicker;
import com.dorrafen.psa.tool.filemanager.activity.SDCardActivity;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.tool.ImageTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds almost no state itself: the presenter's public fields hold the views, the selected file,
 * the approver and the attachment type, and this class writes them directly.
 */
public class AchievementsMainActivity extends BaseActivity {

    /**
     * Created in findViewById; every later callback here dereferences it without a null check.
     */
    private AchievementsMainPresenter presenter;
    private FloatingActionMenu floatingMenu;
    
    @Override
    protected int getLayoutId() {
        // The layout must contain recyclerView, refreshView, fam_menu and rll_search, because
        // findViewById casts or hides each of them.
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected boolean registerReceiver() {
        // Returns true so the base activity's receiver is used; the actions handled in oonReceive
        // are the four added in setBroadcaseFilter.
        return true;
    }

    @Override
    protected void Destroy() {
        // Balances the EventBus registration in findViewById so the bus keeps no reference to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Registered here and released in Destroy; onDataSynEvent forwards to the presenter, so
        // the presenter must exist before any event arrives.
        EventBus.getDefault().register(this);
        
        presenter = new AchievementsMainPresenter(this);
        // The presenter is built before its view fields are assigned, so its constructor cannot
        // rely on recyclerView or refreshView.
        presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        floatingMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        // The floating action menu and the search row are hidden on this screen.
        floatingMenu.setVisibility(View.GONE);
        findViewById(R.id.rll_search).setVisibility(View.GONE);
        // detailFormId gets the same localized string that initTitle uses as the screen title.
        presenter.detailFormId = ResourceCache.getInstance(this).getLocalizedString(R.string.TaskManager_Gains);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Extras are read before initialize so the first setup can use the values that start put
        // into the intent.
        presenter.readIntentExtras(getIntent());
        presenter.initialize();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setTitle(R.string.TaskManager_Gains);
        this.navBarLayout.setHomeAsUp(this);
    }

    /**
     * 收到 AchievementsEntry / UserDefinedDetailActivity 广播时刷新列表，<br/>
     * 收到 SDCardActivity / ImageSelectorActivity 广播时上传所选附件
     */
    @Override
    protected void oonReceive(String action, int resultCode, Bundle data) {
        // "AchievementsEntry" and "UserDefinedDetailActivity" fall to the else branch and only
        // reload the list; the two picker actions upload an attachment; any other action does
        // nothing.
        if (!action.equals("AchievementsEntry") && !TextUtils.equals(action, "UserDefinedDetailActivity")) {
            if (action.equals("SDCardActivity")) {
                if (data == null) {
                    return;
                }
                // The picked FileInfo is kept on the presenter. If its path does not exist an
                // empty file is created; a creation failure is only printed, and the upload still
                // runs.
                presenter.selectedFile=data.getParcelable("file");
                String id = data.getString("content", "");
                if (null != presenter.selectedFile) {
                    presenter.attachFile = new File(presenter.selectedFile.getPath());
                    if (!presenter.attachFile.exists()) {
                        try {
                            presenter.attachFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    presenter.uploadAttachment(presenter.attachFile);
                }
            } else if ("ImageSelectorActivity".equals(action)) {
                // A single image picked in ImageSelectorActivity arrives under
                // "select_one_result"; the bitmap is read from its path and re-encoded into the
                // file at presenter.photoPath.
                Image image = data.getParcelable("select_one_result");
                String id = data.getString("content", "");
                if (null != image) {
                    FileOutputStream output = null;
                    try {
                        File fileTemp = new File(image.getPath());
                        if (!fileTemp.exists()) {
                            try {
                                fileTemp.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // presenter.photoPath is the destination of the compressed copy, so the
                        // picked original is never overwritten.
                        presenter.attachFile = new File(presenter.photoPath);
                        if (!presenter.attachFile.exists()) {
                            try {
                                presenter.attachFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (null == presenter.attachFile) {
                            return;
                        }
                        Uri imageUri = Uri.fromFile(fileTemp);
                        // A null bitmap clears attachFile and returns before the upload, so an
                        // unreadable image is never sent.
                        Bitmap bmp = ImageTool.getInstance().loadCompressedBitmap(this, imageUri);
                        if (null == bmp) {
                            presenter.attachFile = null;
                            return;
                        }
                        output = new FileOutputStream(presenter.attachFile);
                        // 压缩并起到保存文件的作用
                        bmp.compress(Bitmap.CompressFormat.JPEG, 30, output);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                    } finally {
                        // Flushing and closing in finally leaves the JPEG complete on disk before
                        // the upload below; close errors are ignored.
                        try {
                            if (null != output) {
                                output.flush();
                                output.close();
                            }
                        } catch (Exception e2) {
                        }
                    }
                    presenter.uploadAttachment(presenter.attachFile);
                }
            }
        } else {
            // Reloads the list after an entry is created or a detail page reports a change.
            presenter.reloadList();
        }
    }

    // EventBus 回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(AchievementsListEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN, so the presenter can touch views
        // directly.
        if (event == null) return;
        presenter.handleListEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 returns an ApproverInfo under "approverInfo". A null approver name
        // becomes "". submitOrUnsubmit("0") still runs when the extras hold no ApproverInfo, but
        // not when data is null.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            ApproverInfo approveinfo = data.getExtras().getParcelable("approverInfo");
            if (approveinfo != null) {
                presenter.nextApprover = approveinfo.getApprover() == null ? "" : approveinfo.getApprover();
            }
            presenter.submitOrUnsubmit("0");
        }
        // Every result, including code 6, also goes to accessoryPicker, which decides which of the
        // callbacks below to fire.
        presenter.accessoryPicker.handleResult(requestCode, resultCode, data, new PhotoPicker.PhotoCallback() {
            @Override
            public void onFileSelected(FileInfo file) {

            }

            @Override
            public void onImagePicked(String from, final File picked) {
                // The picked file becomes the pending attachment. The Image pairs
                // presenter.photoFileName with the file size in bytes so the dialog can preview
                // it.
                presenter.attachFile = picked;
                final Image image = new Image(presenter.photoFileName, picked.length());
                dismissDialog();
                final DialogHelper dialog = DialogHelper.getInstance();
                // The first listener uploads the picked file, and the second deletes it from disk,
                // so a cancelled pick leaves no file behind.
                dialog.showFileUploadDialogAlt(AchievementsMainActivity.this, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 上传图片
                        presenter.uploadAttachment(picked);
                        dialog.dismissDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                        if (null != picked) {
                            picked.delete();
                        }
                    }
                }, false, true, picked, image);
            }

            @Override
            public void onImageCropped(String from, File cropped) {
            }

            @Override
            public void onPhotoTaken(String from, final File photo) {
                // The camera output is compressed first; the dialog, the upload and the
                // cancel-delete all act on the compressed file, not on the original photo.
                ImageCompressor.getInstance().compress(AchievementsMainActivity.this, photo, new FileCallback() {
                    @Override
                    public void onResult(File file) {
                        presenter.attachFile = file;
                        final Image image = new Image(presenter.photoFileName, file.length());
                        dismissDialog();
                        final DialogHelper dialog = DialogHelper.getInstance();
                        dialog.showFileUploadDialogAlt(AchievementsMainActivity.this, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 上传图片
                                presenter.uploadAttachment(file);
                                dialog.dismissDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissDialog();
                                if (null != file) {
                                    file.delete();
                                }
                            }
                        }, false, true, file, image);
                    }
                });
                // Asks the media scanner to index the original photo; this is sent right after
                // compress is called, without waiting for its callback.
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(photo));
                AchievementsMainActivity.this.sendBroadcast(intent);
            }

            @Override
            public void onImagesSelected(ArrayList<Image> images) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] ps, int[] grantResults) {
        switch (requestCode) {
            // Code 100 covers both the camera and the storage request; ps[0] tells them apart.
            case 100:
                // An empty result array for code 100 (an interrupted request) goes to the denial
                // branch, which shows nothing when ps is empty too.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Defaults to "" so the equals checks below cannot throw when ps[0] is null.
                    String p = "";
                    if (ps[0] != null) {
                        p = ps[0];
                    }
                    if (p.equals(Manifest.permission.CAMERA)) {
                        // 如果申请成功继续判断sd卡操作权限
                        boolean process = processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (process) {
                            presenter.accessoryPicker.takePhoto();
                        }
                    } else if (p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // attachType picks the source after a storage grant: "1" camera, "2" image
                        // picker, "3" SDCardActivity with weixinType, "4" SDCardActivity with
                        // sdcardType. Any other value does nothing.
                        if (TextUtils.equals("1", presenter.attachType)) {
                            presenter.accessoryPicker.takePhoto();
                        } else if (TextUtils.equals("2", presenter.attachType)) {
                            presenter.accessoryPicker.pickImage();
                        } else if (TextUtils.equals("3", presenter.attachType)) {
                            SDCardActivity.start(this, false, SDCardActivity.weixinType);
                        } else if (TextUtils.equals("4", presenter.attachType)) {
                            SDCardActivity.start(this, false, SDCardActivity.sdcardType);
                        }
                    }
                } else {
                    // On denial a toast names the missing permission; a permission other than
                    // camera or storage gets no toast.
                    if (ps != null && ps.length > 0) {
                        String p = "";
                        if (ps[0] != null) {
                            p = ps[0];
                        }
                        if (p.equals(Manifest.permission.CAMERA)) {
                            Toast.makeText(this,
                                    ResourceCache.getInstance(this).getLocalizedString(R.string.Contact_CameraAuthority),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        } else if (p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this,
                                    ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
                break;
            default:
                // Request codes other than 100 are left to the base activity.
                super.onRequestPermissionsResult(requestCode, ps, grantResults);
                break;
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter myIntentFilter) {
        // These four actions are the only ones oonReceive branches on.
        myIntentFilter.addAction("AchievementsEntry");
        myIntentFilter.addAction("SDCardActivity");
        myIntentFilter.addAction("ImageSelectorActivity");
        myIntentFilter.addAction("UserDefinedDetailActivity");
    }

    /**
     * Stores status under "task", date under "proj" and id under "projdesc", the extras carried in
     * the intent that readIntentExtras reads.
     */
    public static void start(Context context, String status, String date, String id) {
        Intent intent = new Intent(context, AchievementsMainActivity.class);
        intent.putExtra("task", status);
        intent.putExtra("proj", date);
        intent.putExtra("projdesc", id);
        context.startActivity(intent);
    }
}
