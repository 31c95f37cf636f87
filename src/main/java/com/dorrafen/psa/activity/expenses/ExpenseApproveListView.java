/*
 * Adds pull-up-to-load-more to a ListView by tracking touches. A vertical drag at the last row
 * stretches the footer's bottom margin by the finger distance divided by 1.8. On release, a margin
 * over 150 starts a load through the listener, and a Scroller then animates the margin back to
 * zero through computeScroll. Horizontal drags go to the slide view when one is set, and scroll
 * events reach the external listener after this class records the total item count.
 */
package com.dorrafen.psa.activity.expenses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.slideViewUtil.XListViewFooter;
import com.dorrafen.psa.tool.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExpenseApproveListView extends ListView implements AbsListView.OnScrollListener {

	private RelativeLayout refreshHeader;  //刷新头
	private TextView refreshTimeView;   //刷新时间显示

	private XListViewFooter footerView;   //加载更多页面

	private boolean pullRefreshEnabled = true;  // 是否可以下拉刷新，默认可以
	private boolean pullLoadEnabled;   // 是否可以上拉加载

	private boolean footerAdded = false;  //是否已经添加了“加载更多”view

	// 用于footer回弹滚动
	private Scroller scroller;
	// 外部设置的ListView滚动监听
	private OnScrollListener scrollListener;

	// 加载更多的回调接口
	private XListViewListener xListViewListener;
	// 判断是否正在加载
	private boolean pullLoading;

	/**
	 * Set to 1 by resetFooter. computeScroll then copies the Scroller's position into the footer
	 * margin; mode 0 leaves the margin alone.
	 */
	private int scrollMode;
	/**
	 * -1 means no gesture is being tracked. The next event reseeds it, so the first move of a
	 * gesture does not produce a large jump.
	 */
	private float lastRawY = -1; // save event y

	/**
	 * 总数据条数
	 */
	private int totalItemCount;

	private SlideView_LinearLayout slideView;

    /**
     * Chosen on each move by comparing horizontal and vertical travel since the previous move.
     * lastTouchX and lastTouchY hold that previous move's view coordinates.
     */
    private boolean verticalScroll = false;
	private boolean leftOrRight = false;
	private int lastTouchX =  0;
	private int lastTouchY = 0;

	/**
	 * 设置允许上拉加载
	 *
	 * @param enable 启用标志
	 */
	public void setPullLoadEnable(boolean enable, boolean hasMore) {
		// Enabling also clears the loading flag, resets the footer to state 0, and makes the
		// footer tappable to load more; hasMore chooses between showing and collapsing its
		// content. setAdapter attaches the footer only if loading is enabled at that moment, so
		// call this first.
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footerView.hideContent();
			footerView.setOnClickListener(null);
		} else {
			pullLoading = false;
			if (hasMore) {
				footerView.showContent();
			} else {
				footerView.collapseContent();
			}
			footerView.setState(0);
			// 启用则设置footer加载更多的点击事件
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 启用/禁止下拉刷新功能
	 *
	 * @param enable 启用标志
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			refreshHeader.setVisibility(View.INVISIBLE);
		} else {
			refreshHeader.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载结束后调用此方法
	 */
	public void stopLoadMore() {
		// Has an effect only while a load is running, so calling it more than once does nothing
		// extra.
		if (pullLoading) {
			pullLoading = false;
			footerView.setState(0);

		}
	}

	/**
	 * 显示当前时间作为刷新时间，参数不使用
	 *
	 * @param time 时间字符串
	 */
	@SuppressLint("SimpleDateFormat")
	public void setRefreshTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		refreshTimeView.setText(date);
	}

	/**
	 * 设置加载监听器
	 *
	 * @param l
	 */
	public void setXListViewListener(XListViewListener l) {
		xListViewListener = l;
	}

	private void init(Context context) {
		// Registered on the superclass directly, because the override below only stores the
		// external listener.
		scroller = new Scroller(context, new DecelerateInterpolator());
		// XListView需要在onScroll事件里作一些数据加载和判断
		super.setOnScrollListener(this);

		// init footer view
		footerView = new XListViewFooter(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// footerAdded keeps the footer from being added twice when the adapter is replaced.
		if (!footerAdded && pullLoadEnabled) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public boolean getIsLeftOrRight(){
		return leftOrRight;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// 将totalItemCount赋值给成员变量
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		View firstVisibleItemView = view.getChildAt(0);
		if (firstVisibleItemView != null) {
			firstVisibleItemView.getTop();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastRawY == -1) {
			lastRawY = ev.getRawY();
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		
		switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                Log.e("ListViewCompat", "postion="+pointToPosition(x,y));
                if (slideView != null) {
                	slideView.handleTouchEvent(ev);
				}
                break;
            case MotionEvent.ACTION_MOVE:
                final float rawY = ev.getRawY();
				float delta = rawY - lastRawY;
				lastRawY = ev.getRawY();
				int moveX = x - lastTouchX;
				int moveY = y - lastTouchY;
				// 判断上下左右拉动
				if (Math.abs(moveX) < Math.abs(moveY)){
					verticalScroll = true;
					leftOrRight = false;

					// The footer stretches only when the last row is visible and either the footer
					// is already stretched or the finger moves up. For example, an upward move of
					// 18 px gives delta -18 and grows the margin by 10.
					if(getLastVisiblePosition() == totalItemCount - 1
							&& (footerView.getBottomMargin() > 0 || delta < 0)){  //底部向上滑动时，更新footerview高度
						updateFooterMargin(-delta / 1.8F);

					}
                }else {
					leftOrRight = true;
					verticalScroll = false;
				}
				lastTouchX  =  x;
				lastTouchY  =  y;
				if (!verticalScroll) {
					if (slideView != null) {
                		slideView.handleTouchEvent(ev);
					}
				}
                break;
            default:
            	// Every action other than down and move, such as up or cancel, ends the gesture
            	// here.
            	if (!verticalScroll) {
                	if (this.slideView != null) {
                		slideView.handleTouchEvent(ev);
					}
				}
                lastRawY = -1;
                if(getLastVisiblePosition() == totalItemCount - 1){
                	Logger.getLogger("ListViewCompats").debug("mEnablePullLoad=" + pullLoadEnabled + "mFooterView.getBottomMargin()=" + footerView.getBottomMargin());
					// The 150 threshold matches the one in updateFooterMargin that switches the
					// footer to state 1.
					if(pullLoadEnabled && footerView.getBottomMargin() > 150){
						startLoadMore();
					}
					// The footer animates back even when a load has just started.
					resetFooter();
                }
                break;
        }

		return super.onTouchEvent(ev);
	}

	/**
	 * footer回弹滚动时通知监听器
	 */
	private void notifyScrollListener() {
		if (this.scrollListener instanceof OnListScrollBinder) {
			((OnListScrollBinder) this.scrollListener).bindListView(this);
		}
	}

	/**
	 * Animates from the current margin to 0 over SCROLL_DURATION; a margin of 200 scrolls y from
	 * 200 down to 0 in 400 ms.
	 */
	private void resetFooter() {
		final int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			scrollMode = 1;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
					SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * bindListView when the footer scrolls back.
	 */
	public interface OnListScrollBinder extends OnScrollListener {
		public void bindListView(View mListView);
	}

	/**
	 * 上拉加载回调接口
	 *
	 */
	public interface XListViewListener {
		void onLoadMore();
	}

	private static final int SCROLL_DURATION = 400;
	/**
	 * While pullLoading is set, updateFooterMargin leaves the footer state alone until
	 * stopLoadMore clears the flag.
	 */
	private void startLoadMore() {
		pullLoading = true;
		footerView.setState(2);
		if (xListViewListener != null) {
			xListViewListener.onLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame writes its current y into the footer margin and
		// notifies an OnListScrollBinder listener.
		if (scroller.computeScrollOffset()) {
			if (scrollMode == 0) {

			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();

	}

	/**
	 * Outside a load, the footer state becomes 1 once the new margin passes 150 and 0 otherwise.
	 * The margin itself is updated in every case.
	 */
	private void updateFooterMargin(float delta) {
		int margin = footerView.getBottomMargin();
		margin = margin + (int) delta;
		Log.i("ninini", "mFooterView.getBottomMargin()=" + footerView.getBottomMargin()+"delta="+(int) delta);
		if (pullLoadEnabled && !pullLoading) {
			if (margin > 150) {
				Logger.getLogger("ListViewCompats").debug("nininininin111");
				footerView.setState(1);
			} else {
				footerView.setState(0);
			}
		}
		footerView.setBottomMargin(margin);
	}

	public ExpenseApproveListView(Context context) {
		super(context);
		init(context);
	}

	public ExpenseApproveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExpenseApproveListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

}
