/*
 * Stand-in for the Hero framework's pull-to-refresh layout (XRefreshLayout), which is not served:
 * a vertical LinearLayout with a XListViewHeader on top of its content. Pulling down while the
 * content is at its top shows the header; released past its fixed height, the layout refreshes
 * (the a_2 listener) until a() stops it.
 */
package com.hero.depandency;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class XRefreshLayout extends LinearLayout implements XListViewHeader.OnStopListener {
    /**
     * The header.
     */
    protected XListViewHeader b;
    /**
     * The height the header rests at while refreshing.
     */
    protected int c;

    private boolean pullRefreshEnabled;
    private a_2 refreshListener;
    private float lastY;

    public XRefreshLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        c();
        b.setVisibleHeight(0);
    }

    /**
     * Makes the header and puts it on top.
     */
    protected void c() {
        b = new XListViewHeader(getContext());
        addView(b, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        b.setOnStopListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setOnRefreshListener(a_2 listener) {
        refreshListener = listener;
    }

    /**
     * Stops refreshing.
     */
    public void a() {
        if (b != null && b.getState() == 2) {
            b.stop();
        }
    }

    @Override
    public void onStop(XListViewHeader header) {
        header.setVisibleHeight(0);
    }

    private int fixHeight() {
        return c > 0 ? c : b.getHeaderFixHeight();
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != b && child.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pullRefreshEnabled && b != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastY = ev.getRawY();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE && b.getState() != 2) {
                float delta = ev.getRawY() - lastY;
                if ((delta > 0 && contentAtTop()) || b.getVisibleHeight() > 0) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled || b == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                b.setVisibleHeight(b.getVisibleHeight() + (int) (delta / 2));
                if (b.getState() != 2) {
                    b.setState(b.getVisibleHeight() >= fixHeight() ? 1 : 0);
                }
                return true;
            default:
                if (b.getState() == 1) {
                    b.setState(2);
                    b.setVisibleHeight(fixHeight());
                    if (refreshListener != null) {
                        refreshListener.a(this);
                    }
                } else if (b.getState() != 2) {
                    b.setVisibleHeight(0);
                }
                return true;
        }
    }

    /**
     * Told when a pull starts a refresh.
     */
    public interface a_2 {
        void a(XRefreshLayout refreshLayout);
    }
}
