/*
 * Carries a payload, a type tag and a total count between the document library screens, with
 * optional folder permission, name and administrator values. The server paths for document actions
 * sit beside it, each relative and starting with /app/doc/, so callers must prefix the server
 * address. The tag strings are what receivers compare with getType to tell results apart.
 */
package com.dorrafen.psa.activity.docbase.event;

/**
 * EventBus message of the document library screens, and the paths and tags they share. A list
 * result also carries the folder's permission, share flag and administrators.
 */
public class DocEvent {

    /** 文件夹/文件列表 */
    public static final String DOC_LIST_URL = "/app/doc/findlist";
    /** 收藏 */
    public static final String FAVORITE_URL = "/app/doc/addfavorites";
    /** 取消收藏 */
    public static final String CANCEL_FAVORITE_URL = "/app/doc/deletefavorites";
    /** 更名 */
    public static final String RENAME_URL = "/app/doc/rename";
    /** 删除 */
    public static final String DELETE_URL = "/app/doc/delete";
    /** 上传 */
    public static final String UPLOAD_URL = "/app/doc/upload";
    /** 分享列表 */
    public static final String SHARE_LIST_URL = "/app/doc/sharelist";
    /** 创建分享 */
    public static final String CREATE_SHARE_URL = "/app/doc/createshare";
    /** 取消分享 */
    public static final String CANCEL_SHARE_URL = "/app/doc/cancelshare";
    /** 新建文件夹 */
    public static final String URL_ADD_FOLDER = "/app/doc/addfolder";
    /** 文件夹分类 */
    public static final String URL_DOC_CATEGORY = "/app/doc/category";

    /**
     * All twelve tags start with DOC_ and each value differs, so a receiver can tell them apart
     * with equals on getType.
     */
    public static final String PRIVATE_LIST = "DOC_PRIVATE_LIST";
    public static final String FAVORITE_LIST = "DOC_FAVORITE_LIST";
    public static final String SHARE_LIST = "DOC_SHARE_LIST";
    public static final String PRIVATE_ACTION_DONE = "DOC_PRIVATE_ACTION_DONE";
    public static final String FAVORITE_ACTION_DONE = "DOC_FAVORITE_ACTION_DONE";
    public static final String TYPE_FOLDER_ADDED = "DOC_TYPE_FOLDER_ADDED";
    public static final String EVENT_RESET = "DOC_EVENT_RESET";
    public static final String EVENT_SHARE_DETAIL = "DOC_EVENT_SHARE_DETAIL";
    public static final String EVENT_SHARE_CHANGED = "DOC_EVENT_SHARE_CHANGED";
    public static final String EVENT_SHARE_RELOAD = "DOC_EVENT_SHARE_RELOAD";
    public static final String SHARE_LINK = "DOC_SHARE_LINK";
    public static final String SHARE_CANCELED = "DOC_SHARE_CANCELED";

    /**
     * Typed as Object; its real type depends on the tag, so receivers must cast it.
     */
    private Object data;
    private String type;
    /**
     * Stored as passed in, and never compared with the size of data.
     */
    private int totalCount;
    private String folderPermission;
    private String folderName;
    private String folderAdmin;

    /**
     * Leaves folderPermission, folderName and folderAdmin null, so receivers must check them
     * before use.
     */
    public DocEvent(Object data, String type, int totalCount) {
        this.data = data;
        this.type = type;
        this.totalCount = totalCount;
    }

    /**
     * Sets all six fields at once.
     */
    public DocEvent(Object data, String type, int totalCount, String folderPermission, String folderName,
            String folderAdmin) {
        this.data = data;
        this.type = type;
        this.totalCount = totalCount;
        this.folderPermission = folderPermission;
        this.folderName = folderName;
        this.folderAdmin = folderAdmin;
    }

    public Object getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getFolderPermission() {
        return folderPermission;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderAdmin() {
        return folderAdmin;
    }
}
