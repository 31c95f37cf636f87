/*
 * A swipe row for approvals with approve and reject labels. The caller's view goes in the content
 * area at full screen width, so the labels sit past the right edge until the row scrolls.
 * computeScroll follows the scroller each frame. Its button width is 130dp, wider than the 120dp
 * of the other single-holder rows.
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
 * @description:滑动编辑、删除组件（审核）
 * @prestep:在自定义listitem时引入
 *
 */
public class SlideView_approve extends LinearLayout {
	private LinearLayout contentLayout;
	private Scroller scroller;

	/**
	 * Turned into pixels in initView. At a density of 2, 130dp becomes 260px.
	 */
	private int buttonWidth = 130; //滑块宽度
	private int scrollStatus = 0;// 滑块状态  -1向左 0初始位置 1向右

	private Context context;
	int screenWidth;
	LayoutParams contentLayoutParams;

	public SlideView_approve(Context context) {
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

	public SlideView_approve(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context field is filled inside initView from getContext, so the XML constructor does
		// not set it first.
		initView();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		contentLayoutParams = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
	}

	private void initView() {
		context = getContext();
		scroller = new Scroller(context);
		setOrientation(LinearLayout.HORIZONTAL);
		inflate(context, R.layout.slide_view_merge_approve, this);

		TextView item_approve=(TextView) findViewById(R.id.item_approve);
		TextView item_delete=(TextView)findViewById(R.id.item_reject);
		// The approve and reject labels are made non-clickable so they do not consume clicks.
		item_approve.setClickable(false);
		item_delete.setClickable(false);

		contentLayout = (LinearLayout) findViewById(R.id.view_content);
		buttonWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, buttonWidth, getResources()
						.getDisplayMetrics()));
	}

	@Override
	public void computeScroll() {
		// Each frame while the scroller runs, the row scrolls to its current position and another
		// frame is posted.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public int getScrollStatus() {
		return scrollStatus;
	}

	/**
	 * Writes to the label with id delete, which is looked up again on each call.
	 */
	public void setButtonText(CharSequence text) {
		((TextView) findViewById(R.id.delete)).setText(text);
	}

	public void setContentView(View view) {
		// The full-width parameters keep the labels off screen, and each call adds another child
		// to the content area.
		view.setLayoutParams(contentLayoutParams);
		contentLayout.addView(view);
	}

	public interface ApproveSlideListener {
	}

	public void setOnSlideListener(ApproveSlideListener onSlideListener) {
	}
}
