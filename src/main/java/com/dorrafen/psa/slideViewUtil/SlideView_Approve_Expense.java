/*
 * A swipe row for expense approvals. It inflates its own layout, places the caller's view in the
 * content container at full screen width, and follows its scroller in computeScroll. setButtonText
 * writes the same text to both labels, delete1 and delete2.
 */
package com.dorrafen.psa.slideViewUtil;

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

/**
 * @description: 滑动编辑删除组件（提交+删除）
 * @prestep: 在自定义listitem时引入
 */
public class SlideView_Approve_Expense extends LinearLayout {
    private LinearLayout contentLayout;
    private Scroller scroller;

    /**
     * Turned from dp into pixels in initView, so 120dp becomes 240px at a density of 2.
     */
    private int buttonWidth = 120; //滑块宽度
    private int scrollStatus = 0;// 滑块状态  -1向左 0初始位置 1向右

    private Context context;
    int screenWidth;
    LinearLayout.LayoutParams contentLayoutParams;

    public SlideView_Approve_Expense(Context context) {
        super(context);
        this.context = context;
        initView();

        // This constructor needs an Activity context to read the screen width.
        Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics d = new DisplayMetrics();
        mDisplay.getMetrics(d);
        screenWidth = d.widthPixels;
        contentLayoutParams = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
    }

    public SlideView_Approve_Expense(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context field is not set before this call. initView fills it from getContext, which
        // the super constructor has already set.
        initView();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        contentLayoutParams = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
    }

    private void initView() {
        context = getContext();
        scroller = new Scroller(context);
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.approve_privatelisting_delete_merge, this);

        // The content container has the id view_content11, not the view_content id used by the
        // other rows.
        contentLayout = (LinearLayout) findViewById(R.id.view_content11);

        buttonWidth = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, buttonWidth, getResources()
                        .getDisplayMetrics()));
    }

    @Override
    public void computeScroll() {
        // Scrolls the row to the scroller's current position and posts another frame until the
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
        // The screen-width parameters push the button area past the right edge. Each call adds
        // another child.
        view.setLayoutParams(contentLayoutParams);
        contentLayout.addView(view);
    }

    public void setOnSlideListener(ApproveExpenseSlideListener onSlideListener) {
    }

    public interface ApproveExpenseSlideListener {
    }

}
