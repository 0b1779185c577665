/*
 * Stand-in for the Hero framework's pull-to-refresh list (XListView), which is not served: a
 * ListView with a XListViewHeader on top. Pulling down at the top of the list shows the header;
 * released past its fixed height, the list refreshes (onPullRefresh) until a() stops it.
 */
package com.hero.depandency;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class XListView extends ListView implements XListViewHeader.OnStopListener {
    /**
     * The header.
     */
    protected XListViewHeader c;
    /**
     * The header's loading view, when it has one.
     */
    protected View d;
    /**
     * The height the header rests at while refreshing.
     */
    protected int e;

    private boolean pullRefreshEnabled;
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        a(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        a(context);
    }

    /**
     * Makes the header and puts it on top of the list.
     */
    protected void a(Context context) {
        c = new XListViewHeader(context);
        addHeaderView(c);
        c.setOnStopListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable && c != null) {
            c.setVisibleHeight(0);
        }
    }

    /**
     * Stops refreshing.
     */
    public void a() {
        if (c != null && c.getState() == 2) {
            c.stop();
        }
    }

    @Override
    public void onStop(XListViewHeader header) {
        header.setVisibleHeight(0);
    }

    /**
     * Called when a pull starts a refresh.
     */
    protected void onPullRefresh() {
    }

    private int fixHeight() {
        return e > 0 ? e : c.getHeaderFixHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled || c == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && (delta > 0 || c.getVisibleHeight() > 0)) {
                    c.setVisibleHeight(c.getVisibleHeight() + (int) (delta / 2));
                    if (c.getState() != 2) {
                        c.setState(c.getVisibleHeight() >= fixHeight() ? 1 : 0);
                    }
                    setSelection(0);
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (c.getState() == 1) {
                    c.setState(2);
                    c.setVisibleHeight(fixHeight());
                    onPullRefresh();
                } else if (c.getState() != 2) {
                    c.setVisibleHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
