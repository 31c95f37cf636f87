/*
 * Draws a background fill and an orange bar that slides under a row of equal-width tabs spanning
 * the screen width. Callers pass setOffset a position and a fractional offset, and each call
 * redraws. drawIndicator places the bar at (position + offset) slots, with a width set by
 * setTargetStringLength. The last drawn offset is remembered so that setOffset can adjust the zero
 * offset that ends a scroll.
 */
package com.dorrafen.psa.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.Logger;

/**
 * 滚动的任务view
 */
public class ScllorTabView extends View {

    private String logTag = "ScllorTabView";

    private float offset;
    private int position;


    
    //tab bar 的个数
    public int tabNum = 4;

    public TextView leftTab;
    public TextView rightTab;

    //总宽
    private float totalWidth;
    private int screenWidth;

    private int targetStringLength;

    private float lastOffset = 0;

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public ScllorTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private Paint createPaint(Canvas canvas) {
        Paint paint = new Paint();
        int color = this.getResources().getColor(R.color.global_orange);
        paint.setColor(color);
        int bgColor = this.getResources().getColor(R.color.gloable_bgColor);
        canvas.drawColor(bgColor);
        // totalWidth is refreshed on every draw from the display width, not from the view's own
        // width.
        totalWidth = getScreenWidth();
        return paint;
    }

    /**
     * 获取屏幕的宽度
     *
     * @return
     */
    public int getScreenWidth() {
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = createPaint(canvas);
        drawIndicator(canvas, paint);
    }

    /**
     * 获取偏移量定位指定的文本：
     *
     * @param position 当前选中页面的位置
     * @param offset   页面的偏移量
     */
    public void setOffset(int position, float offset) {
        this.position = position;
        this.offset = offset;
        // A zero offset right after a drawn offset between 0.7 and 0.9 is replaced with 0.986 at
        // the passed position. lastOffset is then cleared until the next draw sets it again.
        if (offset == 0) {
            if (lastOffset > 0.7 && lastOffset < 0.9) {
                this.offset = 0.986f;
            } else if (lastOffset > 0.4 && lastOffset < 0.001388) {
                this.offset = 0.001388f;
            }
            lastOffset = 0;
        }
        this.invalidate();
    }

    public void setTabNum(int tabNum) {
        this.tabNum = tabNum;
    }

    public void setTargetStringLength(int len) {
        this.targetStringLength = len;
        this.invalidate();
    }

    /**
     * 绘制文本框
     *
     * @param canvas
     * @param paint
     */
    private void drawIndicator(Canvas canvas, Paint paint) {
        // For example, 1080 px and 4 tabs give 270 px slots; position 1 with offset 0.5 puts left
        // at 405, and a targetStringLength of 120 puts right at 525.
        final float itemWidth = totalWidth / tabNum;
        float left = (position + offset) * itemWidth;
        // The bar width is targetStringLength in pixels, independent of the slot width; the bar is
        // 0 wide until setTargetStringLength is called.
        float right = left + targetStringLength;
        float top = this.getPaddingTop();
        float bottom = this.getHeight() - this.getPaddingBottom();

        canvas.drawRect(left, top, right, bottom, paint);

        // Recorded for the end-of-scroll check in setOffset.
        lastOffset = offset;
        Logger.getLogger(logTag).log("left=" + left + ";top=" + top + ";right=" + right + ";bottom=" + bottom + ";mOffset=" + offset);
    }


}
