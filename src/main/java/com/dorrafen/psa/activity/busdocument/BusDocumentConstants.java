package com.dorrafen.psa.activity.busdocument;

/**
 * Shared paths and tags for the business document screens. These fields are public and static but
 * not final, so any code can reassign them and every later reader sees the new value.
 */
public class BusDocumentConstants {

	/**文件夹list接口*/
	public static String FOLDER_LIST_URL = "/app/busdocument/folderlist";
	
	/** 文件list接口*/
    public static String FILE_LIST_URL = "/app/busdocument/filelist";
    
    /**保存*/
    public static String SAVE_URL = "/app/busdocument/save";
    
    /**删除*/
    public static String DELETE_URL = "/app/busdocument/delete";
    
    /**移除*/
    public static String REMOVE_URL = "/app/busdocument/remove";
    
    /**文件更名*/
    public static String CHANGE_NAME_URL = "/app/busdocument/changename";
	
    /**自定義數據list接口*/
	public static String USER_DEFINED_LIST_URL = "/app/busdocument/userdefinedlist";
    
    /**文件夹类型*/
    public static String TYPE_FOLDER = "BUS_TYPE_FOLDER";
    
    /**文件类型*/
    public static String TYPE_FILE = "BUS_TYPE_FILE";
    
    /**
     * This tag is not documented here. Its only contract is its string value, which is compared
     * against a result type.
     */
    public static String FILTER_EMPTY = "BUS_FILTER_EMPTY";
    
    /**FolderList接口请求成功*/
    public static String FOLDERLIST_SUCCESS = "BUS_FOLDERLIST_SUCCESS";
    
    /**文件列表-分享 接口请求成功*/
    public static String LIST_SUCCESS_SHARE = "BUS_LIST_SUCCESS_SHARE";
    
    /**删除接口请求成功*/
    public static String DELETE_SUCCESS = "BUS_DELETE_SUCCESS";
    
    /**删除-分享 接口请求成功*/
    public static String DELETE_SUCCESS_SHARE = "BUS_DELETE_SUCCESS_SHARE";
    
    /**移动成功标识*/
    public static String MOVED_SIGN = "BUS_MOVED_SIGN";
    
    /**
     * The value is compared as a result type string, so it must stay unique among these tags.
     */
    public static String LABELLIST_SUCCESS = "BUS_LABELLIST_SUCCESS";
    
    /**全部*/
    public static String STRTYPE_ALL = "BUS_STRTYPE_ALL";
    
    /**缓存的为自己的*/
    public static String CACHE_USER = "BUS_CACHE_USER";
    
    /**缓存的为别人的*/
    public static String CACHE_OTHER = "BUS_CACHE_OTHER";
    
    /**移动*/
    public static String MOVE_URL = "/app/busdocument/move";

    /**上传*/
    public static String UPLOAD_URL = "/app/busdocument/upload";

    /**文件更名, the same endpoint as CHANGE_NAME_URL*/
    public static String RENAME_URL = CHANGE_NAME_URL;

    /**FolderList接口请求成功, the tag the loader posts a loaded list under*/
    public static String EVENT_LIST_LOADED = FOLDERLIST_SUCCESS;

    /**删除/更名/移动成功后重新加载, the tag the loader posts a done action under*/
    public static String EVENT_RELOAD = DELETE_SUCCESS;

    /**进入文件夹时清空搜索条件, the tag the main screen clears its search box on*/
    public static String EVENT_FOLDER_CHANGED = FILTER_EMPTY;

    /**自定义数据list接口请求成功, the tag the loader posts the labels under*/
    public static String EVENT_PROJECT_USERDEFINED = LABELLIST_SUCCESS;

    /**全部 channel*/
    public static String PROJECT_CHANNEL_ALL = STRTYPE_ALL;

    /**缓存的为自己的 channels, the list ProjChannelActivity saves the user's choice in*/
    public static String PROJECT_CHANNEL_KEY = CACHE_USER;

    /**缓存的已删除的 channels*/
    public static String PROJECT_CHANNEL_DELETED_KEY = "BUS_CACHE_DELETED";
    
    /**
     * Mutable global flag. It starts false and keeps its value for the life of the process, shared
     * across all screens.
     */
    public static boolean busFlag = false;
}
