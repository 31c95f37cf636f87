package com.dorrafen.psa.activity.me;

/**
 * One module that can be chosen as the work home page: its shown name, its module code ("0" when
 * the module is switched off), the string resource of its name, and for custom OA forms the OA
 * type and cancel flag.
 */
public class HomeItem {
    private String name;        // 模块名称
    private boolean selected;   // 是否选中
    private String code;        // 模块编码
    /**
     * A string resource id, while name holds the shown text itself.
     */
    private int sName;          // 模块名称的资源id
    private int signType;       // 模块标识
    private String oaType;      // 自定义表单类型
    private String cancel;      // 自定义表单是否可撤回

    public HomeItem() {
    }

    /**
     * signType stays 0, and oaType and cancel stay null, until their setters are called.
     */
    public HomeItem(String name, boolean selected, String code, int sName) {
        this.name = name;
        this.selected = selected;
        this.code = code;
        this.sName = sName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSName() {
        return sName;
    }

    public void setSName(int sName) {
        this.sName = sName;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public String getOaType() {
        return oaType;
    }

    public void setOaType(String oaType) {
        this.oaType = oaType;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }
}
