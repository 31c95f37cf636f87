/*
 * Builds the row of extra actions under the chat input (camera, image picker, QR scan, location,
 * file, report) and turns what each one returns into a chat message. Every send goes through the
 * same two steps: first mMessageHandler.sendMessage, then TencentChatTool.sendPosttoService with
 * the chat id, chat type and empid. Results come back in two ways. Camera, image picker and map
 * results arrive through static callback fields that a click assigns on the launched activity.
 * Scan results and picked files arrive as broadcasts to a receiver registered in onCreateView.
 * onDestroy unregisters that receiver and clears the static callbacks, so creating and destroying
 * the view must stay paired.
 */
package com.tencent.chatuidemo.tuikit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.ImageSelectorActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.scan.CaptureActivity;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.filemanager.activity.SDCardActivity;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.tool.ImageSelectorLauncher;
import com.tencent.chatuidemo.ui.EaseBaiduMapActivity;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.chatuidemo.utils.TencentChatTool;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 聊天界面底部扩展按钮区域，如拍照、视频
 */
public class CustomInputFragment extends BaseInputFragment implements DialogHelper.CallBackListener {
    private String cameraOrCaptrue = "";
    /**
     * Holds the dialog most recently shown by showPermissionDialog, so its button handlers can
     * cancel it; each new dialog replaces the reference.
     */
    private AlertDialog mPermissionDialog;
    /**
     * Feature codes passed to checkPermission(int), which uses them to decide which runtime
     * permissions a feature needs.
     */
    protected static final int CAPTURE = 0x01;
    protected static final int AUDIO_RECORD = 0x02;
    protected static final int VIDEO_RECORD = 0x03;
    protected static final int SEND_PHOTO = 0x04;
    protected static final int SEND_FILE = 0x05;
    protected static final int SEND_LOCATION = 0x06;
    private MessageListAdapter adapter;
    private ChatInfo info;
    private String imid;
    private String CAMERA = "1";
    private String CAPTRUE = "2";
    /**
     * Request code given to ImageSelectorLauncher; the selected paths are delivered through
     * ImageSelectorActivity.selectCallBack, and onActivityResult here only forwards to super.
     */
    private static final int REQUEST_CODE = 17;
    /**
     * Request code for the map screen; the picked location is delivered through
     * EaseBaiduMapActivity.callBack, not read from an activity result.
     */
    protected int REQUEST_CODE_MAP = 700;
    /**
     * Employee id of the chat partner, sent with every server post; it stays empty when getEmpid
     * finds no contact for the chat id.
     */
    private String empid = "";

    /**
     * Keeps the chat info and caches its id as imid; imid and info.getType() are sent with every
     * sendPosttoService call.
     */
    public CustomInputFragment(ChatInfo info, MessageListAdapter adapter) {
        this.info = info;
        imid = info.getId();
        this.adapter = adapter;
    }
    /**
     * Only called from the dialog's own buttons, so mPermissionDialog has already been assigned by
     * then.
     */
    private void cancelPermissionDialog() {
        mPermissionDialog.cancel();
    }
    /**
     * A null path is ignored. Otherwise the file message goes to the local handler first, and its
     * underlying TIM message is then posted to the server.
     */
    private void sendFile(String path) {
        if (path == null) {
            return;
        }

        MessageInfo fileInfo = MessageInfoUtil.buildFileMessage(path);
        mMessageHandler.sendMessage(fileInfo);
        // 传递消息到服务器
        TencentChatTool.getInstance().sendPosttoService(fileInfo.getTIMMessage(), imid, info.getType(), empid);
    }
    /**
     * Picks a localized message for camera, audio or fine location; any other permission, such as
     * storage, keeps the generic default text. The dialog never requests the permission itself; it
     * can only send the user to the system settings.
     */
    private void showPermissionDialog(String permission) {
        String message ="使用该功能，需要开启权限，鉴于您禁用相关权限，请手动设置开启权限";
        if (Manifest.permission.CAMERA.equals(permission)) {
            message = ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Contact_CameraAuthority);
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            message = ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.enable_voice_access);
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            message = ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.turnonlocationservice);
        }
        mPermissionDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Setting), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelPermissionDialog();
                        // The app-details settings screen expects a "package:" URI built from this
                        // app's own package name.
                        Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        getActivity().startActivity(intent);
                    }
                })
                .setNegativeButton(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.cancel), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelPermissionDialog();
                    }
                })
                .create();
        mPermissionDialog.show();
    }
    /**
     * Below API 23 permissions are granted at install time, so the result is always true. From API
     * 23 on, a missing permission returns false and also shows the settings dialog.
     */
    protected boolean checkPermission(Context context,String permission) {
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {
            ret = false;
            showPermissionDialog(permission);
        }
        return ret;
    }


    /**
     * String resource ids for the file-source menu. Their order must match the indexes 0 and 1
     * handled in onCallBackListener.
     */
    public int[] str;

    /**
     * Looks up the contact for the chat id and resets empid to "" when none is found, so a value
     * left over from an earlier lookup is never reused.
     */
    public void getEmpid() {

        SortModel sortModel = TelePhoneUtils.getIntance().getSortModel(info.getId());
        if(sortModel != null) {
            empid = sortModel.getEmployee();
        }else {
            empid="";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver takes the scan result ("saosao") and the picked file ("SDCardActivity");
        // both are handled in receiver below.
        IntentFilter filter = new IntentFilter();
        filter.addAction("saosao");
        filter.addAction("SDCardActivity");
        // RECEIVER_NOT_EXPORTED exists only from API 33, where it limits the receiver to
        // broadcasts from this app; older releases use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
        str = new int[]{R.string.Public_WechatFile, R.string.Public_MobileStore};
        // DialogHelper is a singleton, so menu picks go to whichever fragment registered last,
        // which is this one once its view exists.
        DialogHelper.getInstance().setCallBackListener(this);
        View view = inflater.inflate(R.layout.tuikit_input_custom_fragment, container, false);
        LinearLayout photo = (LinearLayout) view.findViewById(R.id.btn_photo);
        LinearLayout image = (LinearLayout) view.findViewById(R.id.btn_image);
        LinearLayout sao = (LinearLayout) view.findViewById(R.id.btn_sao);
        LinearLayout location = (LinearLayout) view.findViewById(R.id.btn_location);
        LinearLayout file = (LinearLayout) view.findViewById(R.id.btn_file);
        LinearLayout btn_report = (LinearLayout) view.findViewById(R.id.btn_report);
        // Resolved before any button is wired, so every send posts the current empid.
        getEmpid();
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CAPTURE requires storage write and read plus the camera; the first permission
                // that is missing stops the click and shows its dialog.
                if (!checkPermission(CAPTURE)) {
                    return;
                }
                //再发拍照、视频消息
                Intent intentAdvanced = new Intent(getActivity(), CameraActivity.class);
                //拍照、视频
                intentAdvanced.putExtra("camera_type", 0x101);
                // The result channel is a static field, so it is set before the camera starts.
                // Each click overwrites it, and onDestroy clears it.
                CameraActivity.mCallBack = new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // The callback's data is turned into a path string and sent as an image
                        // message.
                        MessageInfo messageInfo = MessageInfoUtil.buildImageMessagePath(data.toString(), true);
                        mMessageHandler.sendMessage(messageInfo);
                        // 传递消息到服务器
                        TencentChatTool.getInstance().sendPosttoService(messageInfo.getTIMMessage(), imid, info.getType(), empid);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                };

                getActivity().startActivity(intentAdvanced);
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection comes back through the static selectCallBack rather than through
                // onActivityResult.
                ImageSelectorLauncher.openImageSelector(getActivity(), REQUEST_CODE, false, 9);
                ImageSelectorActivity.selectCallBack = new ImageSelectorCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // Each selected path becomes its own image message, sent in list order; a
                        // null or empty list sends nothing.
                        ArrayList<String> lists = (ArrayList<String>) data;
                        if (lists != null && lists.size() > 0) {
                            for (int i = 0; i < lists.size(); i++) {
                                sendPicByUri(lists.get(i));
                            }
                        }
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                };

            }
        });
        //扫一扫
        sao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner's result does not return here; it arrives later as the "saosao"
                // broadcast handled in receiver.
                if (!checkPermission(CAPTURE)) {
                    return;
                }
                cameraOrCaptrue = CAPTRUE;

                startActivity(new Intent(getActivity(), CaptureActivity.class));

            }
        });
        //发送位置信息
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SEND_LOCATION needs only ACCESS_FINE_LOCATION; storage is not checked.
                if (!checkPermission(SEND_LOCATION)) {
                    return;
                }
                startActivityForResult(new Intent(getActivity(), EaseBaiduMapActivity.class), REQUEST_CODE_MAP);

                EaseBaiduMapActivity.callBack = new EaseBaiduMapCallBack() {
                    @Override
                    public void onSuccess(Object latitude, Object longitude, Object address) {
                        // The callback's Object arguments are cast directly, so latitude and
                        // longitude must be Double and address must be a String, or a
                        // ClassCastException is thrown.
                        MessageInfo messageInfo = MessageInfoUtil.buildLocationMessage((Double) latitude, (Double) longitude, (String) address);
                        mMessageHandler.sendMessage(messageInfo);
                        // 传递消息到服务器
                        TencentChatTool.getInstance().sendPosttoService(messageInfo.getTIMMessage(), imid, info.getType(), empid);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                };
            }
        });
        //发文件
        file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SEND_FILE requires only storage write and read.
                if (!checkPermission(SEND_FILE)) {
                    return;
                }
                // Shows the two-entry menu built from str; the user's choice arrives in
                // onCallBackListener.
                DialogHelper.getInstance().showWindowsMenu(getActivity(), str, true);

            }
        });

        //投诉
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed notice in a dialog; the OK button's handler is empty, and no
                // request is made here.
                String title = "提示";
                String content = "举报成功，管理员将会排查单聊\\群聊消息...";
                new TUIKitDialog(getActivity())
                        .builder()
                        .setCancelable(true)
                        .setCancelOutside(true)
                        .setTitle(title)
                        .setDesc(content)
                        .setDialogWidth(0.75f)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        });
        return view;
    }

    /**
     * Handles the two broadcast results of this panel: a scanned QR code and a file picked in
     * SDCardActivity.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null)
                return;
            //发送二维码
            if ("saosao".equals(intent.getAction())) {
                Bundle bundle_url = intent.getExtras();

                // Missing title or url extras fall back to "". For example, title "A" with no url
                // produces {"TYPE":"QRCODE","TITLE":"A","URL":""}.
                String title = "";
                String url = "";
                if(bundle_url.getString("title")!=null){
                    title = bundle_url.getString("title");
                }
                if(bundle_url.getString("url")!=null){
                    url = bundle_url.getString("url");
                }

                JSONObject obj = new JSONObject();
                // put declares JSONException; with string values none is expected, and if one were
                // thrown the object built so far would still be sent.
                try {
                    obj.put("TYPE", "QRCODE");
                    obj.put("TITLE", title);
                    obj.put("URL", url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(obj.toString());
                mMessageHandler.sendMessage(messageInfo);
                // 传递消息到服务器
                TencentChatTool.getInstance().sendPosttoService(messageInfo.getTIMMessage(), imid, info.getType(), empid);
            } else if ("SDCardActivity".equals(intent.getAction())) {
                // Broadcasts with no extras, or with no "file" parcelable, send nothing; otherwise
                // the file's path goes through sendFile, which also skips a null path.
                Bundle bundle_file = intent.getExtras();
                if (bundle_file == null)
                    return;
                FileInfo fileInfo = bundle_file.getParcelable("file");
                if(fileInfo!=null) {
                    sendFile(fileInfo.getPath());
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView.
        getActivity().unregisterReceiver(receiver);
        // Clearing the static callbacks keeps the launched activities from holding on to this
        // destroyed fragment through its anonymous callbacks.
        ImageSelectorActivity.selectCallBack = null;
        CameraActivity.mCallBack = null;
        EaseBaiduMapActivity.callBack = null;
    }

    @Override
    public void onCallBackListener(View view) {
        // The clicked view's tag must be an ActionTag. Index 0 opens SDCardActivity in weixinType
        // and index 1 in sdcardType; any other index does nothing.
        switch (((ActionTag) view.getTag()).getIndex()) {
            case 0:// 微信文件
                SDCardActivity.start(getActivity(), false, SDCardActivity.weixinType);
                break;
            case 1:// 手机存储
                SDCardActivity.start(getActivity(), false, SDCardActivity.sdcardType);
                break;
        }
    }

    /**
     * Despite the name, the string is passed on as a path to buildImageMessagePath, in the same
     * way as camera results.
     */
    protected void sendPicByUri(String uri) {

        MessageInfo messageInfo = MessageInfoUtil.buildImageMessagePath(uri, true);
        mMessageHandler.sendMessage(messageInfo);
        // 传递消息到服务器
        TencentChatTool.getInstance().sendPosttoService(messageInfo.getTIMMessage(), imid, info.getType(), empid);
    }

    // 按功能类型检查所需权限，存储权限对定位和录音以外的功能都要先检查
    protected boolean checkPermission(int type) {
        if (type == SEND_LOCATION) {
            return checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (type == AUDIO_RECORD) {
            return checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        }
        // Every type other than location and audio needs storage write, then storage read. The
        // first one missing returns false, so only one dialog appears.
        if (!checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        if (!checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }
        // SEND_FILE and SEND_PHOTO need storage alone. CAPTURE adds the camera, and VIDEO_RECORD
        // adds the camera and then audio; the && skips the audio check when the camera is missing.
        // For example, CAPTURE with storage granted but the camera denied shows the camera dialog
        // and returns false. Any unlisted type returns true once storage passes.
        if (type != SEND_FILE && type != SEND_PHOTO) {
            if (type == CAPTURE) {
                return checkPermission(getActivity(), Manifest.permission.CAMERA);
            }
            if (type == AUDIO_RECORD) {
                return checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
            }
            if (type == VIDEO_RECORD) {
                return checkPermission(getActivity(), Manifest.permission.CAMERA)
                        && checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
            }
            if (type == SEND_LOCATION) {
                return checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        return true;
    }
}
