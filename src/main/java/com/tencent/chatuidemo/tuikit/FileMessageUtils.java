/*
 * Opens a received file message: images are decoded and shown in ImageActivity as a byte array,
 * and any other file goes to FileOpener with a MIME type looked up from its extension.
 */
package com.tencent.chatuidemo.tuikit;

import android.content.Context;
import android.content.Intent;

import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.tool.FileOpener;
import com.dorrafen.psa.tool.FileTypeChecker;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.imsdk.TIMFileElem;

import java.io.File;

public class FileMessageUtils {
   public static void judgeFile(TIMFileElem fileElem,Context context) {
        String filename = fileElem.getFileName();
        // Takes the text after the last dot, so "report.pdf" gives "pdf"; with no dot, lastIndexOf
        // returns -1 and the whole name becomes the suffix.
        String suffix = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
        String mimetype = DateUtil.getMimeType(suffix);
        if (FileTypeChecker.isImage(suffix)) {
            ImageTool tool = ImageTool.getInstance();
            // Reads the local copy at getPath(), not the remote file.
            byte[] data = tool.bitmapToBytes(tool.decodeSampledFile(fileElem.getPath()));
            Intent intent = new Intent(context, ImageActivity.class);
            //传递的是一个二进制的byte
            intent.putExtra("image", data);
            context.startActivity(intent);
        } else {
            // The MIME type is used only in this branch.
            openFile(fileElem.getPath(),mimetype,context);
        }
    }
    public static void openFile(String path,String browerType,Context context) {
        // The path is not checked for existence here.
        File file = new File(path);
        FileOpener.getInstance().openFile(context,file,browerType);
    }
}
