/*
 * Shows one chat image in a zoomable PhotoView and lets the user save it. initData must be called
 * with a CacheImageModel before the view is created, because onCreateView calls showImage.
 * showImage decodes the cached large-image file for largeId once its length reaches the image's
 * reported size; otherwise it falls back to setDefaultImage or downloadImage. Decoding downsamples
 * and applies EXIF rotation. setBitmap then picks FIT_CENTER or a shifted CENTER_CROP, and the
 * decoded large bitmap is kept so the save button can reuse it.
 */
package com.tencent.chatuidemo.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.BitmapSaver;
import com.dorrafen.psa.tool.Logger;
import com.tencent.chatuidemo.model.CacheImageModel;
import com.tencent.chatuidemo.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @description: 单张图片浏览
 */

public class PictureCycleDisplayFragment extends Fragment implements View.OnClickListener {
    private String dataPath;// 图片本地地址
    private PhotoView imageView;
    private CacheImageModel model;
    private String largeId;// 缓存大图的ID
    private String normalId;// 缓存小图的ID
    private ImageView ivSave;
    /**
     * Set only after a complete large image has been decoded; while it is null, onClick decodes
     * the cached file itself before saving.
     */
    private Bitmap bitmap = null;// 当前要保存的图片
    private ProgressBar cirCly_progressBar;
    /**
     * Supplies the download and the expected byte size; when null, showImage shows only the
     * default image and downloadImage returns right after showing it.
     */
    private TIMImage image;// 当前图片，用于下载和获取大小
    
    public static PictureCycleDisplayFragment newInstance() {
        return new PictureCycleDisplayFragment();
    }
    
    /**
     * Through reflection, reads the attacher's private field "k" as a Matrix, post-translates it
     * vertically by offsetH and invokes the private method "o". Any reflection failure is only
     * printed, and the image keeps its unshifted position.
     */
    private void adjustOffset(PhotoView img, float offsetH) {
        PhotoViewAttacher attacher = img.getAttacher();
        try {
            Field field = PhotoViewAttacher.class.getDeclaredField("k"); // 利用反射修改图片偏移
            field.setAccessible(true);
            Matrix matrix = (Matrix) field.get(attacher);
            matrix.postTranslate(0, offsetH);
            Method method = PhotoViewAttacher.class.getDeclaredMethod("o"); // 调用私有方法让变换生效
            method.setAccessible(true);
            method.invoke(attacher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the spinner and the default image first, then has the IM SDK write the large image to
     * the cache path for largeId; the success callback decodes that same path.
     */
    private void downloadImage() {
        cirCly_progressBar.setVisibility(View.VISIBLE);
        setDefaultImage();
        if (image == null) return;
        image.getImage(FileUtil.getCacheFilePath(largeId), new TIMCallBack() {
            @Override
            public void onSuccess() {
                // The callback can arrive after the fragment has left its activity, and getImage
                // needs getActivity() for the screen size, so nothing is updated then.
                if (getActivity() == null) return;
                cirCly_progressBar.setVisibility(View.GONE);
                try {
                    bitmap = getImage(FileUtil.getCacheFilePath(largeId));
                    if (bitmap != null) {
                        ivSave.setVisibility(View.VISIBLE); // 设置保存按钮可见
                        setBitmap(imageView, bitmap);
                    }
                } catch (Exception e) {
                }
            }
            
            @Override
            public void onError(int code, String desc) {
            }
        });
    }
    
    /**
     * Decodes in two passes: the first reads only the bounds, the second uses a power-of-two
     * inSampleSize so the longer side lands near half the screen. It then rotates by the EXIF
     * orientation. Returns null with a toast when the file can't be decoded, and null on an EXIF
     * read error.
     */
    private Bitmap getImage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 目标尺寸取屏幕宽或高的一半，另一边按原图比例计算
        int ww;
        int hh;
        // Landscape images target half the screen width, others half the screen height; the other
        // side keeps the image's aspect ratio.
        if (w > h) {
            ww = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2;
            hh = ww * h / w;
        } else {
            hh = getActivity().getWindowManager().getDefaultDisplay().getHeight() / 2;
            ww = w * hh / h;
        }
        int be;// be=1表示不缩放
        if(h <= hh && w <= ww){
            be = 1;
        }else{
            // Starts from the halved sizes and doubles be while both still exceed the target.
            // Example: 4000x3000 on a 1080-wide screen gives ww=540 and hh=405, so tempW=2000 and
            // tempH=1500. be goes 1, 2, 4 and stops because 1500/4=375 is not above 405, so the
            // decode comes out at 1000x750.
            be = 1;
            int tempW = w/2;
            int tempH = h/2;
            while(tempH/be > hh && tempW/be > ww ){
                be = be*2;
            }
        }
        newOpts.inSampleSize = be;//设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Matrix m = new Matrix();
        try {
            bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
            if (bitmap == null) {
                Toast.makeText(getActivity(), getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                return null;
            }
            ExifInterface exif;
            exif = new ExifInterface(srcPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // Only the 90 and 180 degree orientations change the matrix; any other value leaves it
            // as identity, so createBitmap returns an unrotated copy.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    m.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    m.postRotate(180);
                    break;
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Shows the bitmap, and when it is taller relative to its width than the view, scales it to
     * the view's width with CENTER_CROP and then shifts it by half the overflow. Nothing beyond setImageBitmap
     * happens when any size is 0, such as before layout.
     */
    private void setBitmap(PhotoView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
        if (bitmap != null) {
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            int imgWidth = view.getWidth();
            int imgHeight = view.getHeight();
            if (bmpWidth == 0 || bmpHeight == 0 || imgWidth == 0 || imgHeight == 0) {
                return;
            }
            float ratioBmp = 1.0f * bmpHeight / bmpWidth;
            float ratioImg = 1.0f * imgHeight / imgWidth;
            if (ratioBmp > ratioImg) {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Scaled height minus view height, halved. Example: a 1000x3000 bitmap in a
                // 1080x1920 view scales to 3240 high, so the offset is (3240-1920)/2 = 660, moving
                // the centred image down by that much.
                float offset = (1.0f * bmpHeight * imgWidth / bmpWidth - imgHeight) / 2;
                adjustOffset(view, offset);
            } else {
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }
    
    /**
     * Prefers the cached normal-size file. If that file is absent and a local data path is known,
     * Glide loads that path with corner radius 5. With neither, the view is left unchanged.
     */
    private void setDefaultImage() {
        if (FileUtil.isCacheFileExist(normalId)) {
            String path = FileUtil.getCacheFilePath(normalId);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            setBitmap(imageView, bitmap);
        } else if (!TextUtils.isEmpty(dataPath)) {
            // 如果本地有，就直接展示
            GlideEngine.loadCornerImage(imageView, dataPath, null, 5);
        }
    }
    
    /**
     * A large file shorter than image.getSize() is treated as incomplete and only the default
     * image is shown; no new download starts from here. This runs from onCreateView before layout,
     * so setBitmap sees a zero view size.
     */
    private void showImage() {
        if (FileUtil.isCacheFileExist(largeId)) {
            if (image == null) {
                setDefaultImage();
                return;
            }
            Logger.getLogger("czxczxczxczxczxczxczxc").debug("largeId111=" + largeId);
            String path = FileUtil.getCacheFilePath(largeId);
            File file = new File(path);
            if (file.length() < image.getSize()) {
                setDefaultImage();
            } else {
                bitmap = getImage(FileUtil.getCacheFilePath(largeId));
                if (bitmap != null) {
                    ivSave.setVisibility(View.VISIBLE); // 设置保存按钮可见
                    setBitmap(imageView, bitmap);
                }
            }
        } else {
            downloadImage();
        }
    }
    
    /**
     * Null ids and data path from the model become empty strings; a null model leaves all fields
     * as they were.
     */
    public void initData(CacheImageModel model) {
        this.model = model;
        if (model != null){
            largeId = model.getLagerId()== null ? "" : model.getLagerId();
            normalId = model.getNormalId() == null ? "" : model.getNormalId();
            image = model.getImage();
            dataPath = model.getDatapath() != null ? model.getDatapath() : "";
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save:
                // Without an image there is no expected size to check the cached file against, so
                // nothing is saved.
                if (image == null) return;
                // When no large bitmap was kept, saves only if the cached large file has reached
                // the expected size, decoding it fresh without storing it in the bitmap field.
                if (bitmap == null) {
                    String path = FileUtil.getCacheFilePath(largeId);
                    File file = new File(path);
                    if (file.length() < image.getSize()) {
                        return;
                    } else {
                        Bitmap largeBitmap = getImage(FileUtil.getCacheFilePath(largeId));
                        if (largeBitmap == null) return;
                        BitmapSaver bitmapSaver = new BitmapSaver();
                        bitmapSaver.saveBitmap(getActivity(), largeBitmap);
                    }

                } else {
                    BitmapSaver bitmapSaver = new BitmapSaver();
                    bitmapSaver.saveBitmap(getActivity(), bitmap);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picturecycledisplay_layout, container, false);
        imageView = (PhotoView) view.findViewById(R.id.iv_main_pic);
        ivSave = (ImageView) view.findViewById(R.id.iv_save);
        cirCly_progressBar = (ProgressBar) view.findViewById(R.id.cirCly_progressBar);
        ivSave.setOnClickListener(this);
        // The views must be bound first, because showImage writes to imageView, ivSave and the
        // progress bar.
        showImage();
        return view;
    }
}
