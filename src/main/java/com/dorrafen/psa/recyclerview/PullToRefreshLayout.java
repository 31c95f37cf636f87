/*
 * A pull-to-refresh container that lays out three children (header, content, footer, in that
 * order) and moves them together by the current pull offset. dispatchTouchEvent turns vertical
 * drags into pullDownDistance or pullUpDistance, drives a small state machine through applyState,
 * and calls the listener on release; onLayout then places the children at that offset. After a
 * release, and after refreshComplete or loadMoreComplete, a MoveTimer ticks updateHandler every 5
 * ms to slide the offset back. While refreshing or loading, the slide stops at the header or
 * footer height. The content child must implement ScrollableChild, which decides whether a drag
 * may pull down or up.
 */
package com.dorrafen.psa.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;

import java.util.Timer;
import java.util.TimerTask;

public class PullToRefreshLayout extends RelativeLayout{
    public static final int INIT = 0;// 初始化
    public static final int RELEASE_TO_REFRESH = 1;// 释放刷新
    public static final int REFRESHING = 2;// 正在刷新
    public static final int RELEASE_TO_LOAD = 3; // 释放加载
    public static final int LOADING = 4; // 正在加载
    public static final int DONE = 5; // 刷新或加载完毕，啥都不做罗
    private int state = -1;// -1 表示尚未进入任何状态
    private OnRefreshListener refreshListener;
    /**
     * pullDownDistance is kept at 0 or above and pullUpDistance at 0 or below; onLayout shifts all
     * children by their sum.
     */
    public float pullDownDistance = 0;
    private float pullUpDistance = 0;
    /**
     * These defaults are overwritten in the first onLayout by the measured heights of the header's
     * and footer's first children.
     */
    private float pullDownThreshold = 150;
    private float pullUpThreshold = 150;
    public float slideStep = 8;
    private float downY;
    private float lastY;
    private boolean initialized = false;
    /**
     * Set when the user drags during a refresh or load. While it is set, the timer does not hold
     * the header or footer at the threshold, so it slides fully away.
     */
    private boolean hasScrolled = false;
    /**
     * Finger movement is divided by this value, so 2 makes the content move half as far as the
     * finger.
     */
    private float dragFactor = 2;
    /**
     * Per-gesture flags, copied from pullDownEnabled and pullUpEnabled on each touch down. One is
     * cleared when its pull returns past zero, so the rest of that gesture can try the other
     * direction.
     */
    private boolean canPullDown = true;
    private boolean canPullUp = true;
    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = true;
    private MoveTimer moveTimer;
    private View headerView, contentView, footerView;
    private View pullIcon, stateIcon, refreshingIcon, pullUpIcon, loadingIcon,
            loadStateIcon;
    private TextView headerStateText, footerStateText;
    private ProgressBar refreshProgressBar;
    private RotateAnimation flipUpAnim, flipDownAnim;
    private int touchPhase;// 触屏的阶段，0开始，-1无效
    public interface OnRefreshListener {
        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }
    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * Repeats a TimerTask on the java.util.Timer background thread. Each run only posts an empty
     * message to the handler, so the movement itself happens on the handler's thread.
     */
    class MoveTimer {
        private MoveTask currentTask;
        private Timer timer;
        private Handler handler;
        class MoveTask extends TimerTask {
            private Handler handler;
            public MoveTask(Handler handler) {
                this.handler = handler;
            }
            @Override
            public void run() {
                handler.obtainMessage().sendToTarget();
            }
        }
        public MoveTimer(Handler handler) {
            this.handler = handler;
            timer = new Timer();
        }
        /**
         * Cancels any running task first, so at most one task ticks. The first tick comes at once,
         * then one every duration ms.
         */
        public void start(long duration) {
            if (currentTask != null) {
                currentTask.cancel();
                currentTask = null;
            }
            currentTask = new MoveTask(handler);
            timer.schedule(currentTask, 0, duration);
        }
        public void stop() {
            if (currentTask != null) {
                currentTask.cancel();
                currentTask = null;
            }
        }
    }private void init(Context context) {
        // updateHandler is a field initializer, so it is already set when the constructor calls
        // init. It belongs to the thread that constructs the layout.
        moveTimer = new MoveTimer(updateHandler);
        flipUpAnim = (RotateAnimation) AnimationUtils.loadAnimation(context,
                R.anim.rotating);
        flipDownAnim = (RotateAnimation) AnimationUtils.loadAnimation(context,
                R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        flipUpAnim.setInterpolator(lir);
        flipDownAnim.setInterpolator(lir);
    }private void bindViews() {
        pullIcon = headerView.findViewById(R.id.pull_icon);
        headerStateText = (TextView) headerView.findViewById(R.id.state_tv);
        refreshingIcon = headerView.findViewById(R.id.refreshing_icon);
        refreshProgressBar = (ProgressBar) headerView.findViewById(R.id.cirCly_progressBar);
        stateIcon = headerView.findViewById(R.id.state_iv);

        pullUpIcon = footerView.findViewById(R.id.pullup_icon);
        footerStateText = (TextView) footerView.findViewById(R.id.loadstate_tv);
        loadingIcon = footerView.findViewById(R.id.loading_icon);
        loadStateIcon = footerView.findViewById(R.id.loadstate_iv);
    }
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are taken by index only once. The header and footer must be ViewGroups with a
        // first child, because those children's measured heights become the thresholds.
        if (!initialized) {
            headerView = getChildAt(0);
            contentView = getChildAt(1);
            footerView = getChildAt(2);
            initialized = true;
            bindViews();
            pullDownThreshold = ((ViewGroup) headerView).getChildAt(0)
                    .getMeasuredHeight();
            pullUpThreshold = ((ViewGroup) footerView).getChildAt(0)
                    .getMeasuredHeight();
        }
        // With offset d = pullDownDistance + pullUpDistance, the content spans d to d +
        // contentHeight, the header sits right above it and the footer right below. For example, d
        // = 100 with a 150 px header places the header at -50 to 100.
        headerView.layout(0, (int) (pullDownDistance + pullUpDistance)
                - headerView.getMeasuredHeight(), headerView.getMeasuredWidth(),
                (int) (pullDownDistance + pullUpDistance));
        contentView.layout(0, (int) (pullDownDistance + pullUpDistance),
                contentView.getMeasuredWidth(), (int) (pullDownDistance
                + pullUpDistance)
                + contentView.getMeasuredHeight());
        footerView.layout(0,
                (int) (pullDownDistance + pullUpDistance)
                        + contentView.getMeasuredHeight(),
                footerView.getMeasuredWidth(),
                (int) (pullDownDistance + pullUpDistance)
                        + contentView.getMeasuredHeight()
                        + footerView.getMeasuredHeight());
    }    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running slide back and re-arms both pull directions.
                lastY = downY = ev.getY();
                moveTimer.stop();
                touchPhase = 0;
                resetPullFlags();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                touchPhase=-1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (contentView != null) {
                    if (touchPhase == 0) {
                        // Pull-down is tried first. A pull-down is blocked during LOADING and a
                        // pull-up during REFRESHING.
                        if (((ScrollableChild)contentView).canPullDown() && canPullDown
                                && state != LOADING) {
                            pullDownDistance += (ev.getY() - lastY) / dragFactor;
                            // Moving back past zero ends the pull-down for this gesture, so later
                            // moves can try a pull-up.
                            if (pullDownDistance < 0) {
                                pullDownDistance = 0;
                                canPullDown = false;
                            }
                            if (pullDownDistance > getMeasuredHeight())
                                pullDownDistance = getMeasuredHeight();
                            // Marks a drag during a refresh, so the timer won't hold the header at
                            // the threshold unless the release comes past it.
                            if (state == REFRESHING)
                                hasScrolled = true;
                        } else if (((ScrollableChild)contentView).canPullUp() && canPullUp
                                && state != REFRESHING) {
                            pullUpDistance += (ev.getY() - lastY) / dragFactor;
                            if (pullUpDistance > 0) {
                                pullUpDistance = 0;
                                canPullUp = false;
                            }if (pullUpDistance < -getMeasuredHeight())
                                pullUpDistance = -getMeasuredHeight();
                            if (state == LOADING)
                                hasScrolled = true;
                        } else
                            resetPullFlags();
                    } else{
                        // The move right after a second finger goes down or up adds nothing to the
                        // pull, but lastY is still updated below, which keeps the jump between
                        // fingers' positions out of the distance.
                        touchPhase = 0;
                    }
                    lastY = ev.getY();
                    // Resistance grows with the total pull. For a 1000 px tall layout with 500 px
                    // pulled, tan(π/2 · 0.5) = 1 gives 2 + 2 = 4, and the value rises without
                    // bound near the full height.
                    dragFactor = (float) (2 + 2 * Math.tan(Math.PI / 2
                            / getMeasuredHeight()
                            * (pullDownDistance + Math.abs(pullUpDistance))));
                    requestLayout();
                    // The header needs 35 px beyond its threshold to arm a refresh. With a 150 px
                    // threshold, 185 px or more switches INIT to RELEASE_TO_REFRESH, and less
                    // switches back. The initial state -1 also becomes INIT here on the first
                    // move.
                    if (pullDownDistance - 35 <= pullDownThreshold
                            && (state == RELEASE_TO_REFRESH || state == -1))
                        applyState(INIT);
                    if (pullDownDistance - 35 >= pullDownThreshold
                            && state == INIT)
                        applyState(RELEASE_TO_REFRESH);
                    // The footer has no extra margin: reaching its threshold is enough to arm a
                    // load.
                    if (-pullUpDistance <= pullUpThreshold
                            && state == RELEASE_TO_LOAD)
                        applyState(INIT);
                    if (-pullUpDistance >= pullUpThreshold && state == INIT)
                        applyState(RELEASE_TO_LOAD);
                    // Once the pull passes 8 px, the event is rewritten to ACTION_CANCEL before
                    // super sees it, so the content stops treating the gesture as its own scroll
                    // or tap.
                    if (pullDownDistance + Math.abs(pullUpDistance) > 8)
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing past a threshold clears hasScrolled, so the slide back stops at the
                // threshold and keeps the header or footer shown.
                if (pullDownDistance > pullDownThreshold
                        || -pullUpDistance > pullUpThreshold)
                    hasScrolled = false;
                if (state == RELEASE_TO_REFRESH) {
                    applyState(REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    applyState(LOADING);
                    if (refreshListener != null) {
                        refreshListener.onLoadMore(this);
                    }
                }
                // The slide back runs on every release, whether or not a refresh or load started.
                startMoveTimer();
                break;
        }
        // Always returns true, so this layout keeps receiving the whole gesture even when no child
        // consumes it.
        super.dispatchTouchEvent(ev);
        return true;
    }
    public void setIscanPullDown(boolean ispull){
        this.pullDownEnabled=ispull;
    }
    public void setIscanPullUp(boolean ispull){
        this.pullUpEnabled=ispull;
    }
    /**
     * DONE and any unlisted value only record the state. The views change again at INIT, which the
     * timer sets once the offset reaches zero.
     */
    private void applyState(int state) {
        this.state = state;
        switch (state) {
            case INIT:
                stateIcon.setVisibility(View.GONE);
                pullIcon.setVisibility(View.VISIBLE);
                pullIcon.startAnimation(flipUpAnim);
                refreshingIcon.setVisibility(View.GONE);
                refreshingIcon.setBackgroundResource(R.drawable.down_new);
                refreshProgressBar.setVisibility(View.GONE);
                loadStateIcon.setVisibility(View.GONE);
                footerStateText.setText(ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.xlistview_footer_hint_normal));
                pullUpIcon.clearAnimation();
                pullUpIcon.setVisibility(View.VISIBLE);
                break;
            case RELEASE_TO_REFRESH:
                refreshProgressBar.setVisibility(View.VISIBLE);
                refreshingIcon.setBackgroundResource(R.drawable.up_new);
                refreshingIcon.setVisibility(View.GONE);
                break;
            case REFRESHING:
                pullIcon.clearAnimation();
                refreshingIcon.setVisibility(View.GONE);
                pullIcon.setVisibility(View.INVISIBLE);
                break;
            case RELEASE_TO_LOAD:
                footerStateText.setText(ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.xlistview_footer_hint_ready));
                pullUpIcon.startAnimation(flipUpAnim);
                break;
        }
    }
    /**
     * Hides the refresh indicators, then lets the timer slide the header away; in DONE the hold at
     * the threshold no longer applies.
     */
    public void refreshComplete(int result) {
        refreshingIcon.clearAnimation();
        refreshingIcon.setVisibility(View.GONE);
        refreshProgressBar.setVisibility(View.GONE);
        applyState(DONE);
        startMoveTimer();
    }
    public void loadMoreComplete(int result) {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
        // DONE and the slide back run 100 ms later, through a Handler on the calling thread's
        // Looper.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                applyState(DONE);
                startMoveTimer();
            }
        };handler.sendEmptyMessageDelayed(0, 100);
    }
    private void startMoveTimer() {
        // Each 5 ms tick moves by slideStep, which is at least 8 px, so a 150 px header returns in
        // at most 19 ticks, about 95 ms.
        moveTimer.start(5);
    }
    private void resetPullFlags() {
        if (pullDownEnabled) {
            canPullDown = true;
        } else {
            canPullDown = false;
        }
        if (pullUpEnabled) {
            canPullUp = true;
        } else {
            canPullUp = false;
        }
    }    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The step grows with the pull: 8 px at rest and 13 px at half the layout height,
            // since tan(π/4) = 1.
            slideStep = (float) (8 + 5 * Math.tan(Math.PI / 2
                    / getMeasuredHeight()
                    * (pullDownDistance + Math.abs(pullUpDistance))));
            if (!hasScrolled) {
                // While refreshing or loading, the offset shrinks tick by tick until it is within
                // the threshold. It is then pinned there and the timer stops, leaving the header
                // or footer fully shown.
                if (state == REFRESHING && pullDownDistance <= pullDownThreshold) {
                    pullDownDistance = pullDownThreshold;
                    moveTimer.stop();
                } else if (state == LOADING
                        && -pullUpDistance <= pullUpThreshold) {
                    pullUpDistance = -pullUpThreshold;
                    moveTimer.stop();
                }
            }
            // Only one side slides per tick, and the pull-down side goes first.
            if (pullDownDistance > 0) {
                pullDownDistance -= slideStep;
            } else if (pullUpDistance < 0)
                pullUpDistance += slideStep;
            // Reaching zero ends the slide. Unless a refresh or load is still running, the state
            // returns to INIT, which also turns a finished DONE back into INIT.
            if (pullDownDistance < 0) {
                pullDownDistance = 0;
                pullIcon.clearAnimation();
                if (state != REFRESHING && state != LOADING)
                    applyState(INIT);
                moveTimer.stop();
            }
            if (pullUpDistance > 0) {
                pullUpDistance = 0;
                pullUpIcon.clearAnimation();
                if (state != REFRESHING && state != LOADING)
                    applyState(INIT);
                moveTimer.stop();
            }
            requestLayout();
        }
    };
}
