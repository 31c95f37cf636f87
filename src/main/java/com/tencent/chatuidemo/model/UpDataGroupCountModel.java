/*
 * Pairs an employee id with an IM id for one member; Serializable, and both fields start null.
 */
package com.tencent.chatuidemo.model;

import java.io.Serializable;

/**
 * 群成员增减时上报服务器的成员（员工id和IM id）
 */
public class UpDataGroupCountModel implements Serializable {

    private String empid;
    private String imid;

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }
}
