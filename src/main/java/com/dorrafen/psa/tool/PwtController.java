/*
 * Validates a project and WBS pair against the server and delivers the returned project-work
 * models to the UI. Callers either cache a type, project and WBS triple with cacheProject and
 * later validate it by project, or validate a triple directly; both paths build a tokenized
 * validproj URL and call fetchPwtModels. The parsed response is posted as a Message to a
 * main-looper Handler, which either passes the first model to the registered PwtCallback and
 * broadcasts it, or shows an error dialog. A separate manual or auto mode flag lives in the shared
 * preferences file modespecify.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.contactdata.PwtModelStore;
import com.dorrafen.psa.model.PwtModel;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PwtController {
    /**
     * Receives the first model of each successful result; set automatically when the context
     * implements PwtCallback.
     */
    private PwtCallback callback;
    private Context context;
    private String TAG = "PwtControl";
    /**
     * Optional period sent by validateProject; set only through validateProjectForPeriod and kept
     * for every later validateProject call on this instance.
     */
    private String period;
    /**
     * Bound to the main looper so the callback, broadcast and dialog run on the UI thread
     * whichever thread posts. what = 1335 carries a List<PwtModel>, what = 1336 an error text.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1335: {
                    if (msg.obj == null) {
                        break;
                    }
                    List<PwtModel> list = (List<PwtModel>) msg.obj;
                    // Only the first model is delivered; an empty list ends handling with neither
                    // callback nor broadcast.
                    if (list.size() > 0 && callback != null) {
                        callback.onModelReady(list.get(0));
                    }
                    if (list.isEmpty()) {
                        break;
                    }
                    // Receivers registered for the action Calendar_PwtControl get the first model
                    // as a Serializable extra under "data".
                    Intent intent = new Intent();
                    intent.setAction("Calendar_PwtControl");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) list.get(0));
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                    break;
                }
                case 1336: {
                    if (msg.obj != null) {
                        try {
                            String showMsg = (String) msg.obj;
                            // Shows the text in a dialog titled R.string.error with an OK button;
                            // any exception while showing it is swallowed.
                            DialogHelper.getInstance().showListDialog(context, R.string.error, showMsg, R.string.ok, null, false);
                        } catch (Exception e) {

                        }
                    }
                    break;
                }
            }
        }
    };

    public PwtController(Context context) {
        this.context = context;
        if (context instanceof PwtCallback) {
            setCallback((PwtCallback) context);
        }
        // Initializes the shared model store with this context before validateProject or
        // cacheProject use it.
        PwtModelStore.getInstance().init(context);

    }

    public void setMode(int from) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPre = context.getSharedPreferences("modespecify", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sharedPre.edit();
        // 3 stores "manual" and 4 stores "auto"; any other value writes nothing and leaves the
        // previous mode in place.
        switch (from) {
            case 3:
                edit.putString("mode", "manual").apply();
                break;
            case 4:
                edit.putString("mode", "auto").apply();
                break;
        }
    }

    public boolean isAutoMode() {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPre = context.getSharedPreferences("modespecify", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

        // A missing, empty, "manual" or unrecognized value all read as not auto.
        String mode = sharedPre.getString("mode", null);
        if (TextUtils.isEmpty(mode)) {
            return false;
        }
        switch (mode) {
            case "manual": {
                break;
            }

            case "auto": {
                return true;
            }
        }
        return false;
    }

    public void validateProject(String proj) {
        if (TextUtils.isEmpty(proj))
            return;
        if (handler == null) {
            return;
        }
        // The project must first have been stored with cacheProject; an unknown key returns
        // without a request.
        PwtModel pwtModel = PwtModelStore.getInstance().get(proj);
        if (pwtModel == null)
            return;
        // Null fields of the cached model are sent as empty parameters.
        String type = "";
        if (pwtModel.getType() != null)
            type = pwtModel.getType();
        String proj_ = "";
        if (pwtModel.getProj() != null)
            proj_ = pwtModel.getProj();
        String wbs = "";
        if (pwtModel.getWbs() != null)
            wbs = pwtModel.getWbs();
        String url;
        // With a period P set, a period=P pair is added after type, proj and wbs; without one the
        // URL carries only those three.
        if (TextUtils.isEmpty(period)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/validproj", "type", type, "proj", proj_, "wbs", wbs);
        } else {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/validproj", "type", type, "proj", proj_, "wbs", wbs, "period", period);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A request goes out only when the cached project is non-empty.
        if (!TextUtils.isEmpty(proj_)) {
            fetchPwtModels(url);
        }
    }

    /**
     * Validates a triple directly, bypassing the cache and the stored period; an empty type or
     * empty proj sends nothing.
     */
    public void validateProjectWbs(String type, String proj, String wbs) {
        if (TextUtils.isEmpty(type))
            return;
        if (handler == null) {
            return;
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/validproj", "type", type, "proj", proj, "wbs", wbs);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!TextUtils.isEmpty(proj)) {
            fetchPwtModels(url);
        }
    }

    private void fetchPwtModels(String url) {
        Log.i(TAG, "url:" + url);
        // A new client per request, configured by HttpClientConfigurer, using ports 80 and 443 and
        // a 10-second timeout.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(10000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int code, Header[] headers, byte[] bytes, Throwable throwable) {
                String msg = "";
                if (!TextUtils.isEmpty(throwable.getMessage()))
                    msg = throwable.getMessage();
                Message message = Message.obtain();
                // The HTTP status goes in arg1 of a what = 1285 message.
                message.arg1 = code;
                message.what = 1285;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String data = new String(bytes, "utf-8");
                        // An empty body is reported through the error branch (1336) as the
                        // localized system-exception text.
                        if (TextUtils.isEmpty(data)) {
                            Message message = Message.obtain();
                            message.what = 1336;
                            message.obj = ResourceCache.getInstance(context).getLocalizedString(R.string.systen_exception);
                            handler.sendMessage(message);
                            return;
                        }
                        try {
                            // Malformed JSON or a missing code, datas, msg or desc key throws
                            // JSONException, which is only printed, so the UI is not notified.
                            JSONObject jsonObject = new JSONObject(data);
                            Log.i(TAG, "data:" + data);
                            {
                                // Code "2" means success: each "datas" entry becomes a PwtModel,
                                // each field set independently so a missing key leaves only that
                                // field unset; type is never filled from the response.
                                if (jsonObject.getString("code").equals("2")) {
                                    JSONArray dataArray = jsonObject.getJSONArray("datas");
                                    List<PwtModel> data_ = new ArrayList<>();
                                    for (int j = 0; j < dataArray.length(); j++) {
                                        PwtModel pwtModel = new PwtModel();
                                        JSONObject dataObj = dataArray.getJSONObject(j);
                                        try {
                                            pwtModel.setProj(dataObj.getString("proj"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            pwtModel.setProjdesc(dataObj.getString("projdesc"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            pwtModel.setWbs(dataObj.getString("wbs"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            pwtModel.setWbsdesc(dataObj.getString("wbsdesc"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            pwtModel.setPoctype(dataObj.getString("poctype"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            pwtModel.setLastrate(dataObj.getString("lastrate"));
                                        } catch (Exception e) {
                                        }

                                        try {
                                            pwtModel.setAccpoc(dataObj.getString("accpoc"));
                                        } catch (Exception e) {
                                        }

                                        try {
                                            pwtModel.setAccwork(dataObj.getString("accwork"));
                                        } catch (Exception e) {
                                        }

                                        try {
                                            pwtModel.setPeriodwork(dataObj.getString("periodwork"));
                                        } catch (Exception e) {
                                        }
                                        data_.add(pwtModel);
                                    }
                                    Message message = Message.obtain();
                                    message.what = 1335;
                                    message.obj = data_;
                                    handler.sendMessage(message);
                                } else if ("4".equals(jsonObject.getString("code")) || "1".equals(jsonObject.getString("code"))) {
                                    StringBuilder builder = new StringBuilder();
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject object = jsonArray.getJSONObject(j);
                                        builder.append(object.getString("desc"));
                                    }
                                    Message message = Message.obtain();
                                    message.what = 1336;
                                    message.obj = builder.toString();
                                    handler.sendMessage(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
            }
        });
    }

    /**
     * Stores the period first so the URL built by validateProject includes it; data is the project
     * used for the cache lookup.
     */
    public void validateProjectForPeriod(String data, String period) {
        this.period = period;
        validateProject(data);
    }

    /**
     * Caches a type, project and WBS triple in PwtModelStore for a later validateProject lookup.
     */
    public void cacheProject(String type, String proj, String wbs) {
        PwtModel pwtModel = new PwtModel();
        pwtModel.setType(type);
        pwtModel.setProj(proj);
        pwtModel.setWbs(wbs);
        PwtModelStore.getInstance().put(pwtModel);
    }

    public void setCallback(PwtCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears every key in modespecify, so isAutoMode returns false until setMode is called again.
     */
    public void clearMode() {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPre = context.getSharedPreferences("modespecify", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        sharedPre.edit().clear().apply();
    }

    public interface PwtCallback {
        void onModelReady(PwtModel data);
    }
}
