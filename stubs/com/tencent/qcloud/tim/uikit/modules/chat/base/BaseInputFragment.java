// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.chat.base.BaseInputFragment: the panel under the chat input ("more" actions).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

public class BaseInputFragment extends BaseFragment {
    protected InputLayout.MessageHandler mMessageHandler;

    public BaseInputFragment setMessageHandler(InputLayout.MessageHandler handler) {
        mMessageHandler = handler;
        return this;
    }

    /** Whether the permission the action of the given type needs (1 camera, 2 audio, 3 video, 4 photo, 5 file, 6 location) is granted. */
    protected boolean checkPermission(int type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity() == null) {
            return true;
        }
        String permission;
        switch (type) {
            case 1:
            case 3:
                permission = Manifest.permission.CAMERA;
                break;
            case 2:
                permission = Manifest.permission.RECORD_AUDIO;
                break;
            case 6:
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            default:
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
        }
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
