// Stand-in for Tencent IM SDK (imsdk) TIMImage (one size of a sent image): the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String path;
    private final long size;

    TIMImage(TIMImageType type, String uuid, String path) {
        this.type = type;
        this.uuid = uuid;
        this.path = path;
        this.size = path == null ? 0 : new File(path).length();
    }

    public TIMImageType getType() { return type; }
    public String getUuid() { return uuid; }
    public long getSize() { return size; }
    public String getUrl() { return path == null ? "" : new File(path).toURI().toString(); }
    /**
     * Width and height are always 0 in this stub; the SDK gives the image's real pixel size.
     */
    public long getWidth() { return 0; }
    public long getHeight() { return 0; }

    /** Copies the stored image to the given path (the "download"). */
    public void getImage(String toPath, TIMCallBack callBack) {
        if (path == null || !new File(path).exists()) {
            if (callBack != null) {
                callBack.onError(6004, "image not found");
            }
            return;
        }
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(toPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(6004, String.valueOf(e.getMessage()));
            }
            return;
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}
