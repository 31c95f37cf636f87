/*
 * A ListView for approval lists that does two jobs: it passes horizontal swipes to the
 * SlideView_LinearLayout of the touched row, and it adds a pull-up-to-load footer. On ACTION_DOWN,
 * onTouchEvent finds the row's item and picks that item's slide view by its type. Later moves are
 * sorted into vertical or horizontal, and only horizontal moves go on to that slide view. Vertical
 * drags at the last row stretch the footer's bottom margin. On release, a stretch past
 * PULL_LOAD_MORE_DELTA starts a load, and the scroller with computeScroll animates the margin
 * back. The footer is attached in setAdapter only if setPullLoadEnable(true, ...) was called
 * before it.
 */
package com.dorrafen.psa.slideViewUtil;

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

import com.dorrafen.psa.activity.crm.kaipiao.K_Model_KpShenpi;
import com.dorrafen.psa.activity.crm.model.ContractApproveModel;
import com.dorrafen.psa.model.Apply_ErrandBean;
import com.dorrafen.psa.model.ApproveOuterAttendanceModel;
import com.dorrafen.psa.model.ApproveTimeSheet;
import com.dorrafen.psa.model.Approve_Leave_SummaryBean;
import com.dorrafen.psa.model.AttendanceMessageModel;
import com.dorrafen.psa.model.ExpenseApprove;
import com.dorrafen.psa.model.MaterialApproveModel;
import com.dorrafen.psa.model.OverTimeCollectBean;
import com.dorrafen.psa.model.equipment.EquipmentListApproveBean;
import com.dorrafen.psa.model.loan.Loan;
import com.dorrafen.psa.tool.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApproveListViewCompat extends ListView implements AbsListView.OnScrollListener
{

	private Scroller scroller;
	private OnScrollListener scrollListener;
	private RelativeLayout refreshView;
	private TextView refreshTimeView;
	/**
	 * -1 means no gesture is being tracked. The first touch event sets it, and a release or cancel
	 * resets it to -1.
	 */
	private float lastRawY = -1;
	private boolean pullRefreshEnabled = true;
	private OnLoadMoreListener loadMoreListener;

	private static final int SCROLLBACK_FOOTER = 1;

	private static final int SCROLL_DURATION = 400; // smooth scroll duration

	private static final int PULL_LOAD_MORE_DELTA = 150; // when pull up > 150,
															// then load
															// more

	private static final float OFFSET_RADIO = 1.8f;

	// --footer view
	private XListViewFooter footerView;
	/**
	 * Set to SCROLLBACK_FOOTER by resetFooterMargin. computeScroll copies the scroller position
	 * into the footer margin only while it holds that value.
	 */
	private int footerResetting;// nonzero while the footer scrolls back

	/**
	 * Set by startLoadMore and cleared only by setPullLoadEnable(true, ...). The caller must call
	 * that after a load ends, or later pulls and footer clicks do nothing.
	 */
	private boolean loading;

	private boolean pullLoadEnabled;
	private boolean footerAdded = false;
	/**
	 * Cached from onScroll and includes the footer once it is added. getLastVisiblePosition() ==
	 * totalItemCount - 1 is the test for "scrolled to the bottom".
	 */
	private int totalItemCount;
	private boolean verticalScroll = false;// 判断是不是垂直滑动
	private boolean horizontalSwipe = false;// 判断是不是左右滑动
	/**
	 * Set on ACTION_DOWN from the touched item. It keeps its old value when the touch misses every
	 * row or the item is none of the listed types.
	 */
	SlideView_LinearLayout focusedSlideView;

	public ApproveListViewCompat(Context context) {
		super(context);
		initView(context);
	}

	public ApproveListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ApproveListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Animates the footer's bottom margin back to 0 over SCROLL_DURATION. For example, a margin of
	 * 90 scrolls from 90 by -90. A margin of 0 or less starts nothing.
	 */
	private void resetFooterMargin() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			footerResetting = SCROLLBACK_FOOTER;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * The loading flag makes repeated pulls or footer clicks call onLoadMore at most once until
	 * loading is cleared.
	 */
	private void startLoadMore() {
		if (loading) {
			return;
		}
		loading = true;
		footerView.setState(2); // loading
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * Each frame while the scroller runs, the footer margin follows it and another frame is
	 * requested. Scroll listeners that implement OnFooterScrollListener are told on every step.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (footerResetting == SCROLLBACK_FOOTER) {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyFooterScroll();
		}
		super.computeScroll();
	}

	public boolean getIsLeftOrRight() {
		return horizontalSwipe;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Position of the previous MOVE event in view coordinates. It is used to tell horizontal from
	 * vertical movement.
	 */
	int lastX = 0;
	int lastY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (lastRawY == -1) {
			lastRawY = ev.getRawY();
		}

		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int postion;

		switch (ev.getAction()) {

		case MotionEvent.ACTION_MOVE:
			// Raw screen delta from the previous event. It is negative when the finger moves up.
			float deltaY = ev.getRawY() - lastRawY;
			lastRawY = ev.getRawY();

			int dX = x - lastX;
			int dY = y - lastY;

			// Decided again on every move. A tie such as dX=5, dY=5 counts as horizontal, while
			// dX=5, dY=12 counts as vertical.
			if (Math.abs(dX) < Math.abs(dY)) {
				verticalScroll = true;
				horizontalSwipe = false;
				// At the bottom, the footer stretches when it is already stretched or the finger
				// moves up. Dividing by 1.8 damps the pull: a 36px upward drag adds 20px of
				// margin.
				if (getLastVisiblePosition() == totalItemCount - 1) {
					if (footerView.getBottomMargin() > 0 || deltaY < 0) {
						updateFooterMargin(-deltaY / OFFSET_RADIO);
					}
				}
			} else {
				horizontalSwipe = true;
				verticalScroll = false;
			}
			lastX = x;
			lastY = y;
			// Vertical moves scroll the list and are kept from the row, so the row does not slide
			// while the list scrolls.
			if (!verticalScroll) {
				if (focusedSlideView != null) {
					focusedSlideView.handleTouchEvent(ev);
				}
			}
			break;

		case MotionEvent.ACTION_DOWN:
			lastRawY = ev.getRawY();
			// Returns INVALID_POSITION when the touch lands between or below rows. In that case
			// the previous focusedSlideView is reused.
			postion = pointToPosition(x, y);
			Log.e("ListViewCompat", "postion=" + postion);
			if (postion != ListView.INVALID_POSITION) {
				Log.e("ListViewCompat", "FocusedItemView=" + focusedSlideView);
				Object obj = getItemAtPosition(postion);
				if (obj instanceof AttendanceMessageModel) {
					AttendanceMessageModel orderBreed = (AttendanceMessageModel) obj;
					focusedSlideView = orderBreed.slideView;
				}else if (obj instanceof Apply_ErrandBean) {
					Apply_ErrandBean orderBreed = (Apply_ErrandBean) obj;
					focusedSlideView = orderBreed.slideView_linearLayout;
				}else if (obj instanceof Approve_Leave_SummaryBean) {
					Approve_Leave_SummaryBean orderBreed = (Approve_Leave_SummaryBean) obj;
					focusedSlideView = orderBreed.slideView_linearLayout;
				}else if (obj instanceof OverTimeCollectBean) {
					OverTimeCollectBean overTimeCollectBean = (OverTimeCollectBean) obj;
					focusedSlideView = overTimeCollectBean.slideView_linearLayout;
				} else if (obj instanceof ApproveTimeSheet) {
					ApproveTimeSheet orderBreed = (ApproveTimeSheet) obj;
					focusedSlideView = orderBreed.slideView;
				}else if (obj instanceof ExpenseApprove) {
					ExpenseApprove orderBreed = (ExpenseApprove) obj;
					focusedSlideView = orderBreed.slideView;
				}
				else if (obj instanceof ApproveOuterAttendanceModel) {
					ApproveOuterAttendanceModel orderBreed = (ApproveOuterAttendanceModel) obj;
					focusedSlideView = orderBreed.slideView;
				}
				else if (obj instanceof Loan) {
					Loan orderBreed = (Loan) obj;
					focusedSlideView = orderBreed.slideView_linearLayout;
				}
				else if(obj instanceof EquipmentListApproveBean) {
					EquipmentListApproveBean orderBreed = (EquipmentListApproveBean) obj;
					focusedSlideView = orderBreed.slideView_linearLayout;
				}
				else if(obj instanceof MaterialApproveModel) {
					MaterialApproveModel orderBreed = (MaterialApproveModel) obj;
					focusedSlideView = orderBreed.slideView;
				}
				else if(obj instanceof K_Model_KpShenpi) {
					K_Model_KpShenpi kpShenpi = (K_Model_KpShenpi) obj;
					focusedSlideView = kpShenpi.slideView_linearLayout;
				}
				else if(obj instanceof ContractApproveModel){
					ContractApproveModel contractModel=(ContractApproveModel) obj;
					focusedSlideView=contractModel.slideView_linearLayout;
				}

			}
			// The row always receives DOWN so it can stop its animation and record the start point
			// before any move arrives.
			if (focusedSlideView != null) {
				focusedSlideView.handleTouchEvent(ev);
			}
			break;

		// Handles UP, CANCEL and every other action code. The row gets the release only if the
		// last move was horizontal.
		default:
			if (!verticalScroll) {
				if (focusedSlideView != null) {
					focusedSlideView.handleTouchEvent(ev);
				}
			}
			lastRawY = -1;
			// A release at the bottom loads more only when pull load is enabled and the margin
			// exceeds 150. Either way, the margin is animated back to 0.
			if (getLastVisiblePosition() == totalItemCount - 1) {
				Logger.getLogger("ListViewCompats").log("mEnablePullLoad="+pullLoadEnabled+"mFooterView.getBottomMargin()="+footerView.getBottomMargin());
				if (pullLoadEnabled && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterMargin();
			}
			break;
		}

		// Super still receives every event, so normal list scrolling and item clicks keep working
		// alongside the row swipes.
		return super.onTouchEvent(ev);
	}

	/**
	 * Stores the listener instead of replacing the view itself. initView registered the view as
	 * the real scroll listener, and onScroll needs that registration to keep totalItemCount
	 * current.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}

	/**
	 * Disabling hides the footer and removes its click handler. Enabling clears loading, shows or
	 * collapses the footer by hasMore, resets it to state 0, and lets a tap on the footer start a
	 * load.
	 */
	public void setPullLoadEnable(boolean enable, boolean hasMore) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footerView.hideContent();
			footerView.setOnClickListener(null);

		} else {
			loading = false;
			if (hasMore) {
				footerView.showContent();
			} else {
				footerView.collapseContent();
			}

			footerView.setState(0); // normal

			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * enable or disable pull down refresh feature.
	 * 
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		// With no refresh view, only the flag changes.
		if (refreshView == null) {
			return;
		}
		if (!pullRefreshEnabled) {
			refreshView.setVisibility(View.INVISIBLE);
		} else {
			refreshView.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void setRefreshTime(String refreshTime) {
		// Formats the current time rather than the passed string, with a year-month-day-hour
		// pattern.
		String refreshtime = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));
		if (refreshTimeView != null) {
			refreshTimeView.setText(refreshtime);
		}
	}

	public void setXListViewListener(OnLoadMoreListener l) {
		loadMoreListener = l;
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registers through super because the override below only stores the outside listener.
		super.setOnScrollListener(this);

		// init footer view
		footerView = new XListViewFooter(context);

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// footerAdded keeps the footer from being added twice when the adapter is replaced.
		// pullLoadEnabled starts false, so it must be enabled before the first setAdapter.
		if (!footerAdded && pullLoadEnabled) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	private void notifyFooterScroll() {
		if (scrollListener instanceof OnFooterScrollListener) {
			((OnFooterScrollListener) scrollListener).onFooterScrolled(this);
		}
	}

	/**
	 * Adds the damped drag to the current margin. If loading is enabled and idle, the footer
	 * becomes ready (1) above 150 and normal (0) otherwise. For example, 140 plus 20 gives 160, so
	 * the state is ready.
	 */
	private void updateFooterMargin(float delta) {
		int bottomMargin = footerView.getBottomMargin() + (int) delta;
		Log.i("ninini", "mFooterView.getBottomMargin()="
				+ footerView.getBottomMargin() + "delta=" + (int) delta);
		if (pullLoadEnabled && !loading) {
			if (bottomMargin > PULL_LOAD_MORE_DELTA) { // height enough to
														// invoke load more.
				Logger.getLogger("ListViewCompats").log("nininininin111");

				footerView.setState(1); // ready
			} else {
				footerView.setState(0); // normal
			}
		}
		footerView.setBottomMargin(bottomMargin);
	}

	/**
	 * A scroll listener that also wants a callback on each step of the footer's scroll-back
	 * animation.
	 */
	public interface OnFooterScrollListener extends OnScrollListener {
		void onFooterScrolled(View footerView);
	}

}
