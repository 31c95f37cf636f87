/*
 * Full-screen image viewer that picks one of three sources from its intent. It uses a byte array
 * extra, a big image loaded by path through ImageLoadTask, or a File extra shown with Glide when
 * "imagesign_me" is set. The byte array is also what the save button writes to external storage,
 * after which a media-scan broadcast announces the new file. An instance initializer builds the
 * image caches and a message handler. In that handler, one message replaces the bytes and another
 * finishes the activity and recycles the decoded preview bitmap.
 */
package com.dorrafen.psa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.tool.ImageLoadTask;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.Logger;
import com.photoview.EasePhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageActivity extends Activity implements View.OnClickListener {

  private EasePhotoView photoView;
  private Bitmap previewBitmap;
  /**
   * Closed by dismissLoading, both from onDestroy and from the handler's 4372 message.
   */
  public TimerDialog loadingDialog;
  private String tag = "ImageActivity";
  private RelativeLayout titleBar;
  private ImageView returnButton, takePhotoButton, saveButton, finishButton;
  /**
   * Bytes from the "image" extra; saveToDirectory writes exactly these, and handler message 4372
   * can replace them.
   */
  private byte[] imageData = null;
  /**
   * Read from "PREVIEW_BIG_IMG"; it matters only when no byte array was passed.
   */
  private boolean previewBig = false;
  private String imagePath;
  /**
   * Set by saveToDirectory to the file it wrote, then read by onClick for the media-scan URI.
   */
  private File savedFile = null;
  private ImageCacheConfig presenter;
  /** get sd path */
  private String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
  private ProgressBar progressBar;
  {
    // Instance initializer: runs during construction, before onCreate, so the caches exist before
    // any view is set up.
    presenter=new ImageCacheConfig(this);
    new ImageLoader(this,presenter.getMemoryCache(), presenter.getDiskCache());
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.image_activity_layout);
    photoView = (EasePhotoView) findViewById(R.id.image_activity_image);
    titleBar = (RelativeLayout) findViewById(R.id.rl_titlebar);
    returnButton = (ImageView) findViewById(R.id.iv_return);
    takePhotoButton = (ImageView) findViewById(R.id.iv_takephoto);
    saveButton = (ImageView) findViewById(R.id.iv_save);
    finishButton = (ImageView) findViewById(R.id.iv_finish);

    saveButton.setOnClickListener(this);
    saveButton.setVisibility(View.GONE);
    finishButton.setOnClickListener(this);

    Intent intent = getIntent();
    imageData = intent.getByteArrayExtra("image");
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    // A null extra becomes "", so the isEmpty check below chooses the bytes-or-path branch.
    String imagesign = intent.getStringExtra("imagesign_me") == null ? "" : intent.getStringExtra("imagesign_me");
    File pcfile = (File) intent.getSerializableExtra("pcreturnbitfile_me");

    if (TextUtils.isEmpty(imagesign)) {
      previewBig = intent.getBooleanExtra("PREVIEW_BIG_IMG", false);
      imagePath = intent.getStringExtra("Photoorgpath");
      Logger.getLogger(tag).log("imgUrl" + imagePath);

      // Bytes take priority over previewBig; with neither, nothing is loaded and the progress bar
      // stays as laid out.
      if (imageData != null) {
        showPreview(imageData);
      } else if (previewBig) {
        loadBigImage();
      }
    } else {
      // The Glide path hides the progress bar right away instead of waiting for the load.
      progressBar.setVisibility(View.GONE);
      Glide.with(this).load(pcfile).into(photoView);
    }




  }

  /**
   * Writes imageData as-is into the given directory, which must already exist, as "<current
   * millis>.jpg". It returns false for empty data, an empty path or any exception. On an exception
   * it deletes the partly written file.
   */
  public boolean saveToDirectory(String path) {
    if (imageData == null || imageData.length == 0)
        return false;

    if (TextUtils.isEmpty(path))
        return false;

    FileOutputStream fos = null;
    try {
        // Assigned before writing so the catch block can delete it and onClick can scan it.
        savedFile = new File(path, System.currentTimeMillis() + ".jpg");
        if (!savedFile.exists()) {
          savedFile.createNewFile();
        }

        fos = new FileOutputStream(savedFile);
        fos.write(imageData);
        // The finally block still closes the stream after this return.
        return true;
    } catch (Exception e) {
        if (savedFile != null) {
            savedFile.delete();
        }
    } finally {
        if (fos != null) {
            try {
              fos.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
        }
    }

    return false;
  }

  public static Bitmap decodeScaledBitmap(byte[] data, int maxWidth,
          int maxHeight) {
      Bitmap decodedBitmap;
      BitmapFactory.Options options = new BitmapFactory.Options();
      // First pass only fills outWidth and outHeight and allocates no pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(data, 0, data.length, options);

      int outWidth = options.outWidth;
      int outHeight = options.outHeight;

      // Integer division truncates: a 1920x3200 image with limits 480x800 gives ratios 4 and 4, so
      // it decodes at a quarter size, about 480x800. A 900x1000 image gives ratios 1 and 1, so it
      // decodes at full size. The decoder rounds a sample size down to a power of two, so 3 acts
      // as 2.
      int widthRatio = outWidth / maxWidth;
      int heightRatio = outHeight / maxHeight;

      // The larger ratio is used whenever it is above 1; in the
      // example scaleFactor is 4. Otherwise it stays at 1.
      int scaleFactor = Math.max(1, Math.max(widthRatio, heightRatio));

      options.inSampleSize = scaleFactor;
      // Second pass decodes real pixels with the chosen sample size.
      options.inJustDecodeBounds = false;
      decodedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
              options);

      return decodedBitmap;
  }

  @Override
  protected void onDestroy() {
      // Closes a showing dialog so it is not left on the destroyed activity's window.
      dismissLoading();
      super.onDestroy();
  }

  /**
   * 大图预览
   */
  private void loadBigImage() {
    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
            .centerCrop();
    // ImageLoadTask receives the progress bar along with the view and the centerCrop options.
    new ImageLoadTask(photoView, progressBar).load(imagePath,options);
  }

  /**
   * 显示传入的图片数据
   */
  private void showPreview(byte[] imagePath) {
    // Decodes the bytes in the parameter named imagePath. For example, 1,500,000 bytes exceeds
    // 1,000,000 and goes straight to a 480x800-bounded decode, while smaller data is decoded at
    // full size first. Only the full-size path and its retry store previewBitmap, the bitmap that
    // handler message 111 recycles.
    progressBar.setVisibility(View.GONE);
    Bitmap imageBitmap = null;
    Logger.getLogger(tag).log("data2" + imagePath.length);
    if (imagePath.length > 1000000) {// 大于1M
      int outWidth = 480;
      int outHeight = 800;
      imageBitmap = decodeScaledBitmap(imagePath, outWidth, outHeight);
      photoView.setImageBitmap(imageBitmap);
    } else {
      try {
        previewBitmap = BitmapFactory.decodeByteArray(imagePath, 0,
            imagePath.length);
        imageBitmap = previewBitmap;
        photoView.setImageBitmap(imageBitmap);
        Logger.getLogger(tag).log("setPreviewImage--");
      } catch (OutOfMemoryError e) {
        Logger.getLogger(tag).log("setPreviewImage---" + e.getMessage());
        try {
          int outWidth = 480;
          int outHeight = 800;
          previewBitmap = decodeScaledBitmap(imagePath, outWidth,
              outHeight);
          imageBitmap = previewBitmap;
          photoView.setImageBitmap(imageBitmap);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    }
  }

  /**
   * 关闭进度框
   */
  public synchronized void dismissLoading() {
      // Does nothing when no dialog was created or it is already hidden.
      if (loadingDialog != null && loadingDialog.isShowing())
          loadingDialog.dismiss();
  }

  {
    // Ignores messages once the activity is finishing. Message 4372 dismisses the loading dialog
    // and swaps in new bytes for saving, and 111 finishes the activity and then recycles
    // previewBitmap.
    new Handler() {
      @Override
      public void handleMessage(Message msg) {
        if (ImageActivity.this.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 4372:
              dismissLoading();
              imageData = (byte[]) msg.obj;
              if (imageData == null)
                  break;
              break;
            case 111:
              ImageActivity.this.finish();
              ImageTool.getInstance().recycleBitmap(previewBitmap);
              break;
        }
      }
    };
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_save:
        Logger.getLogger("sdasdasdaszcxczxc").log("000000000000");
        File avatarFile = null;
        try {
            // The image is saved under the "dorrafen" folder of external storage; the folder is
            // created if it is missing.
            avatarFile = new File(storageDir + "/dorrafen");
            if (!avatarFile.exists()) {
                avatarFile.mkdirs();
            }
        } catch (Exception e) {
            avatarFile.delete();
        }
        Logger.getLogger("sdasdasdaszcxczxc").log("111111111111111");
        // Only a successful save leaves savedFile pointing at the new file, so the toast and
        // broadcast run only then.
        if (saveToDirectory(storageDir + "/dorrafen")) {
          Logger.getLogger("sdasdasdaszcxczxc").log("22222222222222");
            Toast.makeText(
                ImageActivity.this,
                ResourceCache.getInstance(ImageActivity.this).getLocalizedString(
                    R.string.savetophone), Toast.LENGTH_SHORT).show();
            // The scan broadcast makes the media store index the new file so it shows up in
            // galleries.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(savedFile);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        }
        break;
      case R.id.iv_finish:
        finish();
        break;
      default:
        break;
    }
  }
}
