/*
 * Wraps an image chat message, built either from a received TIMMessage or from a local path with a
 * compression level. showMessage fills the bubble according to send status. While sending, it
 * shows a downscaled, EXIF-rotated thumbnail decoded from the local path. Once sent, it shows the
 * SDK's thumbnail, read from a cache file named by its UUID or downloaded there first, and makes a
 * click open the original in PictureCycleDisplayActivity. save downloads the original into the
 * cache as uuid.jpg unless that file already exists, and getSummary prefers the revoke summary
 * over the image label.
 */
package com.tencent.chatuidemo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.tencent.chatuidemo.adapters.ChatAdapter;
import com.tencent.chatuidemo.ui.PictureCycleDisplayActivity;
import com.tencent.chatuidemo.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.IOException;

public class ImageMessage extends Message {
    private final static String TAG = "ImageMessage";
    private boolean isDownloading;

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 创建图片消息
     *
     * @param path
     */
    public ImageMessage(String path){
        this(path, false);
    }

    /**
     * 创建图片消息
     * @param path
     * @param isOri 是否直接发送原图，true 直接发送原图，false 压缩
     */
    public ImageMessage(String path, boolean isOri){
        message = new TIMMessage();
        TIMImageElem e = new TIMImageElem();
        e.setPath(path);
        e.setLevel(isOri ? 0 : 1);

        message.addElement(e);
    }

    /**
     * Decodes in two passes: first only the bounds, to pick a power-of-two sample size for a
     * 198-pixel box, then the pixels, which are rotated from the EXIF orientation. Returns null if
     * decoding or EXIF reading fails.
     */
    private Bitmap getThumb(String path) {


        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int bh = 198;
        int bw = 198;

        int w = options.outWidth;
        int h = options.outHeight;
        // The longer side keeps 198 and the shorter one shrinks by the aspect ratio, e.g. 400×200
        // gives a 198×99 target.
        if (w > h) {
            bh = bh * h / w;
        } else {
            bw = bw * w / h;
        }

        int inSampleSize = 1;

        if (h > bh || w > bw) {

            int halfHeight = h / 2;
            int halfWidth = w / 2;


            // Doubles the sample size until either halved side would drop to the target. For
            // 400×200 the halves are 100 and 200: at size 1 both exceed 99 and 198, giving 2; then
            // 50 is not above 99, so the loop stops at 2.
            while ((halfHeight / inSampleSize) > bh && (halfWidth / inSampleSize) > bw) {

                inSampleSize *= 2;
            }
        }


        try {
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;

            Matrix matrix = new Matrix();

            Bitmap inputBBitmap = BitmapFactory.decodeFile(path, options);
            // Reading EXIF may throw IOException, which is caught below and makes the method
            // return null.
            ExifInterface exifInterface = new ExifInterface(path);

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);


            // Only 90- and 180-degree orientations are rotated; any other value leaves the
            // identity matrix.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);

                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);

                    break;
                default:
                    break;
            }

            // A failed pixel decode returns null here instead of reaching createBitmap.
            if (null == inputBBitmap) {
                return null;
            }
            // Applies the rotation matrix to the whole bitmap, with filtering enabled.
            return Bitmap.createBitmap(inputBBitmap, 0, 0, inputBBitmap.getWidth(), inputBBitmap.getHeight(), matrix, true);
        }  catch (IOException e) {
            return null;
        }

    }

    @Override
    public void save() {
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        // Only the image entry of type Original is saved.
        for (final TIMImage image : e.getImageList()) {
            if (image.getType() == TIMImageType.Original){
                final String uuid = image.getUuid();

                // An already-cached original triggers the "exists" toast and returns before any
                // download starts.
                if (FileUtil.isCacheFileExist(uuid + ".jpg")){
                    Toast.makeText(PSAApplication.getInstance(), PSAApplication.getInstance().getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The download runs asynchronously; success shows a toast, failure is only logged.
                image.getImage(FileUtil.getCacheFilePath(uuid + ".jpg"), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        Log.e(TAG, "getFile failed. code: " + code + " errmsg: " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Toast.makeText(PSAApplication.getInstance(), PSAApplication.getInstance().getString(R.string.save_succ), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Decodes the cached thumbnail file and appends it as a new ImageView inside the message
     * bubble.
     */
    private void showThumb(ChatAdapter.ViewHolder viewHolder, String uuid){
        String thumbPath = FileUtil.getCacheFilePath(uuid);
        Bitmap bm = BitmapFactory.decodeFile(thumbPath);
        ImageView imageView = new ImageView(PSAApplication.getInstance());
        imageView.setImageBitmap(bm);

        LinearLayout bubbleView = getBubbleView(viewHolder);
        bubbleView.addView(imageView);
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        // Clears the bubble before the revoke check, so a revoked message shows no leftover image
        // from a recycled row.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        // Only Sending and SendSucc add an image; any other status leaves the bubble empty but
        // still shows the status below.
        switch (message.status()) {
            case Sending:
                ImageView imageView = new ImageView(PSAApplication.getInstance());
                imageView.setImageBitmap(getThumb(e.getPath()));
                clearView(viewHolder);
                getBubbleView(viewHolder).addView(imageView);
                break;
            case SendSucc:
                for (final TIMImage image : e.getImageList()) {
                    if (image.getType() == TIMImageType.Thumb){
                        final String uuid = image.getUuid();
                        // Thumbnails are cached under the bare UUID, separate from the uuid.jpg
                        // name that save uses for originals.
                        if (FileUtil.isCacheFileExist(uuid)){
                            showThumb(viewHolder, uuid);

                        } else {
                            // On a cache miss, the thumbnail is downloaded to the cache path and
                            // shown from the callback once the file exists.
                            image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    //错误码code和错误描述desc，可用于定位请求失败原因
                                    Log.e(TAG, "getImage failed. code: " + code + " errmsg: " + desc);
                                }

                                @Override
                                public void onSuccess() {
                                    showThumb(viewHolder, uuid);
                                }
                            });
                        }
                    }
                    if (image.getType() == TIMImageType.Original){
                        final String uuid = image.getUuid();

                        // The click handler captures the Original entry, so tapping the bubble
                        // opens the viewer for the full image.
                        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navToImageview(image,context);
                            }
                        });
                    }
                }
                break;
        }
        showStatus(viewHolder);
    }
    /**
     * Passes the image UUID under "lagerId" and the message timestamp under "time" to the picture
     * viewer.
     */
    private void navToImageview(TIMImage e,Context context){
        Intent imgIntent = new Intent(context, PictureCycleDisplayActivity.class);
        imgIntent.putExtra("lagerId", e.getUuid());
        imgIntent.putExtra("time", message.timestamp());
        context.startActivity(imgIntent);
    }

    @Override
    public String getSummary() {
        // A revoked message reports its revoke summary instead of the generic image label.
        String revokeSummary = getRevokeSummary();

        if(revokeSummary != null) return revokeSummary;
        return PSAApplication.getInstance().getString(R.string.summary_image);
    }
}
