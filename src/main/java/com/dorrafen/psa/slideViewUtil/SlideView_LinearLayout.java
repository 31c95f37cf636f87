/*
 * The swipe row that ApproveListViewCompat drives. The list passes touches to handleTouchEvent,
 * which drags the content left between 0 and buttonWidth. On release, smoothScrollToX with
 * computeScroll snaps the row fully open or shut. A listener receives 1 on press or on reaching
 * the start, and 2 or 0 when a release opens or closes the row. Three button holders exist:
 * setContentView1 and setContentView2 show the second or third holder and set the width to 120dp
 * or 200dp.
 */
package com.dorrafen.psa.slideViewUtil;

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

/**
 * @description:滑动编辑、删除组件（审核）
 * @prestep:在自定义listitem时引入
 *
 */
public class SlideView_LinearLayout extends LinearLayout {
	private LinearLayout firstHolder;
	private LinearLayout secondHolder;
	private LinearLayout thirdHolder;
	private LinearLayout contentLayout;
	private Scroller scroller;
	private SlideLinearLayoutListener slideListener;

	private int buttonWidth = 120; //滑块宽度
	/**
	 * Position of the previous event, updated after every event. Move deltas therefore measure the
	 * step since the last event, not the distance since the press.
	 */
	private int downX = 0;
	private int downY = 0;
	private int slideStatus = 0;// 滑块状态  -1向左 0初始位置 1向右
	/**
	 * startX and startY are recorded on DOWN and endX on UP, to judge the swipe direction on
	 * release.
	 */
	int startX=0;
	int startY=0;
	int endX=0;

	private Context context;
	int screenWidth;
	LayoutParams contentLayoutParams;

	public SlideView_LinearLayout(Context context) {
		super(context);
		this.context = context;
		initView();
		Log.e("SlideView_LinearLayout", "SlideView_LinearLayout-----1111");

		// This constructor casts the context to Activity to read the screen width.
		// Rows built from XML take the width from the resources' display metrics.
		Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
		DisplayMetrics d = new DisplayMetrics();
		mDisplay.getMetrics(d);
		screenWidth = d.widthPixels;
		contentLayoutParams = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
	}

	public SlideView_LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		Log.e("SlideView_LinearLayout", "SlideView_LinearLayout-----2222");
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		contentLayoutParams = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
	}

	private void initView() {
		scroller = new Scroller(context);
		setOrientation(LinearLayout.HORIZONTAL);
		inflate(context, R.layout.slideview_linearlayout_approve, this);
		firstHolder = (LinearLayout) findViewById(R.id.holder1);
		secondHolder = (LinearLayout) findViewById(R.id.holder2);
		thirdHolder = (LinearLayout) findViewById(R.id.holder3);

		TextView one_item_delete=(TextView)findViewById(R.id.item1_delete);
		TextView two_item_submit=(TextView)findViewById(R.id.item2_submit);
		TextView two_item_delete=(TextView)findViewById(R.id.item2_delete);
		TextView three_approve_guiji=(TextView)findViewById(R.id.item3_approve_guiji);
		TextView three_item_submit=(TextView)findViewById(R.id.item3_submit);
		TextView three_item_delete=(TextView)findViewById(R.id.item3_delete);

		one_item_delete.setClickable(false);
		two_item_delete.setClickable(false);
		two_item_submit.setClickable(false);
		three_approve_guiji.setClickable(false);
		three_item_submit.setClickable(false);
		three_item_delete.setClickable(false);

		contentLayout = (LinearLayout) findViewById(R.id.view_content);


		// Converted to pixels. setContentView1 and setContentView2 reset it to match the holder
		// they show.
		buttonWidth = 120;
		buttonWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, buttonWidth, getResources()
						.getDisplayMetrics()));
	}

	/**
	 * Animates back to 0 and returns true if the row was scrolled at all. The status is set to 1,
	 * not 0.
	 */
	public boolean closeIfOpen() {
		if (getScrollX() != 0) {
			smoothScrollToX(0, 0);
			slideStatus = 1;
			return true;
		}
		return false;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public int getScrollStatus() {
		return slideStatus;
	}

	/**
	 * Takes the id of any label in the inflated layout, not only one of the holders.
	 */
	public void setButtonText(int holderId, CharSequence text) {
		((TextView) findViewById(holderId)).setText(text);
	}

	/**
	 * Keeps whichever holders the layout shows by default, with the 120dp width from initView.
	 */
	public void setContentView(View view) {
		view.setLayoutParams(contentLayoutParams);
		contentLayout.addView(view);
	}

	public void setContentView1(View view) {
		view.setLayoutParams(contentLayoutParams);
		firstHolder.setVisibility(View.GONE);
		secondHolder.setVisibility(View.VISIBLE);
		thirdHolder.setVisibility(View.GONE);

		buttonWidth = 120;
		buttonWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, buttonWidth, getResources()
						.getDisplayMetrics()));
		contentLayout.addView(view);
	}

	public void setContentView2(View view) {
		view.setLayoutParams(contentLayoutParams);
		firstHolder.setVisibility(View.GONE);
		secondHolder.setVisibility(View.GONE);
		thirdHolder.setVisibility(View.VISIBLE);

		// The third holder has three labels, so the open width is 200dp. At a density of 2 this is
		// 400px.
		buttonWidth = 200;
		buttonWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, buttonWidth, getResources()
						.getDisplayMetrics()));
		contentLayout.addView(view);
	}

	/**
	 * onSlide - 回调接口; int - 1: 按下或滑回起点; 2: 松手后展开; 0: 松手后收起
	 */
	public interface SlideLinearLayoutListener {
		void onSlide(View view, int status);
	}

	public void setOnSlideListener(SlideLinearLayoutListener onSlideListener) {
		this.slideListener = onSlideListener;
	}

	public void handleTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();

		switch (event.getAction()) {
			// Stopping a running snap lets the drag continue from the current position. The
			// listener gets 1 on every press.
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished())
					scroller.abortAnimation();
				slideStatus = 0;
				if (slideListener != null)
					slideListener.onSlide(this, 1);
				startX=x;
				startY=y;
				break;

			case MotionEvent.ACTION_MOVE:
				int dyMove = x - downX;
				int dyMove_lat = y - downY;
				// The move counts as horizontal only if it is at least twice the vertical step.
				// For example, dx=-10 and dy=4 passes because 10 >= 8, and the row scrolls 10px
				// further open.
				if (Math.abs(dyMove) >= (Math.abs(dyMove_lat) * 2)) {
					int newScrollX = 0;
					newScrollX = scrollX - dyMove;
					if ((dyMove != 0)) {
						// Clamped so the row never scrolls right of its start or past the full
						// button width.
						if (newScrollX < 0)
							newScrollX = 0;
						else if (newScrollX > buttonWidth)
							newScrollX = buttonWidth;

						scrollTo(newScrollX, 0);

						// Reaching the closed position while dragging resets the status and
						// reports 1 again.
						if (newScrollX == 0) {
							slideStatus = 0;
							Log.i("SlideView_LinearLayout","-ACTION_MOVE---------------->向右滑动");
							if (slideListener != null)
								slideListener.onSlide(this, 1);
						}
					}
				}

				break;

			case MotionEvent.ACTION_UP:
				// Opens fully only if the row is past 75% of the width. With buttonWidth 240 the
				// threshold is 180, so scrollX 200 opens and 150 closes.
				double mTes = buttonWidth * 0.75;
				// snap open to the full button width, or back to 0
				int targetScrollX = buttonWidth;
				if (!((scrollX - mTes) > 0))
					targetScrollX = 0;
				smoothScrollToX(targetScrollX, 0);
				endX=x;
				Log.i("SlideView_LinearLayout","滑动参值 x1="+startX+"; x2="+endX);
				// The status is set only when both start coordinates are non-zero. A shift over
				// 8px sets -1 or 1, and a closed target overrides both with 0.
				if (startX!=0&&startY!=0){
					if (startX-endX > 8) {
						slideStatus = -1;
						Log.i("SlideView_LinearLayout","------------------>向左滑动");
					}
					if (endX-startX > 8) {
						slideStatus = 1;
						Log.i("SlideView_LinearLayout","------------------>向右滑动");
					}
					if (targetScrollX == 0) {
						slideStatus = 0;
						Log.i("SlideView_LinearLayout","------------------>向右滑动");
					}
				}
				// Reports 2 when snapping open and 0 when snapping shut, matching the interface's
				// comment.
				if (slideListener != null)
					slideListener.onSlide(this, targetScrollX != 0 ? 2 : 0);
				break;
		}

		// Always updated last, so the next MOVE measures from this event.
		downX = x;
		downY = y;
	}

	private void smoothScrollToX(int newScrollX, int newScrollY) {
		int dx = newScrollX - getScrollX();
		// The duration is 3ms per pixel, so closing from 240px takes 720ms. A zero distance gives
		// a zero-length scroll.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 3);
		invalidate();
	}
}
