/*
 * Starts the camera, the gallery picker, a multi-image selector, the system crop screen or the
 * app's file browser from one Activity, each with its own request code. handleResult later turns
 * the onActivityResult data back into PhotoCallback calls. The caller must pass each result to
 * handleResult of the same PhotoPicker, because the camera and crop paths are kept in its fields
 * between the launch and the result. Camera and crop files are both named from timeStamp inside
 * cropDirectory through getImagePath.
 */
package com.dorrafen.psa.tool.accessory;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.donkingliang.imageselector.entry.Image;
import com.dorrafen.psa.tool.ImageSelectorLauncher;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.filemanager.activity.SDCardActivity;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoPicker {

    /**
     * 裁剪后的图片存放文件夹
     */
    public static final String cropDirectory = Environment.getExternalStorageDirectory()
            + File.separator + "pictures" + File.separator + "cropUtils";

    /**
     * pickImage and takePhoto set this value. cropImage reuses the last value as its output file
     * name, so a crop should follow one of those calls.
     */
    public String timeStamp = "";

    private Activity activity;
    private String cameraFilePath; //拍照临时文件
    private String cropFilePath;//裁剪后的图片保存路径
    public File imageFile;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 裁剪图片
     */
    public void cropImage(String path){
        /**调用系统裁剪功能**/
        imageFile = new File(path);
        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }
        // The output path is cropDirectory/<timeStamp>.jpg. After takePhoto with the same
        // timeStamp, this is the same path as cameraFilePath.
        cropFilePath = getImagePath(timeStamp + "");
        Uri fileUri;
        Uri cropUri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 在24及以上的sdk版本中要有另外一种uri的「添加」方式。
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(activity,
                    "com.dorrafen.psa.fileProviders", imageFile);
            cropUri = Uri.fromFile(new File(cropFilePath));
        } else {
            fileUri = Uri.fromFile(imageFile);
            cropUri = Uri.fromFile(new File(cropFilePath));
        }
        intent.setDataAndType(fileUri, "image/*");
        intent.putExtra("crop", "true");
        //设置剪裁框为固定比列
        if (Build.MANUFACTURER.contains("")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // Asks the crop app for a 300 by 300 result written as JPEG to cropUri.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        //设置裁剪后的图片路径
        intent.putExtra("output", cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The result comes back as request code 11113, which handleResult maps to onImageCropped.
        activity.startActivityForResult(intent, 11113);
    }

    /**
     * 选择照片
     */
    public void pickImage() {
        timeStamp = new SimpleDateFormat("").format(new Date());
        // Nothing is launched unless external storage is mounted read-write.
        if (isExternalStorageMounted()) {
            Intent intent;
            // Below API 19, GET_CONTENT with an image MIME type is used; newer versions pick
            // straight from the external MediaStore images collection.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            activity.startActivityForResult(intent, 11112);
        }
    }
    /**
     * 选择照片(多选）
     */
    public void pickMultipleImages() {
        // Uses request code 11115; handleResult reads the chosen Image list from the
        // select_resultList extra.
        ImageSelectorLauncher.openImageSelector(activity, 11115,  false, 9);
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        timeStamp = new SimpleDateFormat("").format(new Date());
        if (isExternalStorageMounted()) {
            // The camera writes its picture to this path through EXTRA_OUTPUT, and handleResult
            // later reads the same cameraFilePath.
            cameraFilePath = getImagePath(timeStamp + "");
            imageFile = new File(cameraFilePath);
            // The parent folder must exist before the camera app can create the file in it.
            if (!imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 在24及以上的sdk版本中要有另外一种uri的「添加」方式。
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.dorrafen.psa.fileProviders", imageFile));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            // If no camera app is installed, the exception is swallowed and no result will arrive.
            try {
                activity.startActivityForResult(intent, 11111);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Creates cropDirectory if needed and returns the absolute path of fileName plus .jpg inside
     * it, e.g. "a" gives .../pictures/cropUtils/a.jpg.
     */
    public static String getImagePath(String fileName) {
        File folderDir = new File(cropDirectory);
        if (!folderDir.exists()) {
            folderDir.mkdirs();
        }
        File productPhotoFile = null;
        if (!TextUtils.isEmpty(fileName)) {
            productPhotoFile = new File(folderDir, fileName + ".jpg");
        }
        return productPhotoFile.getAbsolutePath();
    }

    /**
     * 启动文件浏览
     */
    public void openFileSelector(Activity activity, String type){
        // Opens SDCardActivity for a result under request code 11114 with no name dialog; the
        // chosen FileInfo comes back in the file extra.
        SDCardActivity.startForResult(activity, false, type, 11114);
    }

    /**
     * 启动文件浏览
     */
    public void openFileSelectorWithFilters(Activity activity, String type, String[] strings){
        SDCardActivity.startForResultWithFilters(activity, false, type, 11114, strings);
    }

    /**
     * Dispatches on requestCode alone and never reads resultCode. Each branch decides from the
     * stored path or the returned Intent whether there is anything to report.
     */
    public void handleResult(int requestCode, int resultCode, Intent data, PhotoCallback callback) {
        switch (requestCode) {
            case 11111: // 拍照
                if (!TextUtils.isEmpty(cameraFilePath)) {
                    File file = new File(cameraFilePath);
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The media scan broadcast below is sent even when callback is null, so the
                    // gallery still indexes the file.
                    if (file.isFile() && callback != null) {
                        callback.onPhotoTaken(cameraFilePath, file);
                    }
                    // 最后通知图库更新
                    activity.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file)));
                }
                break;
            case 11113: // 裁剪
                // Only cropImage sets cropFilePath, so this branch does nothing if no crop was
                // launched from this instance.
                if (!TextUtils.isEmpty(cropFilePath)) {
                    File file = new File(cropFilePath);
                    if (file.isFile() && callback != null) {
                        callback.onImageCropped(cropFilePath, file);
                    }
                    // 最后通知图库更新
                    activity.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file)));
                }
                break;
            case 11112: // 选择照片
                if (data != null) {
                    Uri photo = data.getData();
                    if (photo != null) {
                        // ImageTool turns the content Uri into a filesystem path; only a path
                        // naming an existing regular file reaches onImagePicked.
                        String path = ImageTool.getFilePath(activity, photo);
                        File file = new File(path);
                        if (file.isFile() && callback != null) {
                            callback.onImagePicked(path, file);
                        }
                    }
                }
                break;
            case 11115: // 选择照片(多选）
                if (data != null) {
                    ArrayList<Image> images = data.getParcelableArrayListExtra("select_resultList");
                    // If the list or the callback is null, no call is made.
                    if (images != null && callback != null) {
                        callback.onImagesSelected(images);
                    }
                }
                break;
            case 11114: // 文件浏览
                if (data != null) {
                    // SDCardActivity puts the chosen FileInfo under the file key of its result
                    // Intent.
                    Bundle bundle = data.getExtras();
                    FileInfo fileInfo = bundle.getParcelable("file");
                    if (fileInfo != null && callback != null) {
                        callback.onFileSelected(fileInfo);
                    }
                }
                break;
        }
    }

    /**
     * 检查sdcard是否可读写
     */
    public boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    /**
     * Receives what handleResult decodes; each method belongs to one request code, and at most one
     * is called per result.
     */
    public interface PhotoCallback {

        void onPhotoTaken(String filePath, File file);

        void onImagePicked(String filePath, File file);

        void onImageCropped(String path, File file);

        void onImagesSelected(ArrayList<Image> images);

        void onFileSelected(FileInfo fileInfo);
    }


}
