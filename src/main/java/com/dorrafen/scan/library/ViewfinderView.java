/*
 * Draws the scan overlay from the CameraManager's framing box: a dark mask around it, green corner
 * brackets and a scan line that steps down inside it. Each onDraw moves the line and schedules a
 * redraw of just the box 20 ms later, so the animation runs as long as drawing continues. With no
 * CameraManager set, nothing is drawn and no redraw is scheduled until drawViewfinder or another
 * invalidate.
 */
package com.dorrafen.scan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 相机预览上的扫描框：框外半透明遮罩，框内上下移动的扫描线
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF00FF00;
    private static final int LINE_SPEED = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    private Drawable scanLine;
    /**
     * -1 lies above any box, so the first draw starts the line at the top edge.
     */
    private int lineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanLine = context.getResources().getDrawable(ScanResourceIds.qr_scan_line);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The +1 offsets leave column frame.right and row frame.bottom unmasked along with the box
        // interior.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        paint.setColor(FRAME_COLOR);
        int corner = 40;
        int thick = 6;
        // Each corner gets two 40-by-6 bars inside the box, one horizontal and one vertical.
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // The line moves 6 pixels per frame and returns to the top once it has passed 10 pixels
        // above the bottom edge: with top 622 and bottom 1297 it runs 622, 628, ... 1288, then
        // back to 622.
        if (lineTop < frame.top || lineTop > frame.bottom - 10) {
            lineTop = frame.top;
        } else {
            lineTop += LINE_SPEED;
        }
        if (scanLine != null) {
            scanLine.setBounds(frame.left, lineTop, frame.right, lineTop + 10);
            scanLine.draw(canvas);
        }
        // Only the box area is invalidated, which still brings the next onDraw and keeps the loop
        // going.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 重新绘制扫描框
     */
    public void drawViewfinder() {
        invalidate();
    }
}
