/*
 * Builds a horizontal row that inflates a merge layout into itself and places caller content,
 * sized to the full screen width, in that layout's content container. A Scroller drives any
 * scrolling through computeScroll. setButtonText puts one label on both button views of the
 * layout.
 */
package com.dorrafen.psa.expense.slideViewUtil;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class SlideView_Approve_Expense extends LinearLayout {

    private Context context;

    private Scroller scroller;

    private LinearLayout contentContainer;//显示界面区域
    LayoutParams contentParams;

    /**
     * Given in dp and converted to pixels in init, so 120 dp at density 2.0 becomes 240 pixels.
     */
    private int deleteWidth = 120;

    private int scrollStatus = 0;

    int screenWidth;

    public interface SlideListener {
    }


    public SlideView_Approve_Expense(Context context) {
        super(context);
        this.context = context;
        init();

        // This constructor needs an Activity context to read the screen width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Each added content view takes the full screen width and the parent's height.
        contentParams = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
    }

    public SlideView_Approve_Expense(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // The inflation constructor reads the width from resources, so it works with any Context.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        contentParams = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
    }

    /**
     * layout resource in this
     */
    private void init() {
        context = getContext();
        scroller = new Scroller(context);
        this.setOrientation(LinearLayout.HORIZONTAL);

        View view = View.inflate(context, R.layout.approve_privatelisting_delete_merge, this);
        contentContainer = (LinearLayout) view.findViewById(R.id.view_content11);


        deleteWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, deleteWidth, getResources().getDisplayMetrics()));
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current offset and requests another redraw until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public int getScrollStatus() {
        return scrollStatus;
    }

    public void setButtonText(CharSequence text) {
        ((TextView) findViewById(R.id.delete1)).setText(text);
        ((TextView) findViewById(R.id.delete2)).setText(text);
    }

    public void setContentView(View view) {
        view.setLayoutParams(contentParams);
        contentContainer.addView(view);
    }

    public void setOnSlideListener(SlideListener listener) {

    }
}
