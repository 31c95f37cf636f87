/*
 * Lazily created singleton that sends IM-related server requests shared by several screens. Its
 * single method registers a newly created group on the server. The URL is built with the user's
 * token, and the call is skipped when no URL can be built. The response is not acted on.
 */
package com.tencent.chatuidemo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.loopj.android.http.RequestParams;
import com.tencent.chatuidemo.IMparseData;

/**
 * 与IM相关、多个界面共用的服务器请求
 */
public class TencentPublicServiceRequestMethod {

    private static TencentPublicServiceRequestMethod instance;

    public static synchronized TencentPublicServiceRequestMethod getInstance() {
        if (instance == null) {
            instance = new TencentPublicServiceRequestMethod();
        }
        return instance;
    }

    private TencentPublicServiceRequestMethod() {
    }

    /**
     * Registers a newly created IM group (name, comment, members, groupid, business link) on the server.
     */
    public void creatGroupMethod(RequestParams params, Context context) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, IMparseData.CREATEGROUP_URL);
        // An empty URL makes the method return without posting or telling the caller.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Both result handlers are empty, so the caller learns nothing of success or failure.
        AsyncHttpController.getInstance(context).post(context, url, params, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
            }

            @Override
            public void onHaiSuccessOther(Object o) {
            }
        });
    }
}
