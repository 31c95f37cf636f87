package com.dorrafen.psa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrafen.psa.slideViewUtil.XListViewFooter;

/**
 * Wide list inside a horizontal scroll (account and attendance tables) with a "load more" footer:
 * reaching the end of the list, or tapping the footer, asks the OnLoadListener for the next page.
 */
public class HVListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The table's header row, set by the screen that owns the list.
     */
    public View headerView;
    /**
     * First visible row and its offset, kept while scrolling so a screen can come back to them
     * after reloading the list.
     */
    public int selectionPosition;
    public int selectionTop;

    private XListViewFooter footerView;
    private boolean footerAdded = false;
    private boolean pullLoadEnabled;
    private boolean hasMore;
    private boolean pullLoading;
    private OnLoadListener loadListener;
    private OnScrollListener scrollListener;

    public HVListView(Context context) {
        super(context);
        init(context);
    }

    public HVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HVListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Registers with super because the overridden setOnScrollListener only stores the caller's
        // listener. End-of-list detection therefore keeps running whatever listener the caller
        // sets.
        super.setOnScrollListener(this);
        // The footer is created here but is added to the list only in setAdapter.
        footerView = new XListViewFooter(context);
    }

    /**
     * enable turns loading on or off; hasMore shows the footer content while more rows are
     * expected.
     */
    public void setPullLoadEnable(boolean enable, boolean hasMore) {
        pullLoadEnabled = enable;
        this.hasMore = hasMore;
        if (!pullLoadEnabled) {
            // Disabled: the footer content is hidden and taps on it do nothing.
            footerView.hideContent();
            footerView.setOnClickListener(null);
        } else {
            // Enabling clears any pending load, so the next end of list can ask again.
            pullLoading = false;
            if (hasMore) {
                footerView.showContent();
            } else {
                footerView.collapseContent();
            }
            // State 0 is set whenever loading stops, and state 2 while a page is awaited.
            footerView.setState(0);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setXListViewListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /**
     * Called when a page has arrived, so the next one may be asked for.
     */
    public void stopLoadMore() {
        // Does nothing unless a load is pending.
        if (pullLoading) {
            pullLoading = false;
            footerView.setState(0);
        }
    }

    /**
     * Called when a reload has finished.
     */
    public void stopRefresh() {
        stopLoadMore();
    }

    /**
     * Back to the first row with loading idle, as after new data.
     */
    public void reset() {
        pullLoading = false;
        footerView.setState(0);
        setSelection(0);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, and only if loading was enabled before the first setAdapter;
        // enabling it later adds no footer. It is added before super.setAdapter so the list wraps
        // the adapter with it.
        if (!footerAdded && pullLoadEnabled) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    private void startLoadMore() {
        // pullLoading allows one request at a time; stopLoadMore or reset must be called before
        // the next page is asked for.
        if (pullLoading || !pullLoadEnabled || !hasMore) {
            return;
        }
        pullLoading = true;
        footerView.setState(2);
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // Once the footer is added, the adapter count includes it, so the footer row itself must
        // be the last one visible.
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        selectionPosition = firstVisibleItem;
        View first = getChildAt(0);
        // Top of the first visible child, or 0 when the list has no children; it is negative while
        // that row is partly scrolled off.
        selectionTop = first == null ? 0 : first.getTop();
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface OnLoadListener {
        void onLoadMore();
    }
}
