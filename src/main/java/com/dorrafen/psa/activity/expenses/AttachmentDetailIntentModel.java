/*
 * Bundles everything the attachment screen needs into one Serializable object, so a single extra
 * can carry it. Before opening the screen, the caller fills type, the document keys (docid, uuid,
 * flag, sign), the edit permission, and either the existing model or the local file.
 */
package com.dorrafen.psa.activity.expenses;

import java.io.File;
import java.io.Serializable;

/**
 * What AttachmentDetailActivity is opened with: type0 adds a new local file (attach), type1 shows
 * an existing attachment (model) of document docid.
 */
public class AttachmentDetailIntentModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * type0 and type1 are public final instance fields, not static ones, so they are read through
     * an instance. setType accepts any string; nothing restricts it to these two values.
     */
    public final String type0 = "0";// 新增附件
    public final String type1 = "1";// 查看已有附件

    private String type;
    private String flag;
    private String docid;
    private String uuid;
    private String sign;
    /**
     * Starts false, so an object whose caller never sets this field opens read-only by default.
     */
    private boolean allowEdit;
    private AttachListModel model;
    /**
     * java.io.File is Serializable, and so is AttachListModel, so either payload can travel inside
     * this object.
     */
    private File attach;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public AttachListModel getModel() {
        return model;
    }

    public void setModel(AttachListModel model) {
        this.model = model;
    }

    public File getAttach() {
        return attach;
    }

    public void setAttach(File attach) {
        this.attach = attach;
    }
}
