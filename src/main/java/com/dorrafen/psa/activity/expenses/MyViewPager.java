package com.dorrafen.psa.activity.expenses;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the expense document tabs, declared in the layouts under this name.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    /**
     * Inflation from the layouts calls this constructor; without it they fail to inflate.
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
