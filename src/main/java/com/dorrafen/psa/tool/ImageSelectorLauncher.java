/*
 * Static shortcuts that open ImageSelectorActivity for a result, either for several images up to
 * maxCount or, through its single-pick entry point, for one image.
 */
package com.dorrafen.psa.tool;

import android.app.Activity;

import com.dorrafen.psa.activity.ImageSelectorActivity;

public class ImageSelectorLauncher {

    public static void openImageSelector(Activity activity, int maxCount, boolean showCamera, int requestCode){
        ImageSelectorActivity.startForResult(activity, maxCount, showCamera, requestCode);
    }

    public static void openImageSelectorSingle(Activity activity, boolean showCamera, int requestCode){
        ImageSelectorActivity.start(activity, showCamera, requestCode);
    }

}
