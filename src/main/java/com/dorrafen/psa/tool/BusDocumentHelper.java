package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.base.net.HttpClientManager;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.ProgressBarDialog;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.callback.FileTransferListener;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.accessory.ToastUtil2;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;

import org.json.JSONObject;

public class BusDocumentHelper {

    /**
     * Used for resources, dialogs, starting activities and the share call, and held for the
     * object's lifetime, including while downloads are still running.
     */
    private Context context;

    /**
     * A server-relative path, or a full URL in the flows that skip UrlBuilder; the text after its
     * last dot picks the image or file route, and its last "/" segment becomes fileName.
     */
    private String filePath = "";
    private String thumbPath = "";
    private String fileName = "";
    private String mimeType = "*/*";
    /**
     * fullName and localPath are set only by the three-argument constructor: fullName supplies the
     * extension and localPath the file to open.
     */
    private String fullName = "";
    private String localPath = "";
    private String attachName = "";

    /**
     * Opens filePath straight away; with no thumbnail path, an image result builds its thumbnail
     * URL from "/" alone.
     */
    public BusDocumentHelper(Context context1, String filePath1) {
        context = context1;
        filePath = filePath1;

        downloadAndOpen();
    }

    /**
     * Same flow as the two-argument form, but an image result also gets a thumbnail URL built from
     * thumbPath1.
     */
    public BusDocumentHelper(Context context1, String filePath1, String thumbPath1, String mimeType1) {
        context = context1;
        filePath = filePath1;
        thumbPath = thumbPath1;

        downloadAndOpen();
    }

    /**
     * Checks the attachment first: a non-empty fileId is looked up on the server, and
     * downloadAndOpen runs only when that lookup answers code "2"; an empty or null fileId goes
     * straight to downloadAndOpen.
     */
    public BusDocumentHelper(Context context1, String filePath1, String thumbPath1, String fileId, int type) {
        context = context1;
        filePath = filePath1;
        thumbPath = thumbPath1;

        loadAttachment(fileId, false);
    }

    public BusDocumentHelper(Context context1, String filePath1, String fileId, String attachName1, String thumbPath1, int type) {
        context = context1;
        filePath = filePath1;
        // attachName1 is used as the saved file name in modes 0 and 2 and as the title passed to
        // the share call.
        attachName = attachName1;

        // type picks the flow: 0 downloads filePath as a URL and shares it, 1 checks fileId and
        // then downloads and shares, 2 downloads with a dialog and opens the file, 3 skips the
        // check and downloads and shares; any other value starts nothing.
        if(type == 0){
            downloadFile(false);
        } else if(type == 1){
            loadAttachment(fileId, true);
        } else if(type == 2){
            downloadWithDialog(attachName1);
        } else if(type == 3){
            loadAttachment("", true);
        }
    }

    /**
     * Opens a file that is already on the device; no network request is made.
     */
    public BusDocumentHelper(Context context1, String fullName1, String localPath1) {
        context = context1;
        fullName = fullName1;
        localPath = localPath1;
        openLocalFile();
    }

    public void downloadWithDialog(String saveName) {
        View mView = View.inflate(context, R.layout.busdoc_down_layout, null);
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        TextView tv_progress = (TextView) mView.findViewById(R.id.tv_progress);
        TextView tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
        final String downing = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_Downing);
        tv_title.setText(downing);
        final String down = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_DownCancel);
        tv_cancel.setText(down);
        final String sucDownload = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_DownSuccess);
        final String failDownload = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_DownFailed);

        final ProgressBarDialog progressDialog = new ProgressBarDialog(context);
        progressDialog.setContentView(mView);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.showDialog(progressDialog);

        // Every download in this class writes to this same folder, so only the file name tells
        // saved files apart there.
        final String savePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/dorrafen/file/";
        RequestBean requestBean = RequestBean.create();
        requestBean.setSavePath(savePath);
        requestBean.setFileName(saveName);
        // The same tag string is used by each download in this class and by every cancel button's
        // cancelByTag call.
        requestBean.setTag("docments");
        ApiRequestSender.getInstance().sendRequest(filePath, requestBean,
                new FileTransferListener() {

                    @Override
                    public void onCode(int callBackCode) {
                        // callBackCode is shown with a percent sign, e.g. 45 is displayed as
                        // "45%".
                        tv_progress.setText(callBackCode+"%");
                    }

                    @Override
                    public void onSize(long size) {
                    }

                    @Override
                    public void onFile(File file) {
                        // isShowing matters when the cancel button has already closed the dialog
                        // and the file still arrives afterwards.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        openFile(file);
                    }

                    @Override
                    public void onException(Exception e) {
                        ToastUtil.toastShortMessage(failDownload);
                    }
                }
                );

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpClientManager.getInstance().cancelByTag("docments");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * With isLoad set, filePath is a server-relative path that is turned into a URL. Without it,
     * filePath is used as the URL and attachName as the file name. Both branches share the
     * result instead of opening it.
     */
    public void downloadFile(final boolean isLoad){

        final String savePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/dorrafen/file/";

        if(isLoad){
            // An empty path shows the not-found toast and starts no request.
            if (TextUtils.isEmpty(filePath)){
                ToastUtil2.show(ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_NoExistent));
                return;
            }

            // The extension starts after the last dot, so "a.b/c.pdf" gives "pdf". A path with no
            // dot gives the whole path, because lastIndexOf returns -1 and -1 + 1 is 0.
            String extensionName = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
            // fileName is the part after the last "/", e.g. "docs/report/a.pdf" gives "a.pdf"; a
            // path without "/" is used whole, and split drops a trailing empty part, so "docs/"
            // gives "docs".
            fileName = filePath.split("/")[(filePath.split("/").length - 1)];
            // The "/" is prefixed here, so a path such as "docs/a.pdf" reaches UrlBuilder as
            // "/docs/a.pdf".
            String fileUrl = UrlBuilder.getInstance().buildUrl(context, "/" + filePath);
            // An empty extension comes only from a path ending in a dot, such as "docs/a."; then
            // no dialog appears and nothing is downloaded.
            if (!TextUtils.isEmpty(extensionName)){
                mimeType = DateUtil.getMimeType(extensionName);
                View mView = View.inflate(context, R.layout.busdoc_down_layout, null);
                TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
                TextView tv_progress = (TextView) mView.findViewById(R.id.tv_progress);
                TextView tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
                final String downing = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_Downing);
                tv_title.setText(downing);
                final String down = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_DownCancel);
                tv_cancel.setText(down);
                final String sucDownload = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_DownSuccess);
                final String failDownload = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_DownFailed);

                final ProgressBarDialog progressDialog = new ProgressBarDialog(context);
                progressDialog.setContentView(mView);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.showDialog(progressDialog);

                RequestBean requestBean = RequestBean.create();
                requestBean.setSavePath(savePath);
                // Saved under the name taken from the path, whereas the other branch saves under
                // attachName.
                requestBean.setFileName(fileName);
                requestBean.setTag("docments");
                ApiRequestSender.getInstance().sendRequest(fileUrl, requestBean,
                        new FileTransferListener() {

                            @Override
                            public void onCode(int callBackCode) {
                                tv_progress.setText(callBackCode+"%");
                            }

                            @Override
                            public void onSize(long size) {
                            }

                            @Override
                            public void onFile(File file) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // attachName is passed along as the share title here, not the
                                // mimeType derived from the extension.
                                CommonUtils.shareFileToWeChat(context, file, attachName);
                            }

                            @Override
                            public void onException(Exception e) {
                                ToastUtil.toastShortMessage(failDownload);
                            }
                        }
                );

                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpClientManager.getInstance().cancelByTag("docments");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }else{
            // No emptiness or extension check is made in this branch; filePath is sent as the URL
            // unchanged.
            View mView = View.inflate(context, R.layout.busdoc_down_layout, null);
            TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
            TextView tv_progress = (TextView) mView.findViewById(R.id.tv_progress);
            TextView tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
            final String downing = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_Downing);
            tv_title.setText(downing);
            final String down = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_DownCancel);
            tv_cancel.setText(down);
            final String sucDownload = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_DownSuccess);
            final String failDownload = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_DownFailed);

            final ProgressBarDialog progressDialog = new ProgressBarDialog(context);
            progressDialog.setContentView(mView);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.showDialog(progressDialog);

            RequestBean requestBean = RequestBean.create();
            requestBean.setSavePath(savePath);
            // The caller-supplied attachName value becomes the file name on disk.
            requestBean.setFileName(attachName);
            requestBean.setTag("docments");
            ApiRequestSender.getInstance().sendRequest(filePath, requestBean,
                    new FileTransferListener() {

                        @Override
                        public void onCode(int callBackCode) {
                            tv_progress.setText(callBackCode+"%");
                        }

                        @Override
                        public void onSize(long size) {
                        }

                        @Override
                        public void onFile(File file) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            CommonUtils.shareFileToWeChat(context, file, attachName);
                        }

                        @Override
                        public void onException(Exception e) {
                            ToastUtil.toastShortMessage(failDownload);
                        }
                    }
            );

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpClientManager.getInstance().cancelByTag("docments");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * fantId is the file id to check. Empty or null skips the server call and continues at once;
     * otherwise the server's answer decides whether anything happens. isLoad picks the follow-up:
     * downloadFile(true), which shares the file, or downloadAndOpen, which opens it.
     */
    private void loadAttachment(String fantId, final boolean isLoad) {

        if(TextUtils.isEmpty(fantId)){
            if(isLoad){
                downloadFile(true);
            }else{
                downloadAndOpen();
            }
            return;
        }

        // Sends the id to "/app/comm/attachemntpath" as the "fileid" parameter through
        // buildUrlWithToken. The response body is not used to build the download, so filePath from
        // the constructor is still what gets fetched.
        String fileUrl = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/attachemntpath", "fileid", fantId == null ? "" : fantId);
        AsyncHttpController.getInstance(context).get(context, fileUrl, 1,
                true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object result) {
                        // A result that is not a JSONObject, or that lacks "code", throws into the
                        // empty catch below, and nothing further happens.
                        try {
                            JSONObject json = (JSONObject) result;
                            // only code "2" continues with the download
                            if("2".equals(json.getString("code"))){
                                if(isLoad){
                                    downloadFile(true);
                                }else{
                                    downloadAndOpen();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object result) {
                    }
                });
    }

    /**
     * Uses the same last-dot extension rule as the other methods. contains() matches names such
     * as "xjpgx", and the match is case-sensitive, unlike downloadAndOpen.
     */
    public void openLocalFile() {
        String extensionName = fullName.substring(fullName.lastIndexOf(".") + 1, fullName.length());
        mimeType = DateUtil.getMimeType(extensionName);
        // A fullName ending in a dot gives an empty extension and nothing is opened; a name with
        // no dot gives the whole name as the extension.
        if (!TextUtils.isEmpty(extensionName)) {
            if (extensionName.contains("png") || extensionName.contains("jpg") || extensionName.contains("jpeg")) {
                // Images go to ImageActivity with the local path under "filePath" and imageSign
                // "1"; the remote image branch in downloadAndOpen passes "bagPath" with imageSign
                // "2" instead.
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("filePath", localPath);
                intent.putExtra("imageSign", "1");
                context.startActivity(intent);
            } else {
                // Other files open through FileOpener with the mimeType looked up just above.
                File file = new File(localPath);
                openFile(file);
            }
        }
    }

    /**
     * Images are not downloaded here: ImageActivity receives URLs built from filePath and
     * thumbPath. Any other file is downloaded with no dialog or cancel button and opened when it
     * arrives.
     */
    public void downloadAndOpen() {

        if (TextUtils.isEmpty(filePath)){
            ToastUtil2.show(ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_NoExistent));
            return;
        }

        String extensionName = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        fileName = filePath.split("/")[(filePath.split("/").length - 1)];
        if (!TextUtils.isEmpty(extensionName)) {
            // The test is exact and ignores case, so "PNG" matches and "xjpgx" does not.
            if (extensionName.equalsIgnoreCase("png") || extensionName.equalsIgnoreCase("jpg") || extensionName.equalsIgnoreCase("jpeg")) {
                String imageUrl = UrlBuilder.getInstance().buildUrl(context, "/" + filePath);
                String thumbUrl = UrlBuilder.getInstance().buildUrl(context, "/" + thumbPath);
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("bagPath", imageUrl);
                intent.putExtra("thum_url", thumbUrl);
                intent.putExtra("imageSign", "2");
                context.startActivity(intent);
            } else {
                // Set before the request so that openFile, run from onFile, sees this type.
                mimeType = DateUtil.getMimeType(extensionName);
                String savePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/dorrafen/file/";
                String fileUrl = UrlBuilder.getInstance().buildUrl(context, "/" + filePath);

                RequestBean requestBean = RequestBean.create();
                requestBean.setSavePath(savePath);
                requestBean.setFileName(fileName);
                requestBean.setTag("docments");
                // Progress, size and failure are only logged, so a failed download shows nothing
                // to the user.
                ApiRequestSender.getInstance().sendRequest(fileUrl, requestBean,
                        new FileTransferListener() {

                            @Override
                            public void onCode(int callBackCode) {
                                Log.i("tag","ModelSuperImpl==3");
                            }

                            @Override
                            public void onSize(long size) {
                                Log.i("tag","ModelSuperImpl==2");
                            }

                            @Override
                            public void onFile(File file) {
                                Log.i("tag","ModelSuperImpl==1");
                                openFile(file);
                            }

                            @Override
                            public void onException(Exception e) {
                                Log.i("tag","ModelSuperImpl==4");
                            }
                        }
                );
            }
        }
    }

    public void openFile(File file) {
        FileOpener.getInstance().openFile(context, file, mimeType);
    }
}
