/*
 * A horizontal LinearLayout row that inflates a layout with a content area and a holder of submit
 * and delete labels. setContentView adds the caller's view to the content area at full screen
 * width, so the holder lies past the right edge until the row is scrolled. computeScroll moves the
 * row to the scroller's position each frame.
 */
package com.dorrafen.psa.slideViewUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dorrafen.psa.R;

/**
 * @description: 滑动编辑删除组件（提交+删除）
 * @prestep: 在自定义listitem时引入
 */
@SuppressLint("NewApi")
public class SlideView extends LinearLayout {
    private LinearLayout contentLayout;
    private RelativeLayout holder;
    private Scroller scroller;

    /**
     * Given in dp and turned into pixels in initView. At a density of 2, 120dp becomes 240px.
     */
    private int mHolderWidth = 120; //滑块宽度
    private int scrollStatus = 0;// 滑块状态  -1向左 0初始位置 1向右

    private Context context;
    int screenWidth;
    LinearLayout.LayoutParams contentLayoutParams;

    public SlideView(Context context) {
        super(context);
        this.context = context;
        initView();

        // This constructor needs an Activity context to read the display width.
        Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics d = new DisplayMetrics();
        mDisplay.getMetrics(d);
        screenWidth = d.widthPixels;
        // A width equal to the screen makes the content fill the row and pushes the holder off
        // screen.
        contentLayoutParams = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        // The XML constructor reads the width from resource display metrics and needs no Activity.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        contentLayoutParams = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
    }

    private void initView() {
        scroller = new Scroller(context);
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.slide_view_merge, this);

        holder = (RelativeLayout) findViewById(R.id.holder);
        TextView item_submit = (TextView) findViewById(R.id.item_submit);
        TextView item_delete = (TextView) findViewById(R.id.item_delete);
        // The labels are made non-clickable so they do not take clicks themselves.
        item_submit.setClickable(false);
        item_delete.setClickable(false);

        contentLayout = (LinearLayout) findViewById(R.id.view_content);
        // Must run after inflate, because getResources supplies the density for the conversion.
        mHolderWidth = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mHolderWidth, getResources()
                        .getDisplayMetrics()));
    }

    /**
     * Each frame while the scroller runs, the row scrolls to its current position, and another
     * frame is posted until the scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public int getScrollStatus() {
        return scrollStatus;
    }

    /**
     * Changes only the delete label and looks it up again on each call.
     */
    public void setButtonText(CharSequence text) {
        ((TextView) findViewById(R.id.item_delete)).setText(text);
    }

    public void setContentView(View view) {
        // Each call adds another child, so calling it twice for one row stacks two content views.
        view.setLayoutParams(contentLayoutParams);
        contentLayout.addView(view);
    }

    public void setOnSlideListener(SlideViewListener onSlideListener) {
    }

    public interface SlideViewListener {
    }

}
