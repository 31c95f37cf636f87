// Stand-in for Tencent IM SDK (imsdk) TIMFileElem: the served AAR is native code that can't load on this host.
package com.tencent.imsdk;

import java.io.File;
import java.util.UUID;

public class TIMFileElem extends TIMElem {
    private String path = "";
    private String fileName = "";
    private String uuid = UUID.randomUUID().toString();

    public TIMFileElem() {
        type = TIMElemType.File;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getUuid() { return uuid; }
    public long getFileSize() { return path == null ? 0 : new File(path).length(); }
}
