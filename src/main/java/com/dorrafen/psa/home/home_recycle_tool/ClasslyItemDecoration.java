/*
 * Adds a bottom gap of 10dp, rounded to whole pixels, under each category row except the last. The
 * category count is read from the list it was given each time offsets are computed; at density 2.0
 * the gap is 20 px.
 */
package com.dorrafen.psa.home.home_recycle_tool;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrafen.psa.home.model.ClasslyHomeModel;

import java.util.List;

/**
 * Keeps a gap below every home category except the last.
 */
public class ClasslyItemDecoration extends RecyclerView.ItemDecoration {

    private List<ClasslyHomeModel> classes;
    private int gap;

    public ClasslyItemDecoration(Context context, List<ClasslyHomeModel> classes) {
        this.classes = classes;
        this.gap = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 4 categories, positions 0 to 2 get the gap and 3 does not; a view with no adapter
        // position gets none.
        if (position != RecyclerView.NO_POSITION && position < classes.size() - 1) {
            outRect.bottom = gap;
        }
    }
}
