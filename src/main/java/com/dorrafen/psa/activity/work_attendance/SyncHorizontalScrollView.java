/*
 * Horizontal scroll view that copies each of its own scroll moves onto one partner view set
 * through setScrollView; with no partner set it scrolls alone.
 */
package com.dorrafen.psa.activity.work_attendance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that scrolls a partner view (the title row of a table) along with it.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View scrollView;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setScrollView(View view) {
		this.scrollView = view;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The position check ends the echo when the partner is itself a synced view pointing back
		// here: its return scroll finds this view already at l and does nothing. The vertical
		// offset t is passed along as well.
		if (scrollView != null && scrollView.getScrollX() != l) {
			scrollView.scrollTo(l, t);
		}
	}
}
