/*
 * Presents a full-window chooser for getting one attachment from the camera, the gallery (one
 * image or several), the system document picker or a WeChat mini program, and hands the pick back
 * through setResult before finishing. Callers start it with launch or launchWithOptions using
 * request code 160, and the isMoreAttach and isDelVX extras set the moreAttach and delVxFlag
 * fields that the click handlers read. Camera and gallery requests go through PhotoPicker, whose
 * results arrive in onActivityResult and are relayed to finishWithFile or finishWithImages.
 * Request code 512 is the document picker and is handled here directly. The "sign" extra tells the
 * caller which payload is present: "1" for a single file, "2" for a FileInfo and "3" for an image
 * list.
 */
package com.dorrafen.psa.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.imageselector.entry.Image;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.accessory.PhotoPicker;
import com.dorrafen.psa.tool.filemanager.activity.SDCardActivity;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublicTakePhotoActivity extends Activity {

    /**
     * Starts the camera, gallery and file-selector flows and decodes their results. It is created
     * at the end of onCreate, and onActivityResult and the click handlers rely on that having
     * happened.
     */
    private PhotoPicker accessoryHelper;
    /**
     * Records which action the user last chose, so that onRequestPermissionsResult can resume it
     * once a permission is granted.
     */
    private String pickSource = "0"; // 0 none 1 takePhoto 3 weixinDeviceFilePicker 2 pickImage 4 fileSelector
    /**
     * When true, the gallery row opens multi-select through pickMultipleImages instead of a single
     * pick. It comes from the isMoreAttach extra and defaults to false.
     */
    private boolean moreAttach; // 更多可选
    /**
     * Comes from the isDelVX extra. It chooses the mini program arguments and, in onCreate, can
     * trigger clearing of the stored WeChat file state.
     */
    private boolean delVxFlag;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int result;
            result = msg.what;
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (512 == requestCode) { // 选择google文件管理器附件
            Log.i("tag", "isGoogleAPPisGoogleAPP==2");
            // A cancelled picker returns no Uri, and the chooser then stays open so the user can
            // pick again.
            if (data == null || data.getData() == null) {
                return;
            }
            Log.i("tag", "isGoogleAPPisGoogleAPP==3==" + data.getData());
            Uri uri = data.getData();
            try {
                // ImageTool.getFilePath turns the content Uri into a filesystem path. Any
                // exception from here to finish is caught and only printed, so the chooser stays
                // open without a result.
                File file = new File(ImageTool.getFilePath(this, uri));
                FileInfo info = new FileInfo();
                info.setName(file.getName());
                info.setPath(file.getPath());
                info.setSize(file.length());
                info.setDirectory(file.isDirectory());
                // Stored as the string form of the file's last-modified time in milliseconds.
                info.setLastModified("" + file.lastModified());

                // The suffix is set only when a dot appears after the first character. For
                // example, "report.pdf" gives index 6 and suffix "pdf", while ".bashrc" (index 0)
                // and "README" (index -1) leave it unset.
                int index = file.getName().lastIndexOf(".");
                if (index > 0) {
                    info.setSuffix(file.getName().substring(index + 1));
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("file", info);
                // "2" marks a FileInfo payload under the "file" key, the same shape that
                // onFileSelected returns below.
                bundle.putString("sign", "2");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            accessoryHelper.handleResult(requestCode, resultCode, data, new PhotoPicker.PhotoCallback() {
                @Override
                public void onImagePicked(String path, File file) {
                    finishWithFile(path, file);
                }

                @Override
                public void onPhotoTaken(String path, File file) {
                    finishWithFile(path, file);
                }

                @Override
                public void onImagesSelected(ArrayList<Image> images) { // 选择本地文件获取的选择图片
                    finishWithImages(images);
                }

                @Override
                public void onImageCropped(String path, File file) {

                }

                @Override
                public void onFileSelected(FileInfo info) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("file", info);
                    bundle.putString("sign", "2");
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so both calls come first, ahead
        // of even super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.publictakephotoactivity_layout);

        Intent intent = getIntent();
        if (intent != null) {
            moreAttach = intent.getBooleanExtra("isMoreAttach", false);
            delVxFlag = intent.getBooleanExtra("isDelVX", false);
            // The cleanup runs only when the caller asked for it and openMiniProgram has set
            // ModuleConfig.isLoggedIn. Resetting the flag first means a later launch does not
            // repeat deleteVxFile until another mini program launch sets the flag again.
            if (ModuleConfig.isLoggedIn && delVxFlag) {
                ModuleConfig.isLoggedIn = false;
                DialogHelper.deleteVxFile();
            }
        }

        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Sizes the window to the full display (factor 1.0), so the translucent background covers
        // the whole screen behind the option list.
        p.width = (int) (d.getWidth() * 1.0);
        p.height = (int) (d.getHeight() * 1.0);
        ColorDrawable dw = new ColorDrawable(-1342177280);
        getWindow().setBackgroundDrawable(dw);
        getWindow().setAttributes(p);

        // Runs before super.onCreate. The setRequestedOrientation override below handles the same
        // Oreo translucent case.
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
        TextView takePhoto = (TextView) findViewById(R.id.btn_take_photo);
        TextView pickPhoto = (TextView) findViewById(R.id.btn_pick_photo);
        TextView cancel = (TextView) findViewById(R.id.btn_cancel);
        TextView weChatfile = (TextView) findViewById(R.id.btn_WeChat);
        TextView phoneStore = (TextView) findViewById(R.id.btn_PhoneStore);

        LinearLayout llWeChat = (LinearLayout) findViewById(R.id.ll_wechat);
        LinearLayout llTakePhoto = (LinearLayout) findViewById(R.id.ll_takephoto);
        LinearLayout llPicture = (LinearLayout) findViewById(R.id.ll_picture);
        LinearLayout llPhóneStore = (LinearLayout) findViewById(R.id.ll_store);


        // The WeChat row is shown only when WeChat is installed and CommonUtils.isDefaultPackage
        // holds.
        if (CommonUtils.isWeChatInstalled() && CommonUtils.isDefaultPackage(PublicTakePhotoActivity.this)) {
            llWeChat.setVisibility(View.VISIBLE);
        } else {
            llWeChat.setVisibility(View.GONE);
        }

        llTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the permission check, so that if a request is raised the grant
                // callback knows to resume taking a photo.
                pickSource = "1";
                // checkPermission raises a request and returns false when a permission is missing.
                // Because && short-circuits, a missing camera permission means only the camera is
                // requested here. Storage is then checked again in onRequestPermissionsResult
                // after the camera grant.
                if (checkPermission(Manifest.permission.CAMERA) && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    accessoryHelper.takePhoto();
                }
            }
        });
        llPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSource = "2";
                // The gallery needs no runtime permission check on this path. The moreAttach flag
                // alone picks single or multiple selection.
                if (!moreAttach) {
                    accessoryHelper.pickImage();
                } else {
                    accessoryHelper.pickMultipleImages();
                }

            }
        });

        llWeChat.setOnClickListener(new View.OnClickListener() { // 获取小程序文件
            @Override
            public void onClick(View v) {
                // delVxFlag picks the arguments: ("1", "1") or ("0", "5"). The first is stored as
                // ModuleConfig.serverUrl and the second becomes the count in the mini program page
                // path.
                if (delVxFlag) {
                    openMiniProgram(PublicTakePhotoActivity.this, "1", "1");
                } else {
                    openMiniProgram(PublicTakePhotoActivity.this, "0", "5");
                }
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED. The
                // file comes back through the mini program flow instead.
                finish();
            }
        });

        llPhóneStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSource = "4";
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT); // Allows the user to browse through the different types of cloud storage services, and select a document to return.
                intent.setType("application/msword|" + // doc
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document|" + // docx
                        "application/vnd.ms-powerpoint|" + // ppt
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation|" + // pptx
                        "application/pdf|" + // pdf
                        "application/vnd.ms-excel application/x-excel|" + // xls
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet|" + // xlsx
                        "image/*|" +  //image
                        "text/*|"); // txt
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    // EXTRA_MIME_TYPES carries the accepted types as an array with one MIME type
                    // per entry. Both Excel types are listed separately here.
                    intent.putExtra(Intent.EXTRA_MIME_TYPES,
                            new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                                    "application/pdf", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-excel", "application/x-excel", "image/*", "text/*"});
                }
                // The result comes back to onActivityResult under code 512.
                startActivityForResult(intent, 512);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without a result, so the caller sees RESULT_CANCELED.
                closeWithAnimation();
            }
        });

        takePhoto.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Carmera));
        pickPhoto.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.photo_library));
        weChatfile.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_WechatFile));
        phoneStore.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_MobileStore));
        cancel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));

        // Created after all the listeners are attached. Clicks can only be delivered after
        // onCreate returns, so the listeners see a non-null picker.
        accessoryHelper = new PhotoPicker(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through closeWithAnimation so that the fade transition applies to the
        // exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 100, the one checkPermission uses, is handled here. Other codes go to the
        // superclass.
        switch (requestCode) {
            case 100: {

                // An empty grantResults, for example after a cancelled dialog, is handled by the
                // denied branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String permission = "";
                    // Only the first entry is examined, because checkPermission requests a single
                    // permission at a time.
                    if (permissions[0] != null) {
                        permission = permissions[0];
                    }
                    // After a camera grant, storage is checked next. If that raises another
                    // request, this method runs again for WRITE_EXTERNAL_STORAGE and resumes the
                    // action from pickSource.
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            accessoryHelper.takePhoto();
                        }
                    } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // pickSource "1" resumes the photo. "3" and "4" open PhotoPicker's file
                        // selector on the WeChat or SD-card listing. Any other value does nothing.
                        if (TextUtils.equals("1", pickSource)) {
                            accessoryHelper.takePhoto();
                        } else if (TextUtils.equals("3", pickSource)) {
                            accessoryHelper.openFileSelector(this, SDCardActivity.weixinType);
                        } else if (TextUtils.equals("4", pickSource)) {
                            accessoryHelper.openFileSelector(this, SDCardActivity.sdcardType);
                        }
                    }
                } else {
                    // A denial shows a toast naming the missing permission and leaves the chooser
                    // open for another choice.
                    if (permissions != null && permissions.length > 0) {
                        String permission = "";
                        if (permissions[0] != null) {
                            permission = permissions[0];
                        }
                        if (permission.equals(Manifest.permission.CAMERA)) {
                            Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.Contact_CameraAuthority), Toast.LENGTH_SHORT).show();
                        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent theme the orientation request is dropped. In every other
        // case it is forwarded unchanged.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(PublicTakePhotoActivity.this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    // 需要Activity的startActivityForResult请求
    public static void launch(Activity activity) {
        // Both option extras are absent, so moreAttach and delVxFlag default to false. The
        // caller's onActivityResult receives the outcome under code 160.
        Intent intent = new Intent(activity, PublicTakePhotoActivity.class);
        activity.startActivityForResult(intent, 160);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same as launch, but also passes the multi-image option and the WeChat-cleanup option read in
     * onCreate.
     */
    public static void launchWithOptions(Activity activity, boolean isMore, boolean isDelVx) {
        Intent intent = new Intent(activity, PublicTakePhotoActivity.class);
        intent.putExtra("isMoreAttach", isMore);
        intent.putExtra("isDelVX", isDelVx);
        activity.startActivityForResult(intent, 160);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void finishWithFile(String path, File file) {

        // setResult runs only for a file that exists and is non-empty. Otherwise the activity
        // still closes, and the caller sees RESULT_CANCELED because no result was set.
        if (checkValid(file)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("bitmapPath", path);
            bundle.putSerializable("pcreturnbitfile", file);
            bundle.putString("sign", "1");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        closeWithAnimation();
    }

    private void finishWithImages(ArrayList<Image> list) {
        // A null or empty list closes without a result.
        if (list != null && list.size() > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("images", list);
            bundle.putString("sign", "3");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }

        closeWithAnimation();
    }

    private boolean checkValid(File file) {
        return file != null && file.exists() && file.length() > 0;
    }

    private void closeWithAnimation() {
        // Calling overridePendingTransition right after finish applies the fade animation to this
        // exit.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // 检查权限，未授予时发起请求
    public boolean checkPermission(String permission) {
        List<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
            if (permissionList.size() == 0) {
                return true;
            } else {
                String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                requestPermissions(permissions, 100);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Prepares ModuleConfig for a mini program upload: isLoggedIn is set to true, attachments is
     * cleared and serverUrl takes the given value. It also saves the file flag "1", then launches
     * the release build of the mini program at its index page with count and an upload URL built
     * from "/app/comm/vxfileupload". onCreate later checks the isLoggedIn flag set here before
     * running the WeChat cleanup.
     */
    public static void openMiniProgram(Context context, String serverUrl, String count) {

        ModuleConfig.isLoggedIn = true;
        ModuleConfig.attachments = null;
        ModuleConfig.serverUrl = serverUrl;
        String fileSign = "1";
        CommonUtils.saveWxFileAttachment(context, fileSign);

        PSAApplication.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        String url = UrlBuilder.getInstance().buildUrlWithDocemp(context, "/app/comm/vxfileupload");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = "pages/index/index?count=" + count + "&url=" + url;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // The API instance is kept in PSAApplication.wxApi and replaces any earlier one on each
        // call.
        PSAApplication.wxApi.sendReq(req);
    }
}
