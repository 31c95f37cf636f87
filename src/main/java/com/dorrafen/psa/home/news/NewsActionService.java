/*
 * Sends label and message actions (save label, delete label, delete, add or cancel favorite, mark
 * all read, recover) to server endpoints and reports the results. Each method builds a URL that
 * carries the token, posts the given parameters through the shared AsyncHttpController and checks
 * the "code" field of the reply. saveLabels needs code "2" and reports through labelCallback;
 * deleteLabel, deleteNews, updateCollection and recoverNews need "0". Callbacks are set through
 * the setters before calling; when one is null, its result is dropped.
 */
package com.dorrafen.psa.home.news;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.home.callback.LabelCallback;
import com.dorrafen.psa.home.callback.NewsActionCallback;
import com.dorrafen.psa.home.menu.NewsConstants;
import com.dorrafen.psa.home.event.NewsEvent;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActionService {
    /**
     * Public and static because NewsLabelEmpFragment also uses it to mark single messages read.
     */
    public static String allReadUrl = "/app/news/allread";
    private String labelSaveUrl = "/app/news/labelsave";
    private String labelDeleteUrl = "/app/news/labeldelete";
    private String collectionUrl = "/app/news/collection";
    private String deleteUrl = "/app/news/delete";
    private String cancelCollectionUrl = "/app/news/cancelcollection";
    private String allRecoveryUrl = "/app/news/allrecovery";

    private Context context;
    /**
     * Obtained once in the constructor and used by every method except markAllRead.
     */
    private AsyncHttpController httpManager;

    /**
     * Receives the ids of saved labels, or an empty string after a delete.
     */
    private LabelCallback labelCallback;
    /**
     * Receives the message id after a delete or recover, or COLLECTION_UPDATED after a favorite
     * change.
     */
    private NewsActionCallback actionCallback;

    public NewsActionService(Context context) {
        this.context = context;
        this.httpManager = AsyncHttpController.getInstance(context);
    }

    public void setLabelCallback(LabelCallback callback) {
        this.labelCallback = callback;
    }

    public void setActionCallback(NewsActionCallback callback) {
        this.actionCallback = callback;
    }

    /**
     * The caller builds the request parameters; only the reply is interpreted here.
     */
    public void saveLabels(RequestParams requestParams) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, labelSaveUrl);
        HaiResponseHandler responseHandler = new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {
                String code = ((JSONObject) response).optString("code");
                if (code.equals("2")) {
                    try {
                        JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            // labelCallback is called once for each returned label, so three
                            // entries in "datas" lead to three onSuccess calls, each with that
                            // entry's "labelid".
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject JsonObj = datas.getJSONObject(i);
                                String labelId = JsonObj.optString("labelid");
                                if (labelCallback != null) {
                                    labelCallback.onSuccess(labelId);
                                }
                            }
                        }
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        };

        httpManager.post(context, url, requestParams, 1, true, false, responseHandler);
    }

    public void deleteLabel(RequestParams requestParams) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, labelDeleteUrl);
        HaiResponseHandler responseHandler = new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {
                String code = ((JSONObject) response).optString("code");
                if (code.equals("0")) {
                    if (labelCallback != null) {
									// No id is returned for a delete, so the callback gets an
									// empty string.
									labelCallback.onSuccess("");
                    }
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        };

        httpManager.post(context, url, requestParams, 1, true, false, responseHandler);
    }

    /**
     * newsId only decides where the result goes; the ids to delete travel in requestParams.
     */
    public void deleteNews(RequestParams requestParams, final String newsId) {

        String url = UrlBuilder.getInstance().buildUrlWithToken(context, deleteUrl);
        HaiResponseHandler responseHandler = new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {
                String code = ((JSONObject) response).optString("code");
                if (code.equals("0")) {
                	// The two special ids are announced to all subscribers as a NewsEvent on
                	// EventBus; other ids go only to actionCallback.
                	if (NewsConstants.SPECIAL_ID_ONE.equals(newsId) || NewsConstants.SPECIAL_ID_TWO.equals(newsId)) {
                        EventBus.getDefault().post(new NewsEvent(null, newsId, 0));
                    } else {
                        if (actionCallback != null) {
                            actionCallback.onSuccess(newsId);
                        }
                    }
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        };
        httpManager.post(context, url, requestParams, 1, true, false, responseHandler);
    }

    //加入或取消收藏
    public void updateCollection(final String newsId, String type) {
        String url;
        // Any type other than COLLECTION_TYPE cancels the favorite.
        if (NewsConstants.COLLECTION_TYPE.equals(type)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, collectionUrl);
        } else {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, cancelCollectionUrl);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("newsid", newsId);
        HaiResponseHandler responseHandler = new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {
                String code = ((JSONObject) response).optString("code");
                if (code.equals("0")) {
                    if (actionCallback != null) {
                        // The callback gets the constant COLLECTION_UPDATED, not the message id,
                        // so listeners cannot tell which message changed.
                        actionCallback.onSuccess(NewsConstants.COLLECTION_UPDATED);
                    }
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        };
        //加入或取消收藏
        httpManager.post(context, url, requestParams, 1, true, false, responseHandler);
    }

    //全部已读(列表)
    public void markAllRead(RequestParams requestParams) {
        // The reply is not passed to any callback, so callers learn nothing of the result.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, allReadUrl);
        AsyncHttpController.getInstance(context).post(context, url, requestParams, 1, false, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object obj) {
                        String code = ((JSONObject) obj).optString("code");
                        if (code.equals("0")) {
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object obj) {

                    }
                });
    }

    //恢复消息(列表)
    public void recoverNews(RequestParams requestParams, final String newsId) {
        // Follows the same result routing as deleteNews, so the special ids go to EventBus and
        // other ids go to actionCallback.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, allRecoveryUrl);
        HaiResponseHandler responseHandler = new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                String code = ((JSONObject) response).optString("code");
                if (code.equals("0")) {
                	if (NewsConstants.SPECIAL_ID_ONE.equals(newsId) || NewsConstants.SPECIAL_ID_TWO.equals(newsId)) {
                        EventBus.getDefault().post(new NewsEvent(null, newsId, 0));
                    } else {
                        if (actionCallback != null) {
                            actionCallback.onSuccess(newsId);
                        }
                    }
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        };
        //恢复已删除的消息
        httpManager.post(context, url, requestParams, 1, true, false, responseHandler);
    }
}
