/*
 * Downloads a URL into a file under a directory, optionally resuming from an existing partial file
 * with an HTTP Range request. Callers set the URL, tag, directory, file name and resume flag, call
 * buildRequest, then call execute. execute adds the Range header to the built builder, enqueues
 * the request on the shared OkHttp client, and streams the body to disk on OkHttp's callback
 * thread. Size, percent progress, the finished file and errors reach the listener through the
 * shared Handler. When singleRequest is on, a shared tag set keyed by tag, or by URL when there is
 * no tag, refuses a second concurrent download of the same key.
 */
package com.dorrafen.psa.http.transfer;

import android.os.Handler;
import android.text.TextUtils;

import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.base.net.HttpClientManager;
import com.dorrafen.psa.net.callback.FileTransferListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private OkHttpClient client;
    private Handler handler;

    private Request.Builder requestBuilder;
    private String url;
    private String tag;
    /**
     * When true, execute and unregisterTag use the shared tag set so that only one request per
     * tag, or per URL when the tag is empty, is in flight.
     */
    private boolean singleRequest;

    private String fileName;
    private String saveDir;
    private boolean resume;
    /**
     * Length of the existing local file when resuming. It is the offset in the Range header, the
     * base of the total size and of progress, and the value compared with a full body to detect an
     * already complete file. It stays 0 unless resume finds the file.
     */
    private long downloadedBytes;

    public FileDownloader() {
        client = HttpClientManager.getInstance().getClient();
        PSAApplication.getInstance();
        handler = HttpClientManager.getInstance().getHandler();
    }

    /**
     * Reads url and tag when called, so setUrl and setTag must come first. It must also run before
     * execute, which adds headers to this builder and builds it. FORCE_NETWORK keeps the response
     * cache from answering, which matters for a resumed byte range.
     */
    public FileDownloader buildRequest() {
        requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (!TextUtils.isEmpty(tag)) {
            requestBuilder.tag(tag);
        }
        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
        return this;
    }

    /**
     * Releases the key taken by execute: the tag if set, else the URL, the same choice made there.
     * Both the failure and the response callbacks call it first, so the key is freed whatever the
     * outcome.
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

    public FileDownloader setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public FileDownloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public FileDownloader setSaveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public void execute(final FileTransferListener listener) {
        // If the key is already in the shared set, the call returns without sending a request and
        // the listener is never called.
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

        // For example, a 500-byte partial file gives the header bytes=500-, so the server is asked
        // only for the rest.
        if (resume) {
            File f = new File(saveDir, fileName);
            if (f.exists()) {
                downloadedBytes = f.length();
                requestBuilder.header("RANGE", "bytes=" + downloadedBytes + "-");
            }
        }

        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                unregisterTag();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onException(exception);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                unregisterTag();

                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = -1;
                FileOutputStream fos = null;

                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                final File target = new File(dir, fileName);
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected response code " + response.code());
                    }
                    // Only a 206 Partial Content reply is appended. A 200 reply to a range request
                    // carries the whole file, so it is written from the start.
                    final boolean append = resume && response.code() == 206;

                    // When a full (non-range) body has the same length as the local file, the
                    // file is treated as already complete and reported as-is without writing.
                    if (!append && downloadedBytes == response.body().contentLength()) {
                        // With downloadedBytes at 0, a zero-length body also matches here and the
                        // target is reported without being created or written.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFile(target);
                            }
                        });
                        return;
                    }
                    // On a 206 reply the body is only the remainder, so the local prefix is added.
                    // For example, 500 + 1500 gives 2000 bytes.
                    final long totalLength = append ? downloadedBytes+response.body().contentLength() : response.body().contentLength();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSize(totalLength);
                        }
                    });

                    // Append mode keeps the existing prefix when the server answers the range;
                    // otherwise the file is truncated.
                    fos = append ? new FileOutputStream(target, true) : new FileOutputStream(target);

                    // Starts from the kept prefix so the percent covers the whole file. After the
                    // first 1024-byte read in the 2000-byte example, 1524/2000 gives 76.
                    long totalReadBytes = append ? downloadedBytes : 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        totalReadBytes += len;
                        // Float division truncated to int. A runnable is posted for every buffer
                        // read, so the handler gets one per read of up to 1 KB.
                        final int percent = (int) (1.0f * totalReadBytes / totalLength * 100);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCode(percent);
                            }
                        });
                    }
                    fos.flush();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFile(target);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(e);
                        }
                    });
                } finally {
                    // Closes both streams. An exception while closing is ignored, so it cannot
                    // replace the outcome already posted.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public FileDownloader setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public FileDownloader setResume(boolean resume) {
        this.resume = resume;
        return this;
    }
}
