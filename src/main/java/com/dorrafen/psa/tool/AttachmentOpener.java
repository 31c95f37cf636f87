/*
 * Opens an attachment given by its server-relative path. open() takes the extension and builds a
 * local name by turning slashes into underscores. openAttachment then sends images to
 * ImageActivity by full URL, while other files get a MIME type from the extension and open from a
 * local copy if one exists. Without a local copy the file is downloaded, saved under the local
 * name and opened. In the default package a query to /app/comm/attachemntpath comes first, and the
 * download runs only when it answers code "2". The fields set in open() are read later by the
 * asynchronous callbacks.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public class AttachmentOpener {

    private Context context;
    private String fileId;
    private String mimeType = "*/*";
    private String fileName;

    public AttachmentOpener(Context context) {
        this.context = context;
    }

    /**
     * Get local file path
     */
    private File getLocalFile() {
        // The local copy is named by the whole relative path flattened, so two remote paths with
        // the same file name in different folders keep separate local files.
        return new File(DateUtil.getSdCardPath() + "/" + fileId);
    }

    private void openAttachment(String filepath, String prefix) {
        // The image branch saves nothing locally; the viewer gets base URL + "/" + path, so
        // "docs/a.png" becomes base + "/docs/a.png".
        if (FileTypeChecker.isImage(filepath)) {
            String idfileurl = UrlBuilder.getInstance().buildUrl(context, "/" + filepath);
            Intent imgintent = new Intent(context, ImageActivity.class);
            imgintent.putExtra("Photoorgpath", idfileurl);
            imgintent.putExtra("PREVIEW_BIG_IMG", true);
            context.startActivity(imgintent);
        } else {
            mimeType = DateUtil.getMimeType(prefix);
            if (isLocalFileExists()) {
                openFile(getLocalFile());
            } else {
                if (CommonUtils.isDefaultPackage(context)) {
                    fetchAttachment(fileName, filepath);
                } else {
                    downloadAttachment(filepath);
                }
            }
        }
    }

    /**
     * Query the attachment path by file id; download it when the response code is "2"
     *
     * @param fileName   value sent as the "fileid" parameter
     * @param attachPath attachment's relative path
     */
    private void fetchAttachment(String fileName, final String attachPath) {

        // Example: fileName "a.pdf" gives base + "/app/comm/attachemntpath?token=<encoded
        // token>&fileid=a.pdf".
        String url = UrlBuilder.getInstance().buildUrlWithToken(context,
                "/app/comm/attachemntpath", "fileid", fileName);

        HaiResponseHandler redsendmgCallback = new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {

                // Any other code, a non-JSON response or a missing code field leads to no
                // download, and exceptions are swallowed.
                try {
                    String code = ((JSONObject) data).getString("code");
                    if ("2".equals(code)) {
                        downloadAttachment(attachPath);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }

        };

        AsyncHttpController.getInstance(context).get(context, url, 1, true, false, redsendmgCallback);

    }


    /**
     * A null or empty path returns without doing anything. Example: "docs/x/a.pdf" gives prefix
     * "pdf" and fileId "docs_x_a.pdf".
     */
    public void open(String fileName, String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return;
        }
        // The extension starts after the last dot, so "dir.v2/a.pdf" gives "pdf"; a path with no
        // dot gives the whole path.
        String prefix = filepath.substring(filepath.lastIndexOf(".") + 1, filepath.length());
        fileId = filepath.replace("/", "_");
        this.fileName = fileName;
        openAttachment(filepath, prefix);
    }


    /**
     * Open File
     */
    private void openFile(File localFile) {
        FileOpener.getInstance().openFile(context, localFile, mimeType);
    }

    private boolean isLocalFileExists() {
        return getLocalFile().exists();
    }

    /**
     * Download a single file
     */
    private void downloadAttachment(String filePath) {
        String url = UrlBuilder.getInstance().buildUrl(context, "/" + filePath);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(3000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The file is saved under fileId, the name getLocalFile checks, so a later open()
                // of the same path opens the copy without downloading. The file is opened only
                // when the write reports success.
                File file = DateUtil.createFile(DateUtil.getSdCardPath(), fileId);
                boolean success = DateUtil.writeBytes(file, responseBody);
                if (success) {
                    openFile(file);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

}
