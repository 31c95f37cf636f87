/*
 * Maps cache file names to paths under an "imcache" folder in the app cache directory, and checks
 * whether a file exists.
 */
package com.tencent.chatuidemo.utils;

import com.dorrafen.psa.app.PSAApplication;

import java.io.File;

/**
 * 聊天图片等文件的本地缓存
 */
public class FileUtil {

    private static final String CACHE_DIR = "imcache";

    /**
     * 缓存文件的完整路径
     */
    public static String getCacheFilePath(String fileName) {
        File dir = new File(PSAApplication.getInstance().getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            // Creating the folder here means any caller can write to the returned path directly.
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * 缓存文件是否存在
     */
    public static boolean isCacheFileExist(String fileName) {
        File file = new File(getCacheFilePath(fileName));
        // A directory with that name does not count as an existing file.
        return file.isFile();
    }
}
