// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.PsaEmployeeModel (app-added): an employee's IM id, name and photo URL.
package com.tencent.qcloud.tim.uikit.modules;

import java.io.Serializable;

public class PsaEmployeeModel implements Serializable {
    private String imid;
    private String name;
    private String iconurl;

    public String getImid() { return imid; }
    public void setImid(String imid) { this.imid = imid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIconurl() { return iconurl; }
    public void setIconurl(String iconurl) { this.iconurl = iconurl; }
}
