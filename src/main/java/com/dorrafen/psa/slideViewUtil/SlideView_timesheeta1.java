/*
 * A horizontal list row that holds a content view next to two holder layouts of action buttons,
 * all inflated from a merge layout. Both constructors run initViews first, which inflates the
 * layout, finds the holders and buttons and turns the slide distance into pixels. They then read
 * the screen width to build the layout params that callers' content views receive. Callers add row
 * content through setContentView, or through setContentView1 to switch from holder1 to holder2.
 * computeScroll follows the shared Scroller to move the row while a scroll is running.
 */
package com.dorrafen.psa.slideViewUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dorrafen.psa.R;

/**
 * 带有隐藏操作按钮的列表项视图
 */
@SuppressLint("NewApi")
public class SlideView_timesheeta1 extends LinearLayout {
	private Scroller scroller;
	private LinearLayout holder1;
	private LinearLayout holder2;
	private LinearLayout contentLayout;
	/**
	 * Starts as a dp count; initViews overwrites it with pixels, e.g. 120dp at density 2.0 becomes
	 * 240px.
	 */
	private int slideDistance = 120;
	/**
	 * Returned by getScrollStatus; it starts at 0.
	 */
	private int scrollStatus = 0;
	private Context context;
	int screenWidth;
	/**
	 * Built after initViews in each constructor and shared by every view passed to setContentView
	 * or setContentView1, so each content view is one screen wide and as tall as the row.
	 */
	LinearLayout.LayoutParams contentParams; 
	public SlideView_timesheeta1(Context context) {
		super(context);
		this.context = context;
		initViews();
		Log.e("SlideView_timesheeta1", "SlideView_timesheeta1-----1111");
		
		// The cast needs an Activity context; any other Context throws ClassCastException here.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		display.getMetrics(metric);
		screenWidth =  metric.widthPixels;
		contentParams = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public interface OnSlideListener {
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
	}

	/**
	 * Used when inflated from XML; the screen width is read from the resources' display metrics.
	 */
	public SlideView_timesheeta1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		Log.e("SlideView_timesheeta1", "SlideView_timesheeta1-----2222");
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		contentParams = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Inflates the merge layout into this row, so holder1, holder2 and view_content become its
	 * children. The three buttons are made non-clickable so they do not handle taps themselves.
	 */
	private void initViews() {
		scroller = new Scroller(context);
		setOrientation(LinearLayout.HORIZONTAL);
		View.inflate(context, R.layout.slide_view_merge_timesheeta1, this);

		holder1 = (LinearLayout) findViewById(R.id.holder1);

		holder2 = (LinearLayout) findViewById(R.id.holder2);
		TextView item1_delete = (TextView) findViewById(R.id.item1_delete);
		TextView item2_submit = (TextView) findViewById(R.id.item2_submit);
		TextView item2_delete = (TextView) findViewById(R.id.item2_delete);

		item1_delete.setClickable(false);
		item2_delete.setClickable(false);
		item2_submit.setClickable(false);

		contentLayout = (LinearLayout) findViewById(R.id.view_content);

		slideDistance = 120;
		// applyDimension converts dp to pixels and the result is rounded, e.g. 120dp at density
		// 1.5 gives 180px.
		slideDistance = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, slideDistance,
				getResources().getDisplayMetrics()));
	}

	public void computeScroll() {
		// computeScrollOffset is true while a scroll is running; each frame jumps to the
		// scroller's current point and posts another invalidate, so computeScroll runs again until
		// the scroll finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public int getScrollStatus() {
		return scrollStatus;
	}

	/**
	 * id must name a TextView inside this row, such as a button id; otherwise findViewById returns
	 * null or the cast fails.
	 */
	public void setButtonText(int id,CharSequence text) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
	}

	/**
	 * Gives the view the full-width content params set up by the constructor.
	 */
	public void setContentView(View view) {
		view.setLayoutParams(contentParams);
		contentLayout.addView(view);
	}
	
	/**
	 * Like setContentView, but it first hides holder1 and shows holder2, then recomputes the slide
	 * distance as the same 120dp in pixels.
	 */
	public void setContentView1(View view) {
		view.setLayoutParams(contentParams);
		holder1.setVisibility(View.GONE);
		holder2.setVisibility(View.VISIBLE);
		slideDistance=120;
		slideDistance = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, slideDistance,
				getResources().getDisplayMetrics()));
		contentLayout.addView(view);
	}


}
