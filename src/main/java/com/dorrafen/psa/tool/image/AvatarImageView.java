/*
 * ImageView that either draws its drawable the normal way or, when it holds text and no drawable,
 * paints a filled circle with the text centred in white. setTextAndColor clears the drawable, and
 * setting a non-null drawable clears the text, so only one of the two shows at a time.
 */
package com.dorrafen.psa.tool.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: shows the loaded photo, or, when there is none, the abbreviated name in white on a
 * filled circle of the given colour.
 */
public class AvatarImageView extends ImageView {

    /**
     * Colours callers can pass to setTextAndColor; until then the background is the second entry.
     */
    public static final int[] COLORS = {0xff1abc9c, 0xff3498db, 0xff9b59b6, 0xffe67e22, 0xffe74c3c, 0xff34495e};

    private String text;
    private int backgroundColor = COLORS[1];
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextAndColor(String text, int color) {
        // Passing null clears any photo without clearing text, because the override below clears
        // text only for a non-null drawable.
        setImageDrawable(null);
        this.text = text;
        this.backgroundColor = color;
        // Redraws so the new text and colour show at once.
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // a loaded photo replaces the text avatar
        if (drawable != null) {
            text = null;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The normal ImageView drawing runs whenever there is no text or a drawable is set.
        if (text == null || getDrawable() != null) {
            super.onDraw(canvas);
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The circle fits the shorter side; an 80x60 view gives radius 30, centred at (40,30),
        // with text size 24.
        float radius = Math.min(width, height) / 2f;
        circlePaint.setColor(backgroundColor);
        canvas.drawCircle(width / 2f, height / 2f, radius, circlePaint);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(radius * 0.8f);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs:
        // ascent -22 and descent 6 give a baseline of 30 + 8 = 38 in a 60-high view.
        float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, width / 2f, baseline, textPaint);
    }
}
