/*
 * Adds pull-to-refresh and tap-to-load-more to a ListView. The header's numeric state (0 normal, 1
 * ready, 2 refreshing, 3 done) decides what a release does. The footer is added only once loading
 * more is enabled. The owner must call stopRefresh or stopLoadMore when its data arrives, because
 * neither flow ends by itself.
 */
package com.solmero.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down past its header's height and loads more when its footer
 * is tapped; the owner stops either when its data arrives.
 */
public class XListView extends ListView {
    private final XListViewHeader header;
    private final XListViewFooter footer;
    private XListViewListener listener;
    private boolean pullLoadEnabled;
    private boolean loadingMore;
    private boolean footerAdded;
    private float lastY = -1;
    private String refreshTime;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new XListViewHeader(context);
        addHeaderView(header, null, false);
        footer = new XListViewFooter(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    /** The time of the last refresh, shown while pulling. */
    public void setRefreshTime(String time) {
        refreshTime = time;
        header.setContentDescription(time);
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // The footer is added at most once; later calls only show or hide it.
        if (enable && !footerAdded) {
            addFooterView(footer);
            footerAdded = true;
        }
        if (enable) {
            footer.show();
            footer.setState(0);
        } else {
            footer.hide();
        }
    }

    public void stopRefresh() {
        // Only a running refresh (state 2) is stopped. Passing through state 3 lets the header's
        // stop listener fire before the header collapses and returns to 0.
        if (header.getState() == 2) {
            header.setState(3);
            header.setVisibleHeight(0);
            header.setState(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footer.setState(0);
        }
    }

    private void startLoadMore() {
        // The loadingMore flag blocks further taps until stopLoadMore clears it, so one page never
        // triggers onLoadMore twice.
        if (pullLoadEnabled && !loadingMore && listener != null) {
            loadingMore = true;
            footer.setState(2);
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 means no earlier position is known, as after a release. The first event then seeds
        // it, so its delta is zero.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulls only while the first row is showing and no refresh runs, and only if the
                // header is already open or the finger moves down. The pull is damped: a 90 px
                // finger move grows the header by 50 px. Returning true keeps the list from
                // scrolling at the same time.
                if (getFirstVisiblePosition() == 0 && header.getState() != 2
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    header.setVisibleHeight((int) (header.getVisibleHeight() + deltaY / 1.8f));
                    header.setState(header.getVisibleHeight() > header.getHeaderHomeSiteHeight() ? 1 : 0);
                    return true;
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture. A header pulled past
                // its home height snaps to it and starts the refresh; otherwise it collapses,
                // unless a refresh is already showing.
                lastY = -1;
                if (header.getState() == 1 && listener != null) {
                    header.setState(2);
                    header.setVisibleHeight(header.getHeaderHomeSiteHeight());
                    listener.onRefresh();
                } else if (header.getState() != 2) {
                    header.setVisibleHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
