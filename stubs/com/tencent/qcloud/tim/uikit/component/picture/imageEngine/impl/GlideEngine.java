// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) component.picture.imageEngine.impl.GlideEngine: loads images with Glide.
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class GlideEngine {
    public static void loadCornerImage(ImageView imageView, String filePath, RequestListener<Drawable> listener, float radius) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, (int) radius)));
        Glide.with(imageView.getContext()).load(filePath).apply(options).listener(listener).into(imageView);
    }

    public static void loadImage(ImageView imageView, String filePath) {
        Glide.with(imageView.getContext()).load(filePath).into(imageView);
    }
}
