// Stand-in for the Hanvon cloud OCR SDK's HWCloudManager (an online card-recognition service): with no service here it answers with the SDK's error reply.
package com.hanvon;

import android.content.Context;
import android.graphics.Bitmap;

public class HWCloudManager {
    private final Context context;
    private final String appKey;

    public HWCloudManager(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public String cardLanguage(String language, Bitmap bitmap) {
        if (bitmap == null) {
            return "{\"code\":\"-1\",\"result\":\"image is null\"}";
        }
        return "{\"code\":\"-1\",\"result\":\"no recognition service\"}";
    }
}
