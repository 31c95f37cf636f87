package com.dorrafen.psa.image;

import android.content.Context;
import android.content.ContextWrapper;

import com.dorrafen.psa.app.PSAApplication;

import java.io.File;

/**
 * Disk cache of downloaded images: one file per url in the app's cache folder.
 */
public class CacheSource {

    private File cacheDir;

    public CacheSource(Context context) {
        // A fragment's field initializer hands null (no activity yet), an activity's field initializer an activity with
        // no context of its own yet: the application's cache folder serves.
        boolean noContext = context == null
                || context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null;
        // Images go into an "images" subfolder of the chosen cache folder.
        cacheDir = new File((noContext ? PSAApplication.getInstance() : context).getCacheDir(), "images");
        if (!cacheDir.exists()) {
            // mkdirs also creates any missing parent folders.
            cacheDir.mkdirs();
        }
    }

    /**
     * The file an url is (or will be) stored in; it need not exist yet.
     */
    public File getFile(String url) {
        // The name is the url's hashCode in decimal, such as "-1234567". Urls with equal hashes
        // share one file, and a null url maps to "0".
        String name = String.valueOf(url == null ? 0 : url.hashCode());
        return new File(cacheDir, name);
    }
}
