/*
 * Draws the slices on each onDraw from a list kept by reference. The values are summed, the
 * largest square that fits inside the padding is centred, and the arcs follow one another from the
 * top. setData replaces the list and asks for a redraw; setPercent builds a two-slice list and
 * passes it through setData.
 */
package com.dorrafen.psa.widget.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart of CustomerWidgetModel slices, drawn clockwise from the top in list order, each slice
 * sized by its share of the total. setPercent draws a single share against the rest.
 */
public class PieView extends View {

    private List<CustomerWidgetModel> slices = new ArrayList<CustomerWidgetModel>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public PieView(Context context) {
        super(context);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(List<CustomerWidgetModel> data) {
        // Null becomes an empty list, so onDraw can loop over it without a check. A list passed in
        // is kept as it is, so later changes to it show on the next draw.
        slices = data == null ? new ArrayList<CustomerWidgetModel>() : data;
        invalidate();
    }

    /**
     * A percentage such as "37.8" (truncated to 37) against the remaining 63. Text that is not a
     * number draws an empty pie.
     */
    public void setPercent(String percent) {
        int value = 0;
        if (!TextUtils.isEmpty(percent)) {
            try {
                // Parsing as a float and then casting cuts off the fraction. A value above 100
                // makes the grey slice negative, which onDraw treats as zero, so the pie is drawn
                // all orange.
                value = (int) Float.parseFloat(percent);
            } catch (NumberFormatException e) {
                value = 0;
            }
        }
        List<CustomerWidgetModel> data = new ArrayList<CustomerWidgetModel>();
        data.add(new CustomerWidgetModel(value, "", Color.rgb(255, 152, 0)));
        data.add(new CustomerWidgetModel(100 - value, "", Color.LTGRAY));
        setData(data);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int total = 0;
        for (CustomerWidgetModel slice : slices) {
            // A negative value counts as zero, both here and in each sweep, so it never takes
            // space from the other slices.
            total += Math.max(0, slice.getValue());
        }
        // The square's side is the smaller of the inner width and inner height.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Nothing is drawn until the view has room inside its padding.
        if (size <= 0) {
            return;
        }
        // Centres the square along the longer side. For example, an inner area of 300 × 200 gives
        // size 200, with 50 px spare on each side horizontally.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        paint.setStyle(Paint.Style.FILL);
        // Empty or all-zero data draws a plain grey disc instead of dividing by zero.
        if (total == 0) {
            paint.setColor(Color.LTGRAY);
            canvas.drawOval(bounds, paint);
            return;
        }
        // -90 is twelve o'clock, because canvas angles start at three o'clock and grow clockwise.
        float start = -90;
        for (CustomerWidgetModel slice : slices) {
            // For example, values 30, 10 and 20 make a total of 60 and sweep 180, 60 and 120
            // degrees.
            float sweep = 360f * Math.max(0, slice.getValue()) / total;
            paint.setColor(slice.getColor());
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
