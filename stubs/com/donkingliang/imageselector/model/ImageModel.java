// Stands in for donkingliang ImageSelector's model.ImageModel: reads the device's images and groups them by folder.
package com.donkingliang.imageselector.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.donkingliang.imageselector.entry.Folder;
import com.donkingliang.imageselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

public class ImageModel {

    /** Loads on a background thread and reports the folders, "all images" first. */
    public static void loadImageForSDCard(final Context context, final DataCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE},
                        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                ArrayList<Image> images = new ArrayList<Image>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (path != null && new File(path).exists()) {
                            images.add(new Image(path, cursor.getLong(2), cursor.getString(1), cursor.getLong(3)));
                        }
                    }
                    cursor.close();
                }
                callback.onSuccess(splitFolder(images));
            }
        }).start();
    }

    private static ArrayList<Folder> splitFolder(ArrayList<Image> images) {
        ArrayList<Folder> folders = new ArrayList<Folder>();
        folders.add(new Folder("全部图片", images));
        for (Image image : images) {
            File parent = new File(image.getPath()).getParentFile();
            String name = parent == null ? "" : parent.getName();
            Folder folder = null;
            for (int i = 1; i < folders.size(); i++) {
                if (folders.get(i).getName().equals(name)) {
                    folder = folders.get(i);
                    break;
                }
            }
            if (folder == null) {
                folder = new Folder(name);
                folders.add(folder);
            }
            folder.getImages().add(image);
        }
        return folders;
    }

    public interface DataCallback {
        void onSuccess(ArrayList<Folder> folders);
    }
}
