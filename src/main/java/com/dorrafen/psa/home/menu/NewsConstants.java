/*
 * Holds the string names the news screens share: broadcast actions, single-item operation names,
 * keys for bundle arguments and intent extras, and the ids of the batch delete and recover
 * operations. A sender and its receiver must use the same constant. A one-character mismatch means
 * a broadcast goes unheard or an extra reads as absent, and nothing flags it at build time. Each
 * key below is a distinct string, so one bundle can carry all of them without one value
 * overwriting another.
 */
package com.dorrafen.psa.home.menu;

/**
 * Names shared by the news screens: broadcast actions, news operations, argument keys and the
 * ids of the batch delete and recover events.
 */
public class NewsConstants {

    // broadcasts
    public static final String ACTION_LABEL_SAVED = "com.dorrafen.psa.news.action_label_saved";
    /**
     * Every broadcast action starts with the same package-style prefix, which keeps it apart from
     * actions that other apps send; the suffix alone tells the news actions apart.
     */
    public static final String ACTION_LABEL_DELETED = "com.dorrafen.psa.news.action_label_deleted";
    public static final String ACTION_LABEL_EDIT = "com.dorrafen.psa.news.action_label_edit";
    public static final String ACTION_LABELS_REFRESH = "com.dorrafen.psa.news.action_labels_refresh";
    public static final String ACTION_LABELS_HIDE = "com.dorrafen.psa.news.action_labels_hide";
    public static final String ACTION_LABELS_DELETE = "com.dorrafen.psa.news.action_labels_delete";
    public static final String ACTION_LABELS_CHANGE = "com.dorrafen.psa.news.action_labels_change";
    public static final String ACTION_LABELS_REMOVED = "com.dorrafen.psa.news.action_labels_removed";
    public static final String ACTION_REFRESH = "com.dorrafen.psa.news.action_refresh";
    public static final String BROADCAST_REFRESH_UNREAD = "com.dorrafen.psa.news.broadcast_refresh_unread";
    public static final String BROADCAST_REFRESH_LIST = "com.dorrafen.psa.news.broadcast_refresh_list";

    // operations on a news item
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_FAVORITE = "favorite";
    public static final String ACTION_RECOVER = "recover";
    public static final String ACTION_CANCEL_FAVORITE = "cancel_favorite";

    // argument and extra keys
    public static final String KEY_RESULT_CODE = "key_result_code";
    /**
     * The request and result code keys are separate strings, so a bundle can hold both a request
     * code and a result code at once.
     */
    public static final String KEY_REQUEST_CODE = "key_request_code";
    public static final String KEY_LIST_MODE = "key_list_mode";
    public static final String KEY_IS_COLLECTION = "key_is_collection";
    public static final String KEY_EXTRA_CODE = "key_extra_code";
    public static final String KEY_NEWS_EMP_ID = "key_news_emp_id";
    public static final String KEY_FAVORITE_ITEM_ID = "key_favorite_item_id";
    public static final String KEY_EXTRA_D = "key_extra_d";
    public static final String KEY_EXTRA_C = "key_extra_c";
    public static final String KEY_EXTRA_B = "key_extra_b";
    public static final String KEY_ENABLED = "key_enabled";
    public static final String KEY_DELETE_ITEM_ID = "key_delete_item_id";
    public static final String KEY_CLASS_ID = "key_class_id";
    public static final String KEY_CANCEL_FAVORITE_ITEM_ID = "key_cancel_favorite_item_id";
    public static final String KEY_BIND_TO = "key_bind_to";
    public static final String ARG_SELECTION = "arg_selection";
    public static final String ARG_RED_DOT = "arg_red_dot";
    public static final String ARG_LIST_FLAG = "arg_list_flag";
    public static final String ARG_EDIT = "arg_edit";

    /** Collection type sent when a news item is added to the favourites. */
    public static final String COLLECTION_TYPE = "1";
    public static final String COLLECTION_UPDATED = "collection_updated";
    public static final String RESULT_SUCCESS = "success";

    /** Batch operations; their results go out as a NewsEvent instead of to the callback. */
    public static final String EVENT_DELETE_ALL = "delete_all";
    public static final String EVENT_RECOVER_ALL = "recover_all";
    /**
     * SPECIAL_ID_ONE and SPECIAL_ID_TWO are the very same strings as EVENT_DELETE_ALL and
     * EVENT_RECOVER_ALL, so a check against either name matches the same value, and changing an
     * event id changes its alias too.
     */
    public static final String SPECIAL_ID_ONE = EVENT_DELETE_ALL;
    public static final String SPECIAL_ID_TWO = EVENT_RECOVER_ALL;

    /** Label id standing for all labels. */
    public static final String ALL_LABEL_ID = "-1";
}
