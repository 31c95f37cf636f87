/*
 * Collects a URL, an optional tag and text fields through chained setters; execute then builds a
 * form body and queues the call on the client shared by HttpClientManager. OkHttp calls back on
 * its own thread, and every callback is re-posted to the manager's handler. Error messages come
 * from the application context's strings, so the builder needs no Activity.
 */
package com.dorrafen.psa.http.transfer;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.base.net.HttpClientManager;
import com.dorrafen.psa.net.callback.RequestCallback;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a url-encoded form of text fields through the shared client and reports start, success or
 * error, and finish on the main thread, like FileUploader does for multipart forms.
 */
public class PostRequestBuilder {
    private OkHttpClient client;
    private Context context;
    private Handler handler;

    private String url;
    private String tag;
    private Map<String, String> formParams;

    public PostRequestBuilder() {
        client = HttpClientManager.getInstance().getClient();
        context = PSAApplication.getInstance();
        handler = HttpClientManager.getInstance().getHandler();
    }

    public PostRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public PostRequestBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public PostRequestBuilder setFormParams(Map<String, String> formParams) {
        this.formParams = formParams;
        return this;
    }

    /**
     * onStart is posted before the call is queued, so on the same handler it runs ahead of
     * onSuccess or onError.
     */
    public void execute(final RequestCallback callback) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        FormBody.Builder body = new FormBody.Builder();
        if (formParams != null) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                // A null value is sent as an empty field rather than skipped, so the server
                // receives every key in formParams.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request.Builder requestBuilder = new Request.Builder().url(url).post(body.build());
        // The tag is attached only when it is non-empty; otherwise the request is left untagged.
        if (!TextUtils.isEmpty(tag)) {
            requestBuilder.tag(tag);
        }
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                if (callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A SocketException other than ConnectException (a cancelled call or a reset
                        // connection) gets no error message, only onFinish.
                        if (!(exception instanceof SocketException) || exception instanceof ConnectException) {
                            String msg;
                            // A timeout gets its own message, and every other IOException gets the
                            // generic server error.
                            if (exception instanceof ConnectException) {
                                msg = context.getString(R.string.network_unknow);
                            } else if (exception instanceof SocketTimeoutException) {
                                msg = context.getString(R.string.network_overtime);
                            } else {
                                msg = context.getString(R.string.server_error);
                            }
                            callback.onError(msg);
                        }
                        // onFinish follows every failure, even when onError was skipped.
                        callback.onFinish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread before the callback check, so it is consumed
                // even when there is no listener. The HTTP status is not checked, so any body is
                // reported through onSuccess.
                final String resultStr = response.body().string();
                if (callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(resultStr);
                        callback.onFinish();
                    }
                });
            }
        });
    }
}
