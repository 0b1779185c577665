package com.solmero.android.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * ListView 拓展 带圆形 HeaderViwe
 * 
 * */
@SuppressWarnings("deprecation")
@Deprecated
public class XListViewWithCircleHeader extends ListView implements AbsListView.OnScrollListener {
	/**
	 * -1 means no previous position. onTouchEvent seeds it from the first event seen, so a move
	 * without a preceding down does not jump.
	 */
	private float lastY = -1; // save event y
	private Scroller scroller; // used for scroll back
	private OnScrollListener scrollListener; // user's scroll listener

	// the interface to trigger refresh and load more.
	private XListViewListener listener;

	// -- header view
	private XListViewHeaderCircle headerView;

	// header view content, use it to calculate the Header's height. And hide it
	// when disable pull refresh.
	private LinearLayout headerContent;
	private int headerHeight; // header view's height

	private boolean pullRefreshEnabled = true; // enable or disable refresh
	private boolean refreshing = false; // is refreshing.
	private boolean footerAdded = false; // is footer added into ListView

	// -- footer view
	private XListViewFooter footerView;
	private boolean pullLoadEnabled; // enable or disable load more
	private boolean loading; // is loading more

	private int totalItemCount; // for detect last item visible or not

	/**
	 * Set just before each startScroll, because header and footer share the one scroller.
	 */
	private int scrollMode; // 0: header scrolls back, 1: footer scrolls back

	public XListViewWithCircleHeader(Context context) {
		super(context);
		init(context);
	}

	public XListViewWithCircleHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListViewWithCircleHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public XListViewWithCircleHeader(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
	    super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void notifyHeaderScroll() {
	    if(scrollListener instanceof HeaderScrollListener) {
	        ((HeaderScrollListener)scrollListener).onHeaderScroll(this);
	    }
	}
	
	/**
	 * delta is in pixels and is added to the current height. Past headerHeight the state becomes
	 * 1, otherwise 0. The state stays unchanged while refreshing or when refresh is disabled.
	 * setSelection(0) keeps the list at the top so the pull grows the header.
	 */
	private void updateHeaderHeight(float delta) {
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());

		if (pullRefreshEnabled && !refreshing) {
			if (headerView.getVisibleHeight() > headerHeight) {
				headerView.setState(1);
			} else {
				headerView.setState(0);
			}
		}
		setSelection(0);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// The list listens to itself. Callers' listeners go through the overridden
		// setOnScrollListener into scrollListener and get forwarded events.
		super.setOnScrollListener(this);

		// init header view
		headerView = new XListViewHeaderCircle(context);
		headerContent = headerView.findViewById(R.id.xlistview_header_content_circle);
		addHeaderView(headerView);

		// init footer view
		footerView = new XListViewFooter(context);

		// init header height
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // headerHeight stays 0 until the first layout. The listener removes itself after
                // one call, so later content height changes are not picked up.
                headerHeight = headerContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
	}

	/**
	 * Example: refreshing with 300 px shown and headerHeight 120 scrolls by -180 to rest at 120
	 * over 400 ms. When not refreshing, it scrolls back to 0.
	 */
	private void resetHeader() {
        int visibleHeight = headerView.getVisibleHeight();
        if (visibleHeight == 0) { return; }
        // refreshing and header not fully shown, do nothing
        if (refreshing && visibleHeight <= headerHeight) { return; }
        
		int finalHeight = 0;
		if (refreshing && visibleHeight > headerHeight) {
			finalHeight = headerHeight;
		}
        scrollMode = 0;
		scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight, 400);
		invalidate();
	}

	/**
	 * Ends a refresh that a pull started: the header scrolls back and a later pull refreshes again.
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			resetHeader();
		}
	}

	/**
	 * A margin above 50 px marks the footer ready (state 1). The margin is applied even when
	 * loading is disabled.
	 */
	private void updateFooterHeight(float delta) {
		int height = footerView.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loading) {
			if (height > 50) {
				footerView.setState(1);
			} else {
				footerView.setState(0);
			}
		}
		footerView.setBottomMargin(height);
	}

	/**
	 * Only a positive margin animates, back to 0 over 400 ms.
	 */
	private void resetFooter() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
		    scrollMode = 1;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	/**
	 * In this class only setPullLoadEnable(true) clears loading, so touch-triggered loads stay
	 * blocked until then.
	 */
	private void startLoadMore() {
		loading = true;
		footerView.setState(2);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * enable or disable pull up to load more feature.
	 * 
	 * @param enable
	 *            if has more data, it will be true
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			loading = false;
			footerView.show();
			footerView.setState(0);
			// both "pull up" and "click" will invoke load more.
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					startLoadMore();
				}
			});
		}
	}

	/**
	 * enable or disable pull down refresh feature.
	 * 
	 * @param enable
	 *            true to show the header content
	 */
	public void setPullRefreshEnable(boolean enable) {
		// INVISIBLE, not GONE, so the content still has a height to measure headerHeight from.
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void computeScroll() {
		// postInvalidate requests another frame until the scroller finishes. Header scroll
		// listeners are told in both modes.
		if (scroller.computeScrollOffset()) {
		    if(scrollMode == 0) {
		        headerView.setVisibleHeight(scroller.getCurrY());
		    } else {
		        footerView.setBottomMargin(scroller.getCurrY());
		    }
			postInvalidate();
            notifyHeaderScroll();
		}
		super.computeScroll();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// send to user's listener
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

	@SuppressLint("ClickableViewAccessibility")
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The pull is damped by 1.8: a 90 px finger move changes the header or footer by 50
			// px.
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / 1.8f);
                notifyHeaderScroll();
			} else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				updateFooterHeight(-deltaY / 1.8f);
			}
			break;
		default:
			// Covers up, cancel and any other action. Resetting lastY makes the next gesture
			// reseed it.
			lastY = -1; // reset
			// Refresh starts only when released past headerHeight, while not refreshing and with
			// refresh enabled.
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (!refreshing && pullRefreshEnabled && headerView.getVisibleHeight() > headerHeight) {
					refreshing = true;
					headerView.setState(2);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeader();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// invoke load more.
				if (pullLoadEnabled && footerView.getBottomMargin() > 50 && !loading) {
					startLoadMore();
				}
				resetFooter();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The footer is added once, before the adapter is set, so later setAdapter calls do not add it
	 * again.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure XListViewFooter is the last footer view, and only add once.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(XListViewListener l) {
		listener = l;
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onHeaderScroll when the header is pulled or header/footer scroll back.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Replaces the platform setter. The list stays registered with super and forwards to this
		// listener.
		scrollListener = l;
	}

	/**
	 * implements this interface to get refresh/load more event.
	 */
	public interface XListViewListener {
        /**
         * 下拉刷新
         * */
		public void onRefresh();

		/**
		 * 上拉加载更多
		 * */
		public void onLoadMore();
	}
	
	/**
     * 拓展带头部滚动事件
     * */
    public interface HeaderScrollListener extends OnScrollListener {
        public void onHeaderScroll(View refreshableView);
    }
}
