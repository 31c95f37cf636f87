/*
 * Sends the material delivery workflow actions (submit, delete, unsubmit and the like) to the
 * server for one request id, and holds the relative endpoint paths and status codes that
 * subclasses share. attach must supply the activity and loader first, since sendRequest uses both
 * to build the token-bearing URL and to issue the call.
 */
package com.dorrafen.psa.activity.matrec.list;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.matrec.callback.MatrecCallback;
import com.dorrafen.psa.activity.matrec.data.MatrecRequestLoader;
import com.dorrafen.psa.tool.UrlBuilder;

public class MatrecBasePresenter {
    /**
     * Loader that executes every action request; it is set only through attach.
     */
    private MatrecRequestLoader model;
    public MatrecCallback callback;
    public boolean hasMore;
    private Activity activity;

    public String matrecAppsUrl = "/app/tdl/matrecapps";
    public String matrecDetailUrl = "/app/tdl/matrecdetail";
    public String findListUrl = "/app/mtdelivery/findlist";
    public String entryUrl = "/app/mtdelivery/entry";
    public String saveUrl = "/app/mtdelivery/save";
    public String submitDetailUrl = "/app/mtdelivery/submitdetail";
    public String submitUrl = "/app/mtdelivery/submit";
    public String deleteUrl = "/app/mtdelivery/delete";
    public String unsubmitUrl = "/app/mtdelivery/unsubmit";

    /**
     * Status code strings, kept as strings rather than numbers.
     */
    public String statusDraft = "0";
    public String statusSubmitted = "1";
    public String statusApproved = "2";
    public String statusRejected = "3";
    public String statusCancelled = "4";

    public void setCallback(MatrecCallback callback) {
        this.callback = callback;
    }

    /**
     * Must run before sendRequest, otherwise activity and model are still null when sendRequest
     * uses them.
     */
    public void attach(Activity activity, MatrecRequestLoader model) {
        this.activity = activity;
        this.model = model;
    }

    /**
     * nextApp and projectId are used only for the submit endpoint, and reqId is sent for every
     * action; the tag is handed through to the loader unchanged.
     */
    public void sendRequest(String url, String reqId, String nextApp, String projectId, String tag) {
        String url_submit = UrlBuilder.getInstance().buildUrlWithToken(
                activity,
                url
        );

        RequestParams params = new RequestParams();
        params.add("reqid", reqId);

        // The match is on exact string equality with the submitUrl field, so the extra parameters
        // are added only when the caller passes that same path.
        if(submitUrl.equals(url)) {
            params.add("nextapp", nextApp);
            params.add("proj", projectId);
        }

        // Every action goes through loadApprovers, whatever the endpoint.
        model.loadApprovers(url_submit, params, tag);
    }

}
