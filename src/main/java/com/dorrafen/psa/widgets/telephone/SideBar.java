/*
 * Draws 27 slots stacked top to bottom and maps each touch's y position to one of them. choose
 * holds the touched slot: dispatchTouchEvent sets it, calls the listener and updates the popup
 * TextView, and onDraw paints that slot highlighted and bold. Lifting the finger clears choose,
 * the background and the popup.
 */
package com.dorrafen.psa.widgets.telephone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;

/**
 * Vertical A–Z index bar beside a contact list: a touch picks the letter under the finger,
 * notifies the listener and shows the letter in the TextView given to setTextView until the
 * finger lifts.
 */
public class SideBar extends View {

    private OnTouchingLetterChangedListener listener;

    /**
     * The slot order is the touch mapping: index 0 is "A" and index 26 is "#".
     */
    public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#" };

    /**
     * Index of the highlighted slot; -1 means none, which no loop index matches.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView letterView;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer slot height: a 540-pixel view gives 20 per slot, so "A" sits on baseline 20 and
        // "#" on 540, and any left-over pixels stay below the last slot.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTextSize(20);
            paint.setAntiAlias(true);
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset clears the highlight colour and fake bold, so only the chosen slot gets them;
            // the plain style is set again at the start of each pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // Slot from the touch's share of the height: y 100 on a 540-pixel view gives
        // (int)(100/540*27) = 5, the letter F. A y above or below the view gives an index outside
        // 0..26.
        final int c = (int) (y / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                choose = -1;
                invalidate();
                if (letterView != null) {
                    letterView.setVisibility(View.INVISIBLE);
                }
                break;
            // Down, move and every action other than up land here and show the pressed background.
            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // Out-of-range slots are ignored, and the listener hears only letter changes.
                if (oldChoose != c && c >= 0 && c < letters.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[c]);
                    }
                    if (letterView != null) {
                        letterView.setText(letters[c]);
                        letterView.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true without calling super consumes the whole gesture, so later moves and the
        // up still reach this method.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }
}
