/*
 * Shows one enlarged, zoomable image chosen by the launching intent's "photonum" extra. With 1,
 * which is also the default when the extra is absent, it downloads the file at "bitmappath"
 * relative to the saved server base URL on a worker thread and posts the decoded bitmap back to
 * the view. With 2 it decodes the "bitmap" byte array extra directly on the main thread. Any other
 * value leaves the view empty.
 */
package com.dorrafen.psa.activity.me;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dorrafen.psa.R;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.TouchImageView;

public class MeMagnifyImageActivity extends Activity {

    private String		tag			= "MeMagnifyImageActivity";
    // 控件
    private TouchImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.memagnifyimage_layout);
        imageView = (TouchImageView) this.findViewById(R.id.iv_MeMagnifyImage);

        // 得到传递过来的数据
        final Intent intent = this.getIntent();
        Logger.getLogger(tag).info("photonum==================");
        if (intent != null) {
            int photonum = intent.getIntExtra("photonum", 1);
            if (photonum == 1) { // 从服务器加载图片
                final String filepath = intent.getStringExtra("bitmappath");
                String loginUrl = CookieTool.SessionKeys.loginUrl;
                final String url = CookieTool.getValue(MeMagnifyImageActivity.this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS) + "/" + filepath;
                Logger.getLogger(tag).info("photonum=" + filepath);
                // The download runs off the main thread because Android rejects network calls
                // there. Any failure, including an empty or undecodable response, is only printed
                // and the image stays blank.
                new Thread() {
                    public void run() {
                        try {
                            byte[] b = HttpUtil.executeRequest(url, "get");
                            final Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                            // Views may only be touched on the UI thread, so the decoded bitmap is
                            // handed back through post.
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ;
                }.start();
            }
            if (photonum == 2) { // 使用传递过来的图片数据
                byte[] bytes = intent.getByteArrayExtra("bitmap");
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                imageView.setImageBitmap(bitmap);
            }

        }

    }

}
