/*
 * Draws a sticky header over the top of a RecyclerView that shows the year of the first visible
 * row plus a localized year word, and pushes that header up as the next row scrolls into its
 * place. It indexes items by adapter position minus headerViewCount, so it assumes one adapter row
 * per entry of the shared list. The list is held by reference and read on every draw.
 */
package com.dorrafen.psa.activity.timesheet.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDoclistModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.home.home_recycle_tool.ClasslyItemDecoration;

import java.util.List;

public class YearHeaderDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = ClasslyItemDecoration.class.getSimpleName();
    private static int headerBgColor = Color.parseColor("#F4F4F4");
    private static int headerTextColor = Color.parseColor("#333333");
    private static int textSize;

    private Paint paint;
    private Rect textBounds;
    private int headerViewCount = 0;
    private int headerHeight = 0;
    private int textPadding;
    private List<TimeSheetDoclistModel> items;
    private String yearSuffix;

    public YearHeaderDecoration(Context context, List<TimeSheetDoclistModel> items) {
        this.items = items;
        paint = new Paint();
        textBounds = new Rect();

        // The header is 30dp high, the text is padded 10dp from the left and set at 14sp, each
        // converted to pixels for the current display.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);// 字体设置
        paint.setAntiAlias(true);

        yearSuffix = " " + ResourceCache.getInstance(context).getLocalizedString(R.string.Year);
    }

    public int getHeaderViewCount() {
        return headerViewCount;
    }

    /**
     * 在顶部绘制首个可见项所属年份的悬停标题，下一项年份不同且首个可见项即将滚出时，标题随之上推
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Log.d(TAG, "onDrawOver");

        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        position = position - getHeaderViewCount();


        // Nothing is drawn when the list is empty or the first visible position falls outside it,
        // e.g. -1 when the layout has no children.
        if (items == null || items.isEmpty()
                || position > (items != null ? items.size() - 1 : 0) || position < 0) {
            Log.d(TAG, "越界----");
            return;
        }

        String preGroupName;

        preGroupName = items.get(position).getYear() + yearSuffix;
        View child;

        child = parent.findViewHolderForLayoutPosition(position + getHeaderViewCount()).itemView;


        boolean flag = false;
        if ((position + 1) < items.size()) {
            if (preGroupName != null && !preGroupName.equals(items.get(position + 1).getYear())) {
                Log.d("stickyHeader", "onDrawOver() called with: c = [" + child.getTop());
                // When the next row's year differs and the first visible row's bottom is above the
                // header height, the canvas is shifted up by the gap. For example, with a 90px
                // header and a row at top -40 and height 100, the bottom is 60 < 90, so the shift
                // is -30 and the header's bottom meets the row's bottom.
                if (child.getHeight() + child.getTop() < headerHeight) {

                    c.save();//每次绘制前保存当前画布的状态
                    flag = true;
                    c.translate(0, child.getHeight() + child.getTop() - headerHeight);
                }

            }
        }

        paint.setColor(headerBgColor);
        RectF oval2 = new RectF(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + headerHeight);
        // The rounded rectangle gives all four corners a 25px radius, and the plain rectangle
        // drawn from 20px down covers the lower corners, so only the top looks rounded.
        c.drawRoundRect(oval2, 25, 25, paint);//第二个参数是x半径，第三个参数是y半径
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop() + 20, parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + headerHeight, paint);

        paint.setColor(headerTextColor);
        paint.getTextBounds(preGroupName, 0, preGroupName.length(), textBounds);

        float x = child.getPaddingLeft() + textPadding;
        // The baseline works out to top + headerHeight/2 + textHeight/2, which centres the text
        // bounds vertically. For example, a 90px header and 30px-high text put the baseline at top
        // + 60.
        c.drawText(preGroupName, x, parent.getPaddingTop()
                + headerHeight - (headerHeight / 2 - textBounds.height() / 2), paint);

        // restore is called only when the shift branch made the matching save.
        if (flag) {
            c.restore();//绘制后恢复上次的状态
        }
    }
}
