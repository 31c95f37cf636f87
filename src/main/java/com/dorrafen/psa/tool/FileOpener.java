/*
 * Builds an ACTION_VIEW intent for a file with a given MIME type and starts whichever app handles
 * it, through one lazily created shared instance.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class FileOpener {

    private static FileOpener instance;

    public static FileOpener getInstance() {
        if (instance == null) {
            instance = new FileOpener();
        }
        return instance;
    }
    public void openFile(Context context, File file, String mimeType) {
        Log.i("tag","contextcontext=1="+mimeType);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        // Removes every "/relative_path" in the path, e.g. "/x/relative_path/a.pdf" becomes
        // "/x/a.pdf".
        String filePath = file.getPath().replace("/relative_path","");
        File newFile = new File(filePath);
        Log.i("tag","openFileopenFile=="+newFile.getPath());
        Uri data;
        // From Android 7.0 on, file URIs handed to other apps are rejected, so a FileProvider
        // content URI is used; its authority string has to match a provider declared in the
        // manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(context, "com.dorrafen.psa" + ".fileProvideropen", newFile);
        } else {
            data = Uri.fromFile(newFile);
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Lets the receiving app read the content URI; NEW_TASK allows starting from a context
        // that is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(data, mimeType);
        // If no app handles the type, the failure is only logged and the user sees nothing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.i("tag","openFile==Exception");
        }
    }
}
