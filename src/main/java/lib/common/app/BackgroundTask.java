package lib.common.app;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on its own thread, with the given thread priority, and then onPostExecute
 * on the main thread. Both receive the same params array.
 *
 * @param <T> type of the params handed to the callback
 */
public class BackgroundTask<T> {

    public interface Callback {
        void doInBackground(Object[] params);

        void onPostExecute(Object[] params);
    }

    private final Callback callback;
    private final int priority;
    private final Object[] params;

    @SafeVarargs
    public BackgroundTask(Callback callback, int priority, T... params) {
        this.callback = callback;
        this.priority = priority;
        this.params = params;
    }

    public void start() {
        // Bound to the main looper, so start can be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // If this throws, the thread ends and onPostExecute is never called.
                callback.doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostExecute(params);
                    }
                });
            }
        });
        // Must lie between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY, or setPriority throws
        // IllegalArgumentException.
        thread.setPriority(priority);
        thread.start();
    }
}
