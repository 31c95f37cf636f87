// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) component.video.CameraActivity (a camera screen): with no camera here it hands back the picture a test or the start sets through setPicture, and reports an error otherwise.
package com.tencent.qcloud.tim.uikit.component.video;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class CameraActivity extends Activity {
    public static IUIKitCallBack mCallBack;
    /** The width of the last picture taken (app-added). */
    public static int widthBitmap = 720;

    private static String picturePath;

    /** Sets the file the camera "takes" from then on; null for none. */
    public static void setPicture(String path) {
        picturePath = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IUIKitCallBack callBack = mCallBack;
        String path = picturePath;
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0) {
                widthBitmap = options.outWidth;
            }
            if (callBack != null) {
                callBack.onSuccess(path);
            }
        } else if (callBack != null) {
            callBack.onError("CameraActivity", -1, "no camera");
        }
        finish();
    }
}
