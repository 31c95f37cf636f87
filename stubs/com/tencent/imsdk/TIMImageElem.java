// Stand-in for Tencent IM SDK (imsdk) TIMImageElem: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level;
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public String getPath() { return path; }

    public void setPath(String path) {
        this.path = path;
        imageList.clear();
        String uuid = UUID.randomUUID().toString();
        // Thumb and Large are the same file as Original here; the SDK makes smaller copies.
        imageList.add(new TIMImage(TIMImageType.Original, uuid, path));
        imageList.add(new TIMImage(TIMImageType.Thumb, uuid + "_thumb", path));
        imageList.add(new TIMImage(TIMImageType.Large, uuid + "_large", path));
    }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public ArrayList<TIMImage> getImageList() { return imageList; }
}
