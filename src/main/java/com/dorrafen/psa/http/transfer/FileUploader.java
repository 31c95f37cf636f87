/*
 * Uploads form fields and files as a multipart/form-data POST and reports to a RequestCallback on
 * the shared Handler. Callers set the URL, tag, form parameters and files, call buildBody to
 * assemble the multipart body, then call execute. execute wraps that body in a ProgressRequestBody
 * for progress reporting and enqueues it on the shared OkHttp client. Network failures are retried
 * by re-enqueueing the same request until maxRetries is used up, then mapped to a localized
 * message. With singleRequest on, a shared tag set keyed by tag, or else by URL, refuses a second
 * concurrent upload of the same key.
 */
package com.dorrafen.psa.http.transfer;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.dorrafen.psa.HttpUtil.okhttps.bean.LoginMessage;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.base.net.HttpClientManager;
import com.dorrafen.psa.net.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;

import lib.net.http.upload.body.ProgressRequestBody;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class FileUploader {
    private OkHttpClient client;
    private Context context;
    private Handler handler;

    /**
     * Multipart body made by buildBody. execute reads it, so buildBody must run after the setters
     * and before execute.
     */
    private RequestBody body;
    private String url;
    private String tag;
    private boolean singleRequest;

    /**
     * Number of extra attempts allowed after a network failure. A value of 0 or less means a
     * single attempt.
     */
    private int maxRetries;
    /**
     * Attempts used so far. It is only ever incremented, so the count carries over if execute is
     * called again on the same instance.
     */
    private int retryCount;

    // === 表单属性 ===
    private Map<String, String> formParams;
    /**
     * Pairs of form field name and file. addFileParts skips null entries.
     */
    private Pair<String, File>[] files;

    public FileUploader() {
        client = HttpClientManager.getInstance().getClient();
        context = PSAApplication.getInstance();
        handler = HttpClientManager.getInstance().getHandler();
    }

    /**
     * Looks up the file name's extension in the JDK file name map. A name it does not recognise,
     * such as one with no extension, falls back to application/octet-stream.
     */
    private String guessContentType(String fileName) {
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    /**
     * Form fields are added before the files. A null or empty formParams map yields a body of file
     * parts only.
     */
    public FileUploader buildBody() {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (formParams == null) {
            addFileParts(b);
        } else {
            if (!formParams.isEmpty()) {
                Set<String> keys = formParams.keySet();
                for (String key : keys) {
                    Headers headers = Headers.of(
                            "Content-Disposition",
                            "form-data; name=\"" + key.replaceAll("\\[\\d+\\]", "") + "\"");
                    // The media type is null, so the part is sent without a Content-Type header.
                    b.addPart(headers, RequestBody.create(null, formParams.get(key)));
                }
            }
            addFileParts(b);
        }
        body = b.build();
        return this;
    }

    public FileUploader setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Frees the key taken by execute: the tag if set, else the URL. It runs on a successful
     * response and only after the final failed attempt.
     */
    public void unregisterTag() {
        if (singleRequest) {
            if (!TextUtils.isEmpty(tag)) {
                HttpClientManager.getInstance().getTags().remove(tag);
            } else {
                HttpClientManager.getInstance().getTags().remove(url);
            }
        }
    }

    public void execute(final RequestCallback callback) {
        // The two EventBus messages and onStart are sent only when there is a callback, and before
        // the duplicate check, so a call refused as a duplicate has still posted them.
        if (callback != null) {
            EventBus.getDefault().post(new LoginMessage("上传图片", "UPLOAD"));
            EventBus.getDefault().post(new LoginMessage("请求开始", "UPLOAD"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }

        // If the key is already registered, execute returns here and no request is made.
        if (singleRequest) {
            if (!TextUtils.isEmpty(tag)) {
                if (HttpClientManager.getInstance().getTags().contains(tag)) {
                    return;
                }
                HttpClientManager.getInstance().getTags().add(tag);
            } else {
                if (HttpClientManager.getInstance().getTags().contains(url)) {
                    return;
                }
                HttpClientManager.getInstance().getTags().add(url);
            }
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (!TextUtils.isEmpty(tag)) {
            requestBuilder.tag(tag);
        }
        // Progress is reported only when a callback is given.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(final long written, final long total) {
                if (callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback gets a fraction from 0 to 1, not a percent. For example,
                        // 512 of 2048 bytes written gives 0.25.
                        callback.onProgress(1.0f * written / total);
                    }
                });
            }
        });
        requestBuilder.post(progressRequestBody);
        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                // With maxRetries 2, a request is tried up to three times. The retry re-enqueues
                // the same Request with this same Callback, so the tag stays registered until the
                // last attempt ends.
                if (retryCount < maxRetries && maxRetries > 0) {
                    retryCount++;
                    client.newCall(call.request()).enqueue(this);
                } else {
                    unregisterTag();

                    if (callback != null) {
                        // 50ms延时
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A SocketException other than ConnectException, which covers
                                // cancellation and connection resets, gets no error message and
                                // only onFinish.
                                if (exception instanceof ConnectException
                                        || !(exception instanceof SocketException)) {
                                    String msg;
                                    // ConnectException means no connection could be made and
                                    // SocketTimeoutException means a timeout. Every other
                                    // IOException that is not a SocketException is reported as a
                                    // server error.
                                    if (exception instanceof ConnectException) {
                                        msg = context.getString(R.string.network_unknow);
                                    } else if (exception instanceof SocketTimeoutException) {
                                        msg = context.getString(R.string.network_overtime);
                                    } else {
                                        msg = context.getString(R.string.server_error);
                                    }
                                    callback.onError(msg);
                                }
                                callback.onFinish();
                            }
                        }, 50);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                unregisterTag();
                // Reads the whole body as a string on OkHttp's thread, before the null-callback
                // check, so the response is consumed either way.
                final String resultStr = response.body().string();
                // onSuccess is posted to the handler, like the other callbacks. The HTTP status is
                // not checked, so an error body is also passed to onSuccess.
                if (callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(resultStr);
                    }
                });

                // 50ms延时
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                }, 50);
            }
        });
    }

    public FileUploader setSingleRequest(boolean singleRequest) {
        this.singleRequest = singleRequest;
        return this;
    }

    public FileUploader setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }


    public FileUploader setFiles(Pair<String, File>... files) {
        this.files = files;
        return this;
    }

    public FileUploader setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public FileUploader setFormParams(Map<String, String> formParams) {
        this.formParams = formParams;
        return this;
    }


    /**
     * Adds one part per non-null pair, using the pair's first value as the field name and the
     * file's own name as the filename. For example, (avatar, /x/a.png) gives name avatar and
     * filename a.png.
     */
    public void addFileParts(MultipartBody.Builder b) {
        if (files != null) {
            for (int i = 0; i < files.length; i ++) {
                if (files[i] != null) {
                    String name = files[i].first;
                    File file = files[i].second;
                    String fileName = file.getName();
                    // The content type comes from the file name through guessContentType, and the
                    // File itself supplies the bytes.
                    RequestBody requestBody = RequestBody.create(MediaType.parse(guessContentType(fileName)), file);
                    Headers headers = Headers.of(
                            "Content-Disposition",
                            "form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"");
                    b.addPart(headers, requestBody);
                }
            }
        }
    }

}
