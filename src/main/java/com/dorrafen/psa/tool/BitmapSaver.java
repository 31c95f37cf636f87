/*
 * Compresses a Bitmap to PNG bytes, writes them under a dorrafen folder on external storage, then
 * asks the media scanner to index the new file. saveBitmap stores the bitmap in a field, makes the
 * folder and calls writeToDirectory. writeToDirectory calls compressPng on that field and records
 * the written file in savedFile. saveBitmap then reads savedFile for the scan broadcast, so these
 * calls depend on this order and on the shared fields.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {
    private String storagePath;
    private Bitmap bitmap;
    private File savedFile;

    public BitmapSaver() {
        storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        savedFile = null;
    }

    /**
     * 保存图片
     */
    public void saveBitmap(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        File file = null;
        try {
            file = new File(storagePath + "/dorrafen");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            file.delete();
        }

        // The toast and media scan run only when the write returned true, so savedFile then points
        // at the file just written.
        if (writeToDirectory(storagePath + "/dorrafen")) {
            Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.savetophone), Toast.LENGTH_SHORT).show();
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(savedFile));
            context.sendBroadcast(scanIntent);
        }
    }

    public boolean writeToDirectory(String directory) {
        byte[] bytes = compressPng();
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        if (TextUtils.isEmpty(directory)) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            boolean result = true;
            try {
                // The name is the current time in milliseconds plus .jpg, so two saves in the same
                // millisecond reuse one name and the second overwrites the first.
                savedFile = new File(directory, System.currentTimeMillis() + ".jpg");
                if (!savedFile.exists()) {
                    savedFile.createNewFile();
                }
                fos = new FileOutputStream(savedFile);
                fos.write(bytes);
            } catch (Exception e) {
                result = false;
                // On any failure the partly written file is removed and false is returned; the
                // finally block still closes the stream.
                savedFile.delete();
            }
            return result;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the bitmap field, so saveBitmap must have set it first; the quality value 100 has no
     * effect on lossless PNG.
     */
    public byte[] compressPng() {
        ByteArrayOutputStream baToPng = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baToPng);
        return baToPng.toByteArray();
    }
}
