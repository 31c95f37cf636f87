// Stand-in for the Huawei Scan Kit's RemoteView (a camera scanning view): a plain view; a test hands it a decoded code through deliverResult.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private final Rect boundingBox;
    private final int format;
    private OnResultCallback callback;
    private boolean resumed;

    private RemoteView(Activity context, Rect boundingBox, int format) {
        super(context);
        this.boundingBox = boundingBox;
        this.format = format;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    /** What the camera reports when it has decoded codes. */
    public void deliverResult(HmsScan... results) {
        if (callback != null) {
            callback.onResult(results);
        }
    }

    public Rect getBoundingBox() { return boundingBox; }
    public int getFormat() { return format; }
    public boolean isResumed() { return resumed; }

    /**
     * No camera starts or stops in these calls, unlike Scan Kit's view; onResume and onPause only
     * flip the flag that isResumed reads.
     */
    public void onCreate(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onResume() { resumed = true; }
    public void onPause() { resumed = false; }
    public void onStop() { }
    public void onDestroy() { callback = null; }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private int format;

        public Builder setContext(Activity context) { this.context = context; return this; }
        public Builder setBoundingBox(Rect boundingBox) { this.boundingBox = boundingBox; return this; }
        /**
         * moreFormats is dropped here, whereas Scan Kit scans for every format given.
         */
        public Builder setFormat(int format, int... moreFormats) { this.format = format; return this; }
        public RemoteView build() { return new RemoteView(context, boundingBox, format); }
    }
}
