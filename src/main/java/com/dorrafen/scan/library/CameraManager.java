/*
 * Owns the Camera used for scanning: openDriver opens it and starts the preview,
 * requestPreviewFrame asks for one frame at a time, and closeDriver stops and releases it. It also
 * works out the square scan box on screen and the same box in preview-frame coordinates, caching
 * both until closeDriver. The preview-frame box needs the sizes set in openDriver, so it stays
 * null before the first open. Methods touching the camera or the caches are synchronized on the
 * instance; buildLuminanceSource is not, but reads the box only through a synchronized getter.
 */
package com.dorrafen.scan.library;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 相机的打开、预览和取帧，以及扫描框的位置
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /**
     * Clamp bounds, in pixels, for the side of the scan box.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 675;

    private final Context context;
    /**
     * Null while closed; isOpen tests exactly this.
     */
    private Camera camera;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    /**
     * Guards startPreview and stopPreview so repeated calls do nothing.
     */
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera and shows its preview in the given surface.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // An open camera is reused, so a second openDriver only re-targets the surface;
        // startPreview does nothing while the preview is already running.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        cameraResolution = size == null ? new Point(screenResolution) : new Point(size.width, size.height);
        // 竖屏显示
        camera.setDisplayOrientation(90);
        startPreview();
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            // Cached boxes are dropped so the next open computes them from fresh sizes.
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback first keeps a pending frame request from firing after
            // the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Hands the next preview frame to the handler as message "what" (arg1 width, arg2 height, obj the data).
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // One-shot: the callback fires for a single frame and is then removed, so each further
            // frame needs another call.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (handler != null && cameraResolution != null) {
                        // arg1 and arg2 are the preview width and height, read when the frame
                        // arrives.
                        handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * 屏幕上扫描框的位置（屏幕中央的正方形）
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (screenResolution == null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
            }
            // Side is 5/8 of the shorter screen side clamped to 240..675: on 1080x1920, 1080*5/8 =
            // 675, so left = (1080-675)/2 = 202 and top = (1920-675)/2 = 622.
            int size = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
            int left = (screenResolution.x - size) / 2;
            int top = (screenResolution.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * 扫描框在预览帧中的位置（预览帧是横向的）
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            // Without sizes from openDriver nothing is cached and null is returned, so a later
            // call tries again.
            if (cameraResolution == null || screenResolution == null) {
                return null;
            }
            // Screen x maps to preview y and screen y to preview x, matching the 90-degree display
            // rotation. Multiplying before dividing keeps precision: with a 1280x720 preview on
            // that 1080x1920 screen, left 202 becomes 202*720/1080 = 134 and top 622 becomes
            // 622*1280/1920 = 414.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The part of a portrait frame (already rotated) that lies in the scan box.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // With no box yet, or a box that does not fit the given frame size, the whole frame is
        // used instead of a crop.
        if (rect == null || rect.right > width || rect.bottom > height) {
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
