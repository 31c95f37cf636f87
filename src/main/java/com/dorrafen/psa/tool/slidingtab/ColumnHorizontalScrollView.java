/*
 * Shows or hides two shade images as a row of tabs scrolls sideways. setParam must be called first
 * to supply the activity, the screen width and the views to measure. After that, every scroll
 * change works out which edges still hide tabs. Before setParam, or once the activity is
 * finishing, scrolling leaves the shades as they are.
 */
package com.dorrafen.psa.tool.slidingtab;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Scrollable row of channel tabs. The left and right shade images show while more tabs lie beyond
 * that edge; any of the views given to setParam may be null.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View contentLayout;
    private View moreLayout;
    private View columnLayout;
    private ImageView leftImage;
    private ImageView rightImage;
    private int screenWidth = 0;
    private Activity activity;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParam(Activity activity, int screenWidth, View contentLayout, ImageView leftImage,
                         ImageView rightImage, View moreLayout, View columnLayout) {
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.contentLayout = contentLayout;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.moreLayout = moreLayout;
        this.columnLayout = columnLayout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        showOrHideShades(l);
    }

    private void showOrHideShades(int scrollX) {
        if (activity == null || activity.isFinishing() || contentLayout == null
                || leftImage == null || rightImage == null) {
            return;
        }
        // Content no wider than the screen has nothing beyond either edge, so both shades go.
        if (contentLayout.getWidth() <= screenWidth) {
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
            return;
        }
        // At the left end, tabs can lie only beyond the right edge.
        if (scrollX == 0) {
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
            return;
        }
        int moreWidth = moreLayout == null ? 0 : moreLayout.getWidth();
        int columnLeft = columnLayout == null ? 0 : columnLayout.getLeft();
        // The right end counts as reached when the width left after the offset, plus the "more"
        // view's width and the row's left offset, equals the screen width exactly. For example,
        // with content 900, screen 480, more 60 and left 0, scrollX 480 gives 900 - 480 + 60 + 0 =
        // 480, so only the left shade shows.
        if (contentLayout.getWidth() - scrollX + moreWidth + columnLeft == screenWidth) {
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.GONE);
            return;
        }
        // Any other offset lies between the two ends, so tabs are hidden on both sides.
        leftImage.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
    }
}
