/*
 * Implements a swipe-to-reveal row: content sized to the screen width sits in a horizontal layout
 * beside the merge layout's button views, and the caller forwards touch events to
 * handleTouchEvent. Moves drag the row by up to deleteWidth pixels, and a release snaps it open or
 * closed through smoothScrollTo and computeScroll. The listener hears 1 when a touch starts or the
 * row is dragged back to closed, then 2 or 0 on release.
 */
package com.dorrafen.psa.expense.slideViewUtil;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class SlideView_open extends LinearLayout {

	private Context context;

	private Scroller scroller;
	/**
	 * Position of the previous event, updated after every event, so each move is measured from the
	 * last one rather than from the touch start.
	 */
	private int downX = 0;
	private int downY = 0;
	private LinearLayout contentContainer;

	LayoutParams contentParams;

	private int deleteWidth = 120;

	private int scrollStatus = 0;

	int startX = 0;
	int startY = 0;
	int endX = 0;

	private SlideListener listener;

	int screenWidth;

	public interface SlideListener {
		/**
		 * 滑动状态变化回调
		 */
		public void onSlideChanged(View view, int slideToOpen);

	}

	public SlideView_open(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		contentParams = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
	}

	public SlideView_open(Context context) {
		super(context);
		this.context = context;
		init();

		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		contentParams = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
	}

	/**
	 * layout在这个视图中。
	 */
	private void init() {
		context = getContext();

		scroller = new Scroller(context);
		this.setOrientation(LinearLayout.HORIZONTAL);

		View view = View.inflate(context, R.layout.privatelisting_delete_merge, this);
		contentContainer = (LinearLayout) view.findViewById(R.id.view_content);


		deleteWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, deleteWidth, getResources().getDisplayMetrics()));

	}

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

	public void setButtonText(CharSequence text) {
		((TextView) findViewById(R.id.delete)).setText(text);
		((TextView) findViewById(R.id.tv_news_expense_submit)).setText(text);
		((TextView) findViewById(R.id.expense_news_unbitmit)).setText(text);
		((TextView) findViewById(R.id.expense_news_unbitmit1)).setText(text);
		((TextView) findViewById(R.id.expense_news_zhibitmit)).setText(text);
	}

	public void setContentView(View view) {
		view.setLayoutParams(contentParams);
		contentContainer.addView(view);
	}

	public void setOnSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	public void handleTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		int scrollx = this.getScrollX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			scrollStatus = 0;
			if (listener != null) {
				listener.onSlideChanged(this, 1);
			}
			startX = x;
			startY = y;
			break;

		case MotionEvent.ACTION_MOVE:

			int dx = x - downX;
			int dy = y - downY;

			// A move counts as horizontal only if its x step is at least twice its y step; dx 10
			// with dy 6 is ignored, since 10 < 12.
			if (Math.abs(dx) < Math.abs(dy) * 2) {
				break;
			}

			// Dragging left gives a negative dx and raises the scroll. The result is clamped to
			// 0..deleteWidth, so the row moves neither right of its rest position nor past the
			// buttons.
			int newScrollX = scrollx - dx;
			if (dx != 0) {
				if (newScrollX < 0) {
					newScrollX = 0;
				} else if (newScrollX > deleteWidth) {
					newScrollX = deleteWidth;
				}
				this.scrollTo(newScrollX, 0);
				if (newScrollX == 0) {
					scrollStatus = 0;
					Log.i("SlideView", "-ACTION_MOVE---------------->向右滑动");
					if (listener != null) {
						listener.onSlideChanged(this, 1);
					}
				}

			}
			break;

		case MotionEvent.ACTION_UP:

			int newScrollX2 = 0;
			// Snaps open only past three quarters of deleteWidth: with 240 pixels, a scroll of 200
			// opens to 240 and a scroll of 150 closes to 0.
			if (scrollx - 0.75 * deleteWidth > 0) {
				newScrollX2 = deleteWidth;
			}
			this.smoothScrollTo(newScrollX2, 0);
			endX = x;
			Log.i("SlideView", "滑动参值 x1=" + startX + "; x2=" + endX);
			// A touch that started at exactly x 0 or y 0 skips this status update. A swipe of more
			// than 8 pixels sets -1 for left or 1 for right, and a release that closes the row
			// always ends at 0.
			if (startX != 0 && startY != 0) {
				if (startX - endX > 8) {// 向左滑动
					scrollStatus = -1;
					Log.i("SlideView", "------------------>向左滑动");
				}

				if (endX - startX > 8) {// 向右滑动
					scrollStatus = 1;
					Log.i("SlideView", "------------------>向右滑动");
				}

				if (newScrollX2 == 0) {
					scrollStatus = 0;
					Log.i("SlideView", "------------------>向右滑动");
				}

			}

			if (listener != null) {
				listener.onSlideChanged(this, newScrollX2 != 0 ? 2 : 0);
			}

			break;

		}

		downX = x;
		downY = y;
	}

	private void smoothScrollTo(int destX, int destY) {
		// 缓慢滚动到指定位置
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// Duration is three milliseconds per pixel, so 240 pixels take 720 ms. invalidate leads to
		// computeScroll, which steps the animation.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}


}
