/*
 * Gives request classes four ways to send a RequestBean, each through a builder from
 * HttpClientManager. They are a plain form post, a multipart post with named file parts, a
 * multipart post with one key for a list of files, and a file download that reports to a
 * FileTransferListener. The three send methods share ReplyCallback, which posts each outcome to
 * the manager's handler before parsing, so ResponseCallback methods and the confirmation dialog
 * run on that handler's thread. Downloads skip this parsing entirely.
 */
package com.dorrafen.psa.base.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.base.net.HttpClientManager;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.transfer.FileDownloader;
import com.dorrafen.psa.http.transfer.FileUploader;
import com.dorrafen.psa.net.callback.FileTransferListener;
import com.dorrafen.psa.net.callback.RequestCallback;
import com.dorrafen.psa.net.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a RequestBean through the shared OkHttp client and hands the reply to a ResponseCallback
 * by the server's "code": "3" and "8" (a reply the user has to confirm, e.g. a budget warning) go
 * to onResult with the message text once the user agrees; every other code goes to onFailure2
 * with the reply, parsed into the bean's type when it has one, else the reply text itself. A
 * failed connection gives onFailure2("500", message).
 */
public class RequestDispatcher {

    /**
     * 物料使用单提交（选定下一审批人后）
     */
    public static final String materialSubmitUrl = "/app/mtuse/submit";

    /**
     * Static, so any screen can end the session through the async controller without a dispatcher
     * instance.
     */
    public static void signOut(Context context) {
        AsyncHttpController.getInstance(context).signOut(context);
    }

    /**
     * Form post of the bean's params to its URL, with its tag; the reply goes through dispatch.
     */
    protected void send(RequestBean requestBean, ResponseCallback callback) {
        HttpClientManager.createSecondApi()
                .setUrl(requestBean.getUrl())
                .setTag(requestBean.getTag())
                .setFormParams(requestBean.getParams())
                .execute(new ReplyCallback(requestBean, callback));
    }

    /**
     * Sends params and files in one multipart body; each pair is a form field name and the file
     * uploaded under it.
     */
    protected void sendWithParts(RequestBean requestBean, ResponseCallback callback, Pair<String, File>[] parts) {
        HttpClientManager.createThirdApi()
                .setUrl(requestBean.getUrl())
                .setTag(requestBean.getTag())
                .setFormParams(requestBean.getParams())
                .setFiles(parts)
                .buildBody()
                .execute(new ReplyCallback(requestBean, callback));
    }

    /**
     * Puts every file under the same field name, fileKey. A null list still sends a multipart body
     * with only the params.
     */
    protected void sendWithFiles(RequestBean requestBean, ResponseCallback callback, String fileKey, List<File> files) {
        List<Pair<String, File>> parts = new ArrayList<Pair<String, File>>();
        if (files != null) {
            for (File file : files) {
                parts.add(new Pair<String, File>(fileKey, file));
            }
        }
        sendWithParts(requestBean, callback, parts.toArray(new Pair[0]));
    }

    /**
     * Downloads to the bean's save path and file name. Progress and completion go straight to the
     * listener, with no code parsing and no confirmation.
     */
    protected void sendWithListener(RequestBean requestBean, FileTransferListener listener) {
        FileDownloader downloader = HttpClientManager.createFirstApi()
                .setUrl(requestBean.getUrl())
                .setTag(requestBean.getTag())
                .setSaveDir(requestBean.getSavePath())
                .setFileName(requestBean.getFileName());
        downloader.buildRequest().execute(listener);
    }

    private static class ReplyCallback implements RequestCallback {
        private final RequestBean requestBean;
        private final ResponseCallback callback;
        /**
         * Taken once per callback, so every result of this request is posted to the same handler.
         */
        private final Handler handler = HttpClientManager.getInstance().getHandler();

        ReplyCallback(RequestBean requestBean, ResponseCallback callback) {
            this.requestBean = requestBean;
            this.callback = callback;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(final String resp) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(resp);
                }
            });
        }

        @Override
        public void onError(final String msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Connection failures use the fixed code "500", the same code dispatch
                        // uses for a reply that is not JSON, so the code alone does not tell the
                        // two apart.
                        callback.onFailure2("500", msg);
                    }
                }
            });
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onFinish() {
        }

        /**
         * Reads "code" and joins the "desc" of every "msg" entry with ";"; for example,
         * [{desc:"A"},{desc:"B"}] gives "A;B". Codes 1, 4 and 5 reply with that text. Other codes
         * reply with the reply parsed into requestBean.getType(), or with the raw text when no
         * type is set or parsing fails. A missing "code" becomes the empty string and, like any
         * unlisted code, goes to onFailure2.
         */
        private void dispatch(String resp) {
            if (callback == null) {
                return;
            }
            String code;
            final StringBuilder desc = new StringBuilder();
            try {
                JSONObject json = new JSONObject(resp);
                code = json.optString("code");
                JSONArray msg = json.optJSONArray("msg");
                if (msg != null) {
                    for (int i = 0; i < msg.length(); i++) {
                        desc.append(msg.getJSONObject(i).optString("desc"));
                        if (i < msg.length() - 1) {
                            desc.append(";");
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse error, including a "msg" entry that is not an object, reports the
                // whole raw reply with code "500".
                callback.onFailure2("500", resp);
                return;
            }
            Object reply = resp;
            if (requestBean.getType() != null && json(code)) {
                try {
                    reply = JsonUtil.fromJson(resp, requestBean.getType());
                } catch (Exception e) {
                    reply = resp;
                }
            }
            if ("1".equals(code) || "4".equals(code) || "5".equals(code)) {
                reply = desc.toString();
            }
            if ("3".equals(code) || "8".equals(code)) {
                confirm(code, desc.toString(), reply);
            } else {
                callback.onFailure2(code, reply);
            }
        }

        /**
         * True for codes whose reply should be mapped into the bean's type, because 1, 4 and 5
         * carry only message text.
         */
        private boolean json(String code) {
            return !("1".equals(code) || "4".equals(code) || "5".equals(code));
        }

        /**
         * Asks the user before going on with a reply that needs consent; without a screen to ask
         * on, the reply is reported like any other.
         */
        private void confirm(final String code, final String desc, final Object reply) {
            Context context = requestBean.getContext();
            // A context that is not an Activity, or one that is finishing, cannot show the dialog,
            // so the reply goes to onFailure2 with its original code.
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                callback.onFailure2(code, reply);
                return;
            }
            // Cancel has no listener, so declining calls neither onResult nor onFailure2 and the
            // callback hears nothing further.
            new AlertDialog.Builder(context)
                    .setMessage(TextUtils.isEmpty(desc) ? "" : desc)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(code, desc, reply);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }
}
