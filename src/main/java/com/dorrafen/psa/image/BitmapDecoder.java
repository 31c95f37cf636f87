package com.dorrafen.psa.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads an image file and downloads an image url into its cache file.
 */
public class BitmapDecoder {

    /**
     * Thumbnails are decoded at a quarter of their size. A missing or unreadable file gives null.
     */
    public static Bitmap decodeFile(File file, boolean isThumbnail) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (isThumbnail) {
            // inSampleSize 4 keeps every fourth pixel in each direction, so a 400x400 image
            // decodes to 100x100, a sixteenth of the memory.
            options.inSampleSize = 4;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Saves the image at url into file and decodes it; null when the download fails.
     */
    public static Bitmap download(String url, File file, boolean isThumbnail, Context context) {
        if (url == null || file == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 30000 ms (30 seconds). A stalled connect or read throws and lands in
            // the catch below.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            // The file is fully written and closed before decoding, so decodeFile sees every byte.
            return decodeFile(file, isThumbnail);
        } catch (Exception e) {
            // The partly written file is removed so that a later decodeFile finds no file and
            // returns null.
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                // disconnect runs whether the download worked or failed.
                connection.disconnect();
            }
        }
    }
}
