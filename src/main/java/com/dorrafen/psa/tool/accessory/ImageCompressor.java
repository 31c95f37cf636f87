/*
 * Compresses one image file with the Luban library and passes the compressed file to a
 * FileCallback. A single shared instance serves all callers, and each compress call builds and
 * launches its own Luban request.
 */
package com.dorrafen.psa.tool.accessory;

import android.content.Context;
import android.text.TextUtils;

import com.dorrafen.psa.callback.FileCallback;

import java.io.File;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageCompressor {

    private static ImageCompressor instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static ImageCompressor getInstance() {
        if (instance == null) {
            instance = new ImageCompressor();
        }
        return instance;
    }

    public void compress(Context context, File file, FileCallback fileCallback) {
        final FileCallback fileCallback1 = fileCallback;
        Luban.Builder tCompressEngine = Luban.with(context);
        tCompressEngine.ignoreBy(50);
        tCompressEngine.load(file);
        tCompressEngine.filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                // The check ignores case, so a path ending in .GIF is excluded too, as is a null
                // or empty path.
                return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
            }
        });
        tCompressEngine.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File compressedFile) {
                // Only success reaches the caller; onError is empty, so on failure fileCallback
                // hears nothing.
                if (fileCallback1 != null && compressedFile.exists() && compressedFile != null) {
                    fileCallback1.onResult(compressedFile);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
        tCompressEngine.launch();
    }
}
