/*
 * Draws a vertical index strip of 27 labels, "#" followed by A to Z, with each label in an equal
 * horizontal band of the view's height. A touch's y position is turned into a band index. That
 * index is reported to the listener, shown in a floating overlay TextView, and stored in choose so
 * onDraw highlights it. Call attach(ctx) first: it stores the context and then adds the overlay
 * window, which onTouchEvent updates only when it exists. Releasing the finger clears the
 * highlight, restores a transparent background and hides the overlay. detach removes the overlay
 * window.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class MyLetterListView extends View {
    
    OnTouchingLetterChangedListener listener; 
    /**
     * Index 0 is "#" and indexes 1 to 26 are A to Z, so the strip always has 27 bands and touch
     * indexes run from 0 to 26.
     */
    String[] letters = { "#",
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K","L", "M", 
            "N", "O", "P", "Q", "R", "S", "T", "U", "V","W","X","Y", "Z" };
    /**
     * Holds the highlighted band index, or -1 for none, which is the value restored on ACTION_UP.
     */
    int choose = -1;
    private TextView overlay;
    private Context context;
    WindowManager windowManager;
    
    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    Paint paint = new Paint();
    boolean flag =true;

    /**
     * The overlay is added to the window invisible, not focusable and not touchable, so touches
     * still reach the views below. It reads the context field, so attach must set that field
     * before calling this.
     */
    private void createOverlay() {
        LayoutInflater inflater=LayoutInflater.from(getContext());
        overlay = (TextView) inflater.inflate(R.layout.contant_main_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, 
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        try {
			windowManager.addView(overlay, lp);
		} catch (Exception e) {
		}
    } 
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(flag){
        	paint.setTextSize(20);
        }
        int height = this.getHeight();
        int width = this.getWidth();
        // Integer division: a height of 540 gives 540 / 27 = 20 px per band, and any remainder
        // pixels stay blank at the bottom.
        int singleHeight = height /  letters.length;
        
        for (int i = 0; i <  letters.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTextSize(20);
            paint.setAntiAlias(true);
            if (i ==  choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setTextSize(20);
            }
            float xPos = width / 2  - paint.measureText( letters[i]) / 2;
            // The text baseline sits at the bottom of band i, so with 20 px bands "#" is drawn at
            // y = 20 and "Z" at y = 540.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText( letters[i], xPos , yPos, paint);
            // Resetting clears color, size and anti-aliasing so the highlight color cannot carry
            // over to the next letter; the loop sets them again each pass.
            paint.reset();
            
        }
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        // With height 540, y = 100 gives 100 / 540 * 27 = 5.0, which is index 5 ("E"). y = 540
        // gives 27, which the range check below rejects. A slightly negative y such as -10 gives
        // -0.5, and the cast truncates that to 0.
        int c = (int) (y / getHeight() *  letters.length);
        switch (action) {
        case MotionEvent.ACTION_UP:
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            flag=true;
            c = -1;
             choose = c;
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }
            invalidate();
            break;
        // Every action except ACTION_UP lands here, including down and move. A move that stays
        // inside one band calls the listener again with the same letter.
        default:
            setBackgroundResource(R.drawable.sidebar_background); 
            if (c >= 0 && c < letters.length) {
                if (listener != null) {
                    listener.onTouchingLetterChanged( letters[c]);
                }
                
                if (overlay != null) {
                	Log.i("tag", "onTouchEvent==overlay != null" );
                    overlay.setText(letters[c] );
                    overlay.setVisibility(View.VISIBLE);
                }
                 choose = c;
                invalidate();
            }
            break;
        }
        // Returning true for the down event keeps the following move and up events coming to this
        // view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String letter);
    }
    
    
    /**
     * The context is stored before createOverlay runs, because createOverlay uses it to get the
     * WindowManager.
     */
    public void attach(Context ctx) {
		this.context = ctx;
		createOverlay();
		new OverlayHider();
	}
    
    /**
     * Removes the overlay window that attach added, so attach must have run first.
     */
    public void detach() {
		windowManager.removeView(overlay); 
	}
    
    private class OverlayHider implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}
    
    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MyLetterListView(Context context) {
        super(context);
    }

}
