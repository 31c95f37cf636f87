/*
 * Shows one deliverable's achievement record and manages its attachments, with dataHelper holding
 * the record state shared across the screen. AchievementsListEvent messages arriving on EventBus
 * either rebind the whole screen through bindModel or toggle the delete bar, and the record status
 * decides whether attachments may be added or removed. New attachments come from the camera, the
 * gallery or a file browser, reached through a chooser dialog and runtime permission checks. They
 * return through onActivityResult or the broadcast handler oonReceive before dataHelper uploads
 * them. Leaving the screen broadcasts a refresh when dataHelper reports a pending change.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.imageselector.entry.Image;
import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.FileCallback;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.accessory.ImageCompressor;
import com.dorrafen.psa.tool.accessory.PhotoPicker;
import com.dorrafen.psa.tool.filemanager.activity.SDCardActivity;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AchievementsEntry extends BaseActivity implements View.OnClickListener, DialogHelper.CallBackListener {

    /**
     * Shared record state for this screen: status codes and labels, the attachment list,
     * hasPendingChange, and the list views assigned in findViewById.
     */
    protected GainsDocManager dataHelper;
    protected TextView delivCodeView, statusView, delivDescView, delivEndResView, delivEndDateView, delivActualResView, delivActualDateView, delivNoteView;
    /**
     * Root of external storage; onCallBackListener builds photoPath inside it.
     */
    protected String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    protected String photoPath, photoName;
    /**
     * Last file picked or produced for upload; each result path reassigns it.
     */
    protected File photoFile;
    protected LinearLayout headerLayout, bottomButtonLayout;

    private FileInfo selectedFile;
    protected BottomButtonBar bottomMenu;
    protected FloatingActionMenu actionMenu;
    private String authorityType = "0"; // 0: 为默认操作，1:拍照，2：相册，3：企微文件，4：手机空间
    private PhotoPicker accessoryHelper;
    private int[] dialogItems;

    @Override
    protected int getLayoutId() {
        return R.layout.achievement_entry_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    private void initDeleteMenu() {
        bottomMenu = new BottomButtonBar(this, bottomButtonLayout);
        // The 2 given here is the id that menuClickListener switches on to delete attachments.
        bottomMenu.addButton(R.string.Delete_Attachment, 2, 0, R.color.White, 0);

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.TaskManager_Gains);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A launch from a push message (MqttMsg extra) goes back through mqttBackBtn
                // instead of finishing, and skips the refresh broadcast.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(AchievementsEntry.this);
                } else {
                    // Listeners of the AchievementsEntry action are told to reload only when
                    // dataHelper recorded a change.
                    if (dataHelper.hasPendingChange) {
                        sendRefreshBroadcast();
                    }
                    finish();
                }
            }
        });
    }

    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById; without it the bus keeps a reference to
        // this finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Registration must come before dataHelper posts any AchievementsListEvent, because
        // non-sticky events posted earlier are never delivered here.
        EventBus.getDefault().register(this);
        dataHelper = new GainsDocManager(this);
        delivCodeView = (TextView) findViewById(R.id.tv_delivcode);
        statusView = (TextView) findViewById(R.id.tv_status);
        delivDescView = (TextView) findViewById(R.id.tv_delivdesc);
        delivEndResView = (TextView) findViewById(R.id.tv_delivefdateres);
        delivEndDateView = (TextView) findViewById(R.id.tv_delivefdate);
        delivActualResView = (TextView) findViewById(R.id.tv_delivafdateres);
        delivActualDateView = (TextView) findViewById(R.id.tv_delivafdate);
        delivNoteView = (TextView) findViewById(R.id.tv_delivnote);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        // The attachment list and pull-to-refresh views are handed to dataHelper rather than kept
        // by this activity.
        dataHelper.attachRecyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        dataHelper.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Arguments are read before init, and the delete bar is built before initListeners, which
        // attaches menuClickListener to bottomMenu and would hit a null bar if the order were
        // swapped.
        dataHelper.loadArguments(getIntent());
        dataHelper.init();
        initDeleteMenu();
        initListeners();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        // Action names of the two picker screens; oonReceive dispatches on exactly these strings.
        mFilter.addAction("SDCardActivity");
        mFilter.addAction("ImageSelectorActivity");
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // File browser result: the chosen FileInfo arrives under key file, and a null bundle ends
        // handling.
        if (action.equals("SDCardActivity")) {
            if (results == null) {
                return;
            }
            selectedFile = results.getParcelable("file");
            results.getString("content", "");
            if (selectedFile != null) {
                photoFile = new File(selectedFile.getPath());
                // A missing path is created as an empty file so the upload call receives an
                // existing file.
                if (!photoFile.exists()) {
                    try {
                        photoFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                dataHelper.uploadAttachment(photoFile);
            }
        } else if ("ImageSelectorActivity".equals(action)) {
            // Gallery result: the image is recompressed into photoPath, set by the last chooser
            // tap, before it is uploaded.
            Image img = results.getParcelable("select_one_result");
            results.getString("content", "");
            if (img != null) {
                String originalPath = img.getPath();
                // compress/save image to local photoFile then upload
                File original = new File(originalPath);
                if (!original.exists()) {
                    try {
                        original.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                photoFile = new File(photoPath);
                if (!photoFile.exists()) {
                    try {
                        photoFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                FileOutputStream fileOutputStream = null;
                try {
                    Uri mOriginalUri = Uri.fromFile(original);
                    Bitmap bm = ImageTool.getInstance().loadCompressedBitmap(AchievementsEntry.this, mOriginalUri);
                    // A null bitmap clears photoFile and returns without uploading anything.
                    if (bm == null) {
                        photoFile = null;
                        return;
                    }
                    fileOutputStream = new FileOutputStream(photoFile);
                    // Quality 30 of 100 keeps the uploaded file small at the cost of detail.
                    bm.compress(Bitmap.CompressFormat.JPEG, 30, fileOutputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                } finally {
                    // Flushing and closing in finally completes the file before the upload below
                    // reads it.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (Exception e) {
                        }
                    }

                }
                dataHelper.uploadAttachment(photoFile);
            }
        }
    }

    private void initListeners() {
        accessoryHelper = new PhotoPicker(this);
        dialogItems = new int[]{R.string.take_photo, R.string.photo_library, R.string.Public_MobileStore};
        // Chooser taps come back to this activity through onCallBackListener.
        DialogHelper.getInstance().setCallBackListener(this);
        headerLayout.setOnClickListener(this);
        bottomMenu.setButtonClickListener(menuClickListener);
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the chooser built from dialogItems, then collapses the floating menu.
                DialogHelper.getInstance().showWindowsMenu(AchievementsEntry.this, dialogItems, true);
                actionMenu.close(true);
            }
        });
    }

    @Override
    public void onCallBackListener(View view) {
        // Each chooser tap gets a fresh millisecond-based name; for example, a clock reading of
        // 12345 gives 12345.jpg under sdcardPath, so successive photos do not overwrite each
        // other.
        photoName = System.currentTimeMillis() + ".jpg";
        photoPath = sdcardPath + "/" + photoName;
        // Tag indexes follow the order of dialogItems: 0 is camera, 1 is gallery, 2 is phone
        // storage. Index 3, the workspace picker, is handled too but has no matching dialog entry.
        switch (((ActionTag) view.getTag()).getIndex()) {
            case 0: // 拍照
                // authorityType records the choice so onRequestPermissionsResult can resume it
                // once storage access is granted; the camera needs both permissions, checked one
                // after the other, and the action runs here only when each check returns true.
                authorityType = "1";
                if (processingAuthorityNotification(Manifest.permission.CAMERA)) {
                    if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        accessoryHelper.takePhoto();
                    }
                }
                break;
            case 1: // 相册
                authorityType = "2";
                if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    accessoryHelper.pickImage();
                }
                break;
            case 3: // 企业微信空间
                authorityType = "3";
                if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    SDCardActivity.start(this, false, SDCardActivity.weixinType);
                }
                break;
            case 2: // 手机空间
                authorityType = "4";
                if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    SDCardActivity.start(this, false, SDCardActivity.sdcardType);
                }
                break;
        }
    }

    public void bindModel(AchievementsEntryModel model) {
        dataHelper.projCode = model.getDelivproperties();
        // Starts hidden and is shown again only for open or rejected records that already have
        // attachments.
        bottomButtonLayout.setVisibility(View.GONE);
        delivCodeView.setText(model.getDelivcode());
        boolean canEditAttachments = false;
        // Open and rejected records show the add menu and allow attachment edits; pending and
        // approved ones only set their label, and an unrecognised status leaves the label
        // unchanged and editing off.
        if (dataHelper.statusOpenCode.equals(model.getStatus())) {
            actionMenu.setVisibility(View.VISIBLE);
            statusView.setText(dataHelper.openLabel);
            canEditAttachments = true;
            if (model.getList() != null && model.getList().size() > 0) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
            }
        } else if (dataHelper.statusPendingCode.equals(model.getStatus())) {
            statusView.setText(dataHelper.pendingLabel);
        } else if (dataHelper.statusApprovedCode.equals(model.getStatus())) {
            statusView.setText(dataHelper.approvedLabel);
        } else if (dataHelper.statusRejectedCode.equals(model.getStatus())) {
            actionMenu.setVisibility(View.VISIBLE);
            statusView.setText(dataHelper.rejectedLabel);
            canEditAttachments = true;
            if (model.getList() != null && model.getList().size() > 0) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
            }
        }
        delivDescView.setText(model.getDelivdesc());
        delivEndResView.setText(dataHelper.actualDeliveryLabel);
        delivActualResView.setText(dataHelper.plannedDeliveryLabel);
        delivEndDateView.setText(DateUtil.formatDate(this, model.getDelivefdate(), dataHelper.dateFormat));
        delivActualDateView.setText(DateUtil.formatDate(this, model.getDelivafdate(), dataHelper.dateFormat));
        delivNoteView.setText(model.getDelivnote());
        // Hands the attachment list to dataHelper together with the edit flag worked out above.
        dataHelper.onAttachmentsLoaded(model.getList(), canEditAttachments);
    }

    @Override
    public void onClick(View v) {
        // Tapping the header opens the record detail through dataHelper.
        if (v.getId() == R.id.ll_header) {
            dataHelper.openDetail();
        }
    }

    public BottomButtonBar.ButtonClickListener menuClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            switch (((ActionTag) view.getTag()).getId()) {
                case 2: // Delete Attachment
                    dataHelper.deleteAttachments();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit path as the home icon in the title bar; the method returns false for every
        // key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(AchievementsEntry.this);
            } else {
                if (dataHelper.hasPendingChange) {
                    sendRefreshBroadcast();
                }
                finish();
            }
        }
        return false;
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // Receivers must filter on this exact action string to refresh.
        intent.setAction("AchievementsEntry");

        AchievementsEntry.this.sendBroadcast(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(AchievementsListEvent event) {
        if (event == null) {
            return;
        }
        String type = event.getType();
        // Model event: a missing payload is ignored; otherwise the whole screen is rebound.
        if (AchievementsListEvent.TYPE_MODEL.equals(type)) {
            AchievementsEntryModel model = (AchievementsEntryModel) event.getData();
            if (model == null) {
                return;
            }
            bindModel(model);
        } else if (AchievementsListEvent.TYPE_ATTACHMENTS.equals(type)) {
            // Attachment event: delete bar visibility follows only whether
            // dataHelper.gainsAttachments is non-empty.
            List<AchievementsAttachmentModel> list = dataHelper.gainsAttachments;
            if (list != null && list.size() > 0) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
            } else {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoPicker decodes the result; only picked images and taken photos are acted on, and
        // the other callbacks are empty.
        accessoryHelper.handleResult(requestCode, resultCode, data, new PhotoPicker.PhotoCallback() {
            @Override
            public void onImagesSelected(ArrayList<Image> imagePaths) {
            }

            @Override
            public void onFileSelected(FileInfo path) {
            }

            @Override
            public void onImageCropped(String eventName, File croppedFile) {
            }

            @Override
            public void onImagePicked(String imagePath, File originalFile) {
                photoFile = originalFile;
                // The file's name and byte size are wrapped in an Image and passed to the upload
                // dialog with the file.
                Image img = new Image(photoName, originalFile.length());

                dismissDialog();
                DialogHelper dialogHelper = DialogHelper.getInstance();
                // Confirm uploads the file; cancel dismisses the dialog and deletes the file from
                // disk.
                dialogHelper.showFileUploadDialogAlt(AchievementsEntry.this, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataHelper.uploadAttachment(originalFile);
                        dialogHelper.dismissDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.dismissDialog();
                        if (originalFile != null) originalFile.delete();
                    }
                }, false, true, originalFile, img);
            }

            @Override
            public void onPhotoTaken(String eventName, File originalPhoto) {
                // The photo is compressed first, and the upload dialog appears in the callback
                // with the compressed file, while the scanner broadcast below goes out for the
                // uncompressed original.
                ImageCompressor.getInstance().compress(AchievementsEntry.this, originalPhoto, new FileCallback() {
                    @Override
                    public void onResult(File file) {
                        photoFile = file;
                        Image img = new Image(photoName, file.length());

                        dismissDialog();
                        DialogHelper dialogHelper = DialogHelper.getInstance();
                        dialogHelper.showFileUploadDialogAlt(AchievementsEntry.this, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dataHelper.uploadAttachment(file);
                                dialogHelper.dismissDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogHelper.dismissDialog();
                                if (file != null) file.delete();
                            }
                        }, false, true, file, img);
                    }
                });
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(originalPhoto)));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled here, and only the first permission in the result is
        // examined; any other code goes to the superclass.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String permission = permissions[0] != null ? permissions[0] : "";
                // Camera granted: continue to the storage check, as case 0 of onCallBackListener
                // does.
                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        accessoryHelper.takePhoto();
                    }
                } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Storage granted: replay the choice saved in authorityType; the default value
                    // 0 does nothing.
                    if(TextUtils.equals("1",authorityType)){
                        accessoryHelper.takePhoto();
                    } else if(TextUtils.equals("2",authorityType)){
                        accessoryHelper.pickImage();
                    } else if(TextUtils.equals("3",authorityType)) {
                        SDCardActivity.start(this, false, SDCardActivity.weixinType);
                    } else if(TextUtils.equals("4",authorityType)){
                        SDCardActivity.start(this, false, SDCardActivity.sdcardType);
                    }
                }
            } else {
                // Denied: a toast names the missing permission, and any other permission gets no
                // message.
                if (permissions != null && permissions.length > 0) {
                    String str = permissions[0] != null ? permissions[0] : "";
                    if (str.equals(Manifest.permission.CAMERA)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.Contact_CameraAuthority), Toast.LENGTH_SHORT).show();
                    } else if (str.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
