/*
 * Decorates an OkHttp request body so that each write reports the running byte count and the total
 * to a listener. Content type and length come straight from the wrapped body, so callers see the
 * same headers.
 */
package lib.net.http.upload.body;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports to the listener how many of its bytes have been written.
 */
public class ProgressRequestBody extends RequestBody {

    /**
     * Called on the thread that writes the request, once per write reaching the counting sink.
     */
    public interface ProgressListener {
        void onProgress(long written, long total);
    }

    private final RequestBody body;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per writeTo; OkHttp uses -1 for an unknown length, and that value is then
        // passed as total.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            // Per call of writeTo, so a retried request starts counting again from zero.
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Cumulative. A 10000-byte body written as 8192 then 1808 bytes reports (8192,
                // 10000) then (10000, 10000).
                listener.onProgress(written, total);
            }
        };
        // The wrapped body writes into this buffer, which passes bytes on to the counting sink.
        BufferedSink bufferedSink = Okio.buffer(counting);
        body.writeTo(bufferedSink);
        // Without this flush, bytes still held in the buffer would not reach the real sink, and
        // the final progress call would be missing.
        bufferedSink.flush();
    }
}
